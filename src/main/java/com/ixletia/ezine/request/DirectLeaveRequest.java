/*
 * Carries a user id, a type and a loginType for the STAT_DIRECTLEAVE statistics URL.
 */
package com.ixletia.ezine.request;

public class DirectLeaveRequest extends BaseRequest{

	public int userId;
	
	public int type;
	
	public int loginType; /*1：网络   2：本应用内操作*/
	
	public DirectLeaveRequest(int userId, int type, int loginType) {
		super();
		this.userId = userId;
		this.type = type;
		this.loginType = loginType;
	}

	@Override
	public String fetchUrl() {
		return STAT_DIRECTLEAVE;
	}
	

}
