/*
 * Carries a comment's text together with its article, parent id, author user id and theme type,
 * and is posted to COMMENT_REQUEST.
 */
package com.ixletia.ezine.request;

public class CommentRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	public int articleId;
	public int parentId;
	public String comment;
	public int userId;
	public int themeType;
	public CommentRequest(int articleId, int parentId,
			String comment, int userId, int themeType) {
		this.articleId = articleId;
		this.parentId = parentId;
		this.comment = comment;
		this.userId = userId;
		this.themeType = themeType;
	}
	@Override
	public String fetchUrl() {
		return COMMENT_REQUEST;
	}
	

}
