/*
 * Holds a user's editable profile: contact details, avatar, sex, location, signature, career,
 * birthday and age. It declares Serializable itself, on top of extending BaseBean.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

import java.io.Serializable;

public class UserInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 5160743967786516162L;

	public String nickName;

	public String mobile;

	public String email;

	public String headImgUrl;

	public String absoluteHeadImgUrl;

	public String sex;

	public String province;

	public String city;

	public String sign;

	public String infoPublic;

	public String career;

	public String birthday;

	public int age;

}
