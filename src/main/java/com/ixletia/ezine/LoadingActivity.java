/*
 * Runs the splash and first-run screen: it gets the user's consent, shows guide pages, locates the
 * user, checks the version and logs in, then hands off to MainActivity. onCreate either shows the
 * consent dialog or calls startApp directly; the dialog's OK button also leads to startApp, which
 * starts location and the version request. Baidu location results go through myHandler, which
 * calls login() on a first run; server answers for version and login come back through update.
 * Every exit path into the app goes through click(), which opens MainActivity and finishes. The
 * overridden finish() then stops location and, if no live login succeeded, starts LoginService.
 * Several steps share the static Constants.userBean.
 */
package com.ixletia.ezine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.GetVersionResponse;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.service.AutoUpdateService;
import com.ixletia.ezine.ui.DoovProgressDialog;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.LogUtils;
import com.garratia.lib.utils.PreferencesHelper;
import com.garratia.lib.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	private static final String FIRSTLOGIN = "isFirstLogin";
	private static final String HAS_AGREE_TIP = "hasAgreeTip";

	private static final String LASTLOGINTIME = "lastLoginTime";
	public static final int GET_LOCATION_SUCCESS = 100101;
	public static final int GET_LOCATION_FAILED = 100102;
	public static final int NETWORK_CONNECTION_FAILS = 100103;
	public static final int HTTP_TIMEOUT = 100104;
	private int maxStoryIndex = 0;
	private int getLocationNum = 0;
	private String addr = "";
	private final int requestCount = 40;

	/**
	 * Holds the guide pages in display order. Index 0 is always splash_g_1. State 1 adds g_2 and
	 * the enter page (three pages), state 2 adds the g_5 image (two pages), and state 3 adds
	 * nothing.
	 */
	final List<View> guideList = new ArrayList<View>();

	ViewPager guidePager;

	/**
	 * Read from preferences in setupView and never cleared in memory. myHandler uses it to decide
	 * whether a location result triggers login().
	 */
	boolean isFirstLogin = true;

	DisplayMetrics dm;
	/**
	 * Set to 1 on first run, 2 after a long absence and 3 otherwise. onPageSelected uses it to
	 * choose the offset of the page-index image.
	 */
	private int state;
	private ImageView indexIv;

	// 定位类
	private LocationClient mLocationClient = null;
	// 定位的监听器
	private MyLocationListenner myListener = new MyLocationListenner();
	// 定位地理围栏
	private GeofenceClient mGeofenceClient;
	/**
	 * 省市区等信息
	 */
	private String[] mProvinces;
	private GestureDetector mGestureDetector;
	/**
	 * Set from preferences at start, or set to true by the dialog's OK button for this session
	 * only, even when the checkbox leaves it unsaved.
	 */
	private boolean hasAgreeTip = false;
	/**
	 * Becomes true only when getLocation runs. It guards every stop() of the location client and
	 * the option setup.
	 */
	private boolean hasLocation = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		// Without saved consent, the dialog must be answered before startApp runs. setupView still
		// runs at once, so the guide shows behind the dialog.
		hasAgreeTip = mHelper.getBoolean(HAS_AGREE_TIP, false);
		if (hasAgreeTip) {
			startApp();
		}else{
			showSafeTip();
		}
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void startApp(){
		
		// The id is loaded from the local database before requestVersion and login read it.
		Constants.userBean.id = mDB.getUserId();
		// The gesture detector exists only after startApp. The touch paths that use it (the g_5
		// page and dispatchTouchEvent when flipable) rely on this.
		mGestureDetector = new GestureDetector(this, new GestureListener());
		Intent updateAtTimeIntent = new Intent(this, AutoUpdateService.class);
		updateAtTimeIntent.putExtra(AutoUpdateService.EXTRA_CMD, AutoUpdateService.CMD_NORMAL);
		startService(updateAtTimeIntent);
		// Stores the screen brightness found at launch under "brightness".
		int oScreenBrightness = Util.getOldBrightness(this);
		mHelper.put("brightness", oScreenBrightness);

		if (hasAgreeTip) {
			getLocation();
			requestVersion();
		}
	}
	private void setupView() {
		View view;

		// 根据配置获取启动页
		guideList.add(getLayoutInflater().inflate(R.layout.splash_g_1, null));
		indexIv = (ImageView) findViewById(R.id.index);

		// Defaults to true, so a fresh install takes the first-run branch.
		isFirstLogin = mHelper.getBoolean(FIRSTLOGIN, true);
		if (isFirstLogin) {
			state = 1;
			indexIv = (ImageView) findViewById(R.id.index);
			indexIv.setVisibility(View.VISIBLE);
			indexIv.setImageResource(R.drawable.g_index1);
			guideList
					.add(getLayoutInflater().inflate(R.layout.splash_g_2, null));

			view = getLayoutInflater().inflate(R.layout.splash_enter, null);
			guideList.add(view);
			// Keeps the enter button in the iv field; onClick compares against it to start the
			// login wait.
			iv = (ImageView) view.findViewById(R.id.enterImage);
			iv.setOnClickListener(this);
			// 写入默认设置
			openSet();
			// 添加动画效果
			float animY = getResources()
					.getDimension(R.dimen.splash_anim_y);
			TranslateAnimation animation = new TranslateAnimation(0f, 0f,
					0f, animY);
			view.findViewById(R.id.razerLine).setAnimation(
					animation);
			animation.setDuration(1200);
			animation.setRepeatCount(TranslateAnimation.INFINITE);
			animation.setRepeatMode(TranslateAnimation.REVERSE);
			animation.start();

		} else {

			indexIv = (ImageView) findViewById(R.id.index);

			long curTime = System.currentTimeMillis();
			long lastLoginTime = mHelper.getLong(LASTLOGINTIME);
			// 864000000 ms is 10 days. For example, if the last stamp was 11 days ago, the
			// two-page guide with index images 4 and 5 is shown.
			if (curTime - lastLoginTime >= 864000000L) {
				// 第一次或者好久没有上网的情况，显示启动页
				state = 2;

				indexIv.setVisibility(View.VISIBLE);
				indexIv.setImageResource(R.drawable.g_index4);
				ImageView v = createImageView(R.drawable.g_5);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				// 支持左滑进入
				v.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, final MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							downX = event.getX();
							break;
						case MotionEvent.ACTION_MOVE:
							float moveX = event.getX();
							if (downX - moveX > 0)
								click();
						}
						return mGestureDetector.onTouchEvent(event);
					}
				});

				guideList.add(v);
			} else {
				state = 3;
			}
		}
		// The stamp is refreshed on every launch that reaches setupView. The 10-day check
		// therefore measures time since the last launch; a successful login refreshes it too.
		mHelper.put(LASTLOGINTIME, System.currentTimeMillis());

		guidePager = (ViewPager) findViewById(R.id.guideview);
		// A single page means state 3. The app is entered after 3000 ms, or, if consent comes
		// later, at the next 3000 ms check after it.
		if (guideList.size() == 1) {
			guidePager.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (hasAgreeTip)
					  click();
					else
					  guidePager.postDelayed(this, 3000);
				}
			}, 3000);
		}
		// Each page object is its own view, so isViewFromObject compares by identity. destroyItem
		// detaches the view, and instantiateItem adds it back.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return guideList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(guideList.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return String.valueOf(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideList.get(position), 0);
				// Position 2 exists only in state 1's three-page guide, so this restarts the enter
				// page's line animation each time that page is re-created.
				if (position == 2) {
					// 添加动画效果
					float animY = getResources().getDimension(
							R.dimen.splash_anim_y);
					TranslateAnimation animation = new TranslateAnimation(0f,
							0f, 0f, animY);
					container.findViewById(R.id.razerLine).setAnimation(
							animation);
					animation.setDuration(1200);
					animation.setRepeatCount(TranslateAnimation.INFINITE);
					animation.setRepeatMode(TranslateAnimation.REVERSE);
					animation.start();
				}
				return guideList.get(position);
			}

		};
		guidePager.setAdapter(pagerAdapter);
		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// In state 1, pages 0..2 map to index images 1..3; in state 2, pages 0..1 map to
				// 4..5; in state 3 the image is left as is.
				if (state == 1) {
					updateIndexImg(position + 1);
				} else if (state == 2) {
					updateIndexImg(position + 4);
				}
				// flipable is true only on the second page of a two-page guide (state 2's g_5
				// page). Only there does dispatchTouchEvent feed the gesture detector.
				if (guideList.size() == 2 && position == 1) {
					flipable = true;
				} else {
					flipable = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}
		});
		PreferencesHelper ph = new PreferencesHelper(getApplicationContext());
		guidePager.setVisibility(View.VISIBLE);
		// Writes isFirstBoot=true through a separate PreferencesHelper on every launch.
		ph.put("isFirstBoot", true);
	}

	/**
	 * Default settings are written only in the first-run branch, so later launches keep whatever
	 * the user has changed.
	 */
	private void openSet() {
		mHelper.put("size", "300");
		mHelper.put("tipupdate", true);
		mHelper.put("nightmode", true);
		mHelper.put("automaticupdates", false);
		mHelper.put("wifi", true);
		mHelper.put("all", true);
		mHelper.put("notall", true);
		mHelper.put("Mostpopular", true);
		mHelper.put("Lovehimshe", true);
		mHelper.put("Beautyshaped", true);
		mHelper.put("Shangera", true);
		mHelper.put("Homeworld", true);
	}

	private void requestVersion() {
		String mVersionCode = String.valueOf(ToolUtils
				.getVersionCode(getApplicationContext()));
		String mPhoneModel = ToolUtils.getPhoneModel(getApplicationContext());
		String mId = String.valueOf(Constants.userBean.id);
		// Sends the app version code, phone model and user id; the GetVersionResponse comes back
		// to update.
		mManager.getVersion(this, mVersionCode, mPhoneModel, mId, this);
	}

	private void getLocation() {
		hasLocation = true;
		mProvinces = getResources().getStringArray(R.array.provinces);
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.setAK("YOUR_BAIDU_AK"); // 设置百度Key
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		mGeofenceClient = new GeofenceClient(this);
		setLocationOption();

		// Setting the options before start() matters, because setLocationOption configures the
		// client that start() runs.
		mLocationClient.start();
	}

	/**
	 * Only takes effect while the index image is visible (states 1 and 2); values outside 1..5 are
	 * ignored.
	 */
	protected void updateIndexImg(int i) {
		if (indexIv.getVisibility() == View.VISIBLE) {
			switch (i) {
			case 1:
				indexIv.setImageResource(R.drawable.g_index1);
				break;
			case 2:
				indexIv.setImageResource(R.drawable.g_index2);
				break;
			case 3:
				indexIv.setImageResource(R.drawable.g_index3);
				break;
			case 4:
				indexIv.setImageResource(R.drawable.g_index4);
				break;
			case 5:
				indexIv.setImageResource(R.drawable.g_index5);
				break;
			default:
				break;
			}
		}
	}

	private ImageView createImageView(int resId) {
		ImageView iv = new ImageView(this);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		iv.setLayoutParams(lp);
		iv.setImageResource(resId);
		return iv;
	}

	/**
	 * Reached from the timer, swipe, fling, tap and login responses, and always closes this
	 * screen; once it is closing, later calls start no second main screen.
	 */
	public void click() {
		if (isFinishing()) return;
		Util.startActivity(this, MainActivity.class);
		finish();
	}

	@Override
	public void finish() {
		// The consent dialog's cancel button also ends here; hasAgreeTip is false then, so neither
		// location cleanup nor LoginService runs.
		super.finish();
		if (hasAgreeTip) {
			try {
				if (mLocationClient != null && mLocationClient.isStarted()) {
					if (hasLocation) {
						mLocationClient.stop();
					}
				}
			} catch (Exception e) {
				LogUtils.d("百度定位失败！");
			}
			// loginSuccess is set only by a non-cached LoginResponse, so a cached or missing login
			// hands the login over to LoginService.
			if (!Constants.userBean.loginSuccess) {
				Intent service = new Intent(this, LoginService.class);
				startService(service);
			}
		}
	}

	@Override
	protected void initView() {

	}

	// 百度定位SDK

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Message message = new Message();

			if (getLocationNum != 2) {
				if (location == null) {
					getLocationNum++;
				} else {
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						try {
							if (mLocationClient != null
									&& mLocationClient.isStarted()
									&& hasLocation) {
								// 停止定位
								mLocationClient.stop();
							}
						} catch (Exception e) {
						}

						String province = location.getProvince();
						String city = location.getCity();
						if (province == null || "".equals(province)) {
							message.what = GET_LOCATION_FAILED;
							myHandler.sendMessage(message);
							return;
						} else if (city == null || "".equals(city)) {
							message.what = GET_LOCATION_FAILED;
							myHandler.sendMessage(message);
							return;
						}
						Constants.userBean.province = ToolUtils
								.getProvince(province);
						Constants.userBean.city = ToolUtils.getCityName(city);
						Constants.userBean.nowProvince = ToolUtils
								.getProvince(province);
						Constants.userBean.nowCity = ToolUtils.getCityName(city);

						message.what = GET_LOCATION_SUCCESS;
					}
					myHandler.sendMessage(message);
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	public Handler myHandler = new Handler() {
		// Every failure case sets both province and city to the first entry of R.array.provinces.
		// In all handled cases, login() runs only on a first run with consent.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LOCATION_SUCCESS:
				if (isFirstLogin && hasAgreeTip) {
					login();
				}
				break;
			case GET_LOCATION_FAILED:
				Constants.userBean.province = mProvinces[0];
				Constants.userBean.city = mProvinces[0];
				if (isFirstLogin && hasAgreeTip) {
					login();
				}
				break;
			case NETWORK_CONNECTION_FAILS:
				Constants.userBean.province = mProvinces[0];
				Constants.userBean.city = mProvinces[0];
				if (isFirstLogin && hasAgreeTip) {
					login();
				}
				break;
			case HTTP_TIMEOUT:
				Constants.userBean.province = mProvinces[0];
				Constants.userBean.city = mProvinces[0];
				if (isFirstLogin && hasAgreeTip) {
					login();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void update(Observable o, BaseResponse response) {
		// Only responses with errorCode 0 reach this branch; for any other LoginResponse, the else
		// branch still releases the enter wait.
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetVersionResponse) {
				GetVersionResponse r = (GetVersionResponse) response;
				// A matching version that is already downloaded, whose local file has since
				// disappeared, gets the new bean and its temp file deleted; update then returns
				// early. In every other case the new bean simply replaces the stored one.
				if (((BaseApplication) getApplication()).mVersionBean != null
						&& r.versionBean != null
						&& ((BaseApplication) getApplication()).mVersionBean.versionCode == r.versionBean.versionCode
						&& UpgradeService.downloadFinish
						&& ((BaseApplication) getApplication()).mVersionBean.filePathLocal != null) {

					File file = new File(
							((BaseApplication) getApplication()).mVersionBean.filePathLocal);
					if (!file.exists()) {
						((BaseApplication) getApplication()).mVersionBean = r.versionBean;

						String filefilterString = FileUtils
								.getFileName(r.versionBean.appUrl);
						FileUtils.delete(Constants.TMP_PATH, filefilterString);
						return;
					}
				} else {
					((BaseApplication) getApplication()).mVersionBean = r.versionBean;
				}
				if(!hasAgreeTip){
					login();
				}
				
			} else if (response instanceof LoginResponse) {
				LoginResponse r = (LoginResponse) response;
				if (r.userBean != null) {
					Constants.userBean.nickName = r.userBean.nickName;
					Constants.userBean.headImgUrl = r.userBean.headImgUrl;
					Constants.userBean.id = r.userBean.id;
					boolean isAuto = mHelper.getBoolean("automaticupdates",
							false);
					int isAutoUpdate = isAuto ? 1 : 0;
					mDB.setSystemInfo(Constants.userBean.id, isAutoUpdate);
					Constants.userBean.sisterBackgroudUrl = r.userBean.sisterBackgroudUrl;
					// A null city or province from the server falls back to "北京".
					Constants.userBean.city = (r.userBean.city == null ? "北京"
							: r.userBean.city);
					Constants.userBean.province = (r.userBean.province == null ? "北京"
							: r.userBean.province);

					if (!r.fromCache) {
						Constants.userBean.loginSuccess = true;
					}

					// 记录此次登陆的时间
					mHelper.put(LASTLOGINTIME, System.currentTimeMillis());
					// The progress dialog exists only after the enter button was tapped. Only then
					// does a login answer dismiss it and enter the app early; in states 2 and 3
					// the answer causes no navigation.
					if (doovProgressDialog != null) {
						doovProgressDialog.dismiss();
						click();
					}
				}
			}
		}else{
			if(response instanceof LoginResponse){
				if (doovProgressDialog != null) {
					doovProgressDialog.dismiss();
					click();
				}
			}
		}
	}

	float downX = 0;

	private boolean flipable = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a consumed gesture on the flipable page, the event becomes
		// ACTION_CANCEL, so the pager beneath drops that gesture.
		if (flipable && mGestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Enters only from the last page and only on a right-to-left fling, where e2 lies left
			// of e1.
			if (guidePager.getCurrentItem() == guideList.size() - 1
					&& e2.getX() - e1.getX() < 0)
				click();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Any single tap on a view that feeds this detector enters the app.
			click();
			return super.onSingleTapUp(e);
		}
	}

	DoovProgressDialog doovProgressDialog;
	ImageView iv;

	/**
	 * Uses the IMEI, or the MAC address when it is null. Two login requests go out with the same
	 * data, differing only in the boolean argument; both answers reach update.
	 */
	private void login() {
		// 登入
		String imei = ToolUtils.getImei(this);
		if (imei == null) {
			imei = ToolUtils.getMacAddress(this);

		}
		String province = Constants.userBean.province;
		String city = Constants.userBean.city;
		mManager.login(this, imei, ToolUtils.getImsi(this), province, city,
				true, this);
		mManager.login(this, imei, ToolUtils.getImsi(this), province, city,
				false, this);
	}

	private void setLocationOption() {
		if(hasLocation){
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setServiceName("com.baidu.location.service_v2.9"); // 设置定位服务名称
			option.setPoiExtraInfo(true);
			option.setAddrType("all");
			// With a 2000 ms scan span, results repeat until onReceiveLocation or finish() stops
			// the client.
			option.setScanSpan(2000);
			option.setPriority(LocationClientOption.GpsFirst);
			option.setPoiNumber(10);
			option.disableCache(true);
			mLocationClient.setLocOption(option);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv) {
			// Tapping enter shows a non-dismissable wait dialog. A login answer closes the screen
			// early; otherwise the 6000 ms runnable does. If the screen is already finishing when
			// the runnable fires, click() returns at once.
			doovProgressDialog = new DoovProgressDialog(this);
			doovProgressDialog.setMessage(getResources().getString(
					R.string.login_waiting));
			doovProgressDialog.setCanceledOnTouchOutside(false);
			doovProgressDialog.show();
			iv.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Unregisters this activity so that no late server answer reaches update after
					// the timeout.
					mManager.deleteObserver(LoadingActivity.this);
					doovProgressDialog.dismiss();
					// FIRSTLOGIN is cleared only here, so the first-run guide
					// shows again until enter is tapped.
					mHelper.put(FIRSTLOGIN, false);
					click();
				}
			}, 6000);

		}
	}
	/**
	 * Starts as true, so pressing OK without touching the checkbox saves the consent; the checkbox
	 * listener overwrites it.
	 */
	boolean markNerverTip = true;
	private void showSafeTip(){
		CompoundButton.OnCheckedChangeListener ckeckListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				markNerverTip = isChecked;
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog myDialog = builder.create();
		// Not cancelable, so the user must press OK or cancel to leave the dialog.
		myDialog.setCancelable(false);
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.custom_dialog);
		myDialog.getWindow().findViewById(R.id.custom_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				finish();
			}
			
		});
		
		myDialog.getWindow().findViewById(R.id.custom_dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Consent is saved only while the checkbox state is true; hasAgreeTip is set for
				// this session either way, which is what lets the splash timer in setupView
				// proceed.
				if (markNerverTip) {
					mHelper.put(HAS_AGREE_TIP, true);
				}
				hasAgreeTip = true;
				myDialog.dismiss();
				
				startApp();
			}
			
		});
		
		CheckBox ck = (CheckBox)myDialog.getWindow().findViewById(R.id.ck_tip);
		if(ckeckListener != null){
			ck.setOnCheckedChangeListener(ckeckListener);
		}
	}
}
