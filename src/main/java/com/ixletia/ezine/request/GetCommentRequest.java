/*
 * Carries an article id, theme type, page index, page size and user id for one page of an
 * article's comments. It is sent to GETCOMMENT_REQUEST.
 */
package com.ixletia.ezine.request;

public class GetCommentRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public int articleId;
	public int pageIndex;
	public int pageSize;
	public int themeType;
	public int userId;
	/**
	 * The constructor takes themeType second, ahead of the paging values, unlike the field order.
	 */
	public GetCommentRequest(int articleId, int themeType, int pageIndex, int pageSize, int userId) {
		this.articleId = articleId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.themeType = themeType;
		this.userId = userId;
	}
	@Override
	public String fetchUrl() {
		return GETCOMMENT_REQUEST;
	}
	
}
