/*
 * Shows one article with its comments and a floating action menu. onCreate requests the detail and
 * the first comment page. Every network reply comes back through update, which sorts replies by
 * response type, stores the detail in mArticleDetailBean and in the global Constants.mDBean, and
 * hands rendering to mHandler so that setArticleDetail, panel changes and list refreshes run in
 * handleMessage. A draggable button in its own window toggles a second window that holds the
 * praise, comment, share and favorite menu; viewAddedForFB and isShowPanel record which window is
 * attached so that add and remove calls stay paired. The cached list entry mArticleListBean
 * carries the counts changed here and is written back to the database in finish, unless an offline
 * reply clears it first.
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

/*
 * 帖子页面
 */
public class LinkActivity extends BaseActivity{
	/**
	 * Intent extra key read in onCreate. A true value marks a soft article: the comment icon is
	 * hidden, and the floating button, the menu panel and share setup are all skipped. Articles
	 * opened from the link row always set it.
	 */
	public final static String ISSOFTARTICLE = "soft_article";
	private final static String TAG = "THIRDGRADEACTIVITY";
	/**
	 * Broadcast actions matched by ShareWeiboReceiver; either one only closes the menu panel.
	 */
	public static String SHARE_SINA_BROADCAST = "com.garratia.doov.dzhb.share_sina";
	public static String SHARE_TENCENT_BROADCAST = "com.garratia.doov.dzhb.share_tencent";
	// 主线程工作
	public static final int MSG_SETARTICLEDETAIL = 1;
	/**
	 * MSG_HIDEPANEL is mostly sent with a 1000 ms delay after a menu action, so the panel stays up
	 * for a second after the action.
	 */
	public static final int MSG_HIDEPANEL = 2;
	public static final int MSG_SHOWPANEL = 3;
	
	/**
	 * FLOAT_BUTTON_SHOW attaches or moves the floating button, and REFRESH_COMMENTS redraws the
	 * comment list; both are handled in mHandler.
	 */
	public static final int FLOAT_BUTTON_SHOW = 11;
	public static final int REFRESH_COMMENTS = 12;
	
	/**
	 * Semicolon-joined URLs of every image shown for the article, cover first. It is split on ';'
	 * when a picture is tapped, and each image's tag is its index in that split. setArticleDetail
	 * empties it before each render.
	 */
	private StringBuffer imgUrlsBuffer = new StringBuffer(512);
	/**
	 * Next tag to give an image; it advances with each append to imgUrlsBuffer, so tags and split
	 * positions match.
	 */
	private int imgIndex = 0;
	/**
	 * One twentieth of the screen width, set in onCreate. Text blocks and the link row use it as
	 * their margin; images use twice this value at their sides.
	 */
	private int contentPadding;
	
	public static long sLogTime = 0;
	
	private View headerView;//头部可滚动
	//文章
	private ImageView back_Btn,ad_view,third_commentview;
	private ImageView titleLayout;//文章的各种主题背景，并且设置监听，返回到文章列表
	
	private TextView title, praisecnt, commentcnt, readcnt, linktext,articleTime;
	private LinearLayout articlecontent,linkLayout;//文章内容，连接
	private ImageView coverImage;//封面
	//评论
	private PullToRefreshListView cBlistView;
	/**
	 * The adapter and commentBeanList hold the same List object, so update can change the list in
	 * place and then only needs notifyDataSetChanged.
	 */
	private CommentBeanListAdapter cBListAdapter;
	private List<CommentBean> commentBeanList;
	/**
	 * Comment picked by the last click or long press. The reply and delete actions and the
	 * DeleteCommentResponse branch all act on it, and that branch clears it after removing it.
	 */
	private CommentBean commentBean;
	
	/*-------各种Bean-------*/
	private ArticleDetailBean mArticleDetailBean;//文章bean
	
	private View detailMenuView;
	private View mProgressBar;
	private RelativeLayout mMenuLayout;//菜单
    private RelativeLayout mShareLayout;//分享
	
	/**
	 * 1-based comment page. onRefreshFromFoot raises it, and a page-1 reply replaces the list
	 * instead of appending to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Theme number taken from the cached list entry or the intent. It picks the header drawables
	 * and is sent with the naming, link and comment requests.
	 */
	private int themeType = 0;
	/**
	 * onCreate replaces -1 with the intent extra.
	 */
	private int articleId = -1;//文章id
	private String articleComment = null;//评论内容
	private ArrayList<Integer> arraylist_commentNick = new ArrayList<Integer>();//当前列表item项需要显示"回复@"的位置
	private boolean isSoftArticle ;
	private boolean otherTheme;
	private boolean parse;
	
	private LinearLayout linearLayoutTop;
	private LinearLayout linearLayoutLeft;
	private LinearLayout linearLayoutButtom;
	private LinearLayout linearLayoutRight;
	private LinearLayout linearWeiXin;
	private LinearLayout linearCircleFriend;
	private LinearLayout linearSinaWeibo;
	private LinearLayout linearTencentWeibo;
	private ImageView mFloatBack;
	private ImageView praiseIv;//赞的图标
	private ImageView favIv;//收藏的图标
	private TextView praiseTv;//赞文字
	private TextView favTv;//收藏文字
	private View animPraiseTv;//赞的动画文字
	
	/**
	 * Debounce flag for the link row: a tap sets it and a runnable clears it 1500 ms later, so
	 * taps within that window are ignored.
	 */
	private boolean isClicked = false;//控制
	/**
	 * Cached list entry for this article. finish writes it back with the counts updated here. It
	 * is null when the cache had no entry, or after an offline reply.
	 */
	private ArticleListBean mArticleListBean = null;//存放文章的所有后台数据
	
	/**
	 * Share service used by setController, setShareContent and the share methods; onCreate turns
	 * off its toast and its default location and comment settings.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * onCreate replaces 700 with a dimension resource; a height of -1 leaves the image height to
	 * the aspect-ratio scaling in createImageView.
	 */
	private int maxBitmapWidth = 700; // 图文混合时文章内图片的最大宽度
	private int maxBitmapHeight = -1; // 同上
	/**
	 * 0 until this user has praised the article. It is read from the detail and set to 1 by
	 * startAddPraiseAnim; a nonzero value makes showPanel disable the praise item.
	 */
	private int hasPraise;//是否已经点过赞
	/**
	 * Static, so one praise counter is shared by every instance of this activity. setArticleDetail
	 * loads it from the server count, and the praise animation raises it by one.
	 */
	private static int praiseCnting;
	/**
	 * The panel window and the floating button window both use this window type.
	 */
	private int mManagerType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	int parentId = 0;
	/**
	 * Copied from Constants.mDBean by setString during initPanel.
	 */
	private String mTitleString;
	private String mContentString;
	int mPraiseCnt;
	int mCommentCnt;
	int mReadCnt;
	/**
	 * True while detailMenuView is attached to the window manager. refreshPanel sets it and
	 * hidePanel clears it, which keeps addView and removeView paired.
	 */
	private boolean isShowPanel = false;
	/**
	 * Article id parsed from an all-digit link URL; tapping the link opens that id in a new
	 * LinkActivity.
	 */
	private int linkId;
	/**
	 * Text used for sharing: the first non-blank text block of the article, shortened by showTitle
	 * to 80 characters.
	 */
	private String mShareContext;
	private String linkUrl;
	
	private ViewPager.LayoutParams paramsOfPanel = new ViewPager.LayoutParams();
	DisplayImageOptions mOption,mNamingOption,mHeadImageOption;
	private Bitmap mBitmap;
	private String mShareUrl;
	/**
	 * Window manager and layout for the menu panel window: the panel is centered, wraps its
	 * content and is not focusable.
	 */
	private WindowManager rotateWindowManager;
	public WindowManager.LayoutParams rotateLayoutParams;
	
	private FrameLayout bgLayer;//背景层
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dimension resource sets the image width for every createImageView call.
		maxBitmapWidth = (int) getResources().getDimension(R.dimen.maxBitmapWidth);
		maxBitmapHeight = -1;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		
		// For example, a 720-pixel-wide screen gives a padding of 36.
		contentPadding = screenWidth/20;
		
		setContentView(R.layout.thirdgrade_activity);
		mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		// A missing extra gives 0, not the field's -1.
		articleId = intent.getIntExtra("articleId", 0);
		isSoftArticle = intent.getBooleanExtra(ISSOFTARTICLE, false);
		// Sets up the WEIXIN and WEIXIN_CIRCLE handlers with empty values from the start;
		// setArticleDetail calls this again with the article's title, cover and share URL.
		if(!isSoftArticle){
			setController("", "", "", "", "", "");
		}
		
		otherTheme = intent.getBooleanExtra("other_theme", false);
		
		// On the normal path the cached list entry is looked up by list style and id, and its type
		// becomes the theme. With no cached entry, mArticleListBean stays null and themeType stays
		// 0, so no counts are stored back.
		if (!otherTheme) {
			int theme = intent.getIntExtra("secondgrade_style",-1);
			mArticleListBean = PreloadUtil.getInstance().queryArticle(theme, articleId);
			if(mArticleListBean != null){
				themeType = mArticleListBean.type;
			}
			
		} else {
			// For an article reached through a link, the extra is the theme itself, and update
			// fills the empty bean and inserts it into the database.
			themeType = intent.getIntExtra("secondgrade_style",-1);
			mArticleListBean = new ArticleListBean();
		}
		
		// The floating button and panel are built before any reply can ask mHandler to show them.
		// setTitleBackground uses the header views looked up in initView.
		initFloatPanel();
		initPanel();
		initImageLoad();
		setTitleBackground(themeType);
		
		// The detail and the first comment page are requested here; update handles both replies.
		getArticleDetail(articleId);
		SocializeConfig mConfig = mController.getConfig();
		mConfig.closeToast();
		mConfig.setDefaultShareLocation(false);
		mConfig.setDefaultShareComment(false);
		mController.setConfig(mConfig);
		pageIndex = 1;
		getArticleComments(articleId, pageIndex);
	}
	
	/**
	 * Three display options. Article and cover images are cached on disk only and show a loading
	 * placeholder. The naming banner is cached in memory and on disk with no placeholder. Comment
	 * avatars fall back to a default head image.
	 */
	private void initImageLoad(){
		mOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_loading3)
		.showImageForEmptyUri(R.drawable.img_loading3)
		.showImageOnFail(R.drawable.img_loading3)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();
		mNamingOption = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		mHeadImageOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head_img)
		.showImageForEmptyUri(R.drawable.default_head_img)
		.showImageOnFail(R.drawable.default_head_img)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();
	}
	
	/**
	 * Builds the text posted by the share service: two leading spaces, then mShareContext, then
	 * the URL when isSetUrl is true. A null or empty shareUrl falls back to a fixed short link.
	 * For example, text "abc" with URL "u" gives "  abcu". The WEIXIN paths pass false and post
	 * the text alone.
	 */
	private void setShareContent(boolean isSetUrl, String shareUrl) {
		String url;
		if (shareUrl == null || "".equals(shareUrl)) {
			url = "http://t.cn/8FYm2le";
		} else {
			url = shareUrl;
		}
		String constent;
		if(isSetUrl){
			constent = mShareContext + url;
		} else {
			constent = mShareContext;
		}
        mController.setShareContent("  " + constent);
	}
	
	/**
	 * Registers the WEIXIN and WEIXIN_CIRCLE handlers with the share URL, or the fixed short link
	 * when the URL is empty. It gives both handlers the title and sets the share image from
	 * imageUrl.
	 */
	private void setController(String title, String praiseCnt, String commentCnt, String readCnt, String imageUrl, String shareUrl) {
		String url;
		if (shareUrl == null || "".equals(shareUrl)) {
			url = "http://t.cn/8FYm2le";
		} else {
			url = shareUrl;
		}
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, "YOUR_WEIXIN_APP_ID", url);
        wxHandler.setWXTitle(title);
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, "YOUR_WEIXIN_APP_ID", url);
        circleHandler.setCircleTitle(title);
        mController.setShareMedia(new UMImage(this, imageUrl));
	}
	
	@Override
	protected void initView() {
		bgLayer = (FrameLayout) findViewById(R.id.bg_layer);
		//总布局
		titleLayout = (ImageView) findViewById(R.id.iv_theme);
		back_Btn = (ImageView) findViewById(R.id.thirdgrade_btn);
		back_Btn.setOnClickListener(new ClickListener());
		articleTime = (TextView) findViewById(R.id.thirdgrade_articletime);
		ad_view = (ImageView) findViewById(R.id.thirdgrade_ad_view);
		//头部
		headerView = getLayoutInflater().inflate(R.layout.thirdgrade, null);
		coverImage = (ImageView) headerView.findViewById(R.id.third_coverImage);
		title = (TextView) headerView.findViewById(R.id.third_title);
		praisecnt = (TextView) headerView.findViewById(R.id.third_praisecnt);
		animPraiseTv  = (TextView) headerView.findViewById(R.id.add_praise);
		commentcnt = (TextView) headerView.findViewById(R.id.third_commentcnt);
		linkLayout = (LinearLayout) headerView.findViewById(R.id.linklayout);
		linktext = (TextView) headerView.findViewById(R.id.linktext);
		readcnt = (TextView) headerView.findViewById(R.id.third_readcnt);
		articlecontent = (LinearLayout) headerView.findViewById(R.id.layout_articlecontent);//文章的内容是动态添加上去的
		
		//评论
		third_commentview = (ImageView)headerView.findViewById(R.id.third_commentview);
		cBlistView = (PullToRefreshListView) findViewById(R.id.thirdgrade_comment_listview);
		// The list stays hidden behind the progress bar until a detail reply with a bean arrives;
		// update then hides the bar and shows the list.
		mProgressBar = findViewById(R.id.pb_progress);
		mProgressBar.setVisibility(View.VISIBLE);
		cBlistView.refreshableView.addHeaderView(headerView);
		cBlistView.refreshableView.setVisibility(View.GONE);
		
		commentBeanList = new ArrayList<CommentBean>();
		cBListAdapter  = new CommentBeanListAdapter(LinkActivity.this,commentBeanList);
		cBlistView.refreshableView.setAdapter(cBListAdapter);
		
		// Pulling from the head only ends the refresh. Pulling from the foot loads the next page:
		// pageIndex is raised before the request, so the reply is appended because the page is no
		// longer 1.
		cBlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				cBlistView.onRefreshComplete();
			}

			@Override
			public void onRefreshFromFoot() {
				pageIndex++;
				Log.d(TAG, "进入onRefreshFromFoot");
				getArticleComments(articleId, pageIndex);
				// The refresh indicator ends at once, not when the page arrives.
				cBlistView.onRefreshComplete();
			}
		});
		listclick();	
	}
	
	@Override
	public void onBackPressed() {
		if(isShowPanel) {
			hidePanel();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 将阅读，收藏评论等数值限制显示为不大于9999
	 * @param count
	 */
	private String limitDisplayCnt(int count) {
		
		// Any value from 10000 up shows as "9999"; smaller values, negatives included, show as
		// they are.
		return String.valueOf((count >= 10000) ? 9999 : count);
	}
	
	/**
	 * Styles 4 and 5 use the same home drawables; any other style keeps the layout's defaults.
	 */
	private void setTitleBackground(int style) {
		switch (style)
		{
		case 1:
			titleLayout.setBackgroundResource(R.drawable.theme_love);
			back_Btn.setBackgroundResource(R.drawable.third_love_btn);
			third_commentview.setBackgroundResource(R.drawable.recomcoment_love);
			break;

		case 2:
			titleLayout.setBackgroundResource(R.drawable.theme_beauty);
			back_Btn.setBackgroundResource(R.drawable.third_beauty_btn);
			third_commentview.setBackgroundResource(R.drawable.recomcoment_beauty);
			break;
			
		case 3:
			titleLayout.setBackgroundResource(R.drawable.theme_fashion);
			back_Btn.setBackgroundResource(R.drawable.third_fashion_btn);
			third_commentview.setBackgroundResource(R.drawable.recomcoment_fashion);
			break;
			
		case 4:
			titleLayout.setBackgroundResource(R.drawable.theme_home);
			back_Btn.setBackgroundResource(R.drawable.third_home_btn);
			third_commentview.setBackgroundResource(R.drawable.recomcoment_home);
			break;
			
		case 5:
			titleLayout.setBackgroundResource(R.drawable.theme_home);
			back_Btn.setBackgroundResource(R.drawable.third_home_btn);
			third_commentview.setBackgroundResource(R.drawable.recomcoment_home);
			break;
		}

		// Soft articles also lose the comment icon, whatever the style.
		if (isSoftArticle) {
			third_commentview.setVisibility(View.GONE);
		}
	}
	
	private void getArticleDetail(int articleId) {
		// update handles the reply as an ArticleDetailResponse.
		mManager.getArticleDetail(this, articleId,Constants.userBean.id,this,true);
	}
	
	/**
	 * 获取文章评论
	 */
	public void getArticleComments(int articleId, int pageIndex) {
		// Always asks for pageSize (20) comments of the given page.
		mManager.getComment(this, articleId, 0, pageIndex, pageSize, Constants.userBean.id,this);
	}
	
	/**
	 * 点击事件
	 */
	private void listclick(){
		// Position 0 is the article header, so list positions are one ahead of commentBeanList
		// indexes: position 3 is commentBeanList.get(2). A plain click opens the operation dialog
		// only on the user's own comment, with isOneself false. A long press opens it on any
		// comment, with isOneself true.
		cBlistView.refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
				  commentBean=commentBeanList.get(position-1);
				  // A comment is the user's own when the logged-in user's id equals the comment's
				  // author id.
				  boolean isCommentOwn =  Constants.userBean.id == commentBean.authorId;
				  if(isCommentOwn){
					  showCommentOperate(false);
				  }
				}
			}
		});
		
		cBlistView.refreshableView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position > 0) {
					commentBean = commentBeanList.get(position - 1);
					// 显示操作项dialog
					showCommentOperate(true);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}

		});
	}
	
	public void DialogShow(int position){
		// Indexes the adapter's list directly with the given position. The list dialog closes when
		// any item is picked, and item 1 also dismisses it explicitly.
		int commentId = cBListAdapter.arraylistdata.get(position).commentId;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] item = new String[]{"回复","取消"};
		builder.setItems(item, new DialogInterface.OnClickListener() {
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
	public void update(Observable o, BaseResponse response) {
		if(response!=null && response.errorCode == 0){
			if (response instanceof ArticleDetailResponse) {
				ArticleDetailResponse r = (ArticleDetailResponse) response;
				// A success response without a detail bean only ends the wait with a toast. Nothing
				// is shown or stored on that pass.
				if(r.articleDetailBean == null){
					mProgressBar.setVisibility(View.GONE);
					Toast.makeText(this, "网络不给力", 1000).show();
					return;
				}
				
				// The naming banner for this theme is requested only after a usable detail has
				// arrived.
				mManager.getNaming(this, themeType, 1, String.valueOf(Constants.userBean.id),this);

				// The cached entry takes the new counts and title so that finish can store them.
				// readCnt is pre-incremented on the detail bean itself, so the header, the cache
				// and Constants.mDBean all show one more read than the server sent: 41 becomes 42.
				if(mArticleListBean != null){
					mArticleListBean.commentCnt = r.articleDetailBean.commentCnt;
					mArticleListBean.readCnt = ++r.articleDetailBean.readCnt;
					mArticleListBean.praiseCnt=r.articleDetailBean.praiseCnt;
					mArticleListBean.title = r.articleDetailBean.title;
				}
				
				// Rendering is posted to mHandler, and handleMessage passes this field to
				// setArticleDetail.
				mArticleDetailBean = r.articleDetailBean;
				mHandler.sendEmptyMessage(MSG_SETARTICLEDETAIL);
				if(otherTheme){// 其它主题记得要插入数据库
					// The empty bean made in onCreate gets its id, cover and type here, after the
					// title and counts set above, and is then inserted.
					mArticleListBean.article_id = r.articleDetailBean.articleId;
					mArticleListBean.imagesThumbnailUrl = r.articleDetailBean.coverImage;
					mArticleListBean.type = themeType;
					mDB.insertArticle(mArticleListBean);
				}
				// Constants.mDBean is a global copy of the last loaded detail; setString reads it
				// when a later page builds its panel.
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
				// Loading is done: the progress bar hides, the list appears and the floating
				// button is attached.
				mProgressBar.setVisibility(View.GONE);
				cBlistView.refreshableView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(FLOAT_BUTTON_SHOW);
			} else if (response instanceof GetCommentResponse) {
				GetCommentResponse resp = (GetCommentResponse) response;
				// A null list changes nothing. pageIndex is read when the reply arrives, not when
				// the request was sent; page 1 replaces the list and later pages append to it.
				List<CommentBean> cbList = resp.commentBeanList;
				if(cbList != null){
					if(pageIndex == 1){
						commentBeanList.clear();
					}
					for (CommentBean bean : cbList) {
						// Only comments with commentType 0 are kept.
						if(bean.commentType == 0){
							commentBeanList.add(bean);
						}
					}
					mHandler.sendEmptyMessage(REFRESH_COMMENTS);
				}
			}else if (response instanceof DeleteCommentResponse) {
				// The comment removed is the one picked before the delete dialog opened. remove
				// uses the list's equality, and clearing commentBean afterwards makes a second
				// reply remove nothing.
				if(commentBean!=null){
					commentBeanList.remove(commentBean);
					cBListAdapter.notifyDataSetChanged();
					commentBean = null;
				}
			}else if (response instanceof NamingResponse) {
				NamingResponse r = (NamingResponse)response;
				// Only the first banner entry is shown.
				if(r.nameBeanList != null && r.nameBeanList.size()>0){
					imageLoader.displayImage(r.nameBeanList.get(0).imageUrl,ad_view,mNamingOption);
				}
			}else if (response instanceof PraiseResponse) {
				
				// The cached praise count rises by one here; the header count is raised separately
				// when the animation ends.
				if(mArticleListBean != null){
					mArticleListBean.praiseCnt = mArticleListBean.praiseCnt+1;
				}
				Log.d(TAG, "返回的是PraiseResponse");
				ImageView iv = (ImageView) linearLayoutButtom.findViewById(R.id.detailmenu_buttom);
				iv.setBackgroundResource(R.drawable.praise_detailmenu_ok);
				startAddPraiseAnim();
				// After a praise the comments reload from page 1, and the panel closes one second
				// later.
				pageIndex = 1;
				getArticleComments(articleId, pageIndex);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
			}
		} else if(response!=null && response.errorCode == 200){
			// Error 200 means the article is offline. It is removed from the favorites table and
			// the in-memory favorites list, and from the table for this theme.
			Toast.makeText(this, "该文章已下线", 2000).show();
			ArticleListBean articleBean =PreloadUtil.getInstance().queryArticle(SecondGradeActivity.THEME_FAV,articleId);
			mDB.unFavoriteArticle(articleId);
			if(articleBean !=null){
				ArrayList<ArticleListBean> favList = PreloadUtil.getInstance().getList(SecondGradeActivity.THEME_FAV);
				favList.remove(articleBean);
			}
			mDB.deleteArticle(String.valueOf(articleId),themeType);
			// mArticleListBean is cleared before finish, so finish does not write the deleted
			// entry back.
			mArticleListBean = null;
			finish();
			return;
		} else if(response!=null && response instanceof ArticleDetailResponse && response.errorCode != 500){
			ArticleDetailResponse articleResp = (ArticleDetailResponse) response;
			if(articleResp.articleDetailBean != null){
				Toast.makeText(this, "网络不给力", 1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the panel and the floating button so their windows do not stay attached after
		// the activity ends.
		hidePanel();
		hideFloatButton();
		super.onDestroy();
	}
	
	long sendTime ;
	
	/**
	 * Builds one article image that is maxBitmapWidth wide, with side margins of twice
	 * contentPadding and a top margin unless isFirst is true. The tag holds index, the image's
	 * slot in imgUrlsBuffer. A tap opens PictureViewActivity with the whole split list and that
	 * slot as initIndex.
	 */
	private ImageView createImageView(String url,int index,boolean isFirst){
		
		ImageView iv = new ImageView(LinkActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxBitmapWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setBackgroundColor(Color.WHITE);
		if (!isFirst) {
			lp.topMargin = contentPadding;
		}
		lp.leftMargin = contentPadding*2;
		lp.rightMargin = contentPadding*2;
		iv.setLayoutParams(lp);
		// While loading or after a failure, mOption's placeholder stays; only a finished load
		// resizes the view.
		imageLoader.displayImage(url, iv, mOption, new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// The image is scaled to maxBitmapWidth and keeps its aspect ratio. For example,
				// with a width of 700 a 350x200 image gives ratio 2.0 and a height of 400.
				float ratio = (float)maxBitmapWidth/loadedImage.getWidth();
				((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = maxBitmapWidth;
				lp.height = (int)(loadedImage.getHeight() * ratio);
				view.setLayoutParams(lp);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		iv.setTag(index);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, a cover and two images leave "c;a;b;" in the buffer. split drops
				// the trailing empty piece and gives three URLs, and the second image, tagged 2,
				// opens the viewer on b.
				if ((v.getTag() != null) && (imgUrlsBuffer!=null)) {
					Bundle data = new Bundle();
					int index = (Integer) v.getTag();
					data.putStringArray("picUrl", imgUrlsBuffer.toString().split(";"));
					data.putInt("initIndex",index);
					Util.startActivity(LinkActivity.this, PictureViewActivity.class, data);
				}
			}
		});
		return iv;
	}
	
	/**
	 * Adds a top margin of contentPadding only when hasPre is false; setArticleDetail uses this to
	 * space text that follows an image.
	 */
	private TextView createTextView(String text,boolean hasPre){
		TextView tv = new TextView(LinkActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!hasPre) {
			lp.topMargin = contentPadding;
		}
		lp.leftMargin = contentPadding;
		lp.rightMargin = contentPadding;
		lp.gravity = Gravity.LEFT;
		tv.setLayoutParams(lp);
		tv.setTextColor(getResources().getColor(R.color.font_third_content1));
		tv.setTextSize(17);
		tv.setGravity(Gravity.LEFT);
		tv.setLineSpacing(1.2f, 1.2f);
		// Each single space is doubled before display, so "a b" shows as "a  b".
		text = text.replace(" ", "  ");//空格
		tv.setText(text);
		
		return tv;
	}
	
	private String showTitle(String text,int maxLength){
		// A null or blank text is returned unchanged, as is any text no longer than maxLength.
		String title = text;
		if(!isEmpty(text) && !isEmpty(String.valueOf(maxLength))){
			if(text.length()>maxLength){
				// A string longer than maxLength keeps maxLength - 1 characters and gets six dots.
				// For example, 10 with a 12-character title gives 9 characters plus "......".
				title =  text.substring(0, maxLength - 1) + "......";
			}
		}
		return title;
	}
	
	/**
	 * Rebuilds the header from a detail bean: cover, title cut to 30 characters, counts, time, one
	 * block per content entry, the link row and finally the share setup. The image buffer and
	 * index restart, so a second render does not pile up URLs or shift the tags.
	 */
	private void setArticleDetail(ArticleDetailBean aDBean) {
		
		imgUrlsBuffer.setLength(0);
		imgIndex = 0;
		hasPraise = aDBean.hasPraise;
		// The cover takes index 0 when present, and content images continue numbering from there.
		if ((aDBean.coverImage != null) && !aDBean.coverImage.equals("")) {
			coverImage.setTag(imgIndex++);
			imgUrlsBuffer.append(aDBean.coverImage).append(";");
			coverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((v.getTag() != null) && (imgUrlsBuffer!=null)) {
						Bundle data = new Bundle();
						int index = (Integer) v.getTag();
						data.putStringArray("picUrl", imgUrlsBuffer.toString().split(";"));
						data.putInt("initIndex",index);
						Util.startActivity(LinkActivity.this, PictureViewActivity.class, data);
					}
				}
			});
			//记载头部图片
			imageLoader.displayImage(aDBean.coverImage, coverImage, mOption);
			
		}
		
		title.setText(showTitle(aDBean.title,30));
		praisecnt.setText(limitDisplayCnt(aDBean.praiseCnt));
		commentcnt.setText(limitDisplayCnt(aDBean.commentCnt));
		readcnt.setText(limitDisplayCnt(aDBean.readCnt));
		//文章更新时间
		if(aDBean.createTime!=null){
			articleTime.setText(Util.getTimeDescription(aDBean.createTime));
		}
		String shareText = "";
		
		boolean hasPre = true;
		if (aDBean.contents != null) {
			// Old blocks are removed first so that a second render does not duplicate the content.
			articlecontent.removeAllViews();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) articlecontent.getLayoutParams();
			lp.bottomMargin = contentPadding;
			articlecontent.setLayoutParams(lp);
			// Each entry can add a text block, an image or both, always text first.
			for (int i=0;i<aDBean.contents.size();i++) {
				String content = aDBean.contents.get(i).content;
				if (content != null && content.trim().length()>0) {
					articlecontent.addView(createTextView(content,hasPre));
					// shareText keeps only the first non-blank text block.
					if ("".equals(shareText)) {
						shareText = content.trim();
					}
					hasPre = true;
				}

				String imageUrl = aDBean.contents.get(i).images;
				if (imageUrl != null && imageUrl.trim().length() > 0) {
					imgUrlsBuffer.append(imageUrl.trim()).append(";");
				 	Log.d(TAG, imgUrlsBuffer.toString() + "/" + imgIndex);
					Log.d(TAG, imageUrl + "/" + imgIndex);

					// isFirst is true only for an image in entry 0, so only that image has no top
					// margin.
					articlecontent.addView(createImageView(imageUrl,imgIndex++,(i == 0)));
					hasPre = false;
				}
			}
		}
		// The link row shows only when the link text is non-empty. A URL made only of digits is
		// treated as an article id and opens another LinkActivity; any other URL opens through
		// ACTION_VIEW.
		if (aDBean.linkText != null && !aDBean.linkText.equals("")) {
			linkLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkLayout.getLayoutParams();
			lp.bottomMargin = contentPadding;
			lp.leftMargin = contentPadding;
			lp.rightMargin = contentPadding;
			linkLayout.setLayoutParams(lp);
			linktext.setText(aDBean.linkText);
			linktext.setTextColor(getResources().getColor(R.color.font_third_link));
			linktext.setTextSize(17);
			try{
				// isNumeric throws on a null URL, and parseInt throws on digits beyond int range;
				// the outer catch then leaves the link text without a click listener.
				if(isNumeric(aDBean.linkUrl)){
					linkId = Integer.parseInt(aDBean.linkUrl);
					linktext.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if(isClicked){
								return;
							}
							isClicked = true;
							linktext.postDelayed(new Runnable(){
								@Override
								public void run() {
									isClicked = false;
								}
							}, 1500);
							// The linked article opens as a soft article under the current theme
							// and gets its own empty cache entry.
							Intent intent = new Intent(LinkActivity.this, LinkActivity.class);
							intent.putExtra("articleId", linkId);
							intent.putExtra("secondgrade_style", themeType);
							intent.putExtra("other_theme", true);
							intent.putExtra(ISSOFTARTICLE, true);
							startActivity(intent);
						}
					});
				}else{
					linkUrl = aDBean.linkUrl ;
					linktext.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							try{
								if(isClicked){
									return;
								}
								isClicked = true;
								linktext.postDelayed(new Runnable(){
									@Override
									public void run() {
										isClicked = false;
									}
								}, 1500);
								// If no activity can handle the URL, the exception is logged and
								// outLinkArticle is not sent.
								Uri uri = Uri.parse(linkUrl);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								mManager.outLinkArticle(LinkActivity.this, Constants.userBean.id,themeType, articleId, LinkActivity.this);
							}catch(Exception e){
								Log.w(TAG, "打开浏览器报错");
							}
						}
					});
				}
			}catch(Exception e){
			}
		}
		// praiseCnting restarts from the server count on each render.
		praiseCnting = aDBean.praiseCnt;
		Log.d(TAG, "aDBean:" + aDBean.toString());
		//设置分享内容
		if(!isSoftArticle){
			if(shareText.length()>=80){
				setController(showTitle(aDBean.title,10), String.valueOf(aDBean.praiseCnt),
						String.valueOf(aDBean.commentCnt),
						String.valueOf(aDBean.readCnt),
						aDBean.coverImage, aDBean.shareUrl);
			} else {
				if ("".equals(shareText)) {
					shareText = " ";
				}
				setController(showTitle(aDBean.title,10), String.valueOf(aDBean.praiseCnt),
						String.valueOf(aDBean.commentCnt),
						String.valueOf(aDBean.readCnt),
						aDBean.coverImage, aDBean.shareUrl);
			}
			// Text longer than 80 characters keeps 79 plus six dots; a single space comes back
			// unchanged because showTitle treats it as blank.
			mShareContext = showTitle(shareText,80);
			mShareUrl = aDBean.shareUrl;
		}
	}
	
	/**
	 * Walks the string from its end and returns false at the first character that is not a digit.
	 * Character.isDigit also accepts digits from scripts other than ASCII.
	 */
	public static boolean isNumeric(String str){ 
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}
	
	/**
	 * 判断当前(新)评论item是否需要显示"回复@"
	 * @param position
	 * @return true 需要  false 不需要
	 */
	private boolean testPostion(int position) {
		// Linear search; equals compares the stored Integer with the boxed position, so 3 matches
		// a stored 3.
		for (int i = 0; i < arraylist_commentNick.size(); i++) {
			if (arraylist_commentNick.get(i).equals(position)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isEmpty(String message){
		// A string of only whitespace also counts as empty.
		if(message == null || message.trim().equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * 评论的操作(长按)
	 * @param isOneself
	 */
	private void showCommentOperate(boolean isOneself){
		// 暂时隐藏浮动按钮
		hideFloatButton();
		// The floating button is hidden while the dialog is up and comes back on dismiss.
		// Ownership is worked out again from commentBean, so the dialog gets both whether the
		// comment is the user's own and whether a long press opened it.
		boolean isCommentOwn =  Constants.userBean.id == commentBean.authorId;
		CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(this, isCommentOwn, isOneself) {
			@Override
			public void doGoToReply() {
				Intent intent = new Intent();
				intent.putExtra("parentId", commentBean.commentId);
				intent.putExtra("articleId", articleId);
				intent.setClass(LinkActivity.this, WriteCommentActivity.class);
				startActivityForResult(intent, ThirdGradeActivity.WRITE_COMMENT);
				dismiss();
			}
			@Override
			public void doGoToDelete() {
				// 暂时隐藏浮动按钮
				hideFloatButton();
				DoovDialog mDoovDialog = new DoovDialog(LinkActivity.this,
						getResources().getString(R.string.sister_article_delete_tip)) {
					@Override
					public void doOk() {
						// The request carries commentBean's id; the comment leaves the list only
						// when DeleteCommentResponse reaches update.
						mManager.deleteComment(LinkActivity.this, Constants.userBean.id, commentBean.commentId, LinkActivity.this);
						dismiss();
						super.doOk();
					}
					@Override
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
		// The dismiss listener brings the floating button back after both the reply path and the
		// delete path.
		sisterCommentOperateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showFloatButton();
			}
		});
	}
	
	/**
	 * 分享到微信好友或朋友圈
	 * @param isWeixin
	 */
	private void showWeixinDialog(boolean isWeixin) {				
		// Hides the floating button, sets the share text without a URL and posts to WEIXIN or
		// WEIXIN_CIRCLE. onStart already shows the button again, and onComplete shows it once
		// more. A 200 status reports the share to the server; any other code shows a toast, with
		// an added authorization note for -101.
		hideFloatButton();
		setShareContent(false, "");
		if (isWeixin) {
			mController.postShare(LinkActivity.this, SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {
	
				    @Override
				    public void onStart() {
				    	showFloatButton();
				    }
	
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						if (stCode == 200) {
							mManager.statShareAndCollection(LinkActivity.this, Constants.userBean.id, 0, articleId, 2, 0, LinkActivity.this);
						} else {
							String eMsg = "";
							if (stCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(getApplicationContext(), "分享失败. " + eMsg, Toast.LENGTH_SHORT).show();
						}
						showFloatButton();
					}
	
				});
		} else {
			mController.postShare(LinkActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,new SocializeListeners.SnsPostListener() {
	
				    @Override
				    public void onStart() {
				    	showFloatButton();
				    }
	
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						if (stCode == 200) {
							mManager.statShareAndCollection(LinkActivity.this, Constants.userBean.id, 0, articleId, 2, 0, LinkActivity.this);
						} else {
							String eMsg = "";
							if (stCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(getApplicationContext(), "分享失败. " + eMsg, Toast.LENGTH_SHORT).show();
						}
						showFloatButton();
					}
	
				});
		}
	}
	
	/**
	 * 显示赞数字增加的动画
	 */
	public void startAddPraiseAnim() {
		// Fades the "+1" label in while scaling it from 0.2 to 1.5 over 500 ms; when it ends, the
		// header shows praiseCnting plus one and the label hides. The animation starts only when
		// hasPraise was 0, so a repeat call leaves the count alone. hasPraise becomes 1 either
		// way.
		animPraiseTv.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aAnim = new AlphaAnimation(0, 1);
		aAnim.setDuration(500);
		as.addAnimation(aAnim);
		
		// With this constructor the pivot values are absolute pixels, so the label grows from near
		// its top-left corner.
		ScaleAnimation rAnim = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, 0.5f, 0.5f);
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
				// For example, 9999 becomes 10000 and still shows as "9999".
				praisecnt.setText(limitDisplayCnt(++praiseCnting));	
				animPraiseTv.setVisibility(View.INVISIBLE);
			}
		});
		animPraiseTv.setAnimation(as);
		if(hasPraise == 0){
			as.start();
		}
		hasPraise  = 1;
	}
	
	private void initPanel(){
		// Builds the menu view once and the layout for its window. FLAG_NOT_FOCUSABLE leaves key
		// input with the activity window. setString runs before getArticleDetail is called, so it
		// copies the global fields left by the last detail loaded.
		detailMenuView = new DetailMenuView(this).view;
		rotateWindowManager =  (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		rotateLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, mManagerType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		rotateLayoutParams.gravity = Gravity.CENTER;
		rotateLayoutParams.x = 0;
		rotateLayoutParams.y = 0;
		setString();//设置字段的初始化
	}
	
	/**
	 * An empty or null content list gives an empty string.
	 */
	private void  setString(){
		mTitleString  = Constants.mDBean.title;
		mPraiseCnt = Constants.mDBean.praiseCnt;
		mCommentCnt = Constants.mDBean.commentCnt;
		mReadCnt = Constants.mDBean.readCnt;
		if(Constants.mDBean.contents != null && Constants.mDBean.contents.size()>0){
			ArticleDetailContentsBean firstContent = Constants.mDBean.contents.get(0);
			mContentString = firstContent.content;
			// The content is cut to its first 80 characters; an image-only entry has none.
			if(mContentString != null && mContentString.length()>80){
				mContentString = mContentString.substring(0, 80);
			}
		}else{
			mContentString = "";
		}
		
	}

	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Only the back button uses this listener; any other id does nothing.
			switch(view.getId()){
			case R.id.thirdgrade_btn:
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Binds CommentBean rows. The list is the same object as commentBeanList, so adds and removes
	 * in update appear after notifyDataSetChanged. Positions here start at the first comment,
	 * because the list view keeps its header outside this adapter.
	 */
	public class CommentBeanListAdapter extends BaseAdapter {

		private List<CommentBean> arraylistdata;
		private Context context;
		public Bitmap bitmap;
		private int mTempPosition;

		public CommentBeanListAdapter(Context context,List<CommentBean> arraylistdata) {//BeanList
			super();
			this.arraylistdata = arraylistdata;
			this.context = context;
		}

		@Override
		public int getCount() {
			return arraylistdata!=null?arraylistdata.size():0;
		}

		public void setCommentBeans(List<CommentBean> beans)
		{
			// Swaps in a different list and redraws; after that, changes to commentBeanList no
			// longer reach this adapter.
			this.arraylistdata = beans;
			super.notifyDataSetChanged();
		}
		public List<CommentBean> getCommentBeans()
    	{
    		return this.arraylistdata;
    	}

		@Override
		public Object getItem(int item) {
			// Position 0 returns null; every other position indexes the list directly.
			return item==0?null:arraylistdata.get(item);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecentViewHolder holder;
			// A recycled header view has no holder tag, so it is never reused as a row; a fresh
			// row is inflated instead.
			if ((convertView == null)||(convertView==headerView)) {
				holder = new RecentViewHolder();
				
				convertView = LinkActivity.this.mInflater.inflate(R.layout.thirdgrade_commentlist_item, null);
				holder.TCI_imageview = (ImageView) convertView.findViewById(R.id.TCI_imageview);
				holder.imageview = (ImageView) convertView.findViewById(R.id.TCI_imageview);
				holder.TCI_comment = (TextView) convertView.findViewById(R.id.TCI_comment);
				holder.praise_comment=(ImageView) convertView.findViewById(R.id.praise_comment);
				holder.TCI_name = (TextView) convertView.findViewById(R.id.TCI_name);
				holder.TCI_time = (TextView) convertView.findViewById(R.id.TCI_time);
				holder.TCI_reply = (TextView) convertView.findViewById(R.id.TCI_reply);
				holder.TCI_replyAuthor = (TextView) convertView.findViewById(R.id.TCI_replyAuthor);
				convertView.setTag(holder);
			} else {
				holder = (RecentViewHolder) convertView.getTag();
			}

			//作者头像
			imageLoader.displayImage(arraylistdata.get(position).headImgUrl,holder.TCI_imageview,mHeadImageOption);
			
			if (testPostion(position)) {
				articleComment = arraylistdata.get(position).comment;
			} else {
				articleComment = arraylistdata.get(position).comment;
			}
			if(arraylistdata.get(position).commentType==1){
				holder.praise_comment.setVisibility(View.VISIBLE);
			}else{
				holder.praise_comment.setVisibility(View.GONE);
			}
			holder.TCI_comment.setText(articleComment);
			holder.TCI_name.setText(arraylistdata.get(position).author);
			String commentTime = Util.getTimeDescription(arraylistdata.get(position).commentTime);
			holder.TCI_time.setText(commentTime);
			// The reply marker and the reply author show only when replyAuthor is non-blank.
			if (LinkActivity.this.isEmpty(arraylistdata.get(position).replyAuthor)) {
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
	 * 评论列表项的视图缓存
	 *
	 */
	public class RecentViewHolder {
		public ImageView TCI_imageview;
		public ImageView imageview;
		public TextView TCI_comment;
		public ImageView praise_comment;
		public TextView TCI_name;
		public TextView TCI_time;
		public TextView TCI_reply;
		public TextView TCI_replyAuthor;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WRITE_COMMENT is the write-comment page's request code, and the same result from it is
		// treated as a posted comment. Comments reload from page 1 and the shown count rises by one.
		if(requestCode == ThirdGradeActivity.WRITE_COMMENT && resultCode == ThirdGradeActivity.WRITE_COMMENT){//写评论界面返回
			pageIndex = 1;
			getArticleComments(articleId, pageIndex);
			if (mArticleListBean != null) {
				// For example, a count of 9999 becomes 10000 and still shows as "9999".
				mArticleListBean.commentCnt = mArticleListBean.commentCnt + 1;
				commentcnt.setText(limitDisplayCnt(mArticleListBean.commentCnt));
			}
		}
	}

	@Override
	public void finish() {
		// Writes the cached entry back to the database with any counts updated on this page. The
		// offline branch of update clears the entry first, so nothing is written in that case.
		super.finish();
		if (mArticleListBean != null) {
			mDB.insertArticle(mArticleListBean); //将这个文章更新一遍
		}
	}
	
	/**
	 * One listener for every item of the menu panel, chosen by view id. Most actions close the
	 * panel through a MSG_HIDEPANEL message, one second later, or at once on the WEIXIN paths.
	 */
	public class onClickListener implements  android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.linearlayout_detailmenu_top://评论
				Intent intent_writecomment = new Intent();
				intent_writecomment.setClass(LinkActivity.this, WriteCommentActivity.class);
				intent_writecomment.putExtra("articleId", articleId);
				intent_writecomment.putExtra("themeType", themeType);
				startActivityForResult(intent_writecomment, ThirdGradeActivity.WRITE_COMMENT);
				// The panel closes one second after the write page starts; the result comes back
				// to onActivityResult under WRITE_COMMENT.
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				break;
				
			case R.id.linearlayout_detailmenu_buttom://赞
				// The icon and label switch to praised at once; the counter and the animation wait
				// for PraiseResponse.
				mManager.praiseArticle(LinkActivity.this, articleId, Constants.userBean.id, 0, LinkActivity.this);
				praiseIv.setImageResource(R.drawable.praise_detailmenu_ok);	
				praiseTv.setTextColor(getResources().getColor(R.color.font_favbtn));
				praiseTv.setText("已赞");
				break;
				
			case R.id.linearlayout_detailmenu_left://分享
				if (!ToolUtils.isNetworkAvailable(LinkActivity.this)) {
					GToast.show(LinkActivity.this, getResources().getString(R.string.network_error));
					return;
				}
				// Share swaps the menu layout for the share layout inside the same window, and
				// detailback_center swaps them back.
				mMenuLayout.setVisibility(View.GONE);
				mShareLayout.setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.linearlayout_detailmenu_right://收藏
				// The THEME_FAV list holds the favorite articles. The database and this in-memory
				// list are updated together in both branches.
				ArrayList<ArticleListBean> favList = PreloadUtil.getInstance().getList(SecondGradeActivity.THEME_FAV);//获得所有收藏文章
				Boolean hasFav = PreloadUtil.hasFav(LinkActivity.this,articleId);//判断是否有收藏过这个文章
				// If the article is not yet a favorite and a cache entry exists, the entry is
				// stored, added to the list and reported; without an entry only the panel closes.
				// If it is already a favorite, it is removed from the table and, when found, from
				// the list.
				if(!hasFav){//没有收藏就收藏，，收藏过就删除
					if(mArticleListBean != null){//不为空时，保存数据库
						mDB.favoriteArticle(mArticleListBean);
						favList.add(mArticleListBean);
						favIv.setImageResource(R.drawable.collecting_detailmenu_ok);	
						favTv.setTextColor(getResources().getColor(R.color.font_favbtn));
						favTv.setText("已收藏");
						mManager.statShareAndCollection(LinkActivity.this, Constants.userBean.id, 1, articleId, 0, 0, LinkActivity.this);
						Toast.makeText(LinkActivity.this, "收藏成功", 1000).show();
					}
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				}else{
					ArticleListBean articleBean =PreloadUtil.getInstance().queryArticle(SecondGradeActivity.THEME_FAV,articleId);
					favIv.setImageResource(R.drawable.collecting_detailmenu_up);
					favTv.setTextColor(Color.WHITE);
					favTv.setText("收藏");
					mDB.unFavoriteArticle(articleId);
					if(articleBean !=null){
						favList.remove(articleBean);
					}
					Toast.makeText(LinkActivity.this, "取消收藏", 1000).show();
					mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				}
				
				break;
				
			case R.id.linearlayout_sinaweibo_top://新浪微博
				if (!ToolUtils.isNetworkAvailable(LinkActivity.this)) {
					GToast.show(LinkActivity.this, getResources().getString(R.string.network_error));
					return;
				}
				// Each share item disables itself to block repeat taps; showPanel enables all four
				// again.
				linearSinaWeibo.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				shareSina();
				
				
				break;
				
			case R.id.linearlayout_weixin_buttom://微信朋友
				if (!ToolUtils.isNetworkAvailable(LinkActivity.this)) {
					GToast.show(LinkActivity.this, getResources().getString(R.string.network_error));
					return;
				}
				linearWeiXin.setEnabled(false);
				// The WEIXIN paths close the panel at once, while the other two share items wait
				// one second.
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 0);
				showWeixinDialog(true);
				break;
				
			case R.id.linearlayout_circleoffriends_left://微信朋友圈
				if (!ToolUtils.isNetworkAvailable(LinkActivity.this)) {
					GToast.show(LinkActivity.this, getResources().getString(R.string.network_error));
					return;
				}
				linearCircleFriend.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 0);
				showWeixinDialog(false);
				break;
				
			case R.id.linearlayout_tencentweibo_right://腾讯微博
				if (!ToolUtils.isNetworkAvailable(LinkActivity.this)) {
					GToast.show(LinkActivity.this, getResources().getString(R.string.network_error));
					return;
				}
				linearTencentWeibo.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEPANEL, 1000);
				shareTencent();
				
				break;
			
			case R.id.detailback_center:
				mShareLayout.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.VISIBLE);
				break;
			default :
				break;
}
		}

}
	
	class ShareWeiboReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either share action closes the menu panel; any other action is ignored.
			if (intent.getAction().equals(SHARE_SINA_BROADCAST)) {
				hidePanel();
			} else if (intent.getAction().equals(SHARE_TENCENT_BROADCAST)) {
				hidePanel();
			}
		}
		
	}
	
	/**
	 * Only the inflated view field is used: initPanel attaches that view to the window. The
	 * constructor fills the activity's menu, share and icon fields, so it must run before
	 * showPanel or any menu click reads them.
	 */
	public class DetailMenuView extends View {
		View view;

		public DetailMenuView(Context context) {
			super(context);
			onClickListener clickListener = new onClickListener();
			view = LayoutInflater.from(getContext()).inflate(R.layout.detailmenu, null);
			RelativeLayout viewBackground = (RelativeLayout) view.findViewById(R.id.detailmenu_background);//窗体布局
			viewBackground.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false leaves key events unconsumed.
					return false;
				}
			});
			
			paramsOfPanel.height = viewBackground.getHeight();
			paramsOfPanel.width = viewBackground.getWidth();
			mMenuLayout = (RelativeLayout) view.findViewById(R.id.detailmenu_layout);
			mShareLayout = (RelativeLayout) view.findViewById(R.id.detailshare_layout);
			
			linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearlayout_detailmenu_top);
			linearLayoutButtom = (LinearLayout) view.findViewById(R.id.linearlayout_detailmenu_buttom);
			linearLayoutLeft = (LinearLayout) view.findViewById(R.id.linearlayout_detailmenu_left);
			linearLayoutRight = (LinearLayout) view.findViewById(R.id.linearlayout_detailmenu_right);
			
			linearSinaWeibo = (LinearLayout) view.findViewById(R.id.linearlayout_sinaweibo_top);
			linearWeiXin = (LinearLayout) view.findViewById(R.id.linearlayout_weixin_buttom);
			linearCircleFriend = (LinearLayout) view.findViewById(R.id.linearlayout_circleoffriends_left);
			linearTencentWeibo = (LinearLayout) view.findViewById(R.id.linearlayout_tencentweibo_right);

			mFloatBack = (ImageView) view.findViewById(R.id.detailback_center);
			
			linearLayoutTop.setOnClickListener(clickListener);
			linearLayoutButtom.setOnClickListener(clickListener);
			linearLayoutLeft.setOnClickListener(clickListener);
			linearLayoutRight.setOnClickListener(clickListener);
			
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
	
	//头像拖动
	private float[] tempForFB = {0,0};//拖动button的临时坐标
	private SharedPreferences sharedPreferencesForFB;
	public ImageView imageViewForFB;
	/**
	 * Static, so shared by all instances of this activity; they hold the raw touch point at down
	 * and at the latest event.
	 */
	private static float StartXForFB, StartYForFB;
	private static float xForFB=0, yForFB=400;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParamsForFB;
	/**
	 * True while imageViewForFB is attached; showFloatButton and hideFloatButton check it so the
	 * view is never added twice or removed while absent.
	 */
	private boolean viewAddedForFB = false;//窗体是否显示
	/**
	 * Measured on the first drag and then cached; 0 means not yet measured.
	 */
	private int statusBarHeight;
	private float[] upxyForFB = {0,0};//button的临时坐标
	private void initFloatPanel(){
		// Creates the floating button and its window layout with top-left gravity, placed at the
		// position saved in the FloatingLocation preferences.
		sharedPreferencesForFB = getSharedPreferences("FloatingLocation", Context.MODE_PRIVATE);
		imageViewForFB = new ImageView(this);
		imageViewForFB.setMinimumHeight(64);
		imageViewForFB.setMinimumWidth(64);
		imageViewForFB.setMaxHeight(100);
		imageViewForFB.setMaxWidth(100);
		imageViewForFB.setImageDrawable(getResources().getDrawable(R.drawable.floatingbuttont));
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutParamsForFB = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, mManagerType, 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSPARENT);
		layoutParamsForFB.gravity = Gravity.LEFT | Gravity.TOP;
		// isFirst 0 means no drag has saved a position yet, so the button starts at (0, 200).
		if (sharedPreferencesForFB.getInt("isFirst", 0) == 0) {
			layoutParamsForFB.x = 0;
			layoutParamsForFB.y = 200;
		} else {
			layoutParamsForFB.x = sharedPreferencesForFB.getInt("x", 0);
			layoutParamsForFB.y = sharedPreferencesForFB.getInt("y", 0);
		}

		imageViewForFB.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				layoutParamsForFB.gravity = Gravity.LEFT | Gravity.TOP;
				xForFB = event.getRawX();
				yForFB = event.getRawY();
				int eventaction = event.getAction();
				switch (eventaction) {
				// Down stores the raw start point and the grip point inside the button.
				case MotionEvent.ACTION_DOWN:
					StartXForFB = xForFB;
					StartYForFB = yForFB;
					tempForFB[0] = event.getX();
					tempForFB[1] = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					// Each move places the button so it stays at the same grip point under the
					// finger. The position is saved at once with commit, which also marks that a
					// saved position now exists.
					refreshViewForFB(
							(int) (event.getRawX() - tempForFB[0]),
							(int) (event.getRawY() - tempForFB[1]));
					SharedPreferences sharedPreferences = getSharedPreferences(
							"FloatingLocation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("isFirst", 1);
					editor.putInt("x", layoutParamsForFB.x);//保存坐标
					editor.putInt("y", layoutParamsForFB.y);//保存坐标
					editor.commit();
					break;

				// For example, a down at raw (100, 500) and an up at (101, 502) move less than 2.5
				// on both axes and count as a tap; a 3-pixel move on either axis does not.
				case MotionEvent.ACTION_UP:
					// 位移很小时视为点击，切换菜单面板
					if(Math.abs(xForFB-StartXForFB)<2.5&&Math.abs(yForFB-StartYForFB)<2.5)
					{
						if(!isShowPanel){
							mHandler.sendEmptyMessage(MSG_SHOWPANEL);
						}else{
							mHandler.sendEmptyMessage(MSG_HIDEPANEL);
						}
					}
				}
				// Returning true keeps the whole gesture for this listener, so the button receives
				// both MOVE and UP.
				return true;
			}
		});
	}
	public void refreshViewForFB(int x, int y) {
		// The status bar height is read as the top of the visible display frame and subtracted
		// from y. For example, a touch at raw y 520 with a grip offset of 30 and a 50-pixel status
		// bar gives y 440.
		if(statusBarHeight == 0) {
			View rootView = imageViewForFB.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		layoutParamsForFB.x = x;
		layoutParamsForFB.y = y - statusBarHeight;
		showFloatButton();
	}
	public void hideFloatButton(){
		// Does nothing for soft articles or when the button is not attached.
		if(!isSoftArticle && viewAddedForFB){
			rotateWindowManager.removeView(imageViewForFB);
			viewAddedForFB = false;
		}
	}
	private void showFloatButton(){
		// Attaches the button the first time and after that only moves it to layoutParamsForFB;
		// refreshViewForFB relies on this to follow the finger.
		if(!isSoftArticle){
			if(viewAddedForFB){
				windowManager.updateViewLayout(imageViewForFB, layoutParamsForFB);
				viewAddedForFB = true;
			}else {
				windowManager.addView(imageViewForFB, layoutParamsForFB);
				viewAddedForFB = true;
			}
		}
	}
	
	private void showPanel() {
		// Reads the favorite and praise state again each time the panel opens, from the preload
		// cache and hasPraise. Once praised, the praise item is no longer clickable. The floating
		// button switches to its pressed icon, and all share items are enabled again.
		if(!isSoftArticle){
			Boolean hasFav = PreloadUtil.hasFav(this,articleId);
			if(hasFav){
				favIv.setImageResource(R.drawable.collecting_detailmenu_ok);
				favTv.setTextColor(getResources().getColor(R.color.font_favbtn));
				favTv.setText("已收藏");
			}else{
				favIv.setImageResource(R.drawable.collecting_detailmenu_up);
				favTv.setTextColor(Color.WHITE);
				favTv.setText("收藏");
			}
			if(hasPraise > 0){
				praiseIv.setImageResource(R.drawable.praise_detailmenu_ok);
				praiseTv.setTextColor(getResources().getColor(R.color.font_favbtn));
				praiseTv.setText("已赞");
				linearLayoutButtom.setClickable(false);
			}else{
				praiseIv.setImageResource(R.drawable.praise_detailmenu_up);
				praiseTv.setTextColor(Color.WHITE);
				praiseTv.setText("赞");
				linearLayoutButtom.setClickable(true);
			}
			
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
		if(!isSoftArticle){
			// Removing only when isShowPanel is set keeps removeView away from a view that is not
			// attached; onDestroy and the back key rely on this.
			if (isShowPanel) {
				imageViewForFB.setImageResource(R.drawable.floatingbuttont);
				rotateWindowManager.removeView(detailMenuView);
				isShowPanel = false;
			}
		}
	}
	
	private void refreshPanel() {
		// Adds the panel on first show and otherwise updates its layout; either way the panel is
		// then marked as shown.
		if (!isShowPanel) {
			rotateWindowManager.addView(detailMenuView, rotateLayoutParams);
		} else {
			rotateWindowManager.updateViewLayout(detailMenuView, rotateLayoutParams);
		}
		isShowPanel = true;
	}
	
	private void shareSina() {
		// Posts the share text, with the URL appended, straight to SINA. On a 200 status it
		// reports the share with 1 in the argument where shareTencent passes 0.
		setShareContent(true, mShareUrl);
		mController.directShare(LinkActivity.this, SHARE_MEDIA.SINA,new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
					if (stCode == 200) {
						Toast.makeText(LinkActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						mManager.statShareAndCollection(LinkActivity.this, Constants.userBean.id, 0, articleId, 1, 0, LinkActivity.this);
					} else {
						Toast.makeText(LinkActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
		});
	}
	
	private void shareTencent() {
		// Same flow as shareSina, but to TENCENT, and the success report passes 0 in that
		// argument.
		setShareContent(true, mShareUrl);
		mController.directShare(LinkActivity.this, SHARE_MEDIA.TENCENT,new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
					if (stCode == 200) {
						Toast.makeText(LinkActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						mManager.statShareAndCollection(LinkActivity.this, Constants.userBean.id, 0, articleId, 0, 0, LinkActivity.this);
					} else {
						Toast.makeText(LinkActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
		});
	}
	
	/*
	 * 主线程工作
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The handler is created with the activity on the thread that builds it, so these cases
		// run there. A delayed MSG_HIDEPANEL that arrives after the panel is already closed does
		// nothing, because hidePanel checks isShowPanel.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOAT_BUTTON_SHOW:
				showFloatButton();
				break;
			case REFRESH_COMMENTS:
				cBListAdapter.notifyDataSetChanged();//刷新评论内容
				break;
			case MSG_HIDEPANEL:
				hidePanel();
				break;
			case MSG_SETARTICLEDETAIL:
				setArticleDetail(mArticleDetailBean);
				break;
			case MSG_SHOWPANEL:
				showPanel();
				break;
			}
		}
	};
}
