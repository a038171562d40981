/*
 * Holds one feedback message as an id, the message text and a contact string.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

public class FeedBack extends BaseBean {

	private static final long serialVersionUID = -7399469665044580988L;

	private String id;
	private String content;// 内容
	private String contact;// 联系方法

}
