/*
 * Holds the signed-in user's profile, avatar addresses and location. A new instance starts as not
 * logged in, with lastLoginTime at -1 and both province and city set to the same default name.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

public class UserBean extends BaseBean {

	private static final long serialVersionUID = 4443723050406851525L;
	
	public int id;

	public String nickName;

	public String mobile;

	public String email;

	public String headImgUrl;

	public String absoluteHeadImgUrl;
	
	public String relativelyHeadImgUrl;

	public String sisterBackgroudUrl;

	public boolean loginSuccess = false ;
	
	public String nowProvince;
	
	public String nowCity;
	
	public long lastLoginTime = -1;
	
	public String province = "北京";
	public String city = "北京";
	
}
