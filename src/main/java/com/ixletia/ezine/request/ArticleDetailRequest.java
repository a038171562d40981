/*
 * Carries an article id and a user id for an article-detail fetch, sent to the fixed
 * GETARTICLEDetail_REQUEST URL.
 */
package com.ixletia.ezine.request;

public class ArticleDetailRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public int articleId;
	public int userId;
	public ArticleDetailRequest(int articleId, int userId) {
		this.articleId = articleId;
		this.userId = userId;
	}
	@Override
	public String fetchUrl() {
		return GETARTICLEDetail_REQUEST;
	}

}
