/*
 * Holds one block of an article body, a text part and an images string, and compares blocks by
 * both values together.
 */
package com.ixletia.ezine.bean;

import android.text.TextUtils;

import com.garratia.lib.bean.BaseBean;

public class ArticleDetailContentsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String content;

	public String images;
	
	public ArticleDetailContentsBean(){
		
	}

	public ArticleDetailContentsBean(String content, String images) {

		this.content = content;
		this.images = images;

	}
	/**
	 * TextUtils.equals treats two nulls as equal, so two blocks with the same content and both
	 * images null match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ArticleDetailContentsBean))
			return false;
		ArticleDetailContentsBean articleDetailContentsBean = (ArticleDetailContentsBean) o;

		return TextUtils.equals(articleDetailContentsBean.content, this.content)
				&& TextUtils.equals(articleDetailContentsBean.images, this.images);
	}

}
