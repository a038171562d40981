/*
 * Carries paging and filter values for an article list, all strings except userId, together with a
 * last time value. It is sent to GETARTICLELIST_REQUEST.
 */
package com.ixletia.ezine.request;

public class ArticleListRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String firstResult;
	public String maxResult;
	public String type;
	public int userId;
	public String lastTime;
	public String article;

	/**
	 * Each argument is stored in the field of its name.
	 */
	public ArticleListRequest(String firstResult, String article, String maxResult, String type, int userId, String lastTime) {
		this.firstResult = firstResult;
		this.article = article;
		this.maxResult = maxResult;
		this.type = type;
		this.userId = userId;
		this.lastTime = lastTime;
	}

	@Override
	public String fetchUrl() {
		// ArticleRequest returns this same URL, but carries fewer fields.
		return GETARTICLELIST_REQUEST;
	}

}
