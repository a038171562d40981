/*
 * Describes an available app version: code and name, release date, package size, remote and local
 * package paths, the forced-upgrade flag, check frequency and notes.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

/**
 * 版本更新的bean
 * 
 * 
 */
public class VersionBean extends BaseBean {

	private static final long serialVersionUID = -5850450324697965706L;
	/**
	 * Equal to 1, the value the isForce comment gives for a forced upgrade.
	 */
	public static final int FORCE = 0x0001;
	public int id;

	// 版本号，整型（客户端：versionCode）
	public int versionCode;

	// 发布时间
	public String versionDate;

	// 升级包大小
	public int apkSize;

	// 版本名称（客户端：versionName）
	public String versionName;

	// APK存放相对路径
	public String appUrl;

	// apk的本地地址
	public String filePathLocal;

	// 是否强迫升级0，非强迫升级；1，强迫升级
	public int isForce;

	// 升级频率：几天一次
	public int frequency;

	// 升级内容说明
	public String mark;
}
