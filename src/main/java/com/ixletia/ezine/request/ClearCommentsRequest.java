/*
 * Carries a type, a user id and a theme type for CLEAR_COMMENT_REQUEST. The constructor takes
 * userId before themeType.
 */
package com.ixletia.ezine.request;

public class ClearCommentsRequest extends BaseRequest {

	private static final long serialVersionUID = -2565975971511788433L;
	public int type;
	public int themeType;
	public int userId;
	
	public ClearCommentsRequest(int type, int userId, int themeType) {
		this.themeType = themeType;
		this.userId = userId;
		this.type = type;
	}

	@Override
	public String fetchUrl() {
		return CLEAR_COMMENT_REQUEST;
	}

}
