/*
 * Holds one comment: its text and time, the author with id and avatar, the author being replied
 * to, and article, read-state and category values. One constructor takes all eleven values, the
 * other only the first eight.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

/**
 * 评论bean类
 * 
 * 
 */
public class CommentBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * 评论内容详情
	 */
	public String comment;
	/**
	 * 评论的时间
	 */
	public String commentTime;
	/**
	 * 评论的类型,0评论文章，1评论其他评论
	 */
	public int commentType;

	// 评论发的评论的ID
	public int commentId;

	// 评论人
	public String author;
	public int authorId;
	// 回复评论的人
	public String replyAuthor;
	/**
	 * 评论人头像
	 */
	public String headImgUrl;
	/**
	 * 文章id
	 */
	public int articleId;
	/**
	 * 是否已读0：未读；1：已读
	 */
	public int hasRead;
	/**
	 * 1:評論；5：官圣敦煌；2：姐妹汇评论
	 */
	public int type;
	
	public CommentBean() {
		super();
	}
	
	/**
	 * Fills every field from its arguments, in an order that differs from the field declarations:
	 * author first, then author id, text, comment id and comment type.
	 */
	public CommentBean(String author, int authorId, String comment, int commentId, int commentType, String replyAuthor, String commentTime, String headImgUrl, int articleId, int hasRead, int type) {
		
		this.author = author;
		this.authorId = authorId;
		this.comment = comment;
		this.commentId = commentId;
		this.commentType = commentType;
		this.replyAuthor = replyAuthor;
		this.commentTime = commentTime;
		this.headImgUrl = headImgUrl;
		this.articleId = articleId;
		this.hasRead = hasRead;
		this.type = type;
	}
	
	/**
	 * Leaves articleId, hasRead and type at 0; by the comments above, hasRead 0 reads as unread,
	 * and type 0 is none of the listed categories.
	 */
	public CommentBean(String author, int authorId, String comment, int commentId, int commentType, String replyAuthor, String commentTime, String headImgUrl) {
		
		this.author = author;
		this.authorId = authorId;
		this.comment = comment;
		this.commentId = commentId;
		this.commentType = commentType;
		this.replyAuthor = replyAuthor;
		this.commentTime = commentTime;
		this.headImgUrl = headImgUrl;
	}

}
