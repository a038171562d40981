/*
 * Holds one background image as two strings, the full image path and its thumbnail.
 */
package com.ixletia.ezine.bean;

public class AdviceBackgroundBean{
	//缩略图
	public String thumbnail;
	//原图
	public String path;
	
	public AdviceBackgroundBean(){}
	
	public AdviceBackgroundBean(String path,String thumbnail){
		this.path = path;
		this.thumbnail = thumbnail;
	}

}
