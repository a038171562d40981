/*
 * Holds app-wide constants: activity request codes paired with the extra keys passed along with
 * them, category and settings key strings, storage paths under external storage, cache sizes, and
 * two shared bean instances. Because every field of an interface is implicitly public, static and
 * final, none of these can be reassigned, even those declared without final.
 */
package com.ixletia.ezine.util;

import android.os.Environment;

import com.ixletia.ezine.bean.ArticleDetailBean;
import com.ixletia.ezine.bean.UserBean;

import java.io.File;

public interface Constants {
	// 百度定位的AK
	public static final String BAIDULOCATIONAK = "YOUR_BAIDU_LOCATION_AK";
	//**** 跳转意图ID
	public static final int GO_TO_EDITNAME = 100;
	/**
	 * Request codes 100 to 103, 1000 to 1002, 110 and 111 are all distinct, so one result handler
	 * can tell apart which edit, choose or navigation screen returned.
	 */
	public static final int GO_TO_EDITPHONE = 101;
	public static final int GO_TO_EDITMAIL = 102;
	public static final int GO_TO_EDITSIGNATUR = 103;
	public static String EDITNAME = "NAME";
	public static String EDITPHONE = "PHONE";
	public static String EDITMAIL = "MAIL";
	public static String EDITSIGNATUR = "SIGNATUR";
	
	public static final int GO_TO_CHOOSEPROVINCE = 1000;
	public static final int GO_TO_CHOOSECITY = 1001;
	public static final int GO_TO_CHOOSEPROFESSION = 1002;
	public static String CHOOSEPROVINCE = "PROVINCE";
	public static String CHOOSECITY = "CITY";
	public static String CHOOSEPROFESSION = "PROFESSION";
	
	public static final int GO_TO_ABOUT = 111;
	public static final int GO_TO_SETTING = 110;
	
	public static String BEAUTYSHAPED = "Beautyshaped";
	public static String SHANGERA = "Shangera";
	public static String LOVEHIMSHE = "Lovehimshe";
	public static String HOMEWORLD = "Homeworld";
	public static String MOSTPOPULAR = "Mostpopular";
	
	public static String SCREENMODE = "screenMode";
	public static String ALL = "all";
	public static String WIFI = "wifi";
	public static String NOTALL = "notall";
	
	public static String IS_FIRST_BOOT = "isFirstBoot";
	public static String NIGHTMODE = "nightmode";
	public static String BRIGHTNESS = "brightness";
	public static String SIZE = "size";
	public static String AUTOMATICUPDATE = "automaticupdates";
	public static String TIPUPDATE = "tipupdate";
	
	public static String CONTENTURL = "http://t.cn/8FYm2le";
	
	//** 本地保存存储
	public static final String sdcardtemppic = "/data/doov/dzhb/pic/";
	/**
	 * Evaluated once, when the interface is first initialized, so a storage directory that changes
	 * later is not reflected; every path below builds on this value.
	 */
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + ".doov_dzhb"
			+ File.separator;
	public static final String TMP_PATH = BASE_PATH + "temp";
	public static final String UPLOAD_PATH = BASE_PATH + "upload";
	public static final String FILE_PATH = BASE_PATH + "files";
	/**
	 * Unlike TMP_PATH, UPLOAD_PATH and FILE_PATH, this path ends with a separator, so file names
	 * can be appended to it directly.
	 */
	public static final String CACHE_PATH = FILE_PATH + File.separator
			+ "dataCaches" + File.separator;
	public static final String CACHDIR = "imagecache";

	/**
	 * 1024 × 1024 = 1,048,576 bytes, for converting the megabyte counts below.
	 */
	public static final int MB = 1024 * 1024;
	public static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	public static final String WHOLESALE_CONV = ".jpg";

	public static final int MIN_SD_SPACE = 10;
	public static final int CACHE_SIZE = 10;
	/**
	 * One instance is created at interface initialization and the same object is shared by every
	 * class that reads this field; only the reference is final.
	 */
	public static UserBean userBean = new UserBean();
	public static ArticleDetailBean mDBean = new ArticleDetailBean();
	
	public static String APPID = "YOUR_WECHAT_APP_ID";
	
	// 文件存储位置
	public static String FILE_SAVE_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ "download";
}
