/*
 * Carries a user id, paging values and a type for SISTER_COMMENT_REQUEST. GetMyCommentsRequest
 * uses the same URL and adds themeType.
 */
package com.ixletia.ezine.request;

public class GetSisterCommentRequest extends BaseRequest{

	private static final long serialVersionUID = 1L;
	public int userId;
	public int pageIndex;
	public int pageSize;
	public int type;
	
	public GetSisterCommentRequest(int userId, int pageIndex, int pageSize,
			int type) {
		this.userId = userId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.type = type;
	}
	
	@Override
	public String fetchUrl() {
		return SISTER_COMMENT_REQUEST;
	}
	

}
