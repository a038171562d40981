/*
 * Carries the full detail of one article: counters, cover image, author, link, share address and
 * an ordered list of content blocks. Equality looks only at the article id, so two copies with
 * different counters or flags still compare equal.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

import java.util.ArrayList;

public class ArticleDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int articleId;

	public String title;

	public String time;

	public int praiseCnt;

	public int commentCnt;

	public int readCnt;

	public ArrayList<ArticleDetailContentsBean> contents;

	public String coverImage;
	
	public String nickName;

	public String createTime;

	public String linkUrl;

	public String linkText;
	
	public boolean hasFav;
	
	public int hasPraise;
	
	public String shareUrl;
	
	public ArticleDetailBean() {
		
	}
	
	/**
	 * Stores every argument as given; the contents list is kept by reference, so later changes to
	 * that list show through this bean.
	 */
	public ArticleDetailBean(int articleId, String title, String time,
			int praiseCnt, int commentCnt, int readCnt,
			ArrayList<ArticleDetailContentsBean> contents, String coverImage,
			String nickName, String createTime, String linkUrl, String linkText,
			boolean hasFav, int hasPraise, String shareUrl) {
		super();
		this.articleId = articleId;
		this.title = title;
		this.time = time;
		this.praiseCnt = praiseCnt;
		this.commentCnt = commentCnt;
		this.readCnt = readCnt;
		this.contents = contents;
		this.coverImage = coverImage;
		this.nickName = nickName;
		this.createTime = createTime;
		this.linkUrl = linkUrl;
		this.linkText = linkText;
		this.hasFav = hasFav;
		this.hasPraise = hasPraise;
		this.shareUrl = shareUrl;
	}

	/**
	 * Anything that is not an ArticleDetailBean, including null, compares unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ArticleDetailBean))
			return false;
		ArticleDetailBean articleDetailBean = (ArticleDetailBean) o;
		return articleDetailBean.articleId == this.articleId;
	}
}
