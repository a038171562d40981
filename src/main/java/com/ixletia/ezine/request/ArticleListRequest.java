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
	 * Parameter names differ from the fields: start fills firstResult and page fills maxResult.
	 */
	public ArticleListRequest(String start, String article, String page, String type, int userId, String lastTime) {
		this.firstResult = start;
		this.article = article;
		this.maxResult = page;
		this.type = type;
		this.userId = userId;
		this.lastTime = lastTime;
	}

	@Override
	public String fetchUrl() {
		return GETARTICLELIST_REQUEST;
	}

}
