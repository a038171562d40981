/*
 * Carries a user id and page values for fetching advice backgrounds from GET_ADVICE_BG_REQUEST.
 */
package com.ixletia.ezine.request;

public class GetAdviceBackgroundRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public int userId;
	public int pageIndex;
	public int pageSize;
	
	public GetAdviceBackgroundRequest(int userId, int pageIndex, int pageSize) {
		this.userId = userId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	@Override
	public String fetchUrl() {
		return GET_ADVICE_BG_REQUEST;
	}
}
