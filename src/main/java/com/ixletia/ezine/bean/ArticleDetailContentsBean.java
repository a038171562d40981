package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

/**
 * One block of an article body: its text plus its images.
 */
public class ArticleDetailContentsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String content;

	public String images;
	
	public ArticleDetailContentsBean(){
		
	}

	/**
	 * Either value may be null; nothing is checked here.
	 */
	public ArticleDetailContentsBean(String content, String images) {

		this.content = content;
		this.images = images;

	}
	@Override
	public boolean equals(Object o) {
		ArticleDetailContentsBean articleDetailContentsBean = (ArticleDetailContentsBean) o;

		if (articleDetailContentsBean != null)
			return true;
		return false;
	}

}
