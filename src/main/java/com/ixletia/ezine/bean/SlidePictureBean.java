/*
 * Describes one slide picture by id, article id, title, link and image address, all strings, and
 * identifies it by id.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

/**
 * 幻灯图片bean
 * 
 * 
 */
public class SlidePictureBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	public String articleId;
	public String title;
	public String linkUrl;
	public String imagesThumbnailUrl;

	public SlidePictureBean() {
		
	}

	/**
	 * Argument order differs from the fields: the fourth argument, imageUrl, is stored in
	 * imagesThumbnailUrl.
	 */
	public SlidePictureBean(String id, String linkUrl, String title,
			String imageUrl, String articleId) {

		this.id = id;
		this.imagesThumbnailUrl = imageUrl;
		this.linkUrl = linkUrl;
		this.articleId = articleId;
		this.title = title;

	}

	/**
	 * Two slides with null ids compare equal; a null id never matches a non-null one.
	 */
	@Override
	public boolean equals(Object o) {

		if (!(o instanceof SlidePictureBean))
			return false;
		SlidePictureBean bean = (SlidePictureBean) o;

		return bean.id == null ? this.id == null : bean.id.equals(this.id);

	}

}
