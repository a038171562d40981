/*
 * Runs the second-level magazine screen: a left menu drawer wraps a content area that shows one
 * theme as a swipeable pager of article pages, a pull-to-refresh hot list, or a favourites list.
 * refreshData reads the theme from the launching intent, fills the shared per-theme list held by
 * PreloadUtil from the database and then from the network, and update receives every reply and
 * feeds it into those lists. Pager pages are built in batches: initPage binds randomly styled
 * pages, advancing displayStoryCount through the list, and asks for more articles when too few
 * remain. The first page is the theme's home layout with a picture wheel whose images arrive in a
 * separate reply. Tapping a story opens ThirdGradeActivity, and the tapped holder is kept so its
 * counts can be redrawn on resume.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.bean.SlidePictureBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.ArticleListResponse;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.GetArtcleListFromDBResponse;
import com.ixletia.ezine.response.NamingResponse;
import com.ixletia.ezine.response.SlidePictureResponse;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.ui.MenuScrollView;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.PreloadUtil;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.ui.ChildViewPager;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.ui.WheelView;
import com.garratia.lib.ui.menudrawer.MenuDrawer;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 二级页面,包含左侧菜单抽屉和各主题的内容页面
 */
public class SecondGradeActivity extends BaseActivity implements WheelView.OnWheelClickListener, View.OnClickListener, MenuDrawer.OnDrawerStateChangeListener {

	/**
	 * Extra key under which the id of the article to open is passed to ThirdGradeActivity.
	 */
	public static final String ARTICLEID = "articleId";
	public static final String IMAGETHUMBS = "imagethumbs";
	/**
	 * Extra flag set to true only when the article is opened from the home-page picture wheel.
	 */
	public static final String OTHERTHEME = "other_theme";

	/**
	 * Bundle keys for saving the drawer state and the active menu view id across recreation.
	 */
	public static final String STATE_MENUDRAWER = "com.garratia.menuDrawer";
	public static final String STATE_ACTIVE_VIEW_ID = "com.garratia.activeViewId";

	// request code
	public static final int GO_TO_FAVACTIVITY = 977;
	/**
	 * onActivityResult refreshes the hot or favourite list only for these two request codes; story
	 * taps on pager pages use startActivity and return no result.
	 */
	public static final int GO_TO_HOTACTIVITY = 978;

	/**
	 * Intent extra holding the theme to show; it is also passed on to ThirdGradeActivity with each
	 * opened article.
	 */
	public static final String SECONDGRADE_STYLE = "secondgrade_style";
	// theme type,theme state value refrence
	public static final int THEME_HOT = 0;
	public static final int THEME_LOVE = 1;
	public static final int THEME_BEAUTY = 2;
	public static final int THEME_FASHION = 3;
	public static final int THEME_HOME = 4;
	public static final int THEME_FAV = 5;
	/**
	 * THEME_OTHER has no home layout, title image or offline-download preference in this class, so
	 * those switches fall to their default branches for it.
	 */
	public static final int THEME_OTHER = 6;

	/**
	 * Article count asked for by each hot-list request; a hot reply replaces the whole list rather
	 * than adding to it.
	 */
	private final int hotRequsetCount = 20;
	/**
	 * Number of pages initPage tries to bind per batch after the first call, both from the handler
	 * messages and when the last page is reached.
	 */
	private final int requsetStoryCount = 5;
	/**
	 * Page count for the first initPage call made by switchTheme; for hot and favourites that call
	 * only sets visibility and the progress view.
	 */
	private final int firstRequsetCount = 10;

	/**
	 * Counts retries after empty article replies; update retries while it is below 3 and resets it
	 * on the fourth empty reply or on any non-empty one.
	 */
	private int rePreLoad = 0;

	private String TAG = "---------------------------SECONDGRADEACTIVITY-----";
	private WheelView mWheelView;

	/**
	 * Current theme, one of the THEME_ values, or -1 until refreshData has read the intent.
	 */
	private int mThemeState = -1;

	static final String INTENT_SOURCE = "intent_source";
	static final int SECONDGRADE = 1;

	private TextView mWheelTitle;
	private DisplayImageOptions mOption;
	private DisplayImageOptions mNamingOption;
	private DisplayImageOptions mHeadImageOption;

	private ViewPager mSecondGradePager;
	/**
	 * Index of the next article in the current theme list to bind. Every filled story slot
	 * advances it, buildHomePage resets it to 0, and initPage compares it with the list size to
	 * decide whether to bind or request more.
	 */
	private int displayStoryCount = 0;
	private pagerAdapter mPagerAdapter;
	/**
	 * Views of the pager pages in order; the adapter's count comes from this list, so each change
	 * to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<View> pageList;
	/**
	 * Pager position last selected, reused by notifyPageIndex after each batch.
	 */
	private int mCurPageIndex;

	private int page_current = 1;
	private int page_total = 0;
	private TextView mCurPageIndexTv;
	private TextView mTotalPageIndexTv;
	private TextView mDevidePageIndexTv;
	private LinearLayout mNormalTitleLayout;
	// fav theme title layout
	private LinearLayout mFavTitleLayout;
	private ImageView mThemTitleIv;
	private ImageView mSwitchBtn;
	private ImageView mNamingIv;
	/**
	 * Progress indicator, shown at the start of initPage and hidden once something is bound or a
	 * reply ends the load.
	 */
	private View mProgressLayout;
	// 首页每类故事显示篇数
	private int homePageStoryCount = 3;
	/**
	 * Set once refreshData has started the first load for a valid theme. update clears it when a
	 * reply for another theme arrives while that theme's list is still empty, so the next
	 * refreshData loads again.
	 */
	private boolean hasLoad = false;
	/**
	 * False until the first non-empty network batch; that batch replaces database-loaded articles,
	 * and afterwards preloadArticle pages from the current list size.
	 */
	private boolean loadFromNet = false;
	/**
	 * Holder of the story last opened; onResume redraws its counts from its bean.
	 */
	private ViewHolder mViewHolder = null;
	private View mHomePageView;

	// 收藏夹切换导航按钮
	private ImageView mFavSwitchBtn;
	private TextView mFavCleanUpBtn;
	// 收藏列表数据
	private ListView mFavListView;
	private FavThemeAdapter mFavAdapter;
	private PullToRefreshListView mFavPullToRefreshListView;

	private ListView mHotListView;
	private HotThemeAdapter mHotAdapter;
	private PullToRefreshListView mHotPullToRefreshListView;
	private ImageView mFavEmptyIv;

	/**
	 * Set when the user leaves through the menu or the back key; refreshData then repeats the
	 * statistics call once this activity is current again, and clears the flag.
	 */
	private boolean isBackToMainPage = false;
	/**
	 * Preference keys read by checkOfflineDownload: one per theme with a home layout, plus the
	 * global Wi-Fi switch.
	 */
	private static final String LOVEHIMSHE = "Lovehimshe";
	private static final String BEAUTYSHAPED = "Beautyshaped";
	private static final String SHANGERA = "Shangera";
	private static final String HOMEWORLD = "Homeworld";
	private static final String WIFI = "wifi";
	private ImageView mShodowIv;
	/**
	 * Favourite chosen by long click; the confirm dialog removes it, and both ways of cancelling
	 * set it back to null.
	 */
	private ArticleListBean mFavArticleListBean;
	/**
	 * Id of the menu view marked active, saved in onSaveInstanceState and restored in onCreate
	 * before initView uses it.
	 */
	private int mActiveViewId;

	public SecondGradeActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before initViewMenuLayout, which may already display the portrait with
		// mHeadImageOption.
		initImageLoad();

		displayStoryCount = 0;

		// Restored before the layout is built so initView can mark the same menu view active.
		if (savedInstanceState != null) {
			mActiveViewId = savedInstanceState.getInt(STATE_ACTIVE_VIEW_ID);
		}

		initViewMenuLayout();

		// A missing extra gives -1 and leaves the title bar as laid out; initTitlebar reads views
		// bound in initView, so those must exist by this point.
		int state = getIntent().getIntExtra(SECONDGRADE_STYLE, -1);
		if (state >= 0) {
			initTitlebar(state);
		}
	}

	/**
	 * Three option sets, each caching on disk but not in memory: article thumbnails with a loading
	 * placeholder, the user portrait with a default head image, and the naming image with no
	 * placeholder.
	 */
	private void initImageLoad() {
		mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading3).showImageForEmptyUri(R.drawable.img_loading3).showImageOnFail(R.drawable.img_loading3).cacheInMemory(false).cacheOnDisc(true).build();
		mHeadImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head_img).showImageForEmptyUri(R.drawable.default_head_img).showImageOnFail(R.drawable.default_head_img).cacheInMemory(false).cacheOnDisc(true).build();
		mNamingOption = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).build();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Restores the drawer from the parcel saved under STATE_MENUDRAWER in onSaveInstanceState.
		mMenuDrawer.restoreState(inState.getParcelable(STATE_MENUDRAWER));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_MENUDRAWER, mMenuDrawer.saveState());
		outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private MenuDrawer mMenuDrawer;
	private ImageView portraitIv;
	private TextView portraitTv;

	/**
	 * The drawer is attached first and then given both the content and the menu layout, so later
	 * findViewById calls see views from both. The menu width is taken from the menu background's
	 * intrinsic width, so the opened drawer is as wide as that image.
	 */
	private void initViewMenuLayout() {
		mMenuDrawer = MenuDrawer.attach(this, 1);

		mMenuDrawer.setContentView(R.layout.secondgrade);

		mMenuDrawer.setMenuView(R.layout.menu_scrollview);
		int menuWidth = getResources().getDrawable(R.drawable.menu_bg).getIntrinsicWidth();

		mMenuDrawer.setMenuSize(menuWidth);
		mMenuDrawer.setDropShadowSize(0);// 菜单右侧阴影
		mMenuDrawer.setTouchMode(0);
		mMenuDrawer.setOnDrawerStateChangeListener(this);

		// Invalidates the drawer on each scroll of the menu view so it redraws at the new scroll
		// position.
		MenuScrollView msv = (MenuScrollView) mMenuDrawer.getMenuView();
		msv.setOnScrollChangedListener(new MenuScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				mMenuDrawer.invalidate();
			}

		});

		portraitIv = (ImageView) findViewById(R.id.portrait_iv);
		portraitIv.setOnClickListener(mMenuItemOnClickListener);
		portraitTv = (TextView) findViewById(R.id.portrait_tv);
		portraitTv.setOnClickListener(mMenuItemOnClickListener);
		// LibApplication.path remembers which head URL is on screen; updateUserInfo compares
		// against it to skip reloading the same image.
		if (Constants.userBean.headImgUrl != null) {

			imageLoader.displayImage(Constants.userBean.headImgUrl, portraitIv, mHeadImageOption);
			LibApplication.path = Constants.userBean.headImgUrl;
		}

		ImageView item0 = (ImageView) findViewById(R.id.item0);
		item0.setOnClickListener(mMenuItemOnClickListener);

		ImageView item1 = (ImageView) findViewById(R.id.item1);
		item1.setOnClickListener(mMenuItemOnClickListener);

		ImageView item2 = (ImageView) findViewById(R.id.item2);
		item2.setOnClickListener(mMenuItemOnClickListener);

		ImageView item3 = (ImageView) findViewById(R.id.item3);
		item3.setOnClickListener(mMenuItemOnClickListener);

		ImageView item4 = (ImageView) findViewById(R.id.item4);
		item4.setOnClickListener(mMenuItemOnClickListener);

		ImageView item5 = (ImageView) findViewById(R.id.item5);
		item5.setOnClickListener(mMenuItemOnClickListener);

		ImageView item6 = (ImageView) findViewById(R.id.item6);
		item6.setOnClickListener(mMenuItemOnClickListener);

	}

	/**
	 * Every menu tap closes the drawer, records the leave statistic with 1 and sets
	 * isBackToMainPage before acting. The portrait opens settings for a result; the seven items
	 * switch MainActivity's tab by its tag and refresh its theme data. portraitTv is registered
	 * too but has no case, so a tap on it only runs these common steps.
	 */
	private View.OnClickListener mMenuItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMenuDrawer.closeMenu();

			mManager.statDirectLeave(SecondGradeActivity.this, Constants.userBean.id, mThemeState, 1, SecondGradeActivity.this);
			isBackToMainPage = true;
			switch (v.getId()) {
			case R.id.portrait_iv:
				Intent intent = new Intent(SecondGradeActivity.this, PersonalSettingsActivity.class);
				startActivityForResult(intent, Constants.GO_TO_SETTING);
				break;
			case R.id.item0:
				MainActivity.instance.tabHost.setCurrentTabByTag("最热门");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item1:
				MainActivity.instance.tabHost.setCurrentTabByTag("爱他她");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item2:
				MainActivity.instance.tabHost.setCurrentTabByTag("美颜形");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item3:
				MainActivity.instance.tabHost.setCurrentTabByTag("尚时代");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item4:
				MainActivity.instance.tabHost.setCurrentTabByTag("家天下");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item5:
				MainActivity.instance.tabHost.setCurrentTabByTag("姐妹圈");
				MainActivity.instance.refreshThemeData();
				break;
			case R.id.item6:
				MainActivity.instance.tabHost.setCurrentTabByTag("收藏夹");
				MainActivity.instance.refreshThemeData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reloads the portrait only when the URL is set and differs from the one last shown, then
	 * writes the display name built by Util.setAuthorName with the default user name as fallback.
	 */
	private void updateUserInfo() {
		if (Constants.userBean.headImgUrl != null && !Constants.userBean.headImgUrl.equals(LibApplication.path)) {
			imageLoader.displayImage(Constants.userBean.headImgUrl, portraitIv, mHeadImageOption);
			LibApplication.path = Constants.userBean.headImgUrl;
		}
		portraitTv.setText(Util.setAuthorName(Constants.userBean.nickName,Constants.userBean.id, getResources().getString(R.string.defult_user_name)));
	}

	/**
	 * 设置view中的各个组件
	 */
	@Override
	protected void initView() {

		// If no view carries the saved id, nothing is marked active.
		TextView activeView = (TextView) findViewById(mActiveViewId);
		if (activeView != null) {
			mMenuDrawer.setActiveView(activeView);
		}

		mNormalTitleLayout = (LinearLayout) findViewById(R.id.title_layout_normal);
		mFavTitleLayout = (LinearLayout) findViewById(R.id.title_layout_fav);
		mFavEmptyIv = (ImageView) findViewById(R.id.iv_empty);// 收藏夹首页空白

		mFavSwitchBtn = (ImageView) findViewById(R.id.switch_btn_fav);
		mFavSwitchBtn.setOnClickListener(this);
		mFavCleanUpBtn = (TextView) findViewById(R.id.cleanup_btn_fav);
		mFavCleanUpBtn.setOnClickListener(this);

		// pageList is created here, so initPage and the pager adapter need initView to have run
		// first.
		pageList = new ArrayList<View>();
		mSwitchBtn = (ImageView) findViewById(R.id.switch_btn);
		mSwitchBtn.setOnClickListener(this);
		mThemTitleIv = (ImageView) findViewById(R.id.iv_theme);
		// 分类命名的图片
		mNamingIv = (ImageView) findViewById(R.id.iv_naming);
		mCurPageIndexTv = (TextView) findViewById(R.id.page_current);
		mCurPageIndexTv.setText(String.valueOf(page_current));
		mTotalPageIndexTv = (TextView) findViewById(R.id.page_total);
		mDevidePageIndexTv = (TextView) findViewById(R.id.dom_deivde);
		// 进度加载
		mProgressLayout = findViewById(R.id.pb_progress);
		mShodowIv = (ImageView) findViewById(R.id.iv_shadow);

		mSecondGradePager = (ViewPager) findViewById(R.id.secondGrade);
		mPagerAdapter = new pagerAdapter();
		mSecondGradePager.setOnPageChangeListener(new onPageChangeListener());
		mSecondGradePager.setAdapter(mPagerAdapter);
		// Keeps one page on each side alive; other pages are removed in destroyItem and re-added
		// from pageList by instantiateItem.
		mSecondGradePager.setOffscreenPageLimit(1);

		mHotPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hotlist);
		mHotListView = mHotPullToRefreshListView.getRefreshableView();

		// The adapters keep the list objects returned by PreloadUtil; later code edits those lists
		// in place and then notifies the adapter.
		ArrayList<ArticleListBean> hotList = PreloadUtil.getInstance().getList(THEME_HOT);
		mHotAdapter = new HotThemeAdapter(hotList);
		mHotListView.setAdapter(mHotAdapter);

		// Pulling down reloads the hot list from offset 0 and records the pull statistic; the
		// refresh indicator is ended by handler message 0 when a reply arrives. Pulling from the
		// foot does nothing.
		mHotPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				getHotArticle();
				mManager.statPushDown(SecondGradeActivity.this, Constants.userBean.id, 0, SecondGradeActivity.this);
			}

			@Override
			public void onRefreshFromFoot() {
			}

		});

		mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				// Row tags are set by HotThemeAdapter; image1 carries the article bean only when
				// the row had a thumbnail URL, so a row without one ignores taps.
				Object obj = v.getTag();
				if (obj != null && obj instanceof HotListViewHolder) {
					HotListViewHolder holder = (HotListViewHolder) obj;
					Object hotObj = holder.image1.getTag();
					if (hotObj != null && hotObj instanceof ArticleListBean) {
						Intent intent = new Intent(SecondGradeActivity.this, ThirdGradeActivity.class);
						ArticleListBean bean = (ArticleListBean) hotObj;
						int id = bean.article_id;
						intent.putExtra(ARTICLEID, id);
						intent.putExtra(SECONDGRADE_STYLE, mThemeState);
						startActivityForResult(intent, GO_TO_HOTACTIVITY);
						// Remembered so onResume can redraw this row's counts after the detail
						// screen closes.
						mViewHolder = (ViewHolder) v.getTag();
					}

				}
			}
		});

		mFavPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.favlist);
		mFavListView = mFavPullToRefreshListView.getRefreshableView();
		ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(THEME_FAV);
		mFavAdapter = new FavThemeAdapter(list);
		mFavListView.setAdapter(mFavAdapter);
		// Returning true consumes the long press, so the same press does not also fire the item
		// click.
		mFavListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {
				Object obj = v.getTag();
				if (obj != null && obj instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) obj;
					Object favObj = holder.image1.getTag();
					if (favObj != null && favObj instanceof ArticleListBean) {
						mFavArticleListBean = (ArticleListBean) favObj;
						UnFavLongClick();
					}

				}
				return true;
			}
		});

		mFavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				Object obj = v.getTag();
				if (obj != null && obj instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) obj;
					Object favObj = holder.image1.getTag();
					if (favObj != null && favObj instanceof ArticleListBean) {
						Intent intent = new Intent(SecondGradeActivity.this, ThirdGradeActivity.class);
						ArticleListBean bean = (ArticleListBean) favObj;
						int id = bean.article_id;
						intent.putExtra(ARTICLEID, id);
						intent.putExtra(SECONDGRADE_STYLE, mThemeState);
						startActivityForResult(intent, GO_TO_FAVACTIVITY);
						mViewHolder = (ViewHolder) v.getTag();
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results started by list taps arrive here. The favourite list is re-read from
		// PreloadUtil to choose between the list and the empty image; the hot list is just
		// redrawn.
		if (requestCode == GO_TO_FAVACTIVITY || requestCode == GO_TO_HOTACTIVITY) {
			if (mThemeState == THEME_FAV && mFavAdapter != null) {
				mFavAdapter.notifyDataSetChanged();
				ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(THEME_FAV);
				if (list != null && list.size() > 0) {
					mFavEmptyIv.setVisibility(View.GONE);
				} else {
					mFavEmptyIv.setVisibility(View.VISIBLE);
				}

				if (list != null && list.size() > 0) {
					mFavEmptyIv.setVisibility(View.GONE);
				} else {
					mFavEmptyIv.setVisibility(View.VISIBLE);
				}
			}else if (mThemeState == THEME_HOT && mHotAdapter != null){
				mHotAdapter.notifyDataSetChanged();
			}
		}
	}

	public int getThemeState() {
		return mThemeState;
	}

	/**
	 * Asks before removing mFavArticleListBean. OK deletes it from the database and from the
	 * shared favourite list, redraws, and shows the empty image when nothing is left; the cancel
	 * button and a dismissal both forget the chosen bean.
	 */
	private void UnFavLongClick() {
		String tip = getString(R.string.unfav_tip);
		DoovDialog mDoovDialog = new DoovDialog(SecondGradeActivity.this, tip) {

			@Override
			public void doOk() {
				dismiss();
				mDB.unFavoriteArticle(mFavArticleListBean.article_id);
				PreloadUtil.getInstance().getList(THEME_FAV).remove(mFavArticleListBean);
				mFavAdapter.notifyDataSetChanged();
				ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(THEME_FAV);
				mProgressLayout.setVisibility(View.GONE);
				if (list != null && list.size() > 0) {
					mFavEmptyIv.setVisibility(View.GONE);
				} else {
					mFavEmptyIv.setVisibility(View.VISIBLE);
				}
				super.doOk();
			}

			@Override
			public void doCancle() {
				dismiss();
				// The article stays a favourite, so refreshData must not drop it from the list.
				mFavArticleListBean = null;
				super.doCancle();
			}

			@Override
			public void cancel() {
				mFavArticleListBean = null;
				super.cancel();
			}
		};
		mDoovDialog.show();
	}

	/**
	 * Asks before emptying the favourites. OK clears the database table and the shared list, then
	 * shows the empty image and hides the progress view; cancel only dismisses.
	 */
	private void clearFav() {
		String tip = getString(R.string.clear_fav_tip);
		DoovDialog mDoovDialog = new DoovDialog(SecondGradeActivity.this, tip) {

			@Override
			public void doOk() {
				dismiss();
				ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(THEME_FAV);
				mDB.clearFavoriteTb();
				list.clear();
				if (mFavAdapter != null) {
					mFavAdapter.notifyDataSetInvalidated();
					PreloadUtil.getInstance().getList(THEME_FAV).remove(mFavArticleListBean);
					mFavAdapter.notifyDataSetChanged();
					mFavEmptyIv.setVisibility(View.VISIBLE);
					mProgressLayout.setVisibility(View.GONE);
				}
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

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Sets the theme, builds its home layout, and asks for the naming image for every theme except
	 * favourites. Only hot and favourites reset the pager here and call initPage, which just
	 * switches the visible list; other themes start binding when an article reply or database load
	 * reaches update.
	 */
	private void switchTheme(int state, boolean isFirst) {
		mThemeState = state;
		mHomePageView = createHomePageView(mThemeState);
		if (mThemeState != THEME_FAV) {
			mManager.getNaming(SecondGradeActivity.this, mThemeState, 1, Constants.userBean.id + "", this);
		}

		showPageIndex(state);

		if (state == THEME_FAV || state == THEME_HOT) {
			initTheme();
			initPage(mThemeState, firstRequsetCount, false);
		}
	}

	/**
	 * Hides the page counter for the hot list and for any negative state; notifyPageIndex passes
	 * -1 to hide it.
	 */
	private void showPageIndex(int state) {
		if (state == THEME_HOT || state < 0) {
			mCurPageIndexTv.setVisibility(View.GONE);
			mTotalPageIndexTv.setVisibility(View.GONE);
			mDevidePageIndexTv.setVisibility(View.GONE);
		} else {
			mCurPageIndexTv.setVisibility(View.VISIBLE);
			mTotalPageIndexTv.setVisibility(View.VISIBLE);
			mDevidePageIndexTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Favourites get their own title bar with the clean-up button; every other state shows the
	 * normal bar, and only hot, love, beauty, fashion and home set a title and switch image.
	 */
	private void initTitlebar(int state) {
		if (state == THEME_FAV) {
			mNormalTitleLayout.setVisibility(View.GONE);
			mFavTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mNormalTitleLayout.setVisibility(View.VISIBLE);
			mFavTitleLayout.setVisibility(View.GONE);
		}
		switch (state) {
		case THEME_HOT:
			mThemTitleIv.setBackgroundResource(R.drawable.theme_hot);
			mSwitchBtn.setBackgroundResource(R.drawable.btn_hot);
			break;
		case THEME_LOVE:
			mThemTitleIv.setBackgroundResource(R.drawable.theme_love);
			mSwitchBtn.setBackgroundResource(R.drawable.btn_love);
			break;
		case THEME_BEAUTY:
			mThemTitleIv.setBackgroundResource(R.drawable.theme_beauty);
			mSwitchBtn.setBackgroundResource(R.drawable.btn_beauty);
			break;
		case THEME_FASHION:
			mThemTitleIv.setBackgroundResource(R.drawable.theme_fashion);
			mSwitchBtn.setBackgroundResource(R.drawable.btn_fashion);
			break;
		case THEME_HOME:
			mThemTitleIv.setBackgroundResource(R.drawable.theme_home);
			mSwitchBtn.setBackgroundResource(R.drawable.btn_home);
			break;
		case THEME_FAV:
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the pager to an empty state: no pages, position 0 and no articles consumed.
	 */
	private void initTheme() {
		displayStoryCount = 0;
		mSecondGradePager.setCurrentItem(0);
		pageList.clear();
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWheelView != null) {
			mWheelView.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWheelView != null) {
			mWheelView.start();
		}
		// Redraws the last opened story's counts from its bean's current values; the wheel stopped
		// in onPause was restarted just above.
		if (mViewHolder != null) {
			mViewHolder.reloadCounts();
		}

	}

	/**
	 * 刷新页面,包括数据的缓存,主题选择更换
	 */
	public void refreshData() {
		// The first pass reads offline mode, the theme and which list is visible, then starts the
		// load; later passes only redraw the favourite or hot list.
		if (!hasLoad) {
			// 根据当前网络状态设置离线模式
			PreloadUtil.getInstance().isOffLineMode = !ToolUtils.isNetworkAvailable(SecondGradeActivity.this);
			mThemeState = getIntent().getIntExtra(SecondGradeActivity.SECONDGRADE_STYLE, -1);
			mManager.statDirectLeave(SecondGradeActivity.this, Constants.userBean.id, mThemeState, 0, SecondGradeActivity.this);
			if (mThemeState != THEME_HOT) {
				mHotListView.setVisibility(View.GONE);
			} else {
				mHotListView.setVisibility(View.VISIBLE);
			}
			if (mThemeState != THEME_FAV) {
				mFavListView.setVisibility(View.GONE);
			} else {
				mFavListView.setVisibility(View.VISIBLE);
			}
			if (mThemeState >= 0) {
				// The load runs 100 ms later on the UI thread, after this call has returned;
				// hasLoad is set at once, so a second call within that delay does not start
				// another load.
				mCurPageIndexTv.postDelayed(new Runnable() {

					@Override
					public void run() {
						// For non-favourite themes the cached list is cleared and refilled from
						// the database first; the network is asked only when online, hot through
						// getHotArticle and other themes through preloadArticle.
						switchTheme(mThemeState, true);
						if (mThemeState != THEME_FAV ) {
							// 当从本地加载的时候,先清空特定主题文章列表
							PreloadUtil.getInstance().getList(mThemeState).clear();
							// 从数据库加载该主题的文章列表
							PreloadUtil.getInstance().getListFromDB(SecondGradeActivity.this, mThemeState, SecondGradeActivity.this);
							if (!PreloadUtil.getInstance().isOffLineMode) {
								if (mThemeState == THEME_HOT ) {
									getHotArticle();
								}else{
									preloadArticle();
								}
							}

						} else {
							// Favourites come from the database only; switchTheme runs a second
							// time after getFavList starts, resetting the pager and calling
							// initPage again.
							PreloadUtil.getInstance().getList(mThemeState).clear();
							PreloadUtil.getInstance().getFavList(SecondGradeActivity.this, SecondGradeActivity.this);
							switchTheme(THEME_FAV, true);
						}
					}
				}, 100);
				hasLoad = true;
			}
		} else if (mThemeState == THEME_FAV && mFavAdapter != null) {
			mFavAdapter.notifyDataSetChanged();
			// Removes the long-clicked favourite from the shared list if it is still there, then
			// chooses the empty image or the list from the remaining count.
			PreloadUtil.getInstance().getList(THEME_FAV).remove(mFavArticleListBean);
			mFavAdapter.notifyDataSetChanged();
			ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(THEME_FAV);
			mProgressLayout.setVisibility(View.GONE);
			if (list != null && list.size() > 0) {
				mFavEmptyIv.setVisibility(View.GONE);
			} else {
				mFavEmptyIv.setVisibility(View.VISIBLE);
			}
		}else if (mThemeState == THEME_HOT && mHotAdapter != null){
			mHotAdapter.notifyDataSetChanged();
		}

		// After the user comes back from leaving through the menu or back key, the statistic is
		// sent once with 0 and the flag is cleared; this needs MainActivity to report this
		// activity as current.
		if (isBackToMainPage && MainActivity.instance.getCurrentActivity() == this) {
			isBackToMainPage = false;
			mManager.statDirectLeave(SecondGradeActivity.this, Constants.userBean.id, mThemeState, 0, SecondGradeActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		displayStoryCount = 0;
		super.onDestroy();
	}

	/**
	 * 请求文章列表：在线时从服务器取，离线时从数据库取。
	 * 离线且文章列表不为空时，以最后一条数据的readseq为起点从数据库读取
	 */
	private void preloadArticle() {

		// 非离线模式
		if (!PreloadUtil.getInstance().isOffLineMode) {
			// Online mode without a network switches offline mode on for all later calls and reads
			// the theme from the database instead.
			if (ToolUtils.isNetworkAvailable(SecondGradeActivity.this)) {
				String stratPage = "0";
				// 已从网络加载过时，从当前文章列表大小处继续请求
				if (loadFromNet) {
					// Example: once a batch of 20 is in the list, the next request starts at "20".
					// The requested count of 20 matches the full-batch test in update.
					stratPage = PreloadUtil.getInstance().getList(mThemeState).size() + "";
				}
				mManager.getArticleList(SecondGradeActivity.this, stratPage, null, "20", mThemeState, Constants.userBean.id, null, SecondGradeActivity.this, true);
			} else {// 网络处于断开状态下
				PreloadUtil.getInstance().isOffLineMode = true;
				ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(mThemeState);
				if (list.size() > 0) {
					// 永远都是去最后一条数据的readseq
					PreloadUtil.getInstance().getListFromDB(this, mThemeState, this, list.get(list.size() - 1).readSeq, 1);
				} else {
					PreloadUtil.getInstance().getListFromDB(this, mThemeState, this);
				}

			}
		} else {
			ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(mThemeState);

			if (list.size() > 0) {
				// 永远都是去最后一条数据的readseq
				PreloadUtil.getInstance().getListFromDB(this, mThemeState, this, list.get(list.size() - 1).readSeq, 1);
			} else {
				PreloadUtil.getInstance().getListFromDB(this, mThemeState, this);
			}

		}
	}

	/**
	 * 获取热门文章列表，离线模式下以离线方式请求
	 */
	private void getHotArticle() {
		// Hot always reloads from offset 0 with hotRequsetCount items; only the last argument
		// differs between online and offline mode.
		if (!PreloadUtil.getInstance().isOffLineMode) {// 在线下的模式处理
			mManager.getArticleList(SecondGradeActivity.this, "0", null, String.valueOf(hotRequsetCount), THEME_HOT, Constants.userBean.id, null, SecondGradeActivity.this, true);
		} else {// 离线模式处理
			mManager.getArticleList(SecondGradeActivity.this, "0", null, String.valueOf(hotRequsetCount), THEME_HOT, Constants.userBean.id, null, SecondGradeActivity.this, false);
		}
	}

	/**
	 * 创建首页布局
	 */
	private View createHomePageView(int state) {
		// The layout is chosen from mThemeState; every call sets that field first or passes a
		// value equal to it. Hot, favourites and other get no home layout and return null, and
		// bindHomePageView then has nothing to fill. Love records 3 home stories, the other three
		// themes 4.
		View layout = null;
		LayoutInflater layoutInflater = getLayoutInflater();
		switch (mThemeState) {
		case THEME_LOVE:
			homePageStoryCount = 3;
			layout = layoutInflater.inflate(R.layout.loveactivity, null);
			break;
		case THEME_BEAUTY:
			layout = layoutInflater.inflate(R.layout.beautyactivity, null);
			homePageStoryCount = 4;
			break;
		case THEME_FASHION:
			layout = layoutInflater.inflate(R.layout.fashionactivity, null);
			homePageStoryCount = 4;
			break;
		case THEME_HOME:
			layout = layoutInflater.inflate(R.layout.homeactivity, null);
			homePageStoryCount = 4;
			break;
		default:
			break;
		}
		if (layout != null) {
			// Wheel views are looked up in each new home layout, replacing those of any earlier
			// layout.
			mWheelTitle = (TextView) layout.findViewById(R.id.wheelTitle);
			mWheelView = (WheelView) layout.findViewById(R.id.wheelView);
			mWheelView.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				// 单击轮转图，进入到文章详情
				@Override
				public void onSingleTouch() {
					// The tag is the SlidePictureBean stored by update when the slide pictures
					// arrive; until then, or with a null or empty id, a tap does nothing.
					Object obj = mWheelView.getTag();
					if (obj != null && obj instanceof SlidePictureBean) {
						Intent i = new Intent(SecondGradeActivity.this, ThirdGradeActivity.class);
						String id = ((SlidePictureBean) obj).articleId;
						if (id != null && !"".equals(id)) {
							i.putExtra(ARTICLEID, Integer.parseInt(id));
							i.putExtra(OTHERTHEME, true);// 其他主题的跳转标记
							i.putExtra(SecondGradeActivity.SECONDGRADE_STYLE, mThemeState);
							startActivity(i);
						}
					}
				}

			});
		}
		return layout;
	}

	/**
	 * Fills the current home layout from the start of the list and returns it, or returns null
	 * when the theme has no home layout.
	 */
	private View bindHomePageView(List<ArticleListBean> articleBeanList, int from) {
		if (mHomePageView != null) {
			buildHomePage(articleBeanList, mHomePageView, mThemeState);
		}
		return mHomePageView;
	}

	/**
	 * Caps counts for display: 12345 becomes "9999", while values below 10000 are shown as they
	 * are.
	 */
	private String limitDisplayCnt(int count) {
		if (count >= 10000) {
			count = 9999;
		}

		return String.valueOf(count);
	}

	/**
	 * 创建首页内容
	 */
	private void buildHomePage(List<ArticleListBean> articleBeanList, View layout, int type) {
		// Restarts at the first article, so the home page shows list items 0 to 2, or 0 to 3 for
		// love, and displayStoryCount ends at the number of slots filled.
		displayStoryCount = 0;
		// The holder array becomes the layout's tag; the pager adapter reads it to reload each
		// slot's image from image1's URL tag.
		ViewHolder[] holder = new ViewHolder[4];
		layout.setTag(holder);
		// Each slot is filled only if an article remains, and slots are nested so slot n needs
		// slots 1 to n-1; with a two-article list only parts 1 and 2 are set visible and given
		// holders.
		if (displayStoryCount < articleBeanList.size()) {
			View part1 = layout.findViewById(R.id.part1);
			part1.setVisibility(View.VISIBLE);
			holder[0] = new ViewHolder();
			ArticleListBean aBean1 = articleBeanList.get(displayStoryCount++);
			holder[0].title = (TextView) layout.findViewById(R.id.title_1);
			holder[0].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_1);
			holder[0].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_1);
			holder[0].readCnt = (TextView) layout.findViewById(R.id.readcnt_1);
			holder[0].image1 = (ImageView) layout.findViewById(R.id.image_1);
			// 针对D30的适配
			if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
				ViewGroup.LayoutParams params = holder[0].image1.getLayoutParams();
				params.height = 120;
				holder[0].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder[0].image1.setLayoutParams(params);
			}
			holder[0].partContent = (TextView) layout.findViewById(R.id.partcontent_1);
			// 摘要可见时设置摘要
			if (holder[0].partContent.getVisibility() == View.VISIBLE) {
				if (aBean1.partContent != null) {
					// Each space in the summary is doubled before display.
					holder[0].partContent.setText(aBean1.partContent.replace(" ", "  "));
				}
			}

			// Titles are cut to 10 characters by showTitle.
			String titleShow1 = showTitle(aBean1.title, 10);

			holder[0].title.setText(titleShow1);
			holder[0].praiseCnt.setText(limitDisplayCnt(aBean1.praiseCnt));
			holder[0].readCnt.setText(limitDisplayCnt(aBean1.readCnt));
			holder[0].commentCnt.setText(limitDisplayCnt(aBean1.commentCnt));

			imageLoader.displayImage(aBean1.imagesThumbnailUrl, holder[0].image1, mOption);
			// image1 is tagged with the thumbnail URL string; instantiateItem casts this tag to
			// String when it reloads the image.
			holder[0].image1.setTag(aBean1.imagesThumbnailUrl);
			part1.setTag(holder[0]);
			// The part's tag is its holder; onStoryImageClickListener opens the holder's bean.
			part1.setOnClickListener(onStoryImageClickListener);
			holder[0].bean = aBean1;

			if (displayStoryCount < articleBeanList.size()) {
				View part2 = layout.findViewById(R.id.part2);
				part2.setVisibility(View.VISIBLE);
				holder[1] = new ViewHolder();
				ArticleListBean aBean2 = articleBeanList.get(displayStoryCount++);
				holder[1].title = (TextView) layout.findViewById(R.id.title_2);
				holder[1].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_2);
				holder[1].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_2);
				holder[1].readCnt = (TextView) layout.findViewById(R.id.readcnt_2);
				holder[1].image1 = (ImageView) layout.findViewById(R.id.image_2);
				// 针对D30的适配
				if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
					ViewGroup.LayoutParams params = holder[1].image1.getLayoutParams();
					params.width = 196;
					params.height = 120;
					holder[1].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder[1].image1.setLayoutParams(params);
				}
				holder[1].partContent = (TextView) layout.findViewById(R.id.partcontent_2);

				// 摘要可见时设置摘要
				if (holder[1].partContent.getVisibility() == View.VISIBLE) {
					if (aBean2.partContent != null) {
						holder[1].partContent.setText(aBean2.partContent.replace(" ", "  "));
					}
				}

				String titleShow2 = showTitle(aBean2.title, 10);

				holder[1].title.setText(titleShow2);
				holder[1].praiseCnt.setText(limitDisplayCnt(aBean2.praiseCnt));
				holder[1].readCnt.setText(limitDisplayCnt(aBean2.readCnt));
				holder[1].commentCnt.setText(limitDisplayCnt(aBean2.commentCnt));
				imageLoader.displayImage(aBean2.imagesThumbnailUrl, holder[1].image1, mOption);
				holder[1].image1.setTag(aBean2.imagesThumbnailUrl);

				part2.setTag(holder[1]);
				part2.setOnClickListener(onStoryImageClickListener);
				holder[1].bean = aBean2;
				if (displayStoryCount < articleBeanList.size()) {
					View part3 = layout.findViewById(R.id.part3);
					part3.setVisibility(View.VISIBLE);
					holder[2] = new ViewHolder();
					ArticleListBean aBean3 = articleBeanList.get(displayStoryCount++);
					holder[2].title = (TextView) layout.findViewById(R.id.title_3);
					holder[2].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_3);
					holder[2].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_3);
					holder[2].readCnt = (TextView) layout.findViewById(R.id.readcnt_3);
					holder[2].image1 = (ImageView) layout.findViewById(R.id.image_3);
					// 针对D30的适配
					if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
						ViewGroup.LayoutParams params = holder[2].image1.getLayoutParams();
						params.height = 120;
						holder[2].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder[2].image1.setLayoutParams(params);
					}
					holder[2].partContent = (TextView) layout.findViewById(R.id.partcontent_3);
					// 摘要可见时设置摘要
					if (holder[2].partContent.getVisibility() == View.VISIBLE) {
						if (aBean3.partContent != null) {
							holder[2].partContent.setText(aBean3.partContent.replace(" ", "  "));
						}
					}

					String titleShow3 = showTitle(aBean3.title, 10);

					holder[2].title.setText(titleShow3);
					holder[2].praiseCnt.setText(limitDisplayCnt(aBean3.praiseCnt));
					holder[2].readCnt.setText(limitDisplayCnt(aBean3.readCnt));
					holder[2].commentCnt.setText(limitDisplayCnt(aBean3.commentCnt));
					imageLoader.displayImage(aBean3.imagesThumbnailUrl, holder[2].image1, mOption);
					holder[2].image1.setTag(aBean3.imagesThumbnailUrl);
					part3.setTag(holder[2]);
					part3.setOnClickListener(onStoryImageClickListener);
					holder[2].bean = aBean3;
					// A fourth story is placed only on the love home page; the other themes stop
					// at three.
					if (displayStoryCount < articleBeanList.size() && (type == THEME_LOVE)) {
						ArticleListBean aBean4 = articleBeanList.get(displayStoryCount);
						if (aBean4 != null) {
							++displayStoryCount;
							View part4 = layout.findViewById(R.id.part4);
							holder[3] = new ViewHolder();
							part4.setVisibility(View.VISIBLE);
							layout.findViewById(R.id.part4).setVisibility(View.VISIBLE);
							holder[3].title = (TextView) layout.findViewById(R.id.title_4);
							holder[3].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_4);
							holder[3].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_4);
							holder[3].readCnt = (TextView) layout.findViewById(R.id.readcnt_4);
							holder[3].image1 = (ImageView) layout.findViewById(R.id.image_4);
							// 针对D30的适配
							if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
								ViewGroup.LayoutParams params = holder[3].image1.getLayoutParams();
								params.height = 120;
								holder[3].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
								holder[3].image1.setLayoutParams(params);
							}
							holder[3].partContent = (TextView) layout.findViewById(R.id.partcontent_4);
							// 设置摘要
							if (holder[3].partContent != null) {
								if (aBean4.partContent != null) {
									holder[3].partContent.setText(aBean4.partContent.replace(" ", "  "));
								}
								String titleShow4 = showTitle(aBean4.title, 10);
								holder[3].title.setText(titleShow4);
								holder[3].praiseCnt.setText(limitDisplayCnt(aBean4.praiseCnt));
								holder[3].readCnt.setText(limitDisplayCnt(aBean4.readCnt));
								holder[3].commentCnt.setText(limitDisplayCnt(aBean4.commentCnt));
								holder[3].image1.setTag(aBean4.imagesThumbnailUrl);
								imageLoader.displayImage(aBean4.imagesThumbnailUrl, holder[3].image1, mOption);

								part4.setTag(holder[3]);
								part4.setOnClickListener(onStoryImageClickListener);
								holder[3].bean = aBean4;
							}

						}
					}
				}
			}
		}
	}

	/***
	 * 为每一页随机选取布局样式(0,1,2)，返回这些页面所需的文章总数
	 * */
	private int getRandom(int[] array) {
		int sum = 0;

		for (int i = 0; i < array.length; i++) {
			// Values 1 to 10 mod 3 give style 0 for 3, 6 and 9, style 1 for 1, 4, 7 and 10, and
			// style 2 for 2, 5 and 8. Styles 0 and 1 count 4 articles and style 2 counts 3, so
			// five pages need between 15 and 20.
			array[i] = (int) (1 + Math.random() * 10) % 3;
			switch (array[i]) {
			case 0:
				sum += 4;
				break;
			case 1:
				sum += 4;
				break;
			case 2:
				sum += 3;
				break;
			}
		}
		return sum;
	}

	/**
	 * 重载父类方法
	 */
	@Override
	public void onBackPressed() {
		// A second press within 500 ms is ignored; the flag is cleared by a delayed post on the
		// drawer.
		if (!backPressed) {
			backPressed = true;
			mMenuDrawer.postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressed = false;
				}
			}, 500);

			// An open menu is closed first; otherwise the wheel is stopped and MainActivity
			// handles the back press for the current theme.
			if (mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.closeMenu();
			} else {
				if (mWheelView != null) {
					mWheelView.stop();
				}
				isBackToMainPage = true;
				MainActivity.instance.onBackPressed(mThemeState);
			}
		}
	}

	boolean backPressed = false;

	/**
	 * Requests the detail of each article in list order, one call per item, with the last argument
	 * false.
	 */
	public void autoDownLoadArticle(ArrayList<ArticleListBean> list) {
		Iterator<ArticleListBean> articlelistiterator = list.iterator();
		while (articlelistiterator.hasNext()) {
			ArticleListBean bean = articlelistiterator.next();
			mManager.getArticleDetail(SecondGradeActivity.this, bean.article_id, Constants.userBean.id, this, false);// 自动全下载文章
		}
	}

	/**
	 * Returns true only on Wi-Fi with the global Wi-Fi preference on and the theme's own
	 * preference on; hot, favourites and other have no preference and return false.
	 */
	private boolean checkOfflineDownload(int theme) {
		if (!ToolUtils.isWifi(SecondGradeActivity.this)) {
			return false;
		}

		if (!mHelper.getBoolean(WIFI, false)) {
			return false;
		}

		boolean result = false;
		switch (theme) {
		case THEME_LOVE:
			result = mHelper.getBoolean(LOVEHIMSHE, false);
			break;
		case THEME_BEAUTY:
			result = mHelper.getBoolean(BEAUTYSHAPED, false);
			break;
		case THEME_FASHION:
			result = mHelper.getBoolean(SHANGERA, false);
			break;
		case THEME_HOME:
			result = mHelper.getBoolean(HOMEWORLD, false);
			break;
		}

		return result;
	}

	/**
	 * Message 0 is THEME_HOT and ends the hot pull-to-refresh. Messages 1 and 2 are not theme
	 * values: they pick bindRest true or false for initPage on the current theme.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == THEME_HOT) {
				mHotPullToRefreshListView.onRefreshComplete();
			} else if (msg.what == 1) {
				initPage(mThemeState, requsetStoryCount, true);
			} else if (msg.what == 2) {
				initPage(mThemeState, requsetStoryCount, false);
			}
		};
	};

	/**
	 * 处理服务器和数据库返回的文章列表、轮转图和分类命名数据
	 */
	@Override
	public void update(Observable o, BaseResponse response) {
		// A null response is ignored.
		if (response != null) {
			// 发送成功的话
			if (response.errorCode == 0) {

				if (response instanceof ArticleListResponse) {
					// 如果是在离线模式下，并且**不属于热门列表**的话，就不处理改请求
					if (!PreloadUtil.getInstance().isOffLineMode || mThemeState == THEME_HOT) {
						ArticleListResponse r = (ArticleListResponse) response;
						// A reply for a theme the user has already left is not shown; if that
						// theme still has no articles, hasLoad is cleared so its next refreshData
						// loads again.
						if (r.flag != mThemeState) {
							ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(r.flag);
							// 当还未完成加载改theme的文章列表时，又去点击其他theme
							// 此时要在回来重新加载其他theme的文章列表
							if (list.size() == 0) {
								hasLoad = false;
							}
						} else {
							if (mThemeState == THEME_HOT) {
								// Ends the pull-to-refresh for any hot reply in this branch,
								// before the list is checked.
								uiHandler.sendEmptyMessage(THEME_HOT);
							}
							if (r.articleBeanList != null) {
								if (r.articleBeanList.size() <= 0) {// 没有返回文章
									ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(r.flag);
									// An empty hot reply empties the list, while other themes
									// keep what they already hold.
									if (r.flag == THEME_HOT) {
										list.clear();
										mProgressLayout.setVisibility(View.GONE);
									}

									// 该分类没有数据时，最多重试3次
									if (list.size() == 0 && displayStoryCount == 0 && !MainActivity.instance.isDisplayMainActivity()) {
										if (rePreLoad < 3) {
											++rePreLoad;
											preloadArticle();
										} else {
											rePreLoad = 0;
											GToast.show(SecondGradeActivity.this, "此分类暂无文章");
										}
									}
								} else {// 请求的数据大于0条时
									rePreLoad = 0;
									// 这一步，就把联网的数据添加到相应的主题的文章列表中
									ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(r.flag);
									// The first non-empty network batch discards whatever the
									// database load put in the list and rebuilds the home layout
									// and the pager from scratch.
									if (!loadFromNet) {
										// 第一次从网络取得数据，清除原有数据
										loadFromNet = true;
										displayStoryCount = 0;
										list.clear();
										pageList.clear();
										mHomePageView = createHomePageView(r.flag);
										mPagerAdapter.notifyDataSetChanged();
									}
									// 最热门主题直接替换文章列表，其他主题追加到文章列表的尾部
									if (r.flag == THEME_HOT) {
										list.clear();
										list.addAll(r.articleBeanList);
										mHotAdapter.notifyDataSetChanged();
										uiHandler.sendEmptyMessage(THEME_HOT);
										mProgressLayout.setVisibility(View.GONE);
									} else {
										list.addAll(r.articleBeanList);
										// A full batch of 20 means more may follow, so message 2
										// runs initPage with bindRest false, which binds only when
										// enough articles are stocked and otherwise requests more;
										// a shorter batch sends message 1 to bind whatever is
										// left.
										if (r.articleBeanList.size() == 20) {
											uiHandler.sendEmptyMessage(2);
											notifyPageIndex(mCurPageIndex);
										} else {
											uiHandler.sendEmptyMessage(1);
											notifyPageIndex(mCurPageIndex);
										}

									}

								}
							} else {
								// 当为null的时候，就是服务器没有数据了
								mProgressLayout.setVisibility(View.GONE);
							}
						}
					}
				} else if (response instanceof GetArtcleListFromDBResponse) {// 文章离线状态处理
					// Database lists are shown only if they belong to the current theme; themes
					// other than hot and favourites bind everything loaded through message 1.
					if (response.flag == mThemeState) {
						if (mThemeState == THEME_FAV) {
							mFavAdapter.notifyDataSetChanged();
							ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(response.flag);
							mProgressLayout.setVisibility(View.GONE);
							if (list != null && list.size() > 0) {
								mFavEmptyIv.setVisibility(View.GONE);
							} else {
								mFavEmptyIv.setVisibility(View.VISIBLE);
							}
						} else if (mThemeState == THEME_HOT) {
							mHotAdapter.notifyDataSetChanged();
							mProgressLayout.setVisibility(View.GONE);
							uiHandler.sendEmptyMessage(THEME_HOT);
						} else {
							uiHandler.sendEmptyMessage(1);

						}

						mProgressLayout.setVisibility(View.GONE);

					}
				} else if (response instanceof SlidePictureResponse) {
					SlidePictureResponse r = (SlidePictureResponse) response;
					// Only the first slide bean is used: its thumbnail field holds ';'-separated
					// URLs, each becoming one wheel entry that carries the bean's article id. The
					// bean becomes the wheel's tag for onSingleTouch, and the pager is notified so
					// the home page is re-instantiated with the new wheel.
					if (r.slidePictureBeanList != null && r.slidePictureBeanList.size() > 0) {
						if (mWheelView != null) {
							mWheelView.stop();

							SlidePictureBean bean = r.slidePictureBeanList.get(0);
							if (bean != null && bean.imagesThumbnailUrl != null) {
								String[] imageUrls = bean.imagesThumbnailUrl.split(";");
								if (imageUrls.length > 0 && mWheelView != null) {
									mWheelTitle.setText(bean.title);
									mWheelView.clear();
									ArrayList<WheelView.WheelInfo> infos = new ArrayList<WheelView.WheelInfo>();
									for (int i = 0; i < imageUrls.length; i++) {
										WheelView.WheelInfo info = new WheelView.WheelInfo(imageUrls[i]);
										info.content = bean.articleId;
										infos.add(info);
									}

									mWheelView.addWheel(infos);
									mWheelView.setTag(bean);
									mWheelView.start();
									mPagerAdapter.notifyDataSetChanged();

								}

							}

						}
					}
				} else if (response instanceof NamingResponse) {

					NamingResponse r = (NamingResponse) response;
					if (r.nameBeanList != null && r.nameBeanList.size() > 0) {
						// Only the first naming entry's image is shown.
						imageLoader.displayImage(r.nameBeanList.get(0).imageUrl, mNamingIv, mNamingOption);
					}

				}
			} else {
				// A failed reply shows a toast for article lists while online, ends the hot
				// refresh, and hides the progress view when the failure is for the hot list being
				// shown.
				if (response instanceof ArticleListResponse && !PreloadUtil.getInstance().isOffLineMode) {
					Toast.makeText(SecondGradeActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
				if (mThemeState == THEME_HOT) {
					uiHandler.sendEmptyMessage(THEME_HOT);
				}
				if (response instanceof ArticleListResponse) {
					if (response.flag == mThemeState) {
						if (mThemeState == THEME_HOT) {
							mProgressLayout.setVisibility(View.GONE);
						}
					}
				}

			}
		}
	}

	/**
	 * @param curPageIndex
	 *            设置页面的数字分页显示
	 */
	private void notifyPageIndex(int curPageIndex) {
		// Example: with 3 pages and index 5 the counter shows 3 of 3; a negative index hides the
		// counter through showPageIndex(-1).
		if (curPageIndex >= 0 && pageList != null) {
			showPageIndex(mThemeState);
			mCurPageIndex = curPageIndex;
			mCurPageIndexTv.setText(String.valueOf(Math.min(pageList.size(), curPageIndex + 1)));
			mTotalPageIndexTv.setText(String.valueOf(pageList.size()));
		} else {
			showPageIndex(-1);
		}
	}

	/**
	 * Calls are synchronized on the activity instance. For hot and favourites this only picks the
	 * visible view, and favourites hide the progress view when the list has items; paged themes
	 * bind pages, then notify the adapter and the page counter.
	 */
	private synchronized void initPage(int themeState, int pageNum, boolean bindRest) {
		ArrayList<ArticleListBean> list = PreloadUtil.getInstance().getList(themeState);
		mProgressLayout.setVisibility(View.VISIBLE);
		if (mThemeState == THEME_HOT) {
			mSecondGradePager.setVisibility(View.GONE);
			mFavPullToRefreshListView.setVisibility(View.GONE);// 隐藏收藏列表
			mHotPullToRefreshListView.setVisibility(View.VISIBLE);// 热门列表的显示
		} else if (mThemeState == THEME_FAV) {
			mSecondGradePager.setVisibility(View.GONE);
			mHotPullToRefreshListView.setVisibility(View.GONE);
			mFavPullToRefreshListView.setVisibility(View.VISIBLE);

			if (list.size() > 0) {
				mProgressLayout.setVisibility(View.GONE);
			}

		} else {
			mSecondGradePager.setVisibility(View.VISIBLE);
			mHotPullToRefreshListView.setVisibility(View.GONE);
			mFavPullToRefreshListView.setVisibility(View.GONE);

			// initCount tops pageList up to the next multiple of pageNum. Example: pageNum 5 with
			// 7 pages gives 5 - 2 = 3, with 10 pages a full 5. It lies between 1 and pageNum, so
			// randomArray[i] stays in range.
			int initCount = pageNum - (pageList.size() % pageNum);
		
			// bindRest true binds whatever articles are left, even if they fill less than a whole
			// batch. It is sent after a short or database batch.
			if (bindRest) {
				int[] randomArray = new int[pageNum];
				getRandom(randomArray);
				// Each pass binds one page while articles remain; a page uses up to 4 articles, so
				// fewer than initCount pages may be added.
				for (int i = 0; i < initCount; i++) {
					if (displayStoryCount < list.size()) {
						bindPage(list, randomArray[i], themeState);
					}
				}

				// The progress view stays up while nothing has been bound, such as when the list
				// is still empty.
				if (displayStoryCount > 0) {
					mProgressLayout.setVisibility(View.GONE);
				} else {
					mProgressLayout.setVisibility(View.VISIBLE);
				}
			} else {

				int[] randomArray = new int[pageNum];
				int randomSum = getRandom(randomArray);
				// bindRest false binds nothing until the list holds enough articles for every random
				// page. Otherwise it asks for more, and the reply re-enters here. Example: 12
				// shown, sum 18, list 25 gives 30 > 25, so a request is sent.
				if (displayStoryCount + randomSum > list.size()) {
					preloadArticle();
				} else {
					for (int i = 0; i < pageNum; i++) {
						if (displayStoryCount < list.size()) {
							bindPage(list, randomArray[i], themeState);
						}
					}
				}

				if (displayStoryCount > 0) {
					mProgressLayout.setVisibility(View.GONE);
				} else {
					mProgressLayout.setVisibility(View.VISIBLE);
				}

			}
			mPagerAdapter.notifyDataSetChanged();

			notifyPageIndex(mCurPageIndex);

		}
	}

	private void bindPage(List<ArticleListBean> articleBeanList, int layoutstyle, int themeState) {
		View view = null;

		// displayStoryCount is 0 only before anything is bound, so the first page of a theme is
		// the home page, and binding it also asks for the slide pictures. Later pages use the
		// random style. A null view, as for a theme without a home layout, adds no page.
		if (displayStoryCount <= 0) {
			view = bindHomePageView(articleBeanList, themeState);
			// 获得轮转图的图片地址
			mManager.getSlidePictrue(SecondGradeActivity.this, mThemeState, Constants.userBean.id, SecondGradeActivity.this);

		} else {
			view = bindRandomPageView(articleBeanList, layoutstyle);
		}
		if (view != null) {
			pageList.add(view);
		}
	}

	private View bindRandomPageView(List<ArticleListBean> articleBeanList, int style) {
		View layout = null;
		LayoutInflater layoutInflater = getLayoutInflater();
		int stroyCount = 4;
		// Styles 0 and 1 inflate four-story layouts and style 2 a three-story one; any other value
		// inflates nothing and returns null.
		switch (style) {
		case 0:
			layout = layoutInflater.inflate(R.layout.secondgrade_one, null);
			stroyCount = 4;
			break;
		case 1:
			layout = layoutInflater.inflate(R.layout.secondgrade_two, null);
			stroyCount = 4;
			break;
		case 2:
			layout = layoutInflater.inflate(R.layout.secondgrade_three, null);
			stroyCount = 3;
			break;
		default:
			break;
		}

		if (layout != null) {
			buildRondomPage(articleBeanList, layout, stroyCount);
		}

		return layout;
	}

	/**
	 * Fills up to storyCount slots in order from displayStoryCount, stopping early when the list
	 * runs out. Unlike buildHomePage it loads no images here; instantiateItem loads each one from
	 * its URL tag when the page is added to the pager.
	 */
	private void buildRondomPage(List<ArticleListBean> articleBeanList, View layout, int storyCount) {
		ViewHolder[] holder = new ViewHolder[4];
		layout.setTag(holder);
		if (displayStoryCount < articleBeanList.size()) {
			View part1 = layout.findViewById(R.id.part1);
			holder[0] = new ViewHolder();
			part1.setVisibility(View.VISIBLE);
			ArticleListBean aBean1 = articleBeanList.get(displayStoryCount++);
			holder[0].title = (TextView) layout.findViewById(R.id.title_1);
			holder[0].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_1);
			holder[0].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_1);
			holder[0].readCnt = (TextView) layout.findViewById(R.id.readcnt_1);
			holder[0].image1 = (ImageView) layout.findViewById(R.id.image_1);
			// 针对D30的适配
			if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
				ViewGroup.LayoutParams params = holder[0].image1.getLayoutParams();
				params.height = 120;
				holder[0].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder[0].image1.setLayoutParams(params);
			}
			holder[0].partContent = (TextView) layout.findViewById(R.id.partcontent_1);
			// 如果有摘要就显示
			if (holder[0].partContent.getVisibility() == View.VISIBLE) {
				if (aBean1.partContent != null) {
					holder[0].partContent.setText(aBean1.partContent.replace(" ", "  "));
				}
			}

			String titleShow1 = showTitle(aBean1.title, 10);

			holder[0].title.setText(titleShow1);
			holder[0].praiseCnt.setText(limitDisplayCnt(aBean1.praiseCnt));
			holder[0].readCnt.setText(limitDisplayCnt(aBean1.readCnt));
			holder[0].commentCnt.setText(limitDisplayCnt(aBean1.commentCnt));
			holder[0].image1.setTag(aBean1.imagesThumbnailUrl);
			part1.setTag(holder[0]);
			part1.setOnClickListener(onStoryImageClickListener);
			holder[0].bean = aBean1;

			if (displayStoryCount < articleBeanList.size()) {
				View part2 = layout.findViewById(R.id.part2);
				holder[1] = new ViewHolder();
				part2.setVisibility(View.VISIBLE);
				ArticleListBean aBean2 = articleBeanList.get(displayStoryCount++);
				holder[1].title = (TextView) layout.findViewById(R.id.title_2);
				holder[1].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_2);
				holder[1].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_2);
				holder[1].readCnt = (TextView) layout.findViewById(R.id.readcnt_2);
				holder[1].image1 = (ImageView) layout.findViewById(R.id.image_2);
				// 针对D30的适配
				if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
					ViewGroup.LayoutParams params = holder[1].image1.getLayoutParams();
					params.height = 120;
					holder[1].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder[1].image1.setLayoutParams(params);
				}
				holder[1].partContent = (TextView) layout.findViewById(R.id.partcontent_2);
				// 如果有摘要就显示
				if (holder[1].partContent.getVisibility() == View.VISIBLE) {
					if (aBean2.partContent != null) {
						holder[1].partContent.setText(aBean2.partContent.replace(" ", "  "));
					}
				}

				String titleShow2 = showTitle(aBean2.title, 10);

				holder[1].title.setText(titleShow2);
				holder[1].praiseCnt.setText(limitDisplayCnt(aBean2.praiseCnt));
				holder[1].readCnt.setText(limitDisplayCnt(aBean2.readCnt));
				holder[1].commentCnt.setText(limitDisplayCnt(aBean2.commentCnt));
				holder[1].image1.setTag(aBean2.imagesThumbnailUrl);
				part2.setTag(holder[1]);
				part2.setOnClickListener(onStoryImageClickListener);
				holder[1].bean = aBean2;

				if (displayStoryCount < articleBeanList.size()) {
					View part3 = layout.findViewById(R.id.part3);
					holder[2] = new ViewHolder();
					part3.setVisibility(View.VISIBLE);
					ArticleListBean aBean3 = articleBeanList.get(displayStoryCount++);
					holder[2].title = (TextView) layout.findViewById(R.id.title_3);
					holder[2].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_3);
					holder[2].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_3);
					holder[2].readCnt = (TextView) layout.findViewById(R.id.readcnt_3);
					holder[2].image1 = (ImageView) layout.findViewById(R.id.image_3);
					// 针对D30的适配
					if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
						ViewGroup.LayoutParams params = holder[2].image1.getLayoutParams();
						params.height = 120;
						holder[2].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder[2].image1.setLayoutParams(params);
					}
					holder[2].partContent = (TextView) layout.findViewById(R.id.partcontent_3);
					// 如果有摘要就显示
					if (holder[2].partContent.getVisibility() == View.VISIBLE) {
						if (aBean3.partContent != null) {
							holder[2].partContent.setText(aBean3.partContent.replace(" ", "  "));
						}
					}

					String titleShow3 = showTitle(aBean3.title, 10);

					holder[2].title.setText(titleShow3);
					holder[2].praiseCnt.setText(limitDisplayCnt(aBean3.praiseCnt));
					holder[2].readCnt.setText(limitDisplayCnt(aBean3.readCnt));
					holder[2].commentCnt.setText(limitDisplayCnt(aBean3.commentCnt));
					holder[2].image1.setTag(aBean3.imagesThumbnailUrl);
					part3.setTag(holder[2]);
					part3.setOnClickListener(onStoryImageClickListener);
					holder[2].bean = aBean3;

					// storyCount comes from bindRandomPageView (3 or 4). The fourth slot is used
					// only when it is 4.
					if (displayStoryCount < articleBeanList.size() && (storyCount == 4)) {
						ArticleListBean aBean4 = articleBeanList.get(displayStoryCount);
						if (aBean4 != null) {
							++displayStoryCount;
							View part4 = layout.findViewById(R.id.part4);
							holder[3] = new ViewHolder();
							part4.setVisibility(View.VISIBLE);
							holder[3].title = (TextView) layout.findViewById(R.id.title_4);
							holder[3].praiseCnt = (TextView) layout.findViewById(R.id.praisecnt_4);
							holder[3].commentCnt = (TextView) layout.findViewById(R.id.commentcnt_4);
							holder[3].readCnt = (TextView) layout.findViewById(R.id.readcnt_4);
							holder[3].image1 = (ImageView) layout.findViewById(R.id.image_4);
							// 针对D30的适配
							if (Build.MODEL.contains("D30") || Build.MODEL.contains("D350")) {
								ViewGroup.LayoutParams params = holder[3].image1.getLayoutParams();
								params.height = 120;
								holder[3].image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
								holder[3].image1.setLayoutParams(params);
							}
							holder[3].partContent = (TextView) layout.findViewById(R.id.partcontent_4);

							if (storyCount == 4) {
								if (aBean4 != null) {

									String titleShow4 = showTitle(aBean4.title, 10);

									holder[3].title.setText(titleShow4);
									holder[3].praiseCnt.setText(limitDisplayCnt(aBean4.praiseCnt));
									holder[3].readCnt.setText(limitDisplayCnt(aBean4.readCnt));
									holder[3].commentCnt.setText(limitDisplayCnt(aBean4.commentCnt));
									part4.setTag(holder[3]);
									holder[3].image1.setTag(aBean4.imagesThumbnailUrl);
									part4.setOnClickListener(onStoryImageClickListener);

									// 摘要可见时设置摘要
									if (holder[3].partContent.getVisibility() == View.VISIBLE) {
										if (aBean4.partContent != null) {
											holder[3].partContent.setText(aBean4.partContent.replace(" ", "  "));
										}
									}

									holder[3].bean = aBean4;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Titles longer than maxLength are cut to maxLength - 1 characters plus "...". With maxLength
	 * 10, a 12-character title becomes 9 characters plus "...". A title of exactly 10, or null, is
	 * returned unchanged.
	 */
	private String showTitle(String text, int maxLength) {
		String title = text;
		if (title != null) {
			if (title.length() > maxLength) {
				title = text.substring(0, maxLength - 1) + "...";
			}
		}
		return title;
	}

	/**
	 * Rows for the favourite list. It keeps the list it was given without copying, so edits made
	 * through PreloadUtil's favourite list show after notifyDataSetChanged. image1 is tagged with
	 * the bean itself, which the list's click handlers read.
	 */
	class FavThemeAdapter extends BaseAdapter {

		private ArrayList<ArticleListBean> articleBeanList;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public FavThemeAdapter(ArrayList<ArticleListBean> list) {
			articleBeanList = list;
		}

		@Override
		public int getCount() {
			return articleBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return articleBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their holder in the view tag, so the views are looked up only
			// once per row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fav_theme_item, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.praiseCnt = (TextView) convertView.findViewById(R.id.praisecnt);
				holder.commentCnt = (TextView) convertView.findViewById(R.id.commentcnt);
				holder.readCnt = (TextView) convertView.findViewById(R.id.readcnt);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ArticleListBean a = articleBeanList.get(position);
			holder.praiseCnt.setText(limitDisplayCnt(a.praiseCnt));
			holder.commentCnt.setText(limitDisplayCnt(a.commentCnt));
			holder.readCnt.setText(limitDisplayCnt(a.readCnt));

			imageLoader.displayImage(a.imagesThumbnailUrl, holder.image1, mOption, animateFirstListener);
			holder.title.setText(a.title);
			holder.image1.setTag(a);
			holder.bean = a;
			return convertView;
		}

		/**
		 * Fades an image in over 500 ms the first time its URI finishes loading in this adapter;
		 * the URI is then remembered, so later loads of the same image appear without animation.
		 * The list only grows.
		 */
		private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}

	/**
	 * Rows for the hot list, each showing one or three thumbnails; image1 is tagged with the bean
	 * for the list's click handler.
	 */
	class HotThemeAdapter extends BaseAdapter {
		private ArrayList<ArticleListBean> articleBeanList;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public HotThemeAdapter(ArrayList<ArticleListBean> list) {
			articleBeanList = list;
		}

		@Override
		public int getCount() {
			return articleBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return articleBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 HotListViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hot_theme_item, null);

				holder = new HotListViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.praiseCnt = (TextView) convertView.findViewById(R.id.praisecnt);
				holder.commentCnt = (TextView) convertView.findViewById(R.id.commentcnt);
				holder.readCnt = (TextView) convertView.findViewById(R.id.readcnt);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.image3);

				convertView.setTag(holder);
			} else {
				holder = (HotListViewHolder) convertView.getTag();
			}
			// A position beyond the list leaves the row as it was.
			if (position < articleBeanList.size()) {
				ArticleListBean a = articleBeanList.get(position);
				holder.praiseCnt.setText(limitDisplayCnt(a.praiseCnt));
				holder.commentCnt.setText(limitDisplayCnt(a.commentCnt));
				holder.readCnt.setText(limitDisplayCnt(a.readCnt));
				holder.title.setText(a.title);
				if (a.imagesThumbnailUrl != null) {
					// The thumbnail field holds ';'-separated URLs. Fewer than three show only the
					// first image; three or more show the first three. Example: "a;b" shows a
					// alone and hides the other two views.
					String[] imgs = a.imagesThumbnailUrl.split(";");
					if (imgs.length < 3) {
						holder.image1.setTag(a);
						imageLoader.displayImage(imgs[0], holder.image1, mOption, animateFirstListener);
						holder.image2.setVisibility(View.GONE);
						holder.image3.setVisibility(View.GONE);
					} else {
						imageLoader.displayImage(imgs[0], holder.image1, mOption, animateFirstListener);
						imageLoader.displayImage(imgs[1], holder.image2, mOption, animateFirstListener);
						imageLoader.displayImage(imgs[2], holder.image3, mOption, animateFirstListener);
						holder.image1.setTag(a);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.VISIBLE);
					}
				}

				holder.bean = a;
			}
			return convertView;
		}

		private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}

	/**
	 * Holds one story slot's views and its bean; used by pager pages, the favourite list and,
	 * through HotListViewHolder, the hot list.
	 */
	public class ViewHolder {
		ArticleListBean bean;
		TextView title;
		TextView partContent;
		TextView praiseCnt;
		TextView commentCnt;
		TextView readCnt;
		ImageView image1;

		/**
		 * Redraws the three counts from the bean's current values; it needs the bean and the three
		 * count views set, as the builders and adapters do when they bind a row.
		 */
		public void reloadCounts() {
			praiseCnt.setText(limitDisplayCnt(bean.praiseCnt));
			commentCnt.setText(limitDisplayCnt(bean.commentCnt));
			readCnt.setText(limitDisplayCnt(bean.readCnt));
		}
	}

	class HotListViewHolder extends ViewHolder {

		ImageView image2;
		ImageView image3;

	}

	/**
	 * Shared by every story slot on pager pages: the slot's tag is its holder, which is remembered
	 * for onResume before the article opens. Started without a result, unlike taps in the two
	 * lists.
	 */
	private View.OnClickListener onStoryImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null && obj instanceof ViewHolder) {
				mViewHolder = (ViewHolder) obj;
				ArticleListBean bean = mViewHolder.bean;
				if (bean != null) {
					Intent intent = new Intent(SecondGradeActivity.this, ThirdGradeActivity.class);
					int id = bean.article_id;
					intent.putExtra(ARTICLEID, id);
					intent.putExtra(SECONDGRADE_STYLE, mThemeState);
					startActivity(intent);
				}
			}
		}

	};

	/**
	 * Serves the views held in pageList directly instead of creating them.
	 */
	private class pagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return String.valueOf(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pageList.get(position);
			if (v == null) {
				return null;
			}
			// Page 0 is the home page, so its wheel images are reloaded whenever it is
			// instantiated.
			if (position == 0 && mWheelView != null) {
				mWheelView.reloadImageViews();
			}

			// A view can have only one parent, so a page still attached elsewhere is detached
			// before being added. Either way each slot's image is then loaded from the URL stored
			// in image1's tag.
			if (v.getParent() == null) {
				container.addView(v, 0);
				ViewHolder[] vh = (ViewHolder[]) v.getTag();
				if (vh != null) {
					if (vh[0] != null && vh[0].image1 != null) {
						imageLoader.displayImage((String) vh[0].image1.getTag(), vh[0].image1, mOption);
					}
					if (vh[1] != null && vh[1].image1 != null) {
						imageLoader.displayImage((String) vh[1].image1.getTag(), vh[1].image1, mOption);
					}
					if (vh[2] != null && vh[2].image1 != null) {
						imageLoader.displayImage((String) vh[2].image1.getTag(), vh[2].image1, mOption);
					}
					if (vh[3] != null && vh[3].image1 != null) {
						imageLoader.displayImage((String) vh[3].image1.getTag(), vh[3].image1, mOption);
					}
				}

			} else {
				((ViewGroup) v.getParent()).removeView(v);
				container.addView(v, 0);
				ViewHolder[] vh = (ViewHolder[]) v.getTag();
				if (vh != null) {
					if (vh[0] != null && vh[0].image1 != null) {
						imageLoader.displayImage((String) vh[0].image1.getTag(), vh[0].image1, mOption);
					}
					if (vh[1] != null && vh[1].image1 != null) {
						imageLoader.displayImage((String) vh[1].image1.getTag(), vh[1].image1, mOption);
					}
					if (vh[2] != null && vh[2].image1 != null) {
						imageLoader.displayImage((String) vh[2].image1.getTag(), vh[2].image1, mOption);
					}
					if (vh[3] != null && vh[3].image1 != null) {
						imageLoader.displayImage((String) vh[3].image1.getTag(), vh[3].image1, mOption);
					}
				}
			}
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page on each
			// notifyDataSetChanged, which is how cleared or rebuilt pages and a new wheel appear.
			return POSITION_NONE;
		}
	}

	private class onPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int curPageIndex) {
			mCurPageIndex = curPageIndex;
			notifyPageIndex(mCurPageIndex);

			// 滑动到最后一页的时候
			if (curPageIndex != 0) {
				if (pageList.size() - 1 == curPageIndex) {
					// 继续加载数据
					initPage(mThemeState, requsetStoryCount, false);
				}
			}
		}
	}

	@Override
	public void onWheelClick(int position, WheelView.WheelInfo info) {
	}

	@Override
	public void onClick(View v) {
		// Both title bars' switch buttons open the menu if it is closed; the favourite bar's
		// clean-up button asks to clear all favourites.
		switch (v.getId()) {
		case R.id.switch_btn:
			if (!mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.openMenu();
			}
			break;

		case R.id.switch_btn_fav:
			if (!mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.openMenu();
			}
			break;
		case R.id.cleanup_btn_fav:
			clearFav();
			break;
		default:
			break;
		}
	}

	public void showShadow(boolean show) {
		if (show) {
			mShodowIv.setVisibility(View.VISIBLE);
		} else {
			mShodowIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until a home layout has created a wheel.
	 */
	public void startWheelView() {
		if (mWheelView != null) {
			mWheelView.start();
		}
	}

	@Override
	public void onDrawerStateChange(int oldState, int newState) {
		// State 8 shows the shadow and refreshes the portrait and name; states 0 and 2 hide the
		// shadow; other states leave it unchanged.
		if (newState == 8) {
			showShadow(true);
			updateUserInfo();
		} else if (newState == 0) {
			showShadow(false);
		} else if (newState == 2) {
			showShadow(false);
		}
	}
}
