/*
 * Carries string paging values, a type and a uId for GETARTICLELIST_REQUEST. This is the same URL
 * ArticleListRequest uses, but with no lastTime or article.
 */
package com.ixletia.ezine.request;

public class ArticleRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String firstResult;
	public String maxResult;
	public String type;
	public int uId;

	public ArticleRequest(String firstResult, String maxResult, String type, int uId) {
		this.firstResult = firstResult;
		this.maxResult = maxResult;
		this.type = type;
		this.uId = uId;
	}

	@Override
	public String fetchUrl() {
		return GETARTICLELIST_REQUEST;
	}
}
