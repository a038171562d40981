/*
 * Collects the server endpoint URLs used by the request classes, each built by appending an action
 * path to BASE_REQUEST. Request subclasses return one of these from fetchUrl, so the constant a
 * class picks decides which server action receives its public fields. Every URL is a compile-time
 * concatenation, so editing BASE_REQUEST moves all endpoints together.
 */
package com.ixletia.ezine.request;

import com.garratia.lib.request.ILibRequest;

public interface IRequest extends ILibRequest{
	/**
	 * Shared prefix for every endpoint below; it ends in a slash, so action paths are appended
	 * without one.
	 */
	public static final String BASE_REQUEST="http://api.example/compass/interface/";
    /**
     * Most actions use the client! prefix; UPLOAD_LOGS_REQUEST and GET_ADS_REQUEST use business!,
     * and the functionSwitch, shareAndCollection and directLeave actions carry no prefix, so keep
     * the exact prefix when adding or renaming an endpoint.
     */
    public static final String LOGIN_REQUEST= BASE_REQUEST+"client!login.action";
    public static final String CLEAR_COMMENT_REQUEST= BASE_REQUEST+"client!clearComments.action";
	public static final String GETARTICLELIST_REQUEST=BASE_REQUEST+"client!getArticleList.action";
	public static final String GETARTICLEDetail_REQUEST= BASE_REQUEST+"client!getArticleDetail.action";
	public static final String USERINFO_REQUEST= BASE_REQUEST+"client!getUserInfo.action";
	public static final String FEEDBACK_REQUEST= BASE_REQUEST+"client!feedback.action";
	public static final String GETCOMMENT_REQUEST= BASE_REQUEST+"client!getArticleComments.action";
	//私房社区评论
	public static final String SISTER_COMMENT_REQUEST= BASE_REQUEST+"client!getMyComments.action";
	/**
	 * Target of PersonalInfoRequest, which sends thirteen profile strings.
	 */
	public static final String SETUSERINFO_REQUEST= BASE_REQUEST+"client!setPersonalInfo.action";
	public static final String GET_VERSION_REQUEST= BASE_REQUEST+"client!getLatestVersion.action";
	/**
	 * Returned by SisterWriteArticleRequest.fetchUrl, so community posts go to this writeArticle
	 * action.
	 */
	public static final String WRITEARTICLE_REQUEST= BASE_REQUEST+"client!writeArticle.action";
	public static final String PRAISE_REQUEST= BASE_REQUEST+"client!praiseArticle.action";
	public static final String COMMENT_REQUEST= BASE_REQUEST+"client!commentArticle.action";
	/**
	 * Target of NamingRequest.
	 */
	public static final String NAMING_REQUEST= BASE_REQUEST+"client!getNaming.action";
	//私房社区列表
	public static final String SISTER_COMMUNITY_LIST_REQUEST=BASE_REQUEST+"client!getSisterArticleList.action";
	public static final String SISTER_ARTICLE_DETAIL_REQUEST=BASE_REQUEST+"client!getSisterArticleDetail.action";
	//私房社区删除
	public static final String SISTER_COMMUNITY_DEL_REQUEST=BASE_REQUEST+"client!delSisterCommunityArticle.action";
	
	/**
	 * Target of ImageUploadRequest, whose file arrays come from MultiDataRequest.
	 */
	public static final String UPLOADIMAGE_REQUEST=BASE_REQUEST+"client!uploadImage.action";

	/**
	 * Target of OutLinkRequest.
	 */
	public static final String OUTLINK= BASE_REQUEST+"client!outLink.action";

	public static final String DELETE_COMMENT= BASE_REQUEST+"client!deleteComment.action";

	public static final String COMMENT_STATUS_REQUEST= BASE_REQUEST+"client!getCommentStatus.action";
	
	public static final String SLIDEPICTRUE_REQUEST= BASE_REQUEST+"client!getSlidePicture.action";
	//发送地址
	public static final String SEND_LOCATION_REQUEST= BASE_REQUEST+"client!location.action";
	/**
	 * 日志
	 */
	public static final String UPLOAD_LOGS_REQUEST = BASE_REQUEST + "business!uploadLogs.action";
	/**
	 * Unlike UPLOAD_LOGS_REQUEST above, operation logs go to a client! action rather than
	 * business!.
	 */
	public static final String UPLOAD_ULOG_REQUEST = BASE_REQUEST + "client!uploadOperateLogs.action";
	
	//功能开关
	public static final String  STAT_FUNCTIONSWITCH = BASE_REQUEST+"functionSwitch.action";
		
		//统计功能的使用
	public static final String STAT_SHARE_COLLECTION = BASE_REQUEST+"shareAndCollection.action";

	public static final String STAT_DIRECTLEAVE = BASE_REQUEST+"directLeave.action";

		//下拉刷新
	public static final String STAT_PUSHDOWN = BASE_REQUEST+"client!freshList.action";
	
	/**
	 * 请求广告
	 */
	public static final String GET_ADS_REQUEST = BASE_REQUEST + "business!getAds.action";
	
	/**
	 * Target of SisterSetBackgroundRequest, which sends userId, path and type.
	 */
	public static final String SET_BACKGROUND_REQUEST = BASE_REQUEST + "client!setBackground.action";
	public static final String GET_ADVICE_BG_REQUEST = BASE_REQUEST + "client!getAdviceBackground.action";
	
}
