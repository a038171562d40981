package com.ixletia.ezine.httpclient;

import android.content.Context;

import java.io.File;

/**
 * Request entry points for the server calls. No method returns a value, so a caller gets its
 * result only through the Observer it passes in. Context is always the first parameter. Observer
 * is the last one everywhere except getArticleList and getArticleDetail, where isGetMore follows
 * it; getSisterCommunityList puts isGetMore before the observer instead. Keep each order exactly
 * when implementing or calling. User ids are not typed the same way throughout. They are int in
 * most methods but String in getArticleList, getUserInfo and setPersonalInfo, so callers convert
 * as each signature requires. setPersonalInfo passes every profile field as a String, including
 * height, weight and yearIncome. uploadImages takes File objects, while sisterWriteArticle takes
 * its files as one String.
 */
public interface IManager {
	/**
	 * 登录
	 * @param context
	 * @param name
	 * @param token
	 */
	void login(Context context, String name, String imei, String token,
			String pwd,boolean isFirst, Observer observer);

	/**
	 * 获取文章列表
	 * @param context
	 * @param cid
	 * @param uid
	 * @param reqType
	 * @param count
	 * @param range
	 * @param bid
	 * @param observer
	 */
	void getArticleList(Context context,  String cid, String uid, String reqType, int count, int range, String bid, Observer observer,boolean isGetMore);

	/**
	 * 获取已参赛美眉
	 */
	void getSisterCommunityList(Context context, int pageIndex, int ownerUser, String reqType, int count, int sisterId,boolean isGetMore, Observer observer);

	/**
	 * 设置背景或头像
	 */
	void setBackground(Context context, int sisterId, String name, int type,Observer observer);
	
	/**
	 * 取得美眉未读评论
	 */
	void getSisterUnreadComment(Context context, int uid, int type, int status, Observer observer);
	
	/**
	 * 清楚所有评论
	 */
	void clearComments(Context context, int sisterId, int type, int status, Observer observer);
	
	/**
	 * 取得轮播图片文字广告
	 */
	void getSlidePictrue(Context context, int sid,int cid, Observer observer);
	/**
	 * 发送用户位置
	 * @param context
	 * @param uid
	 * @param gps
	 * @param observer
	 */
	void sendLocation(Context context, int uid, String gps, Observer observer);
	
	/**
	 * 美眉发帖
	 * @param context
	 * @param title
	 * @param uid
	 * @param content
	 * @param observer
	 */
	void sisterWriteArticle(Context context, String title,
			int uid, String content,String files, Observer observer);
	
	/**
	 * 点赞
	 * @param context
	 * @param uid
	 * @param artId
	 * @param observer
	 */
	void praiseArticle(Context context, int uid, int artId, int type,
			Observer observer);

	/**
	 * 根据分享返回文章id
	 * @param context
	 * @param uid
	 * @param timelineId
	 * @param cid
	 * @param observer
	 */
	void outLinkArticle(Context context, int uid, int timelineId,
			int cid, Observer observer);

	/**
	 * 删除我的美眉发帖
	 * @param context
	 * @param uid
	 * @param artId
	 * @param observer
	 */
	void delSisterCommunityArticle(Context context, int uid,
			int artId, Observer observer);
	
	/**
	 * @param context
	 * @param sid
	 * @param timelineId
	 * @param cid
	 * @param observer
	 */
	void getSisterArticleDetail(Context context, int sid,int timelineId,
			int cid, Observer observer);

	/**
	 * 评论
	 */
	void commentAriticle(Context context,int uid, int vid, String content, int floor_id,
			 int anonymity, Observer observer);

	/**
	 * 获取评论
	 */
	void getComment(Context context,int uid, int articleId, int currPage, int pageSize,int type,
			Observer observer);
	/**
	 * 获得当前版本号
	 * @param context
	 * @param type 0获取 1 检查更新
	 */
	void getVersion(Context context, String type, String font_version,
			String p, Observer observer);

	/**
	 * 我的评论
	 */
	void getMyComments(Context context, int userId, int me,
			int currPage, int pageSize, int type, Observer observer);

	/**
	 * 统计首页导航按钮点击次数
	 * @param context
	 * @param uid
	 * @param cols
	 * @param id
	 * @param observer
	 */
	void statFunctionSwitch(Context context, int uid, String cols,
			int id, Observer observer);

	/**
	 * 统计分享和收藏数量
	 * @param context
	 * @param uid
	 * @param artId
	 * @param type
	 * @param sisterId
	 * @param cid
	 * @param observer
	 */
	void statShareAndCollection(Context context, int uid, int artId,
			int type, int sisterId, int cid, Observer observer);

	/**
	 * 提意见反馈
	 */
	void feedback(Context context, int userId, String name, String tel,
			String content, String device, Observer observer);

	/**
	 * 刷新一次记一次
	 * @param context
	 * @param uid
	 * @param artId
	 * @param observer
	 */
	void statPushDown(Context context, int uid, int artId,
			Observer observer);

	/**
	 * 统计文章直接离开
	 * @param context
	 * @param uid
	 * @param artId
	 * @param time
	 * @param observer
	 */
	void statDirectLeave(Context context, int uid, int artId,
			int time, Observer observer);

	/**
	 * 删除评论
	 */
	void deleteComment(Context context, int uid,
			int fid, Observer observer);

	/**
	 * 文章详情
	 */
	void getArticleDetail(Context context, int type, int uid,
			Observer observer, boolean isGetMore);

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
	void getAdviceBackground(Context context,int sid, int uid, int advType, Observer observer);
	/**
	 * 获取昵称
	 * @param context
	 * @param uid
	 * @param type 1为昵称 2为设备ID
	 * @param login_id
	 */
	void getNaming(Context context, int uid, int type, String login_id, Observer observer);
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
	 * @param uid
	 * @param loginId
	 * @param name
	 * @param photo
	 * @param intr
	 * @param marriage
	 * @param education
	 * @param industry
	 * @param yearIncome
	 * @param height
	 * @param weight
	 * @param xingzuo
	 * @param animal
	 */
	void setPersonalInfo(Context context, String uid, String loginId,
			String name, String photo, String intr, String marriage,
			String education, String industry, String yearIncome,
			String height, String weight, String xingzuo, String animal,
			Observer observer);

	
	
}
