package com.ixletia.ezine.httpclient;

import android.content.Context;

import java.io.File;

/**
 * Request entry points for the server calls. No method returns a value, so a caller gets its
 * result only through the Observer it passes in. Context is always the first parameter. Observer
 * is the last one everywhere except getArticleList and getArticleDetail, where a boolean follows
 * it; getSisterCommunityList puts fromCache before the observer instead. Keep each order exactly
 * when implementing or calling. User ids are not typed the same way throughout. They are int in
 * most methods but String in getVersion, feedback, getUserInfo, getNaming and setPersonalInfo, so
 * callers convert as each signature requires. setPersonalInfo passes every profile field as a
 * String, including age, city and province. uploadImages takes File objects, while
 * sisterWriteArticle takes its images as one String.
 */
public interface IManager {
	/**
	 * 登录
	 * @param context
	 * @param imei
	 * @param province
	 */
	void login(Context context, String imei, String imsi, String province,
			String city,boolean requestFromCache, Observer observer);

	/**
	 * 获取文章列表
	 * @param context
	 * @param firstResult
	 * @param articleId
	 * @param maxResult
	 * @param type
	 * @param uid
	 * @param lastTime
	 * @param observer
	 */
	void getArticleList(Context context,  String firstResult, String articleId, String maxResult, int type, int uid, String lastTime, Observer observer,boolean fromNetwork);

	/**
	 * 获取已参赛美眉
	 */
	void getSisterCommunityList(Context context, int pageIndex, int pageSize, String city, int authorId, int userId,boolean fromCache, Observer observer);

	/**
	 * 设置背景或头像
	 */
	void setBackground(Context context, int userId, String path, int type,Observer observer);
	
	/**
	 * 取得美眉未读评论
	 */
	void getSisterUnreadComment(Context context, int userId, int authorId, int themeType, Observer observer);
	
	/**
	 * 清楚所有评论
	 */
	void clearComments(Context context, int userId, int type, int themeType, Observer observer);
	
	/**
	 * 取得轮播图片文字广告
	 */
	void getSlidePictrue(Context context, int type,int uid, Observer observer);
	/**
	 * 发送用户位置
	 * @param context
	 * @param userId
	 * @param location
	 * @param observer
	 */
	void sendLocation(Context context, int userId, String location, Observer observer);
	
	/**
	 * 美眉发帖
	 * @param context
	 * @param content
	 * @param userId
	 * @param images
	 * @param observer
	 */
	void sisterWriteArticle(Context context, String content,
			int userId, String images,String city, Observer observer);
	
	/**
	 * 点赞
	 * @param context
	 * @param articleId
	 * @param userId
	 * @param observer
	 */
	void praiseArticle(Context context, int articleId, int userId, int themeType,
			Observer observer);

	/**
	 * 根据分享返回文章id
	 * @param context
	 * @param userId
	 * @param themeType
	 * @param articleId
	 * @param observer
	 */
	void outLinkArticle(Context context, int userId, int themeType,
			int articleId, Observer observer);

	/**
	 * 删除我的美眉发帖
	 * @param context
	 * @param articleId
	 * @param authorId
	 * @param observer
	 */
	void delSisterCommunityArticle(Context context, int articleId,
			int authorId, Observer observer);
	
	/**
	 * @param context
	 * @param userId
	 * @param articleId
	 * @param commentId
	 * @param observer
	 */
	void getSisterArticleDetail(Context context, int userId,int articleId,
			int commentId, Observer observer);

	/**
	 * 评论
	 */
	void commentAriticle(Context context,int articleId, int parentId, String comment, int userId,
			 int themeType, Observer observer);

	/**
	 * 获取评论
	 */
	void getComment(Context context,int articleId, int themeType, int pageIndex, int pageSize,int userId,
			Observer observer);
	/**
	 * 获得当前版本号
	 * @param context
	 * @param versionCode
	 */
	void getVersion(Context context, String versionCode, String phoneModel,
			String userId, Observer observer);

	/**
	 * 我的评论
	 */
	void getMyComments(Context context, int userId, int flag,
			int pageIndex, int pageSize, int themeType, Observer observer);

	/**
	 * 统计首页导航按钮点击次数
	 * @param context
	 * @param id
	 * @param type
	 * @param content
	 * @param observer
	 */
	void statFunctionSwitch(Context context, int id, String type,
			int content, Observer observer);

	/**
	 * 统计分享和收藏数量
	 * @param context
	 * @param id
	 * @param type
	 * @param articleId
	 * @param place
	 * @param themeType
	 * @param observer
	 */
	void statShareAndCollection(Context context, int id, int type,
			int articleId, int place, int themeType, Observer observer);

	/**
	 * 提意见反馈
	 */
	void feedback(Context context, int tipId, String userId, String contact,
			String content, String imei, Observer observer);

	/**
	 * 刷新一次记一次
	 * @param context
	 * @param userId
	 * @param themeType
	 * @param observer
	 */
	void statPushDown(Context context, int userId, int themeType,
			Observer observer);

	/**
	 * 统计文章直接离开
	 * @param context
	 * @param id
	 * @param type
	 * @param loginType
	 * @param observer
	 */
	void statDirectLeave(Context context, int id, int type,
			int loginType, Observer observer);

	/**
	 * 删除评论
	 */
	void deleteComment(Context context, int userId,
			int commentId, Observer observer);

	/**
	 * 文章详情
	 */
	void getArticleDetail(Context context, int articleId, int userId,
			Observer observer, boolean fromCache);

	/**
	 * 取得用户积分、首次登录，已登录等信息
	 * @param context
	 * @param userId
	 * @param observer
	 */
	void getUserInfo(Context context, String userId, Observer observer);

	/**
	 * 获取广告背景
	 */
	void getAdviceBackground(Context context,int userId, int pageIndex, int pageSize, Observer observer);
	/**
	 * 获取昵称
	 * @param context
	 * @param type
	 * @param location 1为昵称 2为设备ID
	 * @param userId
	 */
	void getNaming(Context context, int type, int location, String userId, Observer observer);
	/**
	 * 上传图片
	 * @param context
	 * @param files
	 * @param observer
	 */
	void uploadImages(Context context, File[] files, Observer observer);

	/**
	 * 个人信息
	 * @param context
	 * @param userId
	 * @param mobile
	 * @param birthday
	 * @param nickName
	 * @param age
	 * @param sex
	 * @param sign
	 * @param email
	 * @param career
	 * @param city
	 * @param province
	 * @param infoPublic
	 * @param headImgUrl
	 */
	void setPersonalInfo(Context context, String userId, String mobile,
			String birthday, String nickName, String age, String sex,
			String sign, String email, String career,
			String city, String province, String infoPublic, String headImgUrl,
			Observer observer);

	
	
}
