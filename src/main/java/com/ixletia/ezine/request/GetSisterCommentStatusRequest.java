/*
 * Carries a user id, an author id and a theme type, and is sent to COMMENT_STATUS_REQUEST.
 */
package com.ixletia.ezine.request;

public class GetSisterCommentStatusRequest extends BaseRequest {
	private static final long serialVersionUID = -2498961160110590817L;
	public int userId;
	public int authorId;
	public int themeType;
	public GetSisterCommentStatusRequest(int userId, int authorId, int themeType) {
		super();
		this.userId = userId;
		this.authorId = authorId;
		this.themeType = themeType;
	}
	
	@Override
	public String fetchUrl() {
		return COMMENT_STATUS_REQUEST;
	}

}
