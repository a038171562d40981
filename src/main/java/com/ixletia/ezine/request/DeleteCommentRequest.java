/*
 * Carries a user id and a comment id for the DELETE_COMMENT URL. The user id comes first in the
 * constructor.
 */
package com.ixletia.ezine.request;

public class DeleteCommentRequest extends BaseRequest {
    
	private static final long serialVersionUID = 4379838876412904877L;
	public int userId;
    public int commentId; 
    public DeleteCommentRequest (int userId,int commentId) {
    	this.userId=  userId;
    	this.commentId = commentId;
	}
	@Override
	public String fetchUrl() {
		return DELETE_COMMENT;
	}
	

}
