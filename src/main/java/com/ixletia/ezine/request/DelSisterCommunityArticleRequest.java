/*
 * Carries the article id and user id for a community-article delete, and is sent to
 * SISTER_COMMUNITY_DEL_REQUEST.
 */
package com.ixletia.ezine.request;

public class DelSisterCommunityArticleRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	public int articleId;
	
	public int userId;
	
	public DelSisterCommunityArticleRequest(int articleId, int userId) {
		this.articleId = articleId;
		this.userId = userId;
	}
	@Override
	public String fetchUrl() {
		return SISTER_COMMUNITY_DEL_REQUEST;
	}
}
