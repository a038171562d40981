/*
 * Describes one item of a community feed: the post, its author, images, distance, time, comments
 * and praise state, plus view flags. Each instance builds its own SisterMainCommentLogic and hands
 * it this bean, so the logic and the item stay paired for the item's life. Equality compares
 * article ids only.
 */
package com.ixletia.ezine.bean;

import com.ixletia.ezine.logic.SisterMainCommentLogic;
import com.garratia.lib.bean.BaseBean;

import java.util.List;

/**
 * 姐妹汇item项
 * 
 * 
 */
public class SisterCommunityBean extends BaseBean {

	private static final long serialVersionUID = -7693123234217582506L;

	public int articleId;

	public String author;

	public String content;

	public int authorId;

	public String headImgUrl;
	
	public String images;
	
	public String imagesThumbnailUrl;

	public String distance;
	
	public String createTime;
	
	public String sisterBackgroudUrl;
	
	public List<CommentBean> comments;
	
	public int hasPraise;
	
	/**
	 * These four flags start as true, true, false, false on every instance, whichever constructor
	 * runs.
	 */
	public boolean commentViewInit = true;
	
	public boolean hasMoreComment = true;
	
	public boolean hasShowAll = false;
	
	public boolean operatHasShow = false;
	
	/**
	 * Field initializers run before any constructor body, so the logic receives this bean while
	 * articleId and the other fields still hold their defaults.
	 */
	public SisterMainCommentLogic commentLogic = new SisterMainCommentLogic(this);
	
	public int myCommentCnt;
	
	public int replyMyCommentCnt;
	
	public SisterCommunityBean(){
		
	}
	
	/**
	 * Fills only the two counters; articleId stays 0 and comments stays null.
	 */
	public SisterCommunityBean(int myCommentCnt,int replyMyCommentCnt){
		this.myCommentCnt = myCommentCnt;
		this.replyMyCommentCnt = replyMyCommentCnt;
	}
	
	public SisterCommunityBean(int articleId,String author,String content,int authorId,String headImgUrl,String images,String imagesThumbnailUrl,String distance,String createTime,String sisterBackgroudUrl,int hasPraise,List<CommentBean> comments) {
		
		this.articleId = articleId;
		this.distance = distance;
		this.content = content;
		this.imagesThumbnailUrl = imagesThumbnailUrl;
		this.images = images;
		this.author = author;
		this.authorId  = authorId;
		this.headImgUrl = headImgUrl;
		this.distance = distance;
		this.createTime = createTime;
		this.comments = comments;
		this.sisterBackgroudUrl = sisterBackgroudUrl;
		this.hasPraise = hasPraise;
	}
	
	@Override
	public boolean equals(Object o) {
		SisterCommunityBean sisterCommunityBean = (SisterCommunityBean) o;
		// Two items are the same article when their ids match.
		if (sisterCommunityBean != null)
			return sisterCommunityBean.articleId == articleId;
		return false;
	}
}
