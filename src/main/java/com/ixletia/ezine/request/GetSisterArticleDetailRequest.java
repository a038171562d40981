/*
 * Carries a user id, an article id and a comment id for SISTER_ARTICLE_DETAIL_REQUEST, with the
 * user id first.
 */
package com.ixletia.ezine.request;

public class GetSisterArticleDetailRequest extends BaseRequest{
	
	public int userId;
	public int articleId;
	public int commentId;
	
	public GetSisterArticleDetailRequest(int userId, int articleId,
			int commentId) {
		this.userId = userId;
		this.articleId = articleId;
		this.commentId = commentId;
	}

	private static final long serialVersionUID = 1L;

	@Override
	public String fetchUrl() {
		
		return SISTER_ARTICLE_DETAIL_REQUEST;
	}

}
