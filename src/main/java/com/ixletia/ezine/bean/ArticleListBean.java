/*
 * Describes one row of an article list: counters, a short text excerpt, thumbnail and full image
 * addresses, a reading sequence and a type flag.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

/**
 * 文章列表
 * 
 * 
 */
public class ArticleListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int article_id;
	public String title;
	public int praiseCnt;
	public int commentCnt;
	public int readCnt;
	public String partContent;
	public String imagesThumbnailUrl;
	public String imagesUrl;
	public int readSeq;
	/**
	 * [活动]类型=1；[文章] 类型=2
	 */
	public int type;
	
	public ArticleListBean(){}
	
	/**
	 * Copies each argument into the field of the same name; the no-argument constructor leaves
	 * numbers at 0 and strings null.
	 */
	public ArticleListBean(int article_id,String title,
			int praiseCnt,
			int commentCnt,
			int readCnt,
			String partContent,
			String imagesThumbnailUrl,
			String imagesUrl,
			int readSeq,
			int type){
		
		this.article_id = article_id;
		this.title = title;
		this.praiseCnt = praiseCnt;
		this.commentCnt = commentCnt;
		this.readCnt = readCnt;
		this.partContent = partContent;
		this.imagesThumbnailUrl = imagesThumbnailUrl;
		this.imagesUrl = imagesUrl;
		this.readSeq = readSeq;
		this.type = type;
	}

	/**
	 * Identity is the article id alone, so rows with the same id count as one article.
	 */
	@Override
	public boolean equals(Object o) {
		ArticleListBean articleBean = (ArticleListBean) o;

		return articleBean.article_id == this.article_id;

	}

}
