/*
 * Shows one article with its comments. onCreate asks mManager for the article detail and the first
 * page of comments, and every request passes this activity as its listener, so each answer comes
 * back through update, which branches on the response type and posts view changes to mHandler. The
 * header view holds the cover, the title, the counts and the body, built as alternating text and
 * image views; the comments fill a pull-to-refresh list below it. A draggable floating button in
 * its own window opens a second window with comment, praise, favourite and share actions, and the
 * flags viewAddedForFB and isShowPanel record whether each window is attached. Soft articles skip
 * the float button, the panel and the share setup, and finish writes the article's updated counts
 * back to the database.
 */
package com.ixletia.ezine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.bean.ArticleDetailBean;
import com.ixletia.ezine.bean.ArticleDetailContentsBean;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.ArticleDetailResponse;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.DeleteCommentResponse;
import com.ixletia.ezine.response.GetCommentResponse;
import com.ixletia.ezine.response.NamingResponse;
import com.ixletia.ezine.response.PraiseResponse;
import com.ixletia.ezine.ui.CommentOperateDialog;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.PreloadUtil;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.ToolUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous Handler subclass that holds this
 * activity, and the delayed MSG_HIDEPANEL messages, of up to 1000 ms, keep it reachable until they
 * run.
 */
@SuppressLint("HandlerLeak")
public class ThirdGradeActivity extends BaseActivity {
	private static String TAG = "THIRDGRADEACTIVITY";
	public WindowManager.LayoutParams rotateLayoutParams;
	/**
	 * These two actions are matched in ShareWeiboReceiver, and either one only hides the panel.
	 */
	public static String SHARE_SINA_BROADCAST = "com.garratia.doov.dzhb.share_sina";
	public static String SHARE_TENCENT_BROADCAST = "com.garratia.doov.dzhb.share_tencent";
	public static long sLogTime = 0;
	private String mShareContext;
	private String mShareUrl;
	private ArticleDetailBean mArticleDetailBean;
	private ImageView back_Btn;// 返回
	private TextView articleTime;// 文章发表时间
	private ImageView titleLayout;// 标题栏图片布局
	private ImageView coverImage;// 文章大图
	private ImageView ad_view;// 广告
	private TextView title;
	private TextView praisecnt;
	private TextView commentcnt;
	private TextView readcnt;
	private View headerView;
	private LinearLayout articlecontent;
	private PullToRefreshListView cBlistView;
	private CommentBeanListAdapter cBListAdapter;
	/**
	 * Page number of the comment list, starting at 1. When the next GetCommentResponse arrives
	 * with the value 1 it replaces the list, and with any higher value it appends. A foot refresh
	 * raises it; a praise or a written comment resets it to 1.
	 */
	private int pageIndex = 1;
	public static final String ISSOFTARTICLE = "soft_article";
	private int pageSize = 20;
	private List<CommentBean> commentBeanList;
	private CommentBean commentBean;
	/**
	 * Chooses the title bar skin in setTitleBackground. It is also sent with the naming, outlink
	 * and write-comment requests and passed to deleteArticle alongside the article id.
	 */
	private int themeType = 0;
	private int articleId = -1;
	private String articleComment = null;
	/**
	 * Image URLs for the cover and the content images, in display order, each followed by a
	 * semicolon. Every image view's tag is its index into this string after split(";"), so the
	 * buffer and imgIndex must be built in the same order.
	 */
	private StringBuffer imgUrlsBuffer = new StringBuffer(512);
	private int imgIndex = 0;
	private TextView linktext;
	private String linkUrl;
	private int linkId;
	private LinearLayout linkLayout;
	private int hasPraise;
	private ImageView third_commentview;
	private View animPraiseTv;
	public final static int MSG_SETARTICLEDETAIL = 1;
	public final static int MSG_HIDEPANEL = 2;
	public final static int MSG_SHOWPANEL = 3;
	public final static int WRITE_COMMENT = 10;
	public final static int FLOAT_BUTTON_SHOW = 11;
	public final static int REFRESH_COMMENTS = 12;
	private FrameLayout bgLayer;
	private View mProgressBar;
	private boolean isClicked = false;
	private ArticleListBean mArticleListBean = null;
	/**
	 * Positions that testPostion searches.
	 */
	private ArrayList<Integer> arraylist_commentNick = new ArrayList<Integer>();
	private RelativeLayout mMenuLayout;
	private RelativeLayout mShareLayout;
	private LinearLayout linearLayoutButtom;
	private LinearLayout linearLayoutTop;
	private LinearLayout linearLayoutRight;
	private LinearLayout linearLayoutLeft;
	private LinearLayout linearSinaWeibo;
	private LinearLayout linearWeiXin;
	private LinearLayout linearCircleFriend;
	private LinearLayout linearTencentWeibo;
	private ImageView mFloatBack;
	/**
	 * The share service. Its config holds the share text, the image and the WeChat handlers that
	 * setController and setShareContent set, and the share calls read them.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * onCreate replaces this default with the maxBitmapWidth dimension. It is the pixel width of
	 * every content image and the target width for scaling in createImageView.
	 */
	private int maxBitmapWidth = 520;
	private int maxBitmapHeight = -1;
	/**
	 * Window type used for both floating windows, the action panel and the draggable button.
	 */
	private int mManagerType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	private boolean parse;
	int mCommentCnt;
	private int contentPadding;
	private boolean isShowPanel = false;// 判断当前是否显示PopupWindow
	private ViewPager.LayoutParams paramsOfPanel = new ViewPager.LayoutParams();
	private ImageView praiseIv;
	private TextView praiseTv;
	private ImageView favIv;
	private TextView favTv;
	private boolean otherTheme;
	private boolean isSoftArticle;
	int parentId = 0; // 评论父ID
	long sendTime;
	/**
	 * Click handlers and update post their view work here, so it runs in message order on the
	 * thread that built the activity. A delayed MSG_HIDEPANEL lets a toast or an animation show
	 * before the panel goes away.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SETARTICLEDETAIL:
				setArticleDetail(mArticleDetailBean);
				break;
			case MSG_HIDEPANEL:
				hidePanel();
				break;
			case MSG_SHOWPANEL:
				showPanel();
				break;
			case REFRESH_COMMENTS:
				cBListAdapter.notifyDataSetChanged();
				break;
			// Sent once the detail has been drawn, so the float button appears only after the
			// content does.
			case FLOAT_BUTTON_SHOW:
				showFloatButton();
			default:
				break;
			}
		};
	};

	/**
	 * 可移动的FB
	 */
	private WindowManager windowManager;
	public ImageView imageViewForFB;
	private WindowManager.LayoutParams layoutParamsForFB;
	/**
	 * These are static, so every instance of this activity shares them. They hold the raw screen
	 * point where the current touch on the float button began, and ACTION_UP compares against it.
	 */
	private static float StartXForFB;
	private static float StartYForFB;
	private SharedPreferences sharedPreferencesForFB;
	private boolean viewAddedForFB = false;
	/**
	 * Touch point inside the button at ACTION_DOWN. Moves subtract it so the button stays at the
	 * same spot under the finger instead of jumping its corner to the finger.
	 */
	private float[] tempForFB = { 0, 0 };
	private float[] upxyForFB = { 0, 0 };
	/**
	 * Static praise count shown after the praise animation. setArticleDetail loads it and
	 * onAnimationEnd increments it.
	 */
	private static int praiseCnting;
	private static float xForFB; // 第一次进入，button位置 横坐标
	private static float yForFB = 400; // 第一次进入，button位置各 纵坐标
	DisplayImageOptions mOption;
	DisplayImageOptions mHeadImageOption;
	DisplayImageOptions mNamingOption;
	private View viewForFB;
	/**
	 * Stays 0 until refreshViewForFB first measures the top of the visible frame; after that it is
	 * reused.
	 */
	private int statusBarHeight;
	int mPraiseCnt;
	int mReadCnt;
	private String mTitleString;
	private String mContentString;
	private Bitmap mBitmap;

	/**
	 * Reads the intent, builds the float button and the panel, then sends the detail and the
	 * comment requests. Both requests answer later through update, so nothing here can depend on
	 * the detail yet.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxBitmapWidth = (int) getResources().getDimension(
				R.dimen.maxBitmapWidth);
		maxBitmapHeight = -1;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Example: a display 720 px wide gives contentPadding 36, which is the gap between
		// paragraphs and images and, doubled, the side margin of each image.
		contentPadding = wm.getDefaultDisplay().getWidth() / 20;

		setContentView(R.layout.thirdgrade_activity);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 是用于动态加载layout文件布局的
		Intent intent = getIntent();
		// A missing extra gives article id 0, which is what the detail and comment requests then
		// ask for.
		articleId = intent.getIntExtra("articleId", 0);
		// 软性文章
		isSoftArticle = intent.getBooleanExtra(ISSOFTARTICLE, false);
		// Non-soft articles register the WeChat handlers now with empty title, image and link;
		// setArticleDetail calls setController again with the real data.
		if (!isSoftArticle) {
			setController("", "", "", "", "", "");
		}
		otherTheme = intent.getBooleanExtra("other_theme", false);
		if (!otherTheme) {
			int theme = intent.getIntExtra("secondgrade_style", -1);
			// The cached list entry can be null. themeType then stays 0, which matches no skin
			// case, and every later use of mArticleListBean checks for null.
			mArticleListBean = PreloadUtil.getInstance().queryArticle(
					theme, articleId);
			if (mArticleListBean != null) {
				themeType = mArticleListBean.type;
			}

		} else {
			themeType = intent.getIntExtra("secondgrade_style", -1);
			// An article reached from another theme starts from an empty bean. update fills its
			// id, cover and type and inserts it, so finish has a row to update.
			mArticleListBean = new ArticleListBean();
		}
		// The float button and the panel must exist before any MSG_SHOWPANEL can be handled.
		// setTitleBackground uses views that initView assigns.
		initFloatPanel();// FB按钮
		initPanel();// 一键分享按钮
		initImageLoad();
		setTitleBackground(themeType);
		getArticleDetail(articleId);
		// The share config is changed and then set back on the controller, with its toasts,
		// default location and default comment turned off.
		SocializeConfig mConfig = mController.getConfig();
		mConfig.closeToast();
		mConfig.setDefaultShareLocation(false);
		mConfig.setDefaultShareComment(false);
		mController.setConfig(mConfig);
		// Resetting to 1 makes the first comment response replace the list rather than append to
		// it.
		pageIndex = 1;
		getArticleComments(articleId, pageIndex);

	}

	/**
	 * Builds three display option sets: content images show a loading placeholder and use only the
	 * disc cache, the naming banner uses memory and disc with no placeholder, and comment heads
	 * fall back to a default head image.
	 */
	private void initImageLoad() {

		mOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading3)
				.showImageForEmptyUri(R.drawable.img_loading3)
				.showImageOnFail(R.drawable.img_loading3).cacheInMemory(false)
				.cacheOnDisc(true).build();
		mNamingOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		mHeadImageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(false).cacheOnDisc(true).build();
	}

	/**
	 * Builds the text that the SINA, TENCENT and WeChat shares post: two spaces, then
	 * mShareContext, and then the URL when isSetUrl is true. A null or empty shareUrl falls back
	 * to the fixed short link. Example: mShareContext "abc" with shareUrl "u" and isSetUrl true
	 * gives "  abcu".
	 */
	private void setShareContent(boolean isSetUrl, String shareUrl) {
		String url = "http://t.cn/8FYm2le";
		String constent;
		if (shareUrl != null && !"".equals(shareUrl)) {
			url = shareUrl;
		}
		if (isSetUrl) {
			constent = mShareContext + url;
		} else {
			constent = mShareContext;
		}
		mController.setShareContent("  " + constent);
	}

	/**
	 * 设置分享相关数据
	 */
	private void setController(String title, String praiseCnt,
			String commentCnt, String readCnt, String imageUrl, String shareUrl) {
		// Sets up the WeChat and circle handlers with the title and link, using the fixed short
		// link when shareUrl is null or empty, and sets the share image from imageUrl. The three
		// count arguments are only taken, not used.
		String url = "http://t.cn/8FYm2le";
		if (shareUrl != null && !"".equals(shareUrl)) {
			url = shareUrl;
		}
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				"YOUR_WEIXIN_APP_ID", url);
		wxHandler.setWXTitle(title);
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, "YOUR_WEIXIN_APP_ID",
						url);
		circleHandler.setCircleTitle(title);
		mController.setShareMedia(new UMImage(this, imageUrl));
	}

	// 初始化界面控件
	protected void initView() {
		// Builds the comment list with the article header as its first row, over the same
		// commentBeanList instance that update changes. The list stays hidden behind the progress
		// bar until a detail response makes it visible.
		bgLayer = (FrameLayout) findViewById(R.id.bg_layer);
		titleLayout = (ImageView) findViewById(R.id.iv_theme);
		back_Btn = (ImageView) findViewById(R.id.thirdgrade_btn);
		back_Btn.setOnClickListener(new ClickListener());
		articleTime = (TextView) findViewById(R.id.thirdgrade_articletime);
		ad_view = (ImageView) findViewById(R.id.thirdgrade_ad_view);
		headerView = getLayoutInflater().inflate(R.layout.thirdgrade, null);
		coverImage = (ImageView) headerView
				.findViewById(R.id.third_coverImage);
		title = (TextView) headerView.findViewById(R.id.third_title);
		praisecnt = (TextView) headerView.findViewById(R.id.third_praisecnt);
		animPraiseTv = (TextView) headerView.findViewById(R.id.add_praise);
		commentcnt = (TextView) headerView.findViewById(R.id.third_commentcnt);
		linkLayout = (LinearLayout) headerView.findViewById(R.id.linklayout);
		linktext = (TextView) headerView.findViewById(R.id.linktext);
		readcnt = (TextView) headerView.findViewById(R.id.third_readcnt);
		articlecontent = (LinearLayout) headerView
				.findViewById(R.id.layout_articlecontent);
		third_commentview = (ImageView) headerView
				.findViewById(R.id.third_commentview);
		cBlistView = (PullToRefreshListView) findViewById(R.id.thirdgrade_comment_listview);
		mProgressBar = findViewById(R.id.pb_progress);
		mProgressBar.setVisibility(View.VISIBLE);
		// addHeaderView comes before setAdapter, which older Android releases require. The header
		// takes list position 0, so comment rows start at position 1.
		cBlistView.refreshableView.addHeaderView(headerView);
		cBlistView.refreshableView.setVisibility(View.GONE);
		commentBeanList = new ArrayList<CommentBean>();
		cBListAdapter = new CommentBeanListAdapter(this, commentBeanList);
		cBlistView.refreshableView.setAdapter(cBListAdapter);
		cBlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				cBlistView.onRefreshComplete();

			}

			@Override
			public void onRefreshFromFoot() {
				// Asks for the next page. The indicator closes at once, before the response
				// arrives, and update appends the page because pageIndex is now above 1.
				pageIndex++;
				Log.d(TAG, "进入onRefreshFromFoot");
				getArticleComments(articleId, pageIndex);
				cBlistView.onRefreshComplete();
			}
		});
		listclick();

	}

	@Override
	public void onBackPressed() {
		// While the panel window is attached, back only detaches it; the next back leaves the
		// activity.
		if (isShowPanel) {
			hidePanel();

		} else {
			super.onBackPressed();
		}
	}

	private String limitDisplayCnt(int count) {
		// Counts are capped for display. Example: 12345 shows as "9999" and 9999 stays "9999".
		// Negative values pass through unchanged.
		if (count >= 10000) {
			count = 9999;
		}
		return String.valueOf(count);
	}

	// 设置根据主题设置标题栏背景图片
	private void setTitleBackground(int style) {
		// Styles 1 to 3 pick their own skin, while 4 and 5 share the home skin. Any other value,
		// such as 0 when no cached bean was found, leaves the layout's default backgrounds.
		switch (style) {
		case 1:
			titleLayout.setBackgroundResource(R.drawable.theme_love);
			back_Btn.setBackgroundResource(R.drawable.third_love_btn);
			third_commentview
					.setBackgroundResource(R.drawable.recomcoment_love);
			break;
		case 2:
			titleLayout.setBackgroundResource(R.drawable.theme_beauty);
			back_Btn.setBackgroundResource(R.drawable.third_beauty_btn);
			third_commentview
					.setBackgroundResource(R.drawable.recomcoment_beauty);
			break;
		case 3:
			titleLayout.setBackgroundResource(R.drawable.theme_fashion);
			back_Btn.setBackgroundResource(R.drawable.third_fashion_btn);
			third_commentview
					.setBackgroundResource(R.drawable.recomcoment_fashion);
			break;
		case 4:
			titleLayout.setBackgroundResource(R.drawable.theme_home);
			back_Btn.setBackgroundResource(R.drawable.third_home_btn);
			third_commentview
					.setBackgroundResource(R.drawable.recomcoment_home);
			break;
		case 5:
			titleLayout.setBackgroundResource(R.drawable.theme_home);
			back_Btn.setBackgroundResource(R.drawable.third_home_btn);
			third_commentview
					.setBackgroundResource(R.drawable.recomcoment_home);
			break;
		}

		// Soft articles hide the comment view, just as they skip the panel and the float button.
		if (isSoftArticle) {
			third_commentview.setVisibility(View.GONE);
		}
	}

	// 获得文章详情
	private void getArticleDetail(int articleId) {
		// Passes the current user id so the answer's hasPraise reflects this user. The result
		// arrives in update as an ArticleDetailResponse.
		mManager.getArticleDetail(this, articleId, Constants.userBean.id, this,
				true);
	}

	// 获得文章评论
	public void getArticleComments(int articleId, int pageIndex) {
		// Asks for one page of pageSize (20) comments with a parent of 0. The result arrives in
		// update as a GetCommentResponse and is merged according to the pageIndex field, not this
		// parameter.
		mManager.getComment(this, articleId, 0, pageIndex, pageSize,
				Constants.userBean.id, this);
	}

	private void listclick() {
		cBlistView.refreshableView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the header row, so position p maps to comment p - 1.
						// Example: the third list row, position 3, is commentBeanList index 2.
						if (position > 0) {
							commentBean = commentBeanList.get(position - 1);
							boolean isOneself = Constants.userBean.id == commentBean.authorId;
							// A plain tap opens the operations dialog only on the user's own
							// comments.
							if (isOneself) {
								showCommentOperate(false);
							}
						}
					}
				});

		cBlistView.refreshableView.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position > 0) {
							commentBean = commentBeanList.get(position - 1);
							// A long press works on any comment and passes true to
							// showCommentOperate. It returns true to consume the press, so no
							// click follows.
							showCommentOperate(true);

						}
						return true;
					}
				});
	}

	/**
	 * 显示回复/取消Dialog
	 * 
	 * @param position
	 */
	public void DialogShow(int position) {
		// Builds a two-item list dialog. Item 1 dismisses it explicitly, and AlertDialog list
		// items close the dialog on any tap.
		int commentId = cBListAdapter.arraylistdata.get(position).commentId;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "回复", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 1:
							dialog.dismiss();
							break;
						}

					}
				});

		builder.create().show();

	}

	@Override
	public void update(Observable o,
			BaseResponse response) {
		// Handles only non-null responses. errorCode 0 is success, with a branch per response
		// type; 200 means the article is offline; any other code except 500 on a detail response
		// shows a toast.
		if (response != null && response.errorCode == 0) {
			if (response instanceof ArticleDetailResponse) { // 得到文章详情
				ArticleDetailResponse r = (ArticleDetailResponse) response;
				// An empty detail bean ends the wait: the progress bar hides and a toast says so.
				if (r.articleDetailBean != null) { // 当文章详情不为空时
					mManager.getNaming(ThirdGradeActivity.this, themeType, 1,
							Constants.userBean.id + "", this);
					// 互动数加一
					if (mArticleListBean != null) {
						mArticleListBean.commentCnt = r.articleDetailBean.commentCnt;
						// The pre-increment changes the detail bean itself, so the header, the
						// list bean and Constants.mDBean all count this view. Example: a server
						// count of 41 shows as 42.
						mArticleListBean.readCnt = ++r.articleDetailBean.readCnt;
						mArticleListBean.praiseCnt = r.articleDetailBean.praiseCnt;
						mArticleListBean.title = r.articleDetailBean.title;
					}

					mArticleDetailBean = r.articleDetailBean;
					mHandler.sendEmptyMessage(MSG_SETARTICLEDETAIL);
					// Completes the empty bean made in onCreate for the other-theme path and
					// inserts it into the article table.
					if (otherTheme) {
						mArticleListBean.article_id = r.articleDetailBean.articleId;
						mArticleListBean.imagesThumbnailUrl = r.articleDetailBean.coverImage;
						mArticleListBean.type = themeType;
						mDB.insertArticle(mArticleListBean);
					}
					// Constants.mDBean is static shared state. setString copies from it when
					// initPanel runs in a later onCreate, before that screen's own detail arrives.
					Constants.mDBean.articleId = r.articleDetailBean.articleId;
					Constants.mDBean.commentCnt = r.articleDetailBean.commentCnt;
					Constants.mDBean.contents = r.articleDetailBean.contents;
					Constants.mDBean.coverImage = r.articleDetailBean.coverImage;
					Constants.mDBean.createTime = r.articleDetailBean.createTime;
					Constants.mDBean.linkText = r.articleDetailBean.linkText;
					Constants.mDBean.linkUrl = r.articleDetailBean.linkUrl;
					Constants.mDBean.nickName = r.articleDetailBean.nickName;
					Constants.mDBean.praiseCnt = r.articleDetailBean.praiseCnt;
					Constants.mDBean.readCnt = r.articleDetailBean.readCnt;
					Constants.mDBean.time = r.articleDetailBean.time;
					Constants.mDBean.title = r.articleDetailBean.title;
					Constants.mDBean.hasPraise = r.articleDetailBean.hasPraise;
					Constants.mDBean.shareUrl = r.articleDetailBean.shareUrl;

					// The list appears here, and the float button after it, once the detail
					// message is queued.
					mProgressBar.setVisibility(View.GONE);
					cBlistView.refreshableView.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(FLOAT_BUTTON_SHOW);
				} else {
					// 当文章详情为空时
					mProgressBar.setVisibility(View.GONE);
					Toast.makeText(this, "网络不给力", 1000).show();
				}

			} else if (response instanceof GetCommentResponse) { // 获得评论列表
				GetCommentResponse resp = (GetCommentResponse) response;
				List<CommentBean> cbList = resp.commentBeanList;
				if (cbList != null) {
					// The pageIndex field, not the request, decides whether to replace or append.
					// A response that comes back after the field has changed is merged by the new
					// value.
					if (pageIndex == 1) {
						commentBeanList.clear();
					}
					for (CommentBean bean : cbList) {
						// Only entries with commentType 0 enter the list; all others are dropped.
						if (bean.commentType == 0) {
							commentBeanList.add(bean);

						}
					}
					mHandler.sendEmptyMessage(REFRESH_COMMENTS);
				}
			} else if (response instanceof DeleteCommentResponse) { // 删除评论
				// commentBean is the comment last chosen in the list, so it has to stay unchanged
				// between the delete request and this response. After removal it is cleared.
				if (commentBean != null) {
					commentBeanList.remove(commentBean);
					cBListAdapter.notifyDataSetChanged();
					commentBean = null;
				}
			} else if (response instanceof NamingResponse) {
				NamingResponse r = (NamingResponse) response;
				if (r.nameBeanList != null && r.nameBeanList.size() > 0) {
					// Shows the image of the first naming entry in the ad view; an empty list
					// leaves it as it is.
					imageLoader.displayImage(r.nameBeanList.get(0).imageUrl, ad_view, mNamingOption);
				}
			} else if (response instanceof PraiseResponse) {

				// Marks the menu praise image as done, plays the count animation, reloads page 1
				// of the comments and closes the panel one second later.
				if (mArticleListBean != null) {
					mArticleListBean.praiseCnt++;
				}
				Log.d(TAG, "返回的是PraiseResponse");
				ImageView praiseImageBtn = (ImageView) linearLayoutButtom
						.findViewById(R.id.detailmenu_buttom);
				praiseImageBtn
						.setBackgroundResource(R.drawable.praise_detailmenu_ok);
				startAddPraiseAnim();
				pageIndex = 1;
				getArticleComments(articleId, pageIndex);
				// 将布局隐藏
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
			}

		} else if (response != null && response.errorCode == 200) {
			// Error code 200 means the article is offline. It is removed from the PreloadUtil
			// THEME_FAV list, from the favourites table and from the article table, and then the
			// screen closes.
			Toast.makeText(this, "该文章已下线", 2000).show();
			// The bean is looked up in the favourites cache so that the same object can be removed
			// from the in-memory list.
			ArticleListBean articleBean = PreloadUtil.getInstance()
					.queryArticle(SecondGradeActivity.THEME_FAV, articleId);
			// 删除收藏表中有
			mDB.unFavoriteArticle(articleId);
			if (articleBean != null) {
				ArrayList<ArticleListBean> favList = PreloadUtil.getInstance()
						.getList(SecondGradeActivity.THEME_FAV);
				favList.remove(articleBean);
			}
			mDB.deleteArticle(articleId + "", themeType);
			// finish() must not write the article back
			mArticleListBean = null;
			finish();
		} else if (response != null
				&& response instanceof ArticleDetailResponse
				&& response.errorCode != 500) {
			// Reached only for detail responses whose code is not 0, 200 or 500, and the toast
			// shows only when a bean came back.
			ArticleDetailResponse articleResp = (ArticleDetailResponse) response;
			if (articleResp.articleDetailBean != null) {
				Toast.makeText(this, "网络不给力",
						1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The panel and the float button live in their own windows and are detached here, before
		// the activity is torn down.
		hidePanel();
		hideFloatButton();
		super.onDestroy();

	}

	private class ClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.thirdgrade_btn:
				finish();// 结束当前的activity的生命
				break;
			}
		};
	}

	/**
	 * Makes one content image view at maxBitmapWidth wide, with side margins of twice
	 * contentPadding and a top margin unless it is first. Once the bitmap loads, the view is
	 * resized to keep its aspect ratio. A tap opens the picture viewer at this image's index.
	 */
	private ImageView createImageView(String url, int index, boolean isFirst) {
		ImageView iv = new ImageView(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				maxBitmapWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setBackgroundColor(Color.WHITE);
		if (!isFirst) {
			lp.topMargin = contentPadding;
		}
		lp.leftMargin = contentPadding * 2;
		lp.rightMargin = contentPadding * 2;
		// 图片左右边界间距2
		iv.setLayoutParams(lp);
		imageLoader.displayImage(url, iv, mOption, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// 根据最大宽度进行缩放图片大小
				float ratio = (maxBitmapWidth + 0f) / loadedImage.getWidth();

				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
				// Scales the height by the same ratio as the width. Example: a 260 x 400 bitmap
				// with maxBitmapWidth 520 gives ratio 2.0 and a view of 520 x 800, drawn with
				// FIT_XY.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				lp.width = maxBitmapWidth;
				lp.height = (int) (loadedImage.getHeight() * ratio);
				view.setLayoutParams(lp);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		// The index is this image's slot in imgUrlsBuffer, and the click handler reads it back as
		// an Integer.
		iv.setTag(index);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the whole URL list and the starting index. split(";") drops the
				// trailing empty piece, so "a;b;" gives two URLs.
				if (v.getTag() != null && imgUrlsBuffer != null) {
					Bundle data = new Bundle();
					int index = (Integer) v.getTag();
					data.putStringArray("picUrl",
							imgUrlsBuffer.toString().split(";"));
					data.putInt("initIndex", index);
					Util.startActivity(ThirdGradeActivity.this,
							PictureViewActivity.class, data);
				}
			}
		});

		return iv;
	}

	/**
	 * 根据传递过来的文字创建一个TextView
	 * 
	 * @param text
	 * @param hasPre
	 *            : 该TextView是否有前置View
	 * @return TextView
	 */
	private TextView createTextView(String text, boolean hasPre) {
		// When hasPre is true the view gets no top margin; when false, as for text after an image,
		// it gets contentPadding above it.
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!hasPre) {
			lp.topMargin = contentPadding;
		}
		lp.gravity = Gravity.LEFT;
		tv.setLayoutParams(lp);
		tv.setTextColor(getResources()
				.getColor(R.color.font_third_content1));
		tv.setTextSize(17);
		tv.setGravity(Gravity.LEFT);
		// Line spacing adds 1.2 px to each line and multiplies the height by 1.2.
		tv.setLineSpacing(1.2f, 1.2f);
		// Every single space becomes two, which widens the gaps in the body text.
		tv.setText(text.replace(" ", "  "));
		return tv;
	}

	/**
	 * 内容超出指定最大字数时显示部分标题, 未超出时返回原信息
	 * */
	private String showTitle(String text, int maxLength) {
		// A null or blank text is returned unchanged. The check on maxLength always passes, since
		// the string form of an int is never blank.
		String title = text;
		if (!isEmpty(text) && !isEmpty(String.valueOf(maxLength))) {
			if (text.length() > maxLength) {
				// Keeps maxLength - 1 characters and adds six dots. Example: a 35-character title
				// with maxLength 30 becomes its first 29 characters plus "......".
				title = text.substring(0, maxLength - 1) + "......";
			}
		}
		return title;
	}

	// 设置文章详情
	private void setArticleDetail(ArticleDetailBean aDBean) {

		// Clearing the buffer and the index lets a second detail render start the image list from
		// 0 instead of adding duplicates.
		imgUrlsBuffer.setLength(0);

		imgIndex = 0;
		hasPraise = aDBean.hasPraise;

		// A cover, when present, takes index 0 and the first slot in the URL list, so the content
		// images start at 1.
		if (aDBean.coverImage != null && !aDBean.coverImage.equals("")) {
			coverImage.setTag(imgIndex++);
			imgUrlsBuffer.append(aDBean.coverImage).append(";");
			coverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null && imgUrlsBuffer != null) {
						Bundle data = new Bundle();
						int index = (Integer) v.getTag();
						data.putStringArray("picUrl",
								imgUrlsBuffer.toString().split(";"));
						data.putInt("initIndex", index);
						Util.startActivity(ThirdGradeActivity.this,
								PictureViewActivity.class, data);
					}
				}
			});
			imageLoader.displayImage(aDBean.coverImage, coverImage, mOption);
		}

		title.setText(showTitle(aDBean.title, 30));// 超出30个字时以省略号代替
		praisecnt.setText(limitDisplayCnt(aDBean.praiseCnt));
		commentcnt.setText(limitDisplayCnt(aDBean.commentCnt));
		readcnt.setText(limitDisplayCnt(aDBean.readCnt));

		if (aDBean.createTime != null) {
			articleTime.setText(Util.getTimeDescription(aDBean.createTime));
		}
		String shareText = "";// 清空分享文本
		Boolean hasPreTextView = true;
		// Each content entry can add a text view, an image view or both, in that order, and old
		// views are removed first.
		if (aDBean.contents != null) {
			articlecontent.removeAllViews();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) articlecontent
					.getLayoutParams();
			lp.bottomMargin = contentPadding;
			articlecontent.setLayoutParams(lp);

			for (int i = 0; i < aDBean.contents.size(); i++) {
				String content = aDBean.contents.get(i).content;
				if (content != null && content.trim().length() > 0) {
					articlecontent.addView(createTextView(content,
							hasPreTextView));
					// The first non-blank paragraph, trimmed, becomes the share text.
					if ("".equals(shareText)) {
						shareText = content.trim();// 当前第一段文字作为分享文本
					}
					// The flag records whether the last view added was text. After an image it is
					// false, so the next paragraph gets a top margin.
					hasPreTextView = true;
				}
				String imageUrl = aDBean.contents.get(i).images;
				if (imageUrl != null && imageUrl.trim().length() > 0) {
					imgUrlsBuffer.append(imageUrl.trim()).append(";");
					Log.d(TAG, imgUrlsBuffer.toString() + "/" + imgIndex);
					Log.d(TAG, imageUrl + "/" + imgIndex);
					// isFirst is true only for an image in entry 0, which then gets no top margin;
					// imgIndex advances with each image so the tags match the buffer order.
					ImageView iView = createImageView(imageUrl, imgIndex++,
							i == 0);
					lp.leftMargin = contentPadding;
					lp.rightMargin = contentPadding;
					articlecontent.addView(iView);
					hasPreTextView = false;
				}
			}
		}

		// A blank link text keeps the link layout as the layout file has it and adds no listener.
		if (aDBean.linkText != null && !aDBean.linkText.equals("")) {
			linkLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkLayout
					.getLayoutParams();
			lp.bottomMargin = contentPadding;
			lp.leftMargin = contentPadding;
			lp.rightMargin = contentPadding;
			linkLayout.setLayoutParams(lp);
			linktext.setText(aDBean.linkText);
			linktext.setTextColor(getResources().getColor(
					R.color.font_third_link));
			linktext.setTextSize(17);
			try {
				// Digit-only links open another article inside the app, and other links open a
				// browser. An empty linkUrl counts as digits, and a null one makes isNumeric
				// throw; in both cases, as with a number too large for an int, the outer catch
				// leaves the link without a listener.
				if (isNumeric(aDBean.linkUrl)) {
					linkId = Integer.parseInt(aDBean.linkUrl);
					linktext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isClicked, shared by both link listeners, ignores further taps for
							// 1500 ms so one tap cannot start two activities.
							if (!isClicked) {
								isClicked = true;
								linktext.postDelayed(new Runnable() {
									@Override
									public void run() {
										isClicked = false;
									}
								}, 1500);
								// 当前的文章id
								Intent intent = new Intent(
										ThirdGradeActivity.this,
										LinkActivity.class);
								// The linked article opens with the current theme, on the
								// other-theme path and as a soft article, so it has no panel or
								// share setup.
								intent.putExtra("articleId", linkId);
								intent.putExtra("secondgrade_style", themeType);
								intent.putExtra("other_theme", true);
								intent.putExtra(ISSOFTARTICLE, true);
								startActivity(intent);
							}
						}
					});
				} else {
					linkUrl = aDBean.linkUrl;
					linktext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (!isClicked) {
									isClicked = true;
									linktext.postDelayed(new Runnable() {
										@Override
										public void run() {
											isClicked = false;
										}
									}, 1500);

									// After the browser opens, the outlink is reported to the
									// server; a failure, such as no activity able to handle the
									// URI, is only logged.
									Uri uri = Uri.parse(linkUrl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									mManager.outLinkArticle(
											ThirdGradeActivity.this,
											Constants.userBean.id, themeType,
											articleId, ThirdGradeActivity.this);
								}
							} catch (Exception e) {
								Log.w(TAG, "打开浏览器报错");
							}
						}
					});
				}
			} catch (Exception e) {
			}

		}
		// Loads the static counter that the praise animation increments.
		praiseCnting = aDBean.praiseCnt;
		Log.d(TAG, "aDBean:" + aDBean.toString());

		// Both branches call setController the same way; the else only turns an empty share text
		// into one space so showTitle has text to return.
		if (!isSoftArticle) {
			if (shareText.length() >= 80) {
				setController(showTitle(aDBean.title, 10),
						aDBean.praiseCnt + "", aDBean.commentCnt + "",
						aDBean.readCnt + "", aDBean.coverImage, aDBean.shareUrl);
			} else {
				if ("".equals(shareText)) {
					shareText = " ";
				}
				setController(showTitle(aDBean.title, 10),
						aDBean.praiseCnt + "", aDBean.commentCnt + "",
						aDBean.readCnt + "", aDBean.coverImage, aDBean.shareUrl);
			}
			// Cut to 80 characters. Example: a 100-character paragraph keeps 79 characters and
			// gets "......" added.
			mShareContext = showTitle(shareText, 80);
			mShareUrl = aDBean.shareUrl;
		}
	}

	public static boolean isNumeric(String str) {
		// Checks from the last character to the first and returns false at the first non-digit.
		// Example: "123" gives true and "12a" gives false at index 2. An empty string gives true
		// at once, and null throws.
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	private boolean testPostion(int position) {
		// Linear search for position in arraylist_commentNick, boxed as an Integer for equals.
		for (int i = 0; i < arraylist_commentNick.size(); i++) {
			if (arraylist_commentNick.get(i).equals(position)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断消息是否为空
	 */
	private boolean isEmpty(String message) {
		// True for null and for strings that are empty after trimming.
		return (null == message || message.trim().equals(""));
	}

	public class RecentViewHolder {
		public TextView TCI_name;
		public ImageView TCI_imageview;
		public ImageView imageview;
		public TextView TCI_comment;
		public TextView TCI_time;
		public TextView TCI_reply;
		public TextView TCI_replyAuthor;
		public ImageView praise_comment;
	}

	/**
	 * 每条评论对应的ITEM
	 * */
	public class CommentBeanListAdapter extends BaseAdapter {
		/**
		 * Renders comments from the list it was given, the same instance as commentBeanList. The
		 * ListView wraps it for the header, so positions here start at 0 with the first comment.
		 */
		private List<CommentBean> arraylistdata;
		private int mTempPosition;
		private Context context;
		public Bitmap bitmap;

		public CommentBeanListAdapter(Context context,
				List<CommentBean> arraylistdata) {
			this.arraylistdata = arraylistdata;
			this.context = context;
		}

		// 获得Item的个数
		public int getCount() {
			return arraylistdata != null ? arraylistdata.size() : 0;
		}

		// 更新数据
		public void setCommentBeans(List<CommentBean> arraylistdata) {
			this.arraylistdata = arraylistdata;
			super.notifyDataSetChanged();
		}

		public List<CommentBean> getCommentBeans() {
			return arraylistdata;
		}

		// 获得对应item
		public Object getItem(int item) {
			// Returns null for index 0 and the entry at the same index otherwise.
			return item == 0 ? null : arraylistdata.get(item);
		}

		// Item的id
		public long getItemId(int itemid) {
			return itemid;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RecentViewHolder holder = null;
			// A recycled header view has no holder tag, so a fresh row is inflated whenever the
			// recycled view is the header.
			if (convertView == null || convertView == headerView) {
				holder = new RecentViewHolder();
				convertView = mInflater.inflate(
						R.layout.thirdgrade_commentlist_item, null);
				holder.TCI_imageview = (ImageView) convertView
						.findViewById(R.id.TCI_imageview);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.TCI_imageview);
				holder.TCI_comment = (TextView) convertView
						.findViewById(R.id.TCI_comment);
				holder.praise_comment = (ImageView) convertView
						.findViewById(R.id.praise_comment);
				holder.TCI_name = (TextView) convertView
						.findViewById(R.id.TCI_name);
				holder.TCI_time = (TextView) convertView
						.findViewById(R.id.TCI_time);
				holder.TCI_reply = (TextView) convertView
						.findViewById(R.id.TCI_reply);
				holder.TCI_replyAuthor = (TextView) convertView
						.findViewById(R.id.TCI_replyAuthor);
				convertView.setTag(holder);
			} else {

				holder = (RecentViewHolder) convertView.getTag();
			}

			// The head image is reloaded on every bind, so a reused row never keeps the previous
			// head.
			imageLoader.displayImage(arraylistdata.get(position).headImgUrl,
					holder.TCI_imageview, mHeadImageOption);
			if (testPostion(position)) {
				articleComment = arraylistdata.get(position).comment;
			} else {
				articleComment = arraylistdata.get(position).comment;
			}
			// 显示图标
			if (arraylistdata.get(position).commentType == 1) {
				holder.praise_comment.setVisibility(View.VISIBLE);
			} else {
				holder.praise_comment.setVisibility(View.GONE);
			}
			holder.TCI_comment.setText(articleComment);
			holder.TCI_name.setText(arraylistdata.get(position).author);
			String commentTime = Util.getTimeDescription(arraylistdata.get(
					position).commentTime);

			holder.TCI_time.setText(commentTime);
			// The reply label and its author show only when replyAuthor is non-blank; both are
			// reset every time because rows are reused.
			if (ThirdGradeActivity.this.isEmpty(arraylistdata.get(position).replyAuthor)) {
				holder.TCI_reply.setVisibility(View.GONE);
				holder.TCI_replyAuthor.setVisibility(View.GONE);
			} else {
				holder.TCI_reply.setVisibility(View.VISIBLE);
				holder.TCI_replyAuthor.setVisibility(View.VISIBLE);
				holder.TCI_replyAuthor.setText(arraylistdata.get(position).replyAuthor);
			}
			return convertView;
		}
	}

	/**
	 * 显示评论操作Dialog
	 * 
	 * @param isOneself
	 */
	private void showCommentOperate(boolean isOneself) {
		// Hides the float button while the dialog is open, and the dismiss listener shows it
		// again. isAuthor compares the user with commentBean's author; the caller decides the
		// second flag.
		hideFloatButton();
		final boolean isAuthor = (Constants.userBean.id == commentBean.authorId);
		CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(
				this, isAuthor, isOneself) {

			@Override
			public void doGoToReply() {
				Intent intent = new Intent();
				// The reply is tied to this comment as its parent. onActivityResult reloads the
				// comments when WriteCommentActivity returns WRITE_COMMENT.
				intent.putExtra("parentId", commentBean.commentId);
				intent.putExtra("articleId", articleId);
				intent.setClass(ThirdGradeActivity.this,
						WriteCommentActivity.class);
				startActivityForResult(intent, WRITE_COMMENT);
				dismiss();
			}

			@Override
			public void doGoToDelete() {
				hideFloatButton();
				DoovDialog mDoovDialog = new DoovDialog(ThirdGradeActivity.this,
						getResources().getString(
								R.string.sister_article_delete_tip)) {
					public void doOk() {
						// Deletes commentBean as it stands when OK is pressed. update removes that
						// same object from the list when the answer arrives.
						mManager.deleteComment(ThirdGradeActivity.this,
								Constants.userBean.id, commentBean.commentId,
								ThirdGradeActivity.this);
						dismiss();
						super.doOk();
					}

					public void doCancle() {
						dismiss();
						super.doCancle();
					}
				};
				mDoovDialog.show();

			}
		};

		sisterCommentOperateDialog.show();
		sisterCommentOperateDialog.setCanceledOnTouchOutside(false);
		sisterCommentOperateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showFloatButton();
			}
		});
	}

	/**
	 * 通过微信分享
	 * */
	private void showWeixinDialog(final boolean isWeixin) {
		// Shares to WeChat or WeChat circle with text only, and the link comes from the handler
		// that setController configured. Status 200 is reported to statShareAndCollection; any
		// other status shows a toast, with extra text for -101. The float button returns when the
		// share starts and again when it completes.
		hideFloatButton();
		setShareContent(false, "");
		if (isWeixin) {
			mController.postShare(this, SHARE_MEDIA.WEIXIN,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							showFloatButton();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
							if (stCode == 200) {
								mManager.statShareAndCollection(
										ThirdGradeActivity.this,
										Constants.userBean.id, 0, articleId, 2,
										0, ThirdGradeActivity.this);
							} else {
								String eMsg = "";
								if (stCode == -101) {
									eMsg = "没有授权";
								}
								Toast.makeText(getApplicationContext(),
										"分享失败. " + eMsg, Toast.LENGTH_SHORT)
										.show();
							}
							showFloatButton();
						}
					});
		} else {
			mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							showFloatButton();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
							if (stCode == 200) {
								mManager.statShareAndCollection(
										ThirdGradeActivity.this,
										Constants.userBean.id, 0, articleId, 2,
										0, ThirdGradeActivity.this);
							} else {
								String eMsg = "";
								if (stCode == -101) {
									eMsg = "没有授权";
								}
								Toast.makeText(getApplicationContext(),
										"分享失败. " + eMsg, Toast.LENGTH_SHORT)
										.show();
							}
							showFloatButton();
						}
					});

		}

	}

	/**
	 * 点赞时的动画效果
	 * */
	@SuppressLint("ResourceAsColor")
	public void startAddPraiseAnim() {
		animPraiseTv.setVisibility(View.VISIBLE);

		AnimationSet as = new AnimationSet(true);
		// 透明处理
		AlphaAnimation aAnim = new AlphaAnimation(0.0f, 1.0f);
		aAnim.setDuration(500);
		as.addAnimation(aAnim);

		// 缩放
		ScaleAnimation rAnim = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f,
				0.5f, 0.5f);
		// Fades in and scales from 20% to 150% over 500 ms. The six-argument constructor takes
		// absolute pivot coordinates, so it scales about a point half a pixel from the view's
		// top-left corner.
		rAnim.setDuration(500);

		as.addAnimation(rAnim);

		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The displayed praise count rises by one only when the animation ends. Example:
				// 41 becomes "42", and 9999 stays "9999" through limitDisplayCnt.
				praisecnt.setText(limitDisplayCnt(++praiseCnting));
				animPraiseTv.setVisibility(View.INVISIBLE);

			}
		});

		animPraiseTv.setAnimation(as);
		// The animation, and with it the count increase, starts only on the first praise;
		// hasPraise is then set so that later calls do neither.
		if (hasPraise == 0) {
			as.start();
		}

		hasPraise = 1;
	}

	/**
	 * 初始化对象
	 * */
	private void initPanel() {
		// 创建myView对象
		detailMenuView = new DetailMenuView(this).view;

		// Builds the panel window's params: wrap content, centred, not focusable so the activity
		// keeps key events, with a transparent pixel format.
		rotateWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		rotateLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, mManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		rotateLayoutParams.gravity = Gravity.CENTER;
		rotateLayoutParams.x = 0;
		rotateLayoutParams.y = 0;

		setString();

	}

	/**
	 * Copies title, counts and the first paragraph from the shared Constants.mDBean into fields.
	 */
	private void setString() {
		mTitleString = Constants.mDBean.title;
		mPraiseCnt = Constants.mDBean.praiseCnt;
		mCommentCnt = Constants.mDBean.commentCnt;
		mReadCnt = Constants.mDBean.readCnt;
		if (Constants.mDBean.contents != null
				&& Constants.mDBean.contents.size() > 0) {
			ArticleDetailContentsBean firstContent = Constants.mDBean.contents.get(0);
			mContentString = firstContent.content;
			// Cuts off hard at 80 characters with no ellipsis, unlike showTitle. An image-only
			// entry has no text.
			if (mContentString != null && mContentString.length() > 80) {
				mContentString = mContentString.substring(0, 80);
			}

		} else {
			mContentString = "";
		}

	}

	/**
	 * Brings the favourite and praise rows up to date, then attaches or updates the panel window
	 * and re-enables the four share rows that their clicks disabled. The float button icon
	 * switches to its open state.
	 */
	private void showPanel() {
		if (!isSoftArticle) {

			Boolean hasFav = PreloadUtil.hasFav(this, articleId);
			if (hasFav) {
				favIv.setImageResource(R.drawable.collecting_detailmenu_ok);
				favTv.setTextColor(getResources().getColor(R.color.font_favbtn));
				favTv.setText("已收藏");
			} else {
				favIv.setImageResource(R.drawable.collecting_detailmenu_up);
				favTv.setTextColor(Color.WHITE);
				favTv.setText("收藏");
			}
			if (hasPraise > 0) {
				praiseIv.setImageResource(R.drawable.praise_detailmenu_ok);
				praiseTv.setTextColor(getResources().getColor(
						R.color.font_favbtn));
				praiseTv.setText("已赞");
				// A praised article makes the praise row unclickable, so the row cannot send a
				// second praise request.
				linearLayoutButtom.setClickable(false);
			} else {
				praiseIv.setImageResource(R.drawable.praise_detailmenu_up);
				praiseTv.setTextColor(Color.WHITE);
				praiseTv.setText("赞");
				linearLayoutButtom.setClickable(true);
			}
			// showFloatButton runs before the panel is added, so the button's window is attached
			// first.
			showFloatButton();
			detailMenuView.postInvalidate();
			imageViewForFB.setImageResource(R.drawable.floatingbuttont_down);
			refreshPanel();
			linearSinaWeibo.setEnabled(true);
			linearWeiXin.setEnabled(true);
			linearCircleFriend.setEnabled(true);
			linearTencentWeibo.setEnabled(true);
		}
	}

	public void hidePanel() {

		if (!isSoftArticle) {
			// isShowPanel tracks whether detailMenuView is attached. removeView on a view that is
			// not attached throws, so the flag must be cleared only here and set only in
			// refreshPanel.
			if (isShowPanel) {
				imageViewForFB.setImageResource(R.drawable.floatingbuttont);
				rotateWindowManager.removeView(detailMenuView);
				isShowPanel = false;
			}
		}
	}

	/**
	 * Adds the view the first time and updates its layout after that, then records that the panel
	 * is attached.
	 */
	private void refreshPanel() {
		if (!isShowPanel) {
			rotateWindowManager.addView(detailMenuView, rotateLayoutParams);
		} else {
			rotateWindowManager.updateViewLayout(detailMenuView,
					rotateLayoutParams);
		}
		isShowPanel = true;
	}

	/**
	 * initPanel keeps only .view, the panel root, in the field detailMenuView. The constructor fills
	 * praiseIv, favIv, linearLayoutButtom and the share rows, so initPanel must run before
	 * showPanel or any panel click.
	 */
	public class DetailMenuView extends View {
		View view;

		public DetailMenuView(Context context) {
			super(context);
			onClickListener clickListener = new onClickListener();

			view = LayoutInflater.from(getContext()).inflate(
					R.layout.detailmenu, null);

			RelativeLayout viewBackground = (RelativeLayout) view
					.findViewById(R.id.detailmenu_background);
			// The listener returns false, so it consumes no key events.
			viewBackground.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			// The background has not been measured yet, so getHeight and getWidth return 0 here.
			paramsOfPanel.height = viewBackground.getHeight();
			paramsOfPanel.width = viewBackground.getWidth();

			mMenuLayout = (RelativeLayout) view
					.findViewById(R.id.detailmenu_layout);

			mShareLayout = (RelativeLayout) view
					.findViewById(R.id.detailshare_layout);

			linearLayoutTop = (LinearLayout) view
					.findViewById(R.id.linearlayout_detailmenu_top);
			linearLayoutButtom = (LinearLayout) view
					.findViewById(R.id.linearlayout_detailmenu_buttom);

			linearLayoutLeft = (LinearLayout) view
					.findViewById(R.id.linearlayout_detailmenu_left);
			linearLayoutRight = (LinearLayout) view
					.findViewById(R.id.linearlayout_detailmenu_right);

			linearSinaWeibo = (LinearLayout) view
					.findViewById(R.id.linearlayout_sinaweibo_top);
			linearWeiXin = (LinearLayout) view
					.findViewById(R.id.linearlayout_weixin_buttom);

			linearCircleFriend = (LinearLayout) view
					.findViewById(R.id.linearlayout_circleoffriends_left);
			linearTencentWeibo = (LinearLayout) view
					.findViewById(R.id.linearlayout_tencentweibo_right);

			mFloatBack = (ImageView) view.findViewById(R.id.detailback_center);

			// One listener serves every row and branches on the view id.
			linearLayoutTop.setOnClickListener(clickListener);// 点击评论
			linearLayoutButtom.setOnClickListener(clickListener);// 点击赞

			linearLayoutLeft.setOnClickListener(clickListener);// 点击分享
			linearLayoutRight.setOnClickListener(clickListener);// 点击收藏

			linearSinaWeibo.setOnClickListener(clickListener);
			linearWeiXin.setOnClickListener(clickListener);
			linearCircleFriend.setOnClickListener(clickListener);
			linearTencentWeibo.setOnClickListener(clickListener);
			mFloatBack.setOnClickListener(clickListener);
			praiseIv = (ImageView) view.findViewById(R.id.detailmenu_buttom);
			praiseTv = (TextView) view.findViewById(R.id.praise_detailmenu);
			favIv = (ImageView) view.findViewById(R.id.detailmenu_right);
			favTv = (TextView) view.findViewById(R.id.collecting_detailmenu);

		}

	}

	public class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linearlayout_detailmenu_top:
				Intent intent_writecomment = new Intent();
				intent_writecomment.setClass(ThirdGradeActivity.this,
						WriteCommentActivity.class);
				// 将当前文章的articleId，赋给写评论页
				intent_writecomment.putExtra("articleId", articleId);
				intent_writecomment.putExtra("themeType", themeType);
				startActivityForResult(intent_writecomment, WRITE_COMMENT);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				break;
			case R.id.linearlayout_detailmenu_buttom://赞
				// The praise image and text change at once, without waiting; update does the rest
				// when the PraiseResponse arrives.
				mManager.praiseArticle(ThirdGradeActivity.this, articleId,
						Constants.userBean.id, 0, ThirdGradeActivity.this);

				praiseIv.setImageResource(R.drawable.praise_detailmenu_ok);
				praiseTv.setTextColor(getResources().getColor(R.color.font_favbtn));
				praiseTv.setText("已赞");
				break;
			case R.id.linearlayout_detailmenu_left:
				// The share button swaps the menu layout for the share layout, but only while the
				// network is up.
				if (!ToolUtils.isNetworkAvailable(ThirdGradeActivity.this)) {
					GToast.show(ThirdGradeActivity.this,
							getResources().getString(R.string.network_error));
				} else {
					// 两个layout互换
					mMenuLayout.setVisibility(View.GONE);
					mShareLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.linearlayout_detailmenu_right:
				// Adds to or removes from both the database and the in-memory THEME_FAV list of
				// PreloadUtil. If mArticleListBean is null, nothing is saved and nothing shows
				// the article as saved.
				ArrayList<ArticleListBean> favList = PreloadUtil.getInstance()
						.getList(SecondGradeActivity.THEME_FAV);
				Boolean hasFav = PreloadUtil.hasFav(ThirdGradeActivity.this,
						articleId);
				if (!hasFav) {
					// 判断是否收藏
					if (mArticleListBean != null) {
						// The cached bean is added as it is, so the favourites list holds the same
						// object this screen keeps updating.
						mDB.favoriteArticle(mArticleListBean);
						favList.add(mArticleListBean);
						favIv.setImageResource(R.drawable.collecting_detailmenu_ok);
						favTv.setTextColor(getResources().getColor(R.color.font_favbtn));
						favTv.setText("已收藏");
						mManager.statShareAndCollection(ThirdGradeActivity.this,
								Constants.userBean.id, 1, articleId, 0, 0,
								ThirdGradeActivity.this);
						Toast.makeText(ThirdGradeActivity.this, "收藏成功", 1000).show();
					}
				} else { // 如果收藏过删除记录
					// The favourite is removed from the database in any case, but from the
					// in-memory list only when the lookup finds the bean.
					ArticleListBean articleBean = PreloadUtil.getInstance()
							.queryArticle(SecondGradeActivity.THEME_FAV, articleId);
					favIv.setImageResource(R.drawable.collecting_detailmenu_up);
					favTv.setTextColor(Color.WHITE);
					favTv.setText("收藏");
					mDB.unFavoriteArticle(articleId);
					if (articleBean != null) {
						favList.remove(articleBean);
					}
					Toast.makeText(ThirdGradeActivity.this, "取消收藏", 1000).show();
				}
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);// 将布局隐藏
				break;

			case R.id.linearlayout_sinaweibo_top:
				if (!ToolUtils.isNetworkAvailable(ThirdGradeActivity.this)) {
					GToast.show(ThirdGradeActivity.this,
							getResources().getString(R.string.network_error));
				} else {
					// Each share row disables itself to block a second tap until showPanel enables
					// it again.
					linearSinaWeibo.setEnabled(false);
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);// 将布局隐藏
					shareSina();// 分享到sina微博
				}
				break;
			case R.id.linearlayout_weixin_buttom:
				if (!ToolUtils.isNetworkAvailable(ThirdGradeActivity.this)) {
					GToast.show(ThirdGradeActivity.this,
							getResources().getString(R.string.network_error));
				} else {
					linearWeiXin.setEnabled(false);
					// The WeChat paths close the panel at once, since the share opens an outside
					// screen.
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 0);// 将布局隐藏
					showWeixinDialog(true);// 分享到微信
				}
				break;
			case R.id.linearlayout_circleoffriends_left:
				if (!ToolUtils.isNetworkAvailable(ThirdGradeActivity.this)) {
					GToast.show(ThirdGradeActivity.this,
							getResources().getString(R.string.network_error));
				} else {
					linearCircleFriend.setEnabled(false);
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 0);// 将布局隐藏
					showWeixinDialog(false);// 分享到朋友圈
				}
				break;
			case R.id.linearlayout_tencentweibo_right:
				if (!ToolUtils.isNetworkAvailable(ThirdGradeActivity.this)) {
					GToast.show(ThirdGradeActivity.this,
							getResources().getString(R.string.network_error));
				} else {
					linearTencentWeibo.setEnabled(false);
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);// 将布局隐藏
					shareTencent();// 分享到腾讯微博
				}
				break;
			case R.id.detailback_center:
				// Swaps back from the share layout to the main menu.
				mShareLayout.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 接受广播
	 * */
	class ShareWeiboReceiver extends BroadcastReceiver {

		/**
		 * Either share broadcast just closes the panel; hidePanel does nothing when the panel is
		 * not attached.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SHARE_SINA_BROADCAST)) {
				hidePanel();
			} else if (intent.getAction().equals(SHARE_TENCENT_BROADCAST)) {
				hidePanel();
			}

		}

	}

	private WindowManager rotateWindowManager;
	private View detailMenuView;

	/**
	 * 分享到新浪微博
	 * */
	private void shareSina() {
		// Shares straight to SINA with the URL added to the text. Status 200 shows a toast and
		// reports the share with a fifth argument of 1; other statuses show a failure toast.
		setShareContent(true, mShareUrl);
		mController.directShare(this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if (stCode == 200) {
							Toast.makeText(ThirdGradeActivity.this, "分享成功",
									Toast.LENGTH_SHORT).show();
							mManager.statShareAndCollection(
									ThirdGradeActivity.this,
									Constants.userBean.id, 0, articleId, 1, 0,
									ThirdGradeActivity.this);
						} else {
							Toast.makeText(ThirdGradeActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 分享到腾讯微博
	 * */
	private void shareTencent() {
		// Same as shareSina, but for TENCENT, and it reports the share with a fifth argument of 0.
		setShareContent(true, mShareUrl);
		mController.directShare(this, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if (stCode == 200) {
							Toast.makeText(ThirdGradeActivity.this, "分享成功",
									Toast.LENGTH_SHORT).show();
							mManager.statShareAndCollection(
									ThirdGradeActivity.this,
									Constants.userBean.id, 0, articleId, 0, 0,
									ThirdGradeActivity.this);
						} else {
							Toast.makeText(ThirdGradeActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both the request code and the result code are WRITE_COMMENT (10). It
		// reloads page 1 and adds one to the shown comment count without waiting for the server.
		if (requestCode == WRITE_COMMENT && resultCode == WRITE_COMMENT) {
			pageIndex = 1;
			getArticleComments(articleId, pageIndex);
			if (mArticleListBean != null) {
				++mArticleListBean.commentCnt;
				commentcnt.setText(limitDisplayCnt(mArticleListBean.commentCnt));
			}
		}
	}

	@Override
	public void finish() {
		// The back button and thirdgrade_btn both lead here, so a normal exit saves the bean with
		// its updated counts.
		super.finish();
		if (mArticleListBean != null) {
			mDB.insertArticle(mArticleListBean);
		}
	}

	private void initFloatPanel() {
		// The first launch places the button at (0, 200). After any drag, isFirst is 1 and the
		// last saved x and y are used.
		sharedPreferencesForFB = getSharedPreferences("FloatingLocation",
				Context.MODE_PRIVATE);
		imageViewForFB = new ImageView(this);
		imageViewForFB.setMinimumHeight(64);
		imageViewForFB.setMinimumWidth(64);
		imageViewForFB.setMaxHeight(100);
		imageViewForFB.setMaxWidth(100);
		imageViewForFB.setImageDrawable(this.getResources().getDrawable(
				R.drawable.floatingbuttont));
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutParamsForFB = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, mManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParamsForFB.gravity = Gravity.LEFT | Gravity.TOP;
		if (sharedPreferencesForFB.getInt("isFirst", 0) == 0) {
			layoutParamsForFB.x = 0;
			layoutParamsForFB.y = 200;
		} else {
			layoutParamsForFB.x = sharedPreferencesForFB.getInt("x", 0);
			layoutParamsForFB.y = sharedPreferencesForFB.getInt("y", 0);
		}

		imageViewForFB.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw coordinates are screen-based and are read on every event. With LEFT|TOP
				// gravity, the params' x and y are offsets from the top-left corner.
				layoutParamsForFB.gravity = Gravity.LEFT | Gravity.TOP;
				xForFB = event.getRawX();
				yForFB = event.getRawY();
				int eventaction = event.getAction();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					StartXForFB = xForFB;
					StartYForFB = yForFB;
					tempForFB[0] = event.getX();
					tempForFB[1] = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// A touch that moves less than 2.5 px on both axes is a tap and toggles the
					// panel. Example: down at (100, 300) and up at (101, 302) is a tap; up at
					// (104, 300) is a drag.
					if ((Math.abs(xForFB - StartXForFB) < 2.5)
							&& (Math.abs(yForFB - StartYForFB) < 2.5)) {
						if (!isShowPanel) {
							mHandler.sendEmptyMessage(MSG_SHOWPANEL);
						} else {
							mHandler.sendEmptyMessage(MSG_HIDEPANEL);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// The top-left corner goes to the finger's position minus its offset inside
					// the button. Example: raw (200, 500) with offset (20, 30) asks for (180,
					// 470).
					refreshViewForFB((int) (event.getRawX() - tempForFB[0]),
							(int) (event.getRawY() - tempForFB[1]));
					SharedPreferences shaPreferences = getSharedPreferences(
							"FloatingLocation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shaPreferences.edit();
					editor.putInt("isFirst", 1);
					// The saved point is the one just placed. initFloatPanel restores it on the
					// next launch once isFirst is 1.
					editor.putInt("x", layoutParamsForFB.x);
					editor.putInt("y", layoutParamsForFB.y);
					// commit writes synchronously, once for each move event.
					editor.commit();
					break;
				}
				// Returning true consumes every event, so the button needs no click listener.
				return true;
			}
		});
	}

	public void refreshViewForFB(int x, int y) {
		// The top of the visible frame is taken as the status bar height. It is measured once and
		// then reused.
		if (statusBarHeight == 0) {
			View rootView = imageViewForFB.getRootView();
			Rect rect = new Rect();
			rootView.getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
		}
		layoutParamsForFB.x = x;
		// Converts a screen y into the window's coordinates. Example: a requested 470 with a 50 px
		// status bar places the button at y 420.
		layoutParamsForFB.y = y - statusBarHeight;
		showFloatButton();

	}

	public void hideFloatButton() {
		if (!isSoftArticle) {
			// Removal is guarded by the flag, and the flag is cleared in step with it.
			if (viewAddedForFB) {
				rotateWindowManager.removeView(imageViewForFB);
				viewAddedForFB = false;
			}
		}

	}

	/**
	 * 本类私有函数
	 */
	private void showFloatButton() {
		if (!isSoftArticle) {
			// Adding a view that is already attached fails in WindowManager, so the flag chooses
			// between addView and updateViewLayout.
			if (viewAddedForFB) {
				windowManager.updateViewLayout(imageViewForFB, layoutParamsForFB);// 更新
				viewAddedForFB = true;
			} else {
				windowManager.addView(imageViewForFB, layoutParamsForFB); // 若没有改浮动窗口没有被添加到窗口管理器中
																			// ，那么就添加
				viewAddedForFB = true;
			}
		}
	}
}
