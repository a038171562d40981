/*
 * Holds one background address as a plain public string with no other state.
 */
package com.ixletia.ezine.bean;

public class SisterSetBackgroundBean{
	//路径url
	public String backgroundPath;

}
