/*
 * Carries a user id, paging, a type and a theme type for SISTER_COMMENT_REQUEST. That URL is
 * shared with GetSisterCommentRequest, which has no themeType.
 */
package com.ixletia.ezine.request;

public class GetMyCommentsRequest extends BaseRequest{

	private static final long serialVersionUID = 1L;
	public int userId;
	public int pageIndex;
	public int pageSize;
	public int type;
	public int themeType;
	
	public GetMyCommentsRequest(int userId, int pageIndex, int pageSize, int type, int themeType) {
		this.userId = userId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.type = type;
		this.themeType = themeType;
	}
	
	@Override
	public String fetchUrl() {
		return SISTER_COMMENT_REQUEST;
	}
	

}
