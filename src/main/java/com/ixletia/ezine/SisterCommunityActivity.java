/*
 * Shows a pull-to-refresh list of community articles for one city: either the signed-in user's own
 * feed, when no userId extra is given and authorId stays -1, or one author's page. Requests go out
 * through sisterCommunityLogic and mManager. Replies come back in update, which turns each
 * response type into a message code for uiRefreshHandler, and the handler updates the views.
 * sisterCommunityBeanList is the one list shared by update, the handler and
 * SisterCommunityAdapter, and pageIndex decides whether a loaded page replaces it or is appended
 * to it. A background change is a chain of results: an album or camera pick is copied into
 * tmpOutPath, cropped, uploaded, and then set through setBackground.
 */
package com.ixletia.ezine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.logic.SisterCommunityEventHandler;
import com.ixletia.ezine.logic.SisterCommunityEventInterface;
import com.ixletia.ezine.logic.SisterCommunityLogic;
import com.ixletia.ezine.logic.SisterCommunityLogicImpl;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.DelSisterCommunityArticleResponse;
import com.ixletia.ezine.response.GetSisterCommentStatusResponse;
import com.ixletia.ezine.response.GetSisterCommunityListResponse;
import com.ixletia.ezine.response.ImageUploadResponse;
import com.ixletia.ezine.response.NamingResponse;
import com.ixletia.ezine.response.SisterSetBackgroundResponse;
import com.ixletia.ezine.ui.SisterBgChooseDialog;
import com.ixletia.ezine.ui.SisterCommunityAdapter;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.LogUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click listener for the header views and as the receiver of server responses
 * through update.
 */
public class SisterCommunityActivity extends BaseActivity implements SisterCommunityEventInterface, View.OnClickListener {

	/**
	 * Intent extra keys read in initView; a caller that passes USERID_STR opens that author's page
	 * instead of the user's own city feed.
	 */
	public static final String USERID_STR = "userId";
	public static final String USERNAME_STR = "userName";
	public static final String HEAD_IMG_URL_STR = "headImgUrl";
	public static final String BACKGROUND_URL_STR = "backgroundUrl";
	public AsyncImageView headImageView;
	TextView nameTextView;
	LayoutInflater layoutInflater;
	Button sendCommentButton;
	public Drawable praiseDrawable;
	EditText replyEditText;//回复编辑框
	/**
	 * Message codes for uiRefreshHandler; update sends most of them, and the handler is also given
	 * to the adapter and the event handler.
	 */
	public static final int UPDATE_USER_NAME = 0;
	public static final int UPDATE_USER_HEADER = 1;
	public static final int UPDATE_COMMUNITY_LISTVIEW = 2;
	public static final int LIST_LOAD_FINISH = 3;
	public static final int DEL_COMMUNITY_ARTICLE_SUC = 4;
	public static final int DEL_COMMUNITY_ARTICLE_FAIL = 5;
	public static final int UPDATE_COMMENT_UNREAD_CNT = 6;
	public static final int SET_BACKGROUND_SUCCESS = 7;
	public static final int SET_BACKGROUND_FAIL = 8;
	public static final int SEND_COMMENT_SUCCESS = 9;
	public static final int SEND_COMMENT_FAIL = 10;
	public static final int SHOW_NAMING = 11;
	public static final int HIDE_NAMING = 12;
	public static final int DELETE_COMMENT_SUCCESS = 13;
	public static final int DELETE_COMMENT_FAIL = 14;
	public static final int GET_MORE_COMMENT_FAIL = 15;
	public static final int ARTICLE_HAS_DELETED = 16;
	public static final int NETWORK_EEROR = 17;
	public static final int SEND_COMMENT_ERROR = 19;

	TextView myCommentCnt;//我的评论数
	TextView replyCnt;//未读评论
	TextView selectCity;//选取城市
	LinearLayout replayLayout;//回复编辑层
	PullToRefreshListView contentListView;//城市评论列表
	View headerView;
	public ImageView sisterCommunityBackground;//城市评论背景图
	AsyncImageView namingImageView;
	SisterCommunityAdapter sisterCommunityAdapter;
	SisterCommunityLogic sisterCommunityLogic;
	private String replyTextHint;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches each reply by these
	 * values and by the public ones declared below.
	 */
	private final static int RESULT_CHOOSE_IMG_FROM_ALBUMS = 10;
	private final static int RESULT__CHOOSE_IMG_FROM_CAMERA = 11;
	private final static int RESULT__CHOOSE_IMG_FROM_ADVICE = 12;
	public final int RESULT_FOR_MODIFY = 7;
	public final int RESULT_PIC_MODIFY = 8;
	public final int RESULT_PIC_MODIFY_FINISH = 9;
	private static final String HAS_CONFIRM_UPLOAD_LOCATION = "upload_loaction";
	/**
	 * Absolute path of the working image for a background change; set when a camera shot or album
	 * pick starts, read after cropping for the upload, saved across recreation and deleted in
	 * finish.
	 */
	private String tmpOutPath;
	/**
	 * Directory for those working images, created on demand by getTmpOutPath and doGoToCamera.
	 */
	File cacheFilePath = new File(Constants.UPLOAD_PATH);
	/**
	 * Server path from the last SisterSetBackgroundResponse, held until SET_BACKGROUND_SUCCESS
	 * displays it and then cleared.
	 */
	private String tempBackgroundUrl;
	public final int RESULT__CHOOSE_CITY = 13;
	public final int RESULT_COMMENT_MODIFY = 14;
	/**
	 * True when a userId extra was given; on such a page the unread badges stay hidden whatever
	 * the counts are.
	 */
	private boolean isAuthorPage;
	/**
	 * -1 means the user's own city feed; the value is passed to every list request and to the
	 * adapter.
	 */
	public int authorId = -1;//发表人Id
	/**
	 * Set when back hands control to MainActivity, so the next refresh call while this is
	 * MainActivity's current activity logs statDirectLeave again.
	 */
	private boolean isBackToMainPage;
	/**
	 * The same instance is held by the adapter, so every change here must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	List<SisterCommunityBean> sisterCommunityBeanList = new ArrayList<SisterCommunityBean>();
	/**
	 * Last page requested, counted from 1; update replaces the list only for page 1 and appends
	 * for any later page.
	 */
	int pageIndex = 1;//获取文章的页面数
	int pageSize = 10;//页面大小
	/**
	 * Starting values only; initView overwrites city and province from Constants.userBean.
	 */
	String city = "深圳";
	String province = "广东";
	/**
	 * Row that DEL_COMMUNITY_ARTICLE_SUC removes; -1 means no delete is pending, and both delete
	 * outcomes reset it to -1.
	 */
	public int delCommunityIndex = -1;
	SisterCommunityEventHandler eventHandler = new SisterCommunityEventHandler();
	public static final int THEME_SISTER = 5;
	/**
	 * Theme passed to the statistics calls and to the naming request.
	 */
	private int mThemeState = THEME_SISTER;
	/**
	 * Taken from the "intent_source" extra; 1 makes back log a leave and close the screen
	 * directly.
	 */
	private int mPreActivity = 0;
	private DisplayImageOptions mOption;
	private DisplayImageOptions mHeadImageOption;
	private DisplayImageOptions mBgOption;
	/**
	 * Head image and name last shown by onResume; they stay null until the first resume, so the
	 * first fill does not count as a profile change.
	 */
	private String currentHeadImgUrl = null;
	private String currentName = null;
	/**
	 * Blocks repeated back presses for 500 ms while MainActivity handles the first one.
	 */
	boolean backPressed = false;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; update posts view work here instead of touching most views itself.
	 */
	public Handler uiRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_COMMUNITY_LISTVIEW:
				sisterCommunityAdapter.notifyDataSetChanged();
				break;
			case LIST_LOAD_FINISH:
				contentListView.onRefreshComplete();
				break;
			case DEL_COMMUNITY_ARTICLE_SUC:
				sisterCommunityLogic.hideProgressDialog();
				GToast.show(SisterCommunityActivity.this, R.string.del_succ);
				// The -1 check matters because List.remove(-1) would throw; after removal the
				// index is reset so a late duplicate message removes nothing.
				if (delCommunityIndex != -1) {
					sisterCommunityBeanList.remove(delCommunityIndex);
					delCommunityIndex = -1;
					sisterCommunityAdapter.notifyDataSetChanged();
				}
				break;
			case DEL_COMMUNITY_ARTICLE_FAIL:
				sisterCommunityLogic.hideProgressDialog();
				GToast.show(SisterCommunityActivity.this, R.string.del_fail);
				delCommunityIndex = -1;
				break;
			case UPDATE_COMMENT_UNREAD_CNT: {
				Bundle data = msg.getData();
				int commentCnt = data.getInt("myCommentCnt");
				int replyMyCommentCnt = data.getInt("replyMyCommentCnt");
				// counts are capped at 99 for display
				if (commentCnt > 99) {
					commentCnt = 99;
				}
				if (replyMyCommentCnt > 99) {
					replyMyCommentCnt = 99;
				}
				myCommentCnt.setText(String.valueOf(commentCnt));
				replyCnt.setText(String.valueOf(replyMyCommentCnt));
				myCommentCnt.setVisibility(commentCnt > 0 ? View.VISIBLE : View.INVISIBLE);
				replyCnt.setVisibility(replyMyCommentCnt > 0 ? View.VISIBLE : View.INVISIBLE);
				// On an author page the GONE set here overrides the VISIBLE just chosen, so
				// nonzero counts still stay hidden.
				if (isAuthorPage && myCommentCnt.getVisibility() == View.VISIBLE) {
					myCommentCnt.setVisibility(View.GONE);
				}
				if (isAuthorPage && replyCnt.getVisibility() == View.VISIBLE) {
					replyCnt.setVisibility(View.GONE);
				}
				break;
			}
			case SET_BACKGROUND_SUCCESS:
				// tempBackgroundUrl is null when the response carried no background bean; then
				// only the dialog is closed and the toast shown. Otherwise the local cropped file
				// is requested first and the server path right after, both into the same view.
				if (tempBackgroundUrl != null) {
					imageLoader.displayImage(tmpOutPath, sisterCommunityBackground, mBgOption);
					imageLoader.displayImage(tempBackgroundUrl, sisterCommunityBackground, mBgOption);
					Constants.userBean.sisterBackgroudUrl = tempBackgroundUrl;
					tempBackgroundUrl = null;
				}
				sisterCommunityLogic.hideProgressDialog();
				GToast.show(SisterCommunityActivity.this, R.string.background_set_success);
				break;
			case SET_BACKGROUND_FAIL:
				imageLoader.displayImage(tempBackgroundUrl, sisterCommunityBackground, mBgOption);
				imageLoader.displayImage(Constants.userBean.sisterBackgroudUrl, sisterCommunityBackground, mBgOption);
				sisterCommunityLogic.hideProgressDialog();
				GToast.show(SisterCommunityActivity.this, R.string.background_set_fail);
				break;
			case SEND_COMMENT_SUCCESS:
				// Clearing the text keeps the next reply from starting with the sent one, and the
				// unread counts are fetched again so the badges follow the new comment.
				replyEditText.setText("");
				GToast.show(SisterCommunityActivity.this, R.string.send_success);
				sisterCommunityLogic.getCommentUnreadCnt();
				break;
			case SEND_COMMENT_FAIL:
				GToast.show(SisterCommunityActivity.this, R.string.send_fail);
				break;
			case SHOW_NAMING:
				// Sent only by the delayed check in update, after namingImageView reports its
				// image as loaded.
				namingImageView.setVisibility(View.VISIBLE);
				break;
			case HIDE_NAMING:
				namingImageView.setVisibility(View.GONE);
				break;
			case DELETE_COMMENT_SUCCESS:
				sisterCommunityAdapter.notifyDataSetChanged();
				GToast.show(SisterCommunityActivity.this, R.string.del_succ);
				break;
			case DELETE_COMMENT_FAIL:
				GToast.show(SisterCommunityActivity.this, R.string.del_fail);
				break;
			case GET_MORE_COMMENT_FAIL:
				// The adapter is refreshed even on failure so rows redraw whatever state they were
				// left in.
				sisterCommunityAdapter.notifyDataSetChanged();
				GToast.show(SisterCommunityActivity.this, R.string.network_error);
				break;
			case ARTICLE_HAS_DELETED:
				GToast.show(SisterCommunityActivity.this, R.string.article_has_been_delete);
				break;
			case NETWORK_EEROR:
				GToast.show(SisterCommunityActivity.this, R.string.network_error);
				break;
			case SEND_COMMENT_ERROR:
				GToast.show(SisterCommunityActivity.this, R.string.send_error);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera or crop result still pending when the system recreated this screen keeps its file.
		tmpOutPath = savedInstanceState != null ? savedInstanceState.getString("tmpOutPath") : null;
		// Fills mBgOption, which every displayImage call for the background uses.
		initImageLoad();
		setContentView(R.layout.sister_community_activity);
		praiseDrawable = getResources().getDrawable(R.drawable.praise);
		// A new Drawable has empty bounds and draws with them, so the bounds are set once here to
		// the drawable's intrinsic size.
		praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable
				.getIntrinsicHeight());
		
	}
	
	private void initImageLoad() {
		// The default background stands in while loading, for a null or empty URI and on failure;
		// images are cached on disk but not in memory.
		mBgOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sister_default_bg)
		.showImageForEmptyUri(R.drawable.sister_default_bg)
		.showImageOnFail(R.drawable.sister_default_bg)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();
	}

	@Override
	protected void initView() {
		findViewById(R.id.write).setOnClickListener(this);
		layoutInflater = getLayoutInflater();
		// A missing extra gives -1, which selects the user's own feed.
		authorId = getIntent().getIntExtra(USERID_STR, -1);
		isAuthorPage = authorId != -1;
		mPreActivity = getIntent().getIntExtra("intent_source", -1);
		String backgroundUrl = getIntent().getStringExtra(BACKGROUND_URL_STR);
		sisterCommunityLogic = new SisterCommunityLogicImpl(this);
		headerView = getLayoutInflater().inflate(R.layout.sister_community_header, null);
		myCommentCnt = (TextView) headerView.findViewById(R.id.myCommentCnt);
		replyCnt = (TextView) headerView.findViewById(R.id.replyCnt);
		sisterCommunityBackground = (ImageView) headerView
				.findViewById(R.id.sisterCommunityBackground);
		
		// Only on the own feed does tapping the background open the chooser dialog.
		if(authorId == -1){
			sisterCommunityBackground.setOnClickListener(this);	
		}
		
		// The stored user background is shown on the own feed when one exists, or on an author
		// page whose authorId equals the user's id; for example, authorId 42 with user id 42 takes
		// userBean.sisterBackgroudUrl, while authorId 7 falls back to the backgroundUrl extra, and
		// nothing is requested when that extra is null.
		if ((Constants.userBean.sisterBackgroudUrl != null && authorId == -1)
				|| authorId == Constants.userBean.id) {
			imageLoader.displayImage(Constants.userBean.sisterBackgroudUrl, sisterCommunityBackground, mBgOption);
		}else {
			if (backgroundUrl != null) {
				imageLoader.displayImage(backgroundUrl, sisterCommunityBackground, mBgOption);
			}
		}

		headerView.findViewById(R.id.myCommentsImageView).setOnClickListener(this);
		headerView.findViewById(R.id.replyImageView).setOnClickListener(this);
		headImageView = (AsyncImageView) headerView.findViewById(R.id.headImageView);
		nameTextView = (TextView) headerView.findViewById(R.id.nameTextView);
		namingImageView = (AsyncImageView) findViewById(R.id.namingImageView);
		// The naming image's load events are reported to uiRefreshHandler through the event
		// handler.
		namingImageView.setOnImageViewLoadListener(eventHandler
				.setNamingLoadListener(uiRefreshHandler));
		String nickName = getIntent().getStringExtra(USERNAME_STR);

		selectCity = (TextView) findViewById(R.id.selectCity);
		// Author page: badges and comment buttons are hidden, name and head come from the extras,
		// and data loads at once; on the own feed initData runs from the first refresh call
		// instead.
		if (authorId != -1) {
			myCommentCnt.setVisibility(View.GONE);
			replyCnt.setVisibility(View.GONE);
			headerView.findViewById(R.id.myCommentsImageView).setVisibility(View.GONE);
			headerView.findViewById(R.id.replyImageView).setVisibility(View.GONE);
			replyCnt.setVisibility(View.GONE);
			myCommentCnt.setVisibility(View.GONE);
			nameTextView.setText(nickName);
			// Another author's head image comes from the extra through the shared cache; the
			// user's own comes from userBean.
			if(authorId != Constants.userBean.id){
				headImageView.setUrl(getIntent().getStringExtra(HEAD_IMG_URL_STR),MainActivity.sisterCommunityImageCache);
			}else {
				headImageView.setUrl(Constants.userBean.headImgUrl);
			}
			headImageView.setTag(getIntent().getStringExtra(HEAD_IMG_URL_STR));
			headImageView.setOnClickListener(eventHandler.setToUserInfoOnClick(authorId,nickName,this));
			initData();
		} else {
			selectCity.setOnClickListener(this);
			// An id of 0 is treated as not signed in, the same test used by the send button and
			// setBackground, so only a signed-in user gets the head image action.
			if (authorId == -1 && Constants.userBean.id != 0) {
				headImageView.setOnClickListener(eventHandler.setToUsersCommentClickListner(
						Constants.userBean.id, Constants.userBean.nickName,
						Constants.userBean.headImgUrl,Constants.userBean.sisterBackgroudUrl,
						SisterCommunityActivity.this));
			}
		}

		// A non-empty nowCity from the city picker wins over the default city; province follows
		// the same rule.
		if (Constants.userBean.nowCity != null && !"".equals(Constants.userBean.nowCity)) {
			city = Constants.userBean.nowCity;// 使用选择页城市
		} else {
			city = Constants.userBean.city; // 默认首页选择
		}
		if (Constants.userBean.nowProvince != null && !"".equals(Constants.userBean.nowProvince)) {
			province = Constants.userBean.nowProvince;
		} else {
			province = Constants.userBean.province;
		}
		selectCity.setText(city);

		replayLayout = (LinearLayout) findViewById(R.id.replayLayout);
		replyEditText = (EditText) findViewById(R.id.replyEditText);
		sendCommentButton = (Button) findViewById(R.id.sendCommentButton);

		contentListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		// The header is added before setAdapter, since ListView before API 19 rejects headers
		// added once an adapter is set.
		contentListView.refreshableView.addHeaderView(headerView);
		sisterCommunityAdapter = new SisterCommunityAdapter(sisterCommunityBeanList,
				layoutInflater, eventHandler, authorId, sisterCommunityLogic, this, uiRefreshHandler, this);
		contentListView.refreshableView.setAdapter(sisterCommunityAdapter);

		contentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				refreshData();
				// A pull from the top reloads page 1 and records the pull in the statistics.
				mManager.statPushDown(SisterCommunityActivity.this,Constants.userBean.id,THEME_SISTER,SisterCommunityActivity.this);
			}

			@Override
			public void onRefreshFromFoot() {

				// Pages already held equal size divided by pageSize, rounded up; pageIndex is
				// pulled back to that count if it ran ahead, then moved on by one. For example, 25
				// items give 3 pages, so a pageIndex of 5 becomes 3 and page 4 is requested; with
				// 20 items and pageIndex 2 no change is made and page 3 is requested.
				if (pageIndex > (sisterCommunityBeanList.size() / pageSize)
						+ (sisterCommunityBeanList.size() % pageSize == 0 ? 0 : 1)) {
					pageIndex = (sisterCommunityBeanList.size() / pageSize)
							+ (sisterCommunityBeanList.size() % pageSize == 0 ? 0 : 1);
				}
				pageIndex++;
				sisterCommunityLogic.getSisterCommunityList(pageIndex, pageSize, city, authorId,
						false);
			}
		});

		// Format string that showReplyEdit fills with the name of the comment's author.
		replyTextHint = getResources().getString(R.string.sister_comment_reply);

	}

	/**
	 * Restarts from page 1 so the next list response replaces the whole list; the size argument
	 * pageIndex * pageSize is 1 * 10 = 10 here.
	 */
	private void refreshData() {
		contentListView.setRefreshing(false);
		sisterCommunityAdapter.clearTimeLine();
		pageIndex = 1;
		sisterCommunityLogic.getSisterCommunityList(pageIndex, pageIndex * pageSize, city, authorId,
				false);
		sisterCommunityLogic.getCommentUnreadCnt();
		// Badge visibility is set now from the current text; the fresh counts arrive later through
		// UPDATE_COMMENT_UNREAD_CNT.
		if (isAuthorPage) {
			myCommentCnt.setVisibility(View.GONE);
			replyCnt.setVisibility(View.GONE);
		}else{
			showCommentOrRepleCnt();
		}
	}
	
	/**
	 * Shows again only the badges whose text holds a count other than "0"; an empty text means no
	 * count has arrived yet.
	 */
	private void showCommentOrRepleCnt(){
		if (!myCommentCnt.getText().equals("0") && !myCommentCnt.getText().equals("")){
			myCommentCnt.setVisibility(View.VISIBLE);
		}
		if(!replyCnt.getText().equals("0") && !replyCnt.getText().equals("")){
			replyCnt.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mPreActivity == 1) {
			mManager.statDirectLeave(this, Constants.userBean.id, THEME_SISTER, 1, this);
			super.onBackPressed();
		} else if (authorId == -1) {
			if (replayLayout.getVisibility() == View.VISIBLE) {
				hideReplayLayout();
			} else {
				if (MainActivity.instance != null && !backPressed) {
					backPressed = true;
					headerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressed = false;
						}
					}, 500);
					MainActivity.instance.onBackPressed(THEME_SISTER);
					isBackToMainPage = true;
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The current province and city preselect the picker; the choice comes back in
	 * onActivityResult under RESULT__CHOOSE_CITY.
	 */
	private void pickCity() {
		final Intent intent = new Intent(getApplicationContext(), ChooseCityActivity.class);
		intent.putExtra("OProvinces", province);
		intent.putExtra("OCity", city);
		intent.putExtra("showCurrentCity", true);//定位值显示
		startActivityForResult(intent, RESULT__CHOOSE_CITY);
	}

	/**
	 * Slides the reply bar 150 pixels down over 300 ms and sets it GONE only when the animation
	 * ends, so it stays VISIBLE during the slide.
	 */
	private void hideReplayLayout() {
		boolean isShow = replayLayout.getVisibility() == View.VISIBLE;
		if (isShow) {
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 150.0f);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					replayLayout.setVisibility(View.GONE);
				}
			});
			animation.setDuration(300);
			animation.setRepeatCount(0);
			replayLayout.startAnimation(animation);
		}
	}

	/**
	 * False until the first refresh call, which performs the initial load of the own feed.
	 */
	boolean hasLoad = false;

	/**
	 * The first call loads the data and logs entry; later calls log again only after back returned
	 * to the main page and this is MainActivity's current activity. Both paths start the location
	 * upload.
	 */
	public void refresh() {
		if (!hasLoad) {
			hasLoad = true;
			initData();
			mManager.statDirectLeave(this, Constants.userBean.id, mThemeState, 0, this);
			MainActivity.instance.startLocationUpload();
		} else {
			if (isBackToMainPage && MainActivity.instance.getCurrentActivity() == this) {
				isBackToMainPage = false;
					mManager.statDirectLeave(this, Constants.userBean.id, mThemeState, 0, this);
			}
			MainActivity.instance.startLocationUpload();
		}

	}

	/**
	 * Redraws the rows and reloads the naming image without forcing a new download.
	 */
	public void notifyUIChange() {
		sisterCommunityAdapter.notifyDataSetChanged();
		namingImageView.reload(false);
	}

	/**
	 * Waits 200 ms, then requests the same page twice, first with true and then with false as the
	 * last argument, clears the naming image and asks mManager for the naming image of this theme.
	 */
	private void initData() {
		uiRefreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sisterCommunityLogic.getSisterCommunityList(pageIndex, pageSize, city, authorId,
						true);
				sisterCommunityLogic.getSisterCommunityList(pageIndex, pageSize, city, authorId,
						false);
				namingImageView.clearUrl();
				mManager.getNaming(SisterCommunityActivity.this, mThemeState, 1, "0",
						SisterCommunityActivity.this);
			}
		}, 200);
	}

	/**
	 * A null commentBean means a reply to the article itself, sent with comment id -1. The send
	 * listener is replaced on each call, so the button always targets the latest article and
	 * comment; scb must not be null because its commentLogic is read on send.
	 */
	@Override
	public void showReplyEdit(final CommentBean commentBean, final int articleId,
			final SisterCommunityBean scb) {
		replayLayout.setVisibility(View.VISIBLE);
		replyEditText.requestFocus();
		if (commentBean != null) {
			replyEditText.setHint(String.format(replyTextHint, commentBean.author));
		} else {
			replyEditText.setHint("");
		}
		sendCommentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.userBean.id != 0) {
					String comment = replyEditText.getText().toString();
					// Text that is empty after trimming only shows a toast and keeps the bar open;
					// a valid send hides the bar at once without the slide animation.
					if (comment != null && !"".equals(comment.trim())) {
						replayLayout.setVisibility(View.GONE);
						sisterCommunityLogic.sendComment(articleId,
								commentBean == null ? -1 : commentBean.commentId, comment,
								scb.commentLogic);
						Util.hideInputManager(SisterCommunityActivity.this, replyEditText);
					} else {
						GToast.show(SisterCommunityActivity.this, R.string.comment_is_empty);
					}
				}
			}
		});
	}
	
	/**
	 * Exposes the activity's manager to collaborators that receive this activity.
	 */
	public BaseManager getBaseManager(){
		return mManager;
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		
		// Only errorCode 0 counts as success; a null response or any other code goes to the
		// failure branch below.
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetSisterCommunityListResponse) {
				GetSisterCommunityListResponse r = (GetSisterCommunityListResponse) response;
				// A non-empty page 1 replaces the list, later pages are appended, and an empty
				// page 1 clears it; LIST_LOAD_FINISH is sent in every case so the pull spinner
				// always stops.
				if (r.sisterCommunityBeanList != null && r.sisterCommunityBeanList.size() > 0) {
					if (pageIndex == 1) {
						sisterCommunityBeanList.clear();
					}
					sisterCommunityBeanList.addAll(r.sisterCommunityBeanList);
					uiRefreshHandler.sendEmptyMessage(UPDATE_COMMUNITY_LISTVIEW);
				} else if (r.sisterCommunityBeanList != null && pageIndex == 1) {
					sisterCommunityBeanList.clear();
				}
				uiRefreshHandler.sendEmptyMessage(LIST_LOAD_FINISH);
				// innerErrorCode -1 adds a network toast even though the outer errorCode was 0.
				if(r.innerErrorCode == -1){
					uiRefreshHandler.sendEmptyMessage(NETWORK_EEROR);
				}
			} else if (response instanceof DelSisterCommunityArticleResponse) {
				uiRefreshHandler.sendEmptyMessage(DEL_COMMUNITY_ARTICLE_SUC);
			} else if (response instanceof GetSisterCommentStatusResponse) {
				GetSisterCommentStatusResponse r = (GetSisterCommentStatusResponse) response;
				if (r.sisterCommunityBean != null) {
					Bundle data = new Bundle();
					data.putInt("myCommentCnt", r.sisterCommunityBean.myCommentCnt);
					data.putInt("replyMyCommentCnt", r.sisterCommunityBean.replyMyCommentCnt);
					Message msg = Util.createMessage(UPDATE_COMMENT_UNREAD_CNT,data);
					uiRefreshHandler.sendMessage(msg);
				}
			} else if (response instanceof NamingResponse) {
				NamingResponse r = (NamingResponse) response;
				if (r.nameBeanList != null && r.nameBeanList.size() > 0) {
					// The first naming entry is shown only if its image has loaded within 800 ms;
					// otherwise it stays hidden.
					namingImageView.setUrl(r.nameBeanList.get(0).imageUrl,MainActivity.sisterCommunityImageCache);
					uiRefreshHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (namingImageView.isLoaded()) {
								uiRefreshHandler.sendEmptyMessage(SHOW_NAMING);
							}
						}
					}, 800);
				}
			} else if (response instanceof SisterSetBackgroundResponse) {
				SisterSetBackgroundResponse r = (SisterSetBackgroundResponse) response;
				if(r != null && r.sisterSetBackgroundBean != null){
					// The new path is written to userBean at once and kept in tempBackgroundUrl
					// for SET_BACKGROUND_SUCCESS to display.
					tempBackgroundUrl = r.sisterSetBackgroundBean.backgroundPath;
					Constants.userBean.sisterBackgroudUrl = r.sisterSetBackgroundBean.backgroundPath;
				}
				uiRefreshHandler.sendEmptyMessage(SET_BACKGROUND_SUCCESS);
			}  else if (response instanceof ImageUploadResponse) {
				ImageUploadResponse r = (ImageUploadResponse) response;
				if (r.imagesUrl != null) {
					// A finished upload continues the chain with setBackground type 1; a
					// recommended background uses type 0.
					setBackground(r.imagesUrl,1);
				}
			}
		} else {
			// On failure, an upload error, a list error, a delete error and an errorCode of 1 on a
			// set-background response each get their own message; any other failure is ignored.
			if (response != null && response instanceof ImageUploadResponse) {
				Log.e("How the hell upload fails?", String.valueOf(response.errorMessage));
				uiRefreshHandler.sendEmptyMessage(SET_BACKGROUND_FAIL);
			} else if (response != null && response instanceof GetSisterCommunityListResponse) {
				uiRefreshHandler.sendEmptyMessage(LIST_LOAD_FINISH);
			} else if (response != null && response instanceof DelSisterCommunityArticleResponse) {
				uiRefreshHandler.sendEmptyMessage(DEL_COMMUNITY_ARTICLE_FAIL);
			} else if ((response != null)
					&& (response.errorCode == 1)
					&& ((response instanceof SisterSetBackgroundResponse) || (response instanceof ImageUploadResponse))) {
				uiRefreshHandler.sendEmptyMessage(SET_BACKGROUND_FAIL);
			}  
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the own feed refreshes here; the unread counts are fetched after a 100 ms delay.
		if (authorId == -1) {
			uiRefreshHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sisterCommunityLogic.getCommentUnreadCnt();
				}
			}, 100);
			boolean hasUpdate = false;
			// The same head URL is only reloaded from the cache; a new one recycles the view and
			// loads it. A change counts as an update only when an earlier value existed, so the
			// first resume does not trigger refreshData.
			if(currentHeadImgUrl!= null && currentHeadImgUrl.equals(Constants.userBean.headImgUrl)){
				headImageView.reload(false,MainActivity.sisterCommunityImageCache);
			}else{
				if(currentHeadImgUrl != null){
					hasUpdate = true;
				}
				headImageView.recycle();
				headImageView.setUrl(Constants.userBean.headImgUrl,MainActivity.sisterCommunityImageCache);
				currentHeadImgUrl = Constants.userBean.headImgUrl;
			}
			if(currentName == null || !currentName.equals(Constants.userBean.nickName)){
				if(currentName != null){
					hasUpdate = true;
				}
				nameTextView.setText(Constants.userBean.nickName);
				currentName = Constants.userBean.nickName;
				// As in initView, only a signed-in user (id other than 0) gets the head image action.
				if (Constants.userBean.id != 0) {
					headImageView.setOnClickListener(eventHandler.setToUsersCommentClickListner(Constants.userBean.id,
							Constants.userBean.nickName,Constants.userBean.headImgUrl,Constants.userBean.sisterBackgroudUrl, SisterCommunityActivity.this));
				}
			}
			// A changed head image or name reloads the list so rows show the new profile.
			if(hasUpdate){
				refreshData();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("yz",mManager.deleteObserver(this)+"");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with onCreate; without it a crop result after recreation would find tmpOutPath
		// null and skip the upload.
		super.onSaveInstanceState(outState);
		outState.putString("tmpOutPath", tmpOutPath);
	}
	
	@Override
	public void finish() {
		// After finishing, the working image file is removed and the shared list is emptied, with
		// the adapter told of the change.
		super.finish();
		deleteTmpBackground();
		sisterCommunityBeanList.clear();
		sisterCommunityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes only the file at the latest tmpOutPath.
	 */
	private void deleteTmpBackground(){
		if(tmpOutPath != null){
			FileUtils.delete(tmpOutPath);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by id for the header buttons and the write button, and by reference
		// for the background and city views.
		if (v.getId() == R.id.myCommentsImageView) {
			Bundle data = new Bundle();
			// Both buttons open CommentListActivity with themeType 1; type 0 opens the user's
			// comments and type 1 the replies.
			data.putInt("type", 0);
			data.putInt("themeType", 1);
			Util.startActivityForResult(this, CommentListActivity.class, data, RESULT_COMMENT_MODIFY);
		} else if (v.getId() == R.id.replyImageView) {
			Bundle data = new Bundle();
			data.putInt("type", 1);
			data.putInt("themeType", 1);
			Util.startActivityForResult(this, CommentListActivity.class, data, RESULT_COMMENT_MODIFY);
		} else if (v.getId() == R.id.write) {
				Intent intent = new Intent(this,SisterWriteArticleActivity.class);
				// The article screen gets the city shown now; a RESULT_OK return reloads the list
				// after a short delay.
				intent.putExtra("city", selectCity.getText());
				startActivityForResult(intent, RESULT_FOR_MODIFY);
		} else if (v == sisterCommunityBackground) {
			showBackgroundSet();
		} else if (v == selectCity) {
			pickCity();
		}

	}
	
	/**
	 * Offers three sources: albums through ACTION_PICK, the camera, or the recommended backgrounds
	 * screen.
	 */
	private void showBackgroundSet(){
		SisterBgChooseDialog sisterBgChooseDialog = new SisterBgChooseDialog(this){

			@Override
			public void doGoToAlbums() {
				dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, RESULT_CHOOSE_IMG_FROM_ALBUMS);
			}

			@Override
			public void doGoToCamera() {
				dismiss();
				// The camera is offered only when external storage is mounted; otherwise the tap
				// does nothing. tmpOutPath is set before launch because the camera writes its
				// picture to that file through EXTRA_OUTPUT.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						if (!cacheFilePath.exists()) {cacheFilePath.mkdirs();}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							tmpOutPath = getTmpOutPath();
							File f = new File(tmpOutPath);
							Uri u=Uri.fromFile(f);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							intent.putExtra("mime_type", "image/jpeg");
						startActivityForResult(intent, RESULT__CHOOSE_IMG_FROM_CAMERA);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void doGoToAdvice() {
				// Unlike the other two choices, the dialog is not dismissed before this screen
				// opens.
				Util.startActivityForResult(SisterCommunityActivity.this, SisterAdviceBgActivity.class, null, RESULT__CHOOSE_IMG_FROM_ADVICE);
			}
			
		};
		sisterBgChooseDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_FOR_MODIFY && resultCode == RESULT_OK) {
			refreshForDelay();
		} else if (requestCode == RESULT_CHOOSE_IMG_FROM_ALBUMS) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved through the DATA column to a file path;
					// a URI without one is read directly as a path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA},
										null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// An empty cursor or one without the DATA column gives no path.
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String srcPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
						cursor.close();
						if (null == srcPath) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// The picked image is copied to a new working file, so the crop, whose
						// input and output are the same path, changes the copy and not the user's
						// picture. If the copy leaves no file, toCorpPic does nothing.
						tmpOutPath = getTmpOutPath();
						File srcFile = new File(srcPath);//源文件
						File dstFile = new File(tmpOutPath);//目标文件
						try {
							FileUtils.copy(srcFile, dstFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						toCorpPic(tmpOutPath,tmpOutPath);
					} else {
						String srcPath =  uri.getPath();
						tmpOutPath = getTmpOutPath();
						File srcFile = new File(srcPath);//源文件
						File dstFile = new File(tmpOutPath);//目标文件
						try {
							FileUtils.copy(srcFile, dstFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						toCorpPic(tmpOutPath,tmpOutPath);
					}
				}
			}
		} else if (requestCode == RESULT__CHOOSE_IMG_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				// The camera has already written to tmpOutPath, so the crop starts from that file
				// directly.
				toCorpPic(tmpOutPath,tmpOutPath);
			}
		} else if (requestCode == RESULT_PIC_MODIFY_FINISH && resultCode == RESULT_OK) {
				// After cropping, the file at tmpOutPath is uploaded; the ImageUploadResponse in
				// update then sets it as the background.
				if (data != null) {
					String path = tmpOutPath;
					if (path != null) {
						sisterCommunityLogic.showProgressDialog();
						File mFile = new File(path);
						mManager.uploadImages(getApplicationContext(), new File[] {mFile},
								this);
					}
				}
		}  else if (requestCode == RESULT__CHOOSE_IMG_FROM_ADVICE && resultCode == RESULT_OK) {
				if (data != null) {
					sisterCommunityLogic.showProgressDialog();
					String path = data.getStringExtra("path");
					// The chosen path is stored before the server call, and setBackground uses
					// type 0 for it.
					Constants.userBean.sisterBackgroudUrl = path;
					
					setBackground(path,0);
				}
		}  else if (requestCode == RESULT__CHOOSE_CITY && resultCode == RESULT_OK) {
			if (data != null) {
				String tempCity = data.getStringExtra("City");
				String tempProvince = data.getStringExtra("Profession");
				// A missing City keeps the current city, and a missing province becomes an empty
				// string.
				if (tempCity == null) {
					tempCity = city;
				}
				city = tempCity;
				if (tempProvince == null) {
					tempProvince = "";
				}
				province = tempProvince;
				selectCity.setText(city);
				// After 250 ms the list is emptied and reloaded from page 1 for the new city.
				uiRefreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sisterCommunityBeanList.clear();
						refreshData();
					}
				}, 250);
			}
		}  else if (requestCode == RESULT_COMMENT_MODIFY && resultCode == RESULT_OK) {
			// The list is reloaded only when the comment screen reports a change.
			boolean hasModify = data.getBooleanExtra("hasModify", false);
			if (hasModify) {
				refreshForDelay();
			}
		} 
	}
	
	/**
	 * Reloads the list from page 1 after 250 ms.
	 */
	private void refreshForDelay(){
		uiRefreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		}, 250);
	}
	
	/**
	 * Each call names a new .png file in the upload directory after the current time in
	 * milliseconds, creating the directory first if needed.
	 */
	private String getTmpOutPath(){
		if (!cacheFilePath.exists()) {
			cacheFilePath.mkdirs();
		}
		File f =new File(cacheFilePath,String.valueOf(new Date().getTime())+".png");
		return f.getAbsolutePath();
	}
	
	/**
	 * Starts the crop only when the file exists; the crop is scaled and locked to a 720 by 434
	 * aspect ratio, and its result returns under RESULT_PIC_MODIFY_FINISH.
	 */
	private void toCorpPic(String path, String output) {
		File file = new File(path);
		if (file.exists()) {
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra(CropImage.IMAGE_PATH, path);
			intent.putExtra(CropImage.SCALE, true);
			// 当宽高比为固定时候
			intent.putExtra(CropImage.ASPECT_X, 720);
			intent.putExtra(CropImage.ASPECT_Y, 434);
			startActivityForResult(intent, RESULT_PIC_MODIFY_FINISH);
		}
	}
	
	/**
	 * Runs only for a signed-in user (id other than 0); the reply arrives in update as a
	 * SisterSetBackgroundResponse.
	 */
	private void setBackground(String path,int type){
		if (Constants.userBean.id != 0) {
			mManager.setBackground(SisterCommunityActivity.this,Constants.userBean.id, path,type,this);
		}
	}
	
}
