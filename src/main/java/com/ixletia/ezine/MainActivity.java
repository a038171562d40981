/*
 * Runs the app's main screen: a TabHost of seven child activities sits inside a content layout,
 * and a FlowerMenuView slides that layout through the DragFlowerItemHandler callbacks by changing
 * its left margin. BaseManager results come back through update(). Naming responses set the menu
 * item images, article list responses fill the articleList queue, and article details have their
 * images prefetched to disk. The runnable drains that queue one article every 100 ms on mHandler.
 * UpgradeService broadcasts reach DownloadInfoReceiver, which hands them to upgradeHandler for
 * progress, errors and APK install. A background thread posts to mHandler to step five guide
 * images, and onDestroy ends by killing the process.
 */
package com.ixletia.ezine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixletia.ezine.bean.ArticleDetailBean;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.bean.NamingBean;
import com.ixletia.ezine.bean.VersionBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.logic.DragFlowerItemHandler;
import com.ixletia.ezine.logic.SendLocation;
import com.ixletia.ezine.response.ArticleDetailResponse;
import com.ixletia.ezine.response.ArticleListResponse;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.GetArtcleListFromDBResponse;
import com.ixletia.ezine.response.NamingResponse;
import com.ixletia.ezine.service.AutoUpdateService;
import com.ixletia.ezine.ui.FlowerMenuView;
import com.ixletia.ezine.ui.ForceUpdateDialog;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.PreloadUtil;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.download.DownloadManager;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.PreferencesHelper;
import com.garratia.lib.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主Activity,作为 TabHost的
 * parent<br>
 * TabHost：尚时代、最热门、爱他她、美颜形、家天下、收藏夹、姐妹圈<br>
 * FlowerMenuView：主界面的主导航条，用于通过拖动Item实现分层。
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends ActivityGroup implements DragFlowerItemHandler, Observer, View.OnClickListener {
    private static final int GOTO_INSTALL = 100;
    private static final int DIALOG_FORCE_UPGRADE = 1000;
    private static final int DIALOG_UPGRADE = 1001;
    private static final int DIALOG_CANCEL_DOWNLOAD = 1002;
    private static final int DIALOG_DATA_ERROR = 1003;
    /**
     * Statistics key sent through statFunctionSwitch when the comments entry is clicked.
     */
    private static final String STAT_MYCOMMENTS = "myReply_code";

    /**
     * Static handle on the live activity, set in onCreate and cleared in onDestroy after
     * super.onDestroy.
     */
    public static MainActivity instance;

    FlowerMenuView flowerMenuView;

    /**
     * One image view per menu item; setNaming fills them by the response flag, and
     * finishHideHostView reloads them.
     */
    AsyncImageView hotNamingImageView;
    AsyncImageView loveNamingImageView;
    AsyncImageView beautyNamingImageView;
    AsyncImageView fashionNamingImageView;
    AsyncImageView homeNamingImageView;

    AsyncImageView shareNamingImageView;
    AsyncImageView favoriteNamingImageView;

    TabHost tabHost;
    /**
     * Filled in initView; widthPixels is the slide distance that bounds every drag callback, and
     * heightPixels places the focus bar.
     */
    public DisplayMetrics dm;
    /**
     * 用户头像
     */
    AsyncImageView headImageView;
    /**
     * 主界面内容LinearLayout
     */
    LinearLayout contentLayout;
    com.garratia.lib.ui.image.ImageLoader mLoader = null;
    com.garratia.lib.ui.image.ImageLoader mImageLoader;

    private VersionBean mVersionBean;
    private ForceUpdateDialog mForceDialog;
    private ProgressBar progressbar;
    private TextView tv_percent;
    private AlertDialog foceProgressDialog;

    /**
     * True only when handlerUpdateInfo finds a newer version marked forced; it then drives the
     * progress dialog, finish on download error and finish on resume after install.
     */
    private boolean mForceUpgrade = false;
    /**
     * Stays true unless "update now" is tapped, so any other dismissal of the forced dialog
     * finishes the activity.
     */
    private boolean isOnKeyBack = true;
    /**
     * Set by installPackage, or by a finished forced download; together with mForceUpgrade it
     * makes onResume finish the activity.
     */
    private boolean isInstallAPK = false;
    private String apkFile;
    private File file;

    private PreferencesHelper mHelper;
    private DownloadManager mDownloadManager;
    //小引导图片
    private ImageView guide_0, guide_1, guide_2, guide_3, guide_4;
    private volatile UpdateSlipGuideThread updateSlipGuideThread;
    /**
     * The default 102 is replaced in onCreate by the menu_focus_bar_margin_top dimension before
     * initView uses it.
     */
    private int paddingTop = 102;
    //更新小引导
    private final int UPDATE_GUIDE = 0;
    /**
     * Cycles -1, 0, 1, 2, 3, 4, then back to -1 in updateGuide; while it reads 3 the guide thread
     * sleeps 2000 ms instead of 130 ms.
     */
    private int guideProgress = -1; // 小引导移动的顺序
    private volatile boolean guideMoveRun = true; // 小段顶移动线程的运行

    UpdateLocationThread updateLocationThread;
    /**
     * 600000 ms is ten minutes: the TaskSchedule delay and the sleep of UpdateLocationThread.
     */
    public final int MINTIME = 600000;
    private ImageCache mImageCache;

    float contentLeftMargin = 0;
    /**
     * Preference key holding the time of the last offline fetch, written by offlineDownload.
     */
    private static final String LASTOFFDOWNLOAD = "lastOffDownload";
    private ImageLoader imageLoader;

    private static final String CACHESIZE = "size";
    DownloadInfoReceiver downloadInfoReceiver;
    private LoginSuccessReceiver loginSuccessReceiver;
    /**
     * Created in onCreate and destroyed whenever a theme tab is current, and in finish; the sister
     * tab keeps it alive.
     */
    public static ImageCache sisterCommunityImageCache = null;

    /**
     * Guards the runnable chain so a second list arriving mid-drain does not post a second chain;
     * cleared when the queue empties.
     */
    private Boolean hasStartedOffline = false;

    /**
     * Lets finish unregister the login receiver only while it is still registered.
     */
    private boolean loginReceiverHasRegister = false;

    DisplayImageOptions mOption;
    private static final String ALL = "all";
    private static final String HOMEWORLD = "Homeworld";
    /**
     * Preference keys read by checkOfflineDownload for flags 4, 2, 3 and 1; WIFI is read by
     * offlineDownload with default true.
     */
    private static final String BEAUTYSHAPED = "Beautyshaped";
    private static final String SHANGERA = "Shangera";
    private static final String LOVEHIMSHE = "Lovehimshe";
    private static final String WIFI = "wifi";
    private static final String AUTOMATICUPDATE = "automaticupdates";

    protected BaseManager mManager;
    /**
     * Queue of articles to prefetch: update appends accepted lists and autoDownLoadArticle removes
     * the head on each runnable tick.
     */
    public ArrayList<ArticleListBean> articleList = new ArrayList<ArticleListBean>();
    protected DBHelper mDB;

    /**
     * -1 means no pending state; onBackPressed(int) sets it only for the duration of the nested
     * onBackPressed call.
     */
    int secondGradeState = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static cache must exist before initContentView, whose current-tab check may call
        // destory on it.
        sisterCommunityImageCache = new ImageCache(this, Constants.FILE_PATH);
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.mainactivity);
        mManager = BaseManager.createManager(this);
        mDB = DBHelper.getInstance(getApplication());
        mHelper = new PreferencesHelper(getApplicationContext());
        IntentFilter mFilter = new IntentFilter();
        downloadInfoReceiver = new DownloadInfoReceiver();
        mFilter.addAction(UpgradeService.ACTION_UPGRADE_ONCANCEL);
        mFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNBEFORE);
        mFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNEFINISH);
        mFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNERROR);
        mFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNING);

        // Registered before handlerUpdateInfo can show a dialog, so broadcasts from an upgrade
        // started there reach upgradeHandler.
        registerReceiver(downloadInfoReceiver, mFilter);
        instance = this;
        // Must precede initView, which computes the focus bar margin from this value.
        paddingTop = (int) this.getResources().getDimension(R.dimen.menu_focus_bar_margin_top);
        mDownloadManager = DownloadManager.getInstance(this.getApplication(), mDB);

        handlerUpdateInfo();
        initView();
        // Only a user not yet logged in gets this receiver; it also listens for connectivity
        // changes so the login can be retried.
        if (!Constants.userBean.loginSuccess) {
            loginSuccessReceiver = new LoginSuccessReceiver();
            IntentFilter loginfilter = new IntentFilter();
            loginfilter.addAction(LoginService.LOGIN_SUCCESS_BROADCAST);
            loginfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(loginSuccessReceiver, loginfilter);
            loginReceiverHasRegister = true;
        }
        initImageLoad();
        // Runs after initImageLoad because the prefetch that follows its list responses uses
        // mOption.
        offlineDownload();
    }

    /**
     * Sends one location now and schedules one more after MINTIME through TaskSchedule on a Timer
     * thread.
     */
    public void startLocationUpload() {
        SendLocation mLocation = new SendLocation(this, this, mManager);
        mLocation.getLocation();
        Timer timer = new Timer();
        timer.schedule(new TaskSchedule(), MINTIME);
    }
    private void initImageLoad() {
        // Disk caching only, so prefetched article images go to disk without filling memory.
        mOption = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * Sets up the tabs, the seven menu items, the focus bar, the user header and click handlers,
     * then requests menu naming images.
     */
    protected void initView() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initContentView();
        flowerMenuView = (FlowerMenuView) findViewById(R.id.flowerMenu);

        LinearLayout hot = (LinearLayout) flowerMenuView.findViewById(R.id.hot);
        hot.setBackgroundResource(R.drawable.hot);
        TextView hotTitle = ((TextView) hot.findViewById(R.id.title));
        // Each title text doubles as a tab tag in onStartDrag, so these strings must match the
        // tags given in initContentView.
        hotTitle.setText(R.string.hot);
        hotNamingImageView = (AsyncImageView) hot.findViewById(R.id.support_img);
        hotNamingImageView.setDefaultImageResource(R.drawable.hot_s);

        LinearLayout love = (LinearLayout) flowerMenuView.findViewById(R.id.love);
        love.setBackgroundResource(R.drawable.love);
        TextView loveTitle = ((TextView) love.findViewById(R.id.title));
        loveTitle.setText(R.string.love);
        loveNamingImageView = (AsyncImageView) love.findViewById(R.id.support_img);
        loveNamingImageView.setDefaultImageResource(R.drawable.love_s);

        LinearLayout beauty = (LinearLayout) flowerMenuView.findViewById(R.id.beauty);
        beauty.setBackgroundResource(R.drawable.beauty);
        TextView beautyTitle = ((TextView) beauty.findViewById(R.id.title));
        beautyTitle.setText(R.string.beauty);
        beautyNamingImageView = (AsyncImageView) beauty.findViewById(R.id.support_img);
        beautyNamingImageView.setDefaultImageResource(R.drawable.beauty_s);

        LinearLayout fashion = (LinearLayout) flowerMenuView.findViewById(R.id.fashion);
        fashion.setBackgroundResource(R.drawable.fashion);
        TextView fashionTitle = ((TextView) fashion.findViewById(R.id.title));
        fashionTitle.setText(R.string.fashion);
        fashionNamingImageView = (AsyncImageView) fashion.findViewById(R.id.support_img);
        fashionNamingImageView.setDefaultImageResource(R.drawable.fashion_s);

        LinearLayout home = (LinearLayout) flowerMenuView.findViewById(R.id.home);
        home.setBackgroundResource(R.drawable.home);
        TextView homeTitle = ((TextView) home.findViewById(R.id.title));
        homeTitle.setText(R.string.home);
        homeNamingImageView = (AsyncImageView) home.findViewById(R.id.support_img);
        homeNamingImageView.setDefaultImageResource(R.drawable.home_s);

        LinearLayout share = (LinearLayout) flowerMenuView.findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.sister);
        TextView shareTitle = ((TextView) share.findViewById(R.id.title));
        shareTitle.setText(R.string.share);
        shareNamingImageView = (AsyncImageView) share.findViewById(R.id.support_img);
        shareNamingImageView.setDefaultImageResource(R.drawable.sister_s);

        LinearLayout favorite = (LinearLayout) flowerMenuView.findViewById(R.id.favorite);
        favorite.setBackgroundResource(R.drawable.favorite);
        TextView favoriteTitle = ((TextView) favorite.findViewById(R.id.title));
        favoriteTitle.setText(R.string.favorite);
        favoriteNamingImageView = (AsyncImageView) favorite.findViewById(R.id.support_img);
        favoriteNamingImageView.setDefaultImageResource(R.drawable.favorite_s);

        LinearLayout focusBar = (LinearLayout) this.findViewById(R.id.focusBar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusBar.getLayoutParams();
        // Centres the focus bar vertically with an offset: a 1280 px tall screen with paddingTop
        // 102 gives 640 - 102 = 538.
        lp.topMargin = dm.heightPixels / 2 - paddingTop;

        mImageCache = new ImageCache(this.getApplicationContext(), Constants.FILE_PATH);
        mLoader = new com.garratia.lib.ui.image.ImageLoader(this.getApplicationContext(), mImageCache);
        headImageView = (AsyncImageView) this.findViewById(R.id.headImageView);
        headImageView.setOnClickListener(this);
        setUserInfo();

        // content
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // Setting the width to the screen width is what makes a left margin of -dm.widthPixels
        // slide it completely aside.
        contentLayout.getLayoutParams().width = dm.widthPixels;

        flowerMenuView.setDragHandler(this);

        guide_0 = (ImageView) findViewById(R.id.guide_0);
        guide_1 = (ImageView) findViewById(R.id.guide_1);
        guide_2 = (ImageView) findViewById(R.id.guide_2);
        guide_3 = (ImageView) findViewById(R.id.guide_3);
        guide_4 = (ImageView) findViewById(R.id.guide_4);

        findViewById(R.id.comments).setOnClickListener(this);
        findViewById(R.id.systemsetting).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        // Requests naming for flags 0 through 5; each response reaches update and is routed by its
        // flag in setNaming.
        for (int i = 0; i < 6; i++) {
            mManager.getNaming(this, i, 0, String.valueOf(Constants.userBean.id), this);
        }
    }

    private void initContentView() {
        // setup with the local activity manager lets each tab host a child activity of this
        // ActivityGroup.
        tabHost = (TabHost) this.findViewById(R.id.tabhost);
        tabHost.setup(getLocalActivityManager());
        Intent fashionIntent = new Intent(this, SecondGradeActivity.class);

        fashionIntent.putExtra("intent_source", "MAIN");

        // The secondgrade_style values are hot 0, love 1, beauty 2, fashion 3, home 4 and favorite
        // 5, whatever the tab order.
        fashionIntent.putExtra("secondgrade_style", 3);
        tabHost.addTab(tabHost.newTabSpec("尚时代").setIndicator("").setContent(fashionIntent));

        Intent hotIntent = new Intent(this, SecondGradeActivity.class);
        hotIntent.putExtra("secondgrade_style", 0);
        hotIntent.putExtra("intent_source", "MAIN");
        tabHost.addTab(tabHost.newTabSpec("最热门").setIndicator("").setContent(hotIntent));

        Intent loveIntent = new Intent(this, SecondGradeActivity.class);
        loveIntent.putExtra("intent_source", "MAIN");
        loveIntent.putExtra("secondgrade_style", 1);
        tabHost.addTab(tabHost.newTabSpec("爱他她").setIndicator("").setContent(loveIntent));

        Intent beautyIntent = new Intent(this, SecondGradeActivity.class);
        beautyIntent.putExtra("intent_source", "MAIN");
        beautyIntent.putExtra("secondgrade_style", 2);
        tabHost.addTab(tabHost.newTabSpec("美颜形").setIndicator("").setContent(beautyIntent));

        Intent homeIntent = new Intent(this, SecondGradeActivity.class);
        homeIntent.putExtra("intent_source", "MAIN");
        homeIntent.putExtra("secondgrade_style", 4);
        tabHost.addTab(tabHost.newTabSpec("家天下").setIndicator("").setContent(homeIntent));

        Intent favoriteIntent = new Intent(this, SecondGradeActivity.class);
        favoriteIntent.putExtra("secondgrade_style", 5);
        tabHost.addTab(tabHost.newTabSpec("收藏夹").setIndicator("").setContent(favoriteIntent));

        Intent sisterIntent = new Intent(this, SisterCommunityActivity.class);
        tabHost.addTab(tabHost.newTabSpec("姐妹圈").setIndicator("").setContent(sisterIntent));

        // Checks whichever tab is current right after setup, before any tab change has fired the
        // listener below.
        Activity activity = getCurrentActivity();
        // 如果当前是主题页面，就销毁姐妹圈的ImageCache
        if (activity instanceof SecondGradeActivity) {
            sisterCommunityImageCache.destory();
        }
        // On every tab switch a theme tab clears the image loader's memory cache and destroys the
        // sister cache; the sister tab keeps both.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Activity activity = getCurrentActivity();
                if (activity instanceof SisterCommunityActivity) {
                    // 如果此页面是姐妹圈， 则不销毁姐妹圈的ImageCache
                } else {
                    if (activity instanceof SecondGradeActivity) {
                        // 如果是主题页面，则销毁ImageCache
                        imageLoader.clearMemoryCache();
                        sisterCommunityImageCache.destory();
                    }
                }
            }
        });

    }

    /**
     * Reloads whichever tab is current; a theme tab first drops the sister community cache.
     */
    public void refreshThemeData() {
        Activity activity = getCurrentActivity();
        if (activity instanceof SecondGradeActivity) {
            sisterCommunityImageCache.destory();
            ((SecondGradeActivity) activity).refreshData();
        } else if (activity instanceof SisterCommunityActivity) {
            ((SisterCommunityActivity) activity).refresh();
        }
    }

    private void removeContentView() {
        ((ViewGroup) tabHost.findViewById(android.R.id.tabcontent)).removeAllViews();
    }

    /**
     * Refreshes the header from Constants.userBean; once logged in it unregisters the login
     * receiver and clears the flag so finish does not unregister it again.
     */
    private void setUserInfo() {
        if (Constants.userBean.headImgUrl != null)
            headImageView.setUrl(Constants.userBean.headImgUrl);

        TextView nickNameView = (TextView) findViewById(R.id.nameTextView);
        nickNameView
                .setText(Util.setAuthorName(Constants.userBean.nickName, Constants.userBean.id, getResources().getString(R.string.defult_user_name)));
        if (Constants.userBean.loginSuccess) {
            if (null != loginSuccessReceiver) {
                unregisterReceiver(loginSuccessReceiver);
                loginReceiverHasRegister = false;
            }
        }
    }

    /**
     * Drag toward the host subtracts deltaX, clamped at -dm.widthPixels: width 720, margin -700,
     * deltaX 40 gives -740, stored as -720.
     */
    @Override
    public void onDrag(int deltaX) {
        tabHost.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.leftMargin = lp.leftMargin - deltaX;
        if (lp.leftMargin < -dm.widthPixels) {
            lp.leftMargin = -dm.widthPixels;
        }
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Adds deltaX with the same lower clamp but no upper bound.
     */
    @Override
    public void onDragHostViewShow(int deltaX) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.leftMargin = lp.leftMargin + deltaX;
        if (lp.leftMargin < -dm.widthPixels) {
            lp.leftMargin = -dm.widthPixels;
        }
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Called once the host is hidden: restarts the guide animation and reloads the menu and header
     * images.
     */
    @Override
    public void finishHideHostView() {
        startSlipGuideAnim();
        hotNamingImageView.reload(false);
        loveNamingImageView.reload(false);
        beautyNamingImageView.reload(false);
        fashionNamingImageView.reload(false);
        homeNamingImageView.reload(false);

        shareNamingImageView.reload(false);
        favoriteNamingImageView.reload(false);

        headImageView.reload(false);
    }

    /**
     * Parks the content at +dm.widthPixels.
     */
    @Override
    public void resetHostView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.leftMargin = dm.widthPixels;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Adds deltaX but never past 0: margin -30 with deltaX 50 gives 20, stored as 0.
     */
    @Override
    public void onDragReset(int deltaX) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.leftMargin = lp.leftMargin + deltaX;
        if (lp.leftMargin > 0) {
            lp.leftMargin = 0;
        }
        contentLayout.setLayoutParams(lp);
    }

    @Override
    public int getViewHostLeft() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        return lp.leftMargin;
    }

    /**
     * Returns dm.widthPixels plus the margin: 0 when the host is fully shown at -width, the full
     * width at margin 0.
     */
    @Override
    public int isShowContentHost() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        return dm.widthPixels + lp.leftMargin;
    }

    /**
     * Makes the caller's state visible to onBackPressed for the statDirectLeave report, then
     * resets it to -1.
     */
    public void onBackPressed(int state) {
        secondGradeState = state;
        onBackPressed();
        secondGradeState = -1;
    }

    @Override
    public void onBackPressed() {
        // With the host shown, back moves the focused menu item off screen when it sits at
        // paddingLeft, instead of leaving the activity; both branches then hide the host view.
        if (!isDisplayMainActivity()) {
            if (flowerMenuView.currentFocusView.getLeft() == flowerMenuView.paddingLeft) {
                flowerMenuView.currentFocusView.layout(-dm.widthPixels, flowerMenuView.currentFocusView.getTop(), -dm.widthPixels
                        + flowerMenuView.currentFocusView.getWidth(), flowerMenuView.currentFocusView.getBottom());
            }
            if (secondGradeState >= 0) {
                mManager.statDirectLeave(this, Constants.userBean.id, secondGradeState, 1, this);
            }
        } else {
            super.onBackPressed();
        }
        flowerMenuView.hideHostView();
    }

    /**
     * True only at margin 0, where the main panel is shown rather than the tab host.
     */
    public boolean isDisplayMainActivity() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        if (lp.leftMargin == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches tabs by the dragged item's title text, which must equal one of the tab tags.
     */
    @Override
    public void onStartDrag(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tabHost.setCurrentTabByTag(tvTitle.getText().toString());
    }

    /**
     * Called once the host is fully shown: stops the guide, refreshes the current tab and snaps
     * the margin to exactly -dm.widthPixels.
     */
    @Override
    public void finishShowHostView() {
        stopSlipGuideAnim();

        Activity activity = getCurrentActivity();
        if (activity instanceof SecondGradeActivity) {
            ((SecondGradeActivity) activity).refreshData();
            ((SecondGradeActivity) activity).startWheelView();
        } else if (activity instanceof SisterCommunityActivity) {
            ((SisterCommunityActivity) activity).refresh();
            ((SisterCommunityActivity) activity).notifyUIChange();
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        if (lp.leftMargin != -dm.widthPixels) {
            lp.leftMargin = -dm.widthPixels;
            contentLayout.setLayoutParams(lp);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the runnable and detaches the observer before the cache command is sent; exitApp
        // kills the process, so nothing after it runs.
        stopOfflineDownload();
        mManager.deleteObserver(this);
        clearCache();
        super.onDestroy();
        instance = null;
        statExitApp();
        exitApp();
    }

    /**
     * Tells AutoUpdateService the app is exiting.
     */
    private void statExitApp() {
        Intent it = new Intent(this, AutoUpdateService.class);
        it.putExtra(AutoUpdateService.EXTRA_CMD, AutoUpdateService.CMD_EXITAPP);
        startService(it);
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Passes the stored cache size string to AutoUpdateService along with the clear-cache command.
     */
    private void clearCache() {
        Intent it = new Intent(this, AutoUpdateService.class);
        it.putExtra(AutoUpdateService.EXTRA_CMD, AutoUpdateService.CMD_CLEARCACHE);
        String maxCacheSize = mHelper.getString(CACHESIZE);
        it.putExtra(CACHESIZE, maxCacheSize);
        startService(it);
    }

    private void brightnessService(int brightness) {
        Intent it = new Intent(this, AutoUpdateService.class);
        it.putExtra("cmd", brightness);
        startService(it);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    /**
     * The first tick runs 100 ms later on mHandler, the main-thread handler.
     */
    void startOfflineDownload() {
        mHandler.postDelayed(runnable, 100);
    }

    void stopOfflineDownload() {
        mHandler.removeCallbacks(runnable);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself every 100 ms while articles remain. An empty list stops the chain,
            // and the next accepted list starts it again through startOfflineDownload.
            if (articleList.size() > 0) {
                autoDownLoadArticle();
                mHandler.postDelayed(runnable, 100);
            } else {
                mHandler.removeCallbacks(this);
                hasStartedOffline = false;
            }
        }

    };

    /**
     * Requests the head article's detail, which returns to update as an ArticleDetailResponse and
     * is passed to load.
     */
    public void autoDownLoadArticle() {
        // 每次只处理列表中的第一篇文章
        for (ArticleListBean bean : articleList) {
            if (null != bean && null != bean.imagesThumbnailUrl) {
                loadImage(bean.imagesThumbnailUrl);
            }
            mManager.getArticleDetail(this, bean.article_id, 0, this, true);
            articleList.remove(0);
            return;

        }
    }

    @Override
    public void update(Observable o, BaseResponse response) {
        // Only error codes 0 and -2 are handled; null responses and all other codes are ignored.
        if (response != null && (response.errorCode == 0 || response.errorCode == -2)) {
            if (response instanceof NamingResponse) {
                setNaming(response);
            } else if (response instanceof ArticleListResponse) {
                ArticleListResponse r = (ArticleListResponse) response;
                if (null != r.articleBeanList) {
                    Log.e("thread size:", articleList.size() + " articles");
                    // A list is queued only if its category is enabled for offline download by
                    // checkOfflineDownload.
                    if (checkOfflineDownload(r.flag)) {
                        articleList.addAll(r.articleBeanList);
                        // A list accepted while the drain runs is appended to the queue it is
                        // consuming; one accepted after the queue ran empty starts it again.
                        if (!hasStartedOffline) {
                            hasStartedOffline = true;
                            startOfflineDownload();
                        }
                    }
                    Log.e("thread size:", articleList.size() + " articles");
                }

            } else if (response instanceof ArticleDetailResponse) {
                ArticleDetailResponse r = (ArticleDetailResponse) response;
                if (null != r.articleDetailBean)
                    load(r.articleDetailBean);
            } else if (response instanceof GetArtcleListFromDBResponse) {
            }
        }
    }

    /**
     * Prefetches the cover image and every non-blank content image of one article.
     */
    public void load(ArticleDetailBean aDBean) {
        if (aDBean.coverImage != null)
            loadImage(aDBean.coverImage);
        if (aDBean.contents != null) {
            for (int i = 0; i < aDBean.contents.size(); i++) {
                String url = aDBean.contents.get(i).images;
                if (url != null && url.trim().length() > 0)
                    loadImage(url);
            }
        }
    }

    public void loadImage(String uri) {
        // Null listener: the image is only fetched into the disk cache configured by mOption.
        imageLoader.loadImage(uri, mOption, null);
    }

    /**
     * Flags 1 to 4 map to per-category preferences that default to false; any other flag returns
     * true, so flag 3 reads SHANGERA while flag 0 always passes.
     */
    private boolean checkOfflineDownload(int flag) {
        boolean isOfflineDownload = true;
        switch (flag) {
            case 1:
                isOfflineDownload = mHelper.getBoolean(LOVEHIMSHE, false);
                break;
            case 2:
                isOfflineDownload = mHelper.getBoolean(BEAUTYSHAPED, false);
                break;
            case 3:
                isOfflineDownload = mHelper.getBoolean(SHANGERA, false);
                break;
            case 4:
                isOfflineDownload = mHelper.getBoolean(HOMEWORLD, false);
                break;
        }
        return isOfflineDownload;
    }

    /**
     * Uses only the first naming bean; flags 0 to 6 pick the menu image, and other flags or a null
     * image URL change nothing.
     */
    private void setNaming(BaseResponse response) {
        NamingResponse mResponse = (NamingResponse) response;
        if (mResponse.nameBeanList != null && mResponse.nameBeanList.size() > 0) {
            NamingBean mBean = mResponse.nameBeanList.get(0);
            if (mBean.imageUrl != null)
                if (mResponse.flag == 0) {
                    hotNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 1) {
                    loveNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 2) {
                    beautyNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 3) {
                    fashionNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 4) {
                    homeNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 5) {
                    shareNamingImageView.setUrl(mBean.imageUrl);
                } else if (mResponse.flag == 6) {
                    favoriteNamingImageView.setUrl(mBean.imageUrl);
                }
        }
    }

    /**
     * Resets the service's finished flag and compares the installed version code with the one held
     * by the application.
     */
    private void handlerUpdateInfo() {

        UpgradeService.downloadFinish = false;
        mVersionBean = ((BaseApplication) getApplication()).mVersionBean;
        ((BaseApplication) getApplication()).mVersionBean = mVersionBean;

        if (mVersionBean != null) {
            int currentVersionCode = ToolUtils.getVersionCode(this);
            if (currentVersionCode < mVersionBean.versionCode) {
                // A forced update also creates the ForceUpdateDialog later used for download
                // progress; an optional one is shown only while the "tipupdate" preference is
                // true, default true.
                if (mVersionBean.isForce == VersionBean.FORCE) {
                    mForceUpgrade = true;
                    mForceDialog = new ForceUpdateDialog(this);
                    showForceUpdateDialog();
                } else {
                    if (mHelper.getBoolean("tipupdate", true)) {
                        showUpdateDialog();
                    }
                }
            }
        }
    }

    /**
     * The title feature must be requested before show; the content view is set on the window after
     * show.
     */
    public void showForceUpdateDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.TOP);
        window.setContentView(R.layout.dialog_upgrade_prompt);
        TextView mContenTextView = (TextView) window.findViewById(R.id.dialog_upgrade_content);
        mContenTextView.setText(getResources().getString(R.string.main_upgrade_force_tip));

        Button mUpdateNow = (Button) window.findViewById(R.id.dialog_update_now);

        mUpdateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isOnKeyBack = false;
                // cancel triggers the dismiss listener, so isOnKeyBack is cleared first to keep
                // the activity alive during the upgrade.
                dlg.cancel();
                upgrade(true);
            }
        });

        Button mWaitUpdate = (Button) window.findViewById(R.id.dialog_wati_update);
        mWaitUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isOnKeyBack) {
                    finish();
                }

            }
        });

    }

    /**
     * Optional update prompt; choosing to wait also unregisters the download receiver since no
     * download will report back.
     */
    public void showUpdateDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();

        window.setContentView(R.layout.dialog_upgrade_prompt);
        window.setGravity(Gravity.TOP);
        TextView mContenTextView = (TextView) window.findViewById(R.id.dialog_upgrade_content);
        mContenTextView.setText(getResources().getString(R.string.main_upgrade_tip));

        Button mUpdateNow = (Button) window.findViewById(R.id.dialog_update_now);
        mUpdateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                upgrade(false);
            }
        });

        Button mWaitUpdate = (Button) window.findViewById(R.id.dialog_wati_update);
        mWaitUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                if (downloadInfoReceiver != null) {
                    try {
                        unregisterReceiver(downloadInfoReceiver);
                    } catch (Exception e) {

                    }
                    downloadInfoReceiver = null;
                }
            }
        });
    }

    /**
     * isForce travels to UpgradeService; the progress dialog appears only when the update is
     * forced.
     */
    private void upgrade(boolean isForce) {
        // When the service reports a finished download and the application holds a local file
        // path, that file is installed instead of starting a second download.
        if (UpgradeService.downloadFinish) {
            if (((BaseApplication) getApplication()).mVersionBean.filePathLocal != null) {
                file = new File(((BaseApplication) getApplication()).mVersionBean.filePathLocal);
                upgradeHandler.sendEmptyMessage(5);
                return;
            }
        }
        if (mVersionBean != null) {
            String url = mVersionBean.appUrl;
            if (!TextUtils.isEmpty(url)) {
                if (mForceUpgrade) {
                    createProgressDialog();
                }
                Intent service = new Intent(this, UpgradeService.class);
                service.putExtra("isForce", isForce);
                startService(service);
            }
        }
    }

    /**
     * Made non-cancelable so a forced download cannot be dismissed, then reset to 0 percent.
     */
    private void createProgressDialog() {
        mForceDialog.show();

        mForceDialog.setCanceledOnTouchOutside(false);
        mForceDialog.setCancelable(false);
        setProgres(0);

    }

    public void setProgres(int progress) {
        if (mForceDialog.progressbar != null) {
            mForceDialog.progressbar.setProgress(progress);
            if (mForceDialog.progressbar.getMax() > 0) {
                // Integer division runs before the widening: progress 37 of max 200 gives 3700 /
                // 200 = 18, shown as "18.0%".
                double percent = progress * 100 / mForceDialog.progressbar.getMax();
                mForceDialog.tv_percent.setText(percent + "%");

            }
        }
    }

    /**
     * Relies on file having been set by upgrade before message 5; the flag makes onResume finish
     * when the forced install returns.
     */
    private void installPackage() {
        isInstallAPK = true;
        Uri packageURI = Uri.fromFile(file);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(packageURI, "application/vnd.android.package-archive");
        startActivity(installIntent);

    }

    /** Refreshes the user info on login; retries the login when the network comes back. */
    class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginService.LOGIN_SUCCESS_BROADCAST.equals(intent.getAction())) {
                setUserInfo();
            } else if (!Constants.userBean.loginSuccess && ToolUtils.isNetworkAvailable(context)) {
                startService(new Intent(MainActivity.this, LoginService.class));
            }
        }
    }

    /**
     * Turns each UpgradeService action into an upgradeHandler code: cancel 0, before 1, finished
     * 2, error 3, progress 4.
     */
    class DownloadInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UpgradeService.ACTION_UPGRADE_ONCANCEL)) {
                // 更新取消
                upgradeHandler.sendEmptyMessage(0);

            } else if (action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNBEFORE)) {
                upgradeHandler.sendEmptyMessage(1);

            } else if (action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNEFINISH)) {
                // 下载完成

                if (mForceUpgrade) {
                    isInstallAPK = true;
                }
                apkFile = intent.getStringExtra("filePath");
                Message msg = new Message();
                msg.what = 2;
                msg.getData().putString("filePath", apkFile);
                upgradeHandler.sendMessage(msg);

            } else if (action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNERROR)) {
                // 下载失败
                upgradeHandler.sendEmptyMessage(3);
            } else if (action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNING)) {
                float progres = intent.getFloatExtra("progress", 0);
                Message msg = new Message();
                msg.what = 4;
                msg.getData().putFloat("progress", progres);
                upgradeHandler.sendMessage(msg);
            }
        }

    }

    /** 升级下载状态处理 */
    Handler upgradeHandler = new Handler() {
        // Runs on the main thread, where UI changes for the broadcasts are made.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // A failed forced download closes the app, as it cannot continue on the old
                    // version.
                    if (mForceUpgrade) {
                        GToast.show(MainActivity.this, R.string.down_fail);
                        finish();
                    } else
                        GToast.show(MainActivity.this, R.string.down_fail);
                    break;
                case 0:
                    GToast.show(MainActivity.this.getBaseContext(), "ACTION_UPGRADE_ONCANCEL");
                    break;
                case 2:
                    GToast.show(MainActivity.this.getBaseContext(), "下载完成");
                    if (mForceUpgrade) {
                        if (mForceDialog != null) {
                            mForceDialog.dismiss();
                        }
                    }
                    // Calls upgrade again after completion, which installs the file once the
                    // finished download's local path has been set.
                    upgrade(false);
                    break;
                case 4:
                    // Progress is applied only when forced, since only then does the progress
                    // dialog exist.
                    if (mForceUpgrade) {
                        Bundle data = msg.getData();
                        float pr = data.getFloat("progress");
                        MainActivity.this.setProgres((int) pr);
                    }

                    break;
                case 5:
                    installPackage();
                    break;

            }
        }

    };

    /**
     * Runs on the Timer thread; Looper.prepare lets SendLocation create handlers there, and
     * Looper.loop keeps the thread serving them.
     */
    public class TaskSchedule extends TimerTask {

        @Override
        public void run() {
            Looper.prepare();
            SendLocation mLocation = new SendLocation(MainActivity.this, MainActivity.this, mManager);
            mLocation.getLocation();
            Looper.loop();

        }
    }

    class UpdateLocationThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(MINTIME);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Header opens personal settings for a result; comments opens the list with type 0 and
        // records a statistic.
        switch (view.getId()) {
            case R.id.headImageView:
                Intent mIntent = new Intent(this, PersonalSettingsActivity.class);
                startActivityForResult(mIntent, Constants.GO_TO_SETTING);
                break;
            case R.id.comments:
                Bundle data = new Bundle();
                data.putInt("type", 0);
                data.putInt("themeType", 0);
                Util.startActivity(this, CommentListActivity.class, data);
                mManager.statFunctionSwitch(this, Constants.userBean.id, STAT_MYCOMMENTS, 1, this);
                break;
            case R.id.offlineDownload:
                Util.startActivity(this, OfflineDownloadSettingActivity.class);
                break;
            case R.id.systemsetting:
                Util.startActivity(this, SystemSettingActivity.class);
                break;
            case R.id.about:
                Util.startActivityForResult(this, AboutActivity.class, null, Constants.GO_TO_ABOUT);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a forced install has been launched, returning here closes the app instead of
        // resuming.
        if (mForceUpgrade && isInstallAPK) {
            finish();
        }
        startSlipGuideAnim();
        offlineJudge();
    }

    private void startSlipGuideAnim() {
        // Each call starts a new thread, which ends the one it replaces. Both onResume and
        // finishHideHostView call this.
        guideMoveRun = true;
        updateSlipGuideThread = new UpdateSlipGuideThread();
        updateSlipGuideThread.start();
    }

    /**
     * Clearing the flag ends the loop; interrupt cuts its current sleep short.
     */
    private void stopSlipGuideAnim() {
        if (updateSlipGuideThread != null) {
            guideMoveRun = false;
            updateSlipGuideThread.interrupt();
        }

    }

    // 更新滑动性导引图
    class UpdateSlipGuideThread extends Thread {
        @Override
        public void run() {
            // The flag ends the loop, and so does a newer thread taking this one's place. interrupt
            // alone just cuts one sleep short.
            while (guideMoveRun && updateSlipGuideThread == this) {
                mHandler.sendEmptyMessage(UPDATE_GUIDE);
                try {
                    // A longer pause follows the step where the guide reads 3, holding the
                    // four-image state.
                    if (guideProgress == 3) {
                        Thread.sleep(2000);
                    } else {
                        Thread.sleep(130);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on the main thread, so the runnable chain and the guide steps run there.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_GUIDE:
                    updateGuide();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        stopSlipGuideAnim();
    }

    /**
     * Steps through six states: -1 hides all guides, and state n shows guides 0 to n, e.g. 2 shows
     * guide_0, guide_1 and guide_2.
     */
    private void updateGuide() {
        guideProgress++;
        if (guideProgress > 4) {
            guideProgress = -1;
        }
        switch (guideProgress) {
            case -1:
                guide_0.setVisibility(View.INVISIBLE);
                guide_1.setVisibility(View.INVISIBLE);
                guide_2.setVisibility(View.INVISIBLE);
                guide_3.setVisibility(View.INVISIBLE);
                guide_4.setVisibility(View.INVISIBLE);
                break;
            case 0:
                guide_0.setVisibility(View.VISIBLE);
                guide_1.setVisibility(View.INVISIBLE);
                guide_2.setVisibility(View.INVISIBLE);
                guide_3.setVisibility(View.INVISIBLE);
                guide_4.setVisibility(View.INVISIBLE);
                break;
            case 1:
                guide_0.setVisibility(View.VISIBLE);
                guide_1.setVisibility(View.VISIBLE);
                guide_2.setVisibility(View.INVISIBLE);
                guide_3.setVisibility(View.INVISIBLE);
                guide_4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                guide_0.setVisibility(View.VISIBLE);
                guide_1.setVisibility(View.VISIBLE);
                guide_2.setVisibility(View.VISIBLE);
                guide_3.setVisibility(View.INVISIBLE);
                guide_4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                guide_0.setVisibility(View.VISIBLE);
                guide_1.setVisibility(View.VISIBLE);
                guide_2.setVisibility(View.VISIBLE);
                guide_3.setVisibility(View.VISIBLE);
                guide_4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                guide_0.setVisibility(View.VISIBLE);
                guide_1.setVisibility(View.VISIBLE);
                guide_2.setVisibility(View.VISIBLE);
                guide_3.setVisibility(View.VISIBLE);
                guide_4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (updateLocationThread != null)
            updateLocationThread.interrupt();
        ((BaseApplication) getApplication()).mVersionBean = null;
        mHandler.sendEmptyMessageDelayed(998,1000);
        // Exceptions from unregistering are swallowed so finish always reaches the cache cleanup.
        try {
            // The "wait" button of the optional upgrade dialog has already unregistered the
            // download receiver and cleared it, so it is skipped here.
            if (downloadInfoReceiver != null)
                unregisterReceiver(downloadInfoReceiver);
            if (loginReceiverHasRegister) {
                unregisterReceiver(loginSuccessReceiver);
            }
        } catch (Exception e) {

        }
        if (null != headImageView.getDrawable()) {
            headImageView.getDrawable().setCallback(null);
            Bitmap b = ((BitmapDrawable) headImageView.getDrawable()).getBitmap();
            if (null != b)
                b.isRecycled();
        }
        destroyCache();
    }

    /**
     * Destroys both the sister community cache and the library's shared image cache.
     */
    private void destroyCache() {
        sisterCommunityImageCache.destory();
        LibApplication.getImageCache(this).destory();
    }

    /**
     * On Wi-Fi with the WIFI preference on (default true), requests 40 articles for each enabled
     * category 1 to 4; the lists return to update.
     */
    private void offlineDownload() {
        boolean autoUpdate = mHelper.getBoolean(WIFI, true);
        if (ToolUtils.isWifi(this) && autoUpdate) {
            if (ToolUtils.isNetworkAvailable(this)) {
                int lastTime = (int) mHelper.getLong(LASTOFFDOWNLOAD);
                int num = 40;
                PreloadUtil.getInstance().isOffLineMode = false;
                if (checkOfflineDownload(1))
                    getArticleList(1, num, lastTime);
                if (checkOfflineDownload(2))
                    getArticleList(2, num, lastTime);
                if (checkOfflineDownload(3))
                    getArticleList(3, num, lastTime);
                if (checkOfflineDownload(4))
                    getArticleList(4, num, lastTime);
                // The current time is stored even if no category was enabled.
                mHelper.put(LASTOFFDOWNLOAD, System.currentTimeMillis());
            }
        }

    }

    private void getArticleList(int type, int num, int lastTime) {
        // Sends "0" and the count as strings with the category type; the response is an
        // ArticleListResponse.
        mManager.getArticleList(this, "0", null, num + "", type, 0, null, this, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // About returning RESULT_OK closes the main screen too.
        if (Constants.GO_TO_ABOUT == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    /**
     * Refreshes the header as setUserInfo does, but leaves the login receiver alone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Constants.userBean.headImgUrl != null)
            headImageView.setUrl(Constants.userBean.headImgUrl);

        TextView nickNameView = (TextView) findViewById(R.id.nameTextView);
        nickNameView
                .setText(Util.setAuthorName(Constants.userBean.nickName, Constants.userBean.id, getResources().getString(R.string.defult_user_name)));
    }

    private void offlineJudge() {
        // In night mode while offline, the window brightness is set to 130.
        if (mHelper.getBoolean("nightmode") && Util.isOffline()) {
            Util.setWindowScreenBrightness(this, 130, 0);
        }

    }
}
