/*
 * Screen for offline download settings, backed by boolean preferences: a wifi switch, an all
 * switch and four topic switches. Each switch listener writes its own key at once. The four topic
 * listeners then call allOnorOffCheck, which keeps the all switch in one of three looks (all on,
 * all off or mixed) and records the mixed case in "notall". initData restores the switches from
 * those keys, and initFinished stops the wifi listener from sending a statistic while that restore
 * runs.
 */
package com.ixletia.ezine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.PreferencesHelper;

public class OfflineDownloadSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private ToggleButton mWifiButton, mAllButton, mLovehimsheButton,
			mBeautyshapedButton, mShangeraButton, mHomeworldButton;
	private TextView mTopTextView;
	private ImageView mBackImageView;
	private PreferencesHelper mHelper;
	/**
	 * Stays false until initData finishes, so switch changes made while restoring are not reported
	 * to mManager.
	 */
	private boolean initFinished = false;
	/**
	 * Function code sent with the wifi switch statistic.
	 */
	private final String LOAD_CODE = "load_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFinished = false;
		setContentView(R.layout.activity_offline_download_set);
		mHelper = new PreferencesHelper(getApplicationContext());
		// initData reads mTopTextView and the buttons, so the views found in initView must already
		// be set when it runs.
		initData();
	}

	@Override
	protected void initView() {
		// 找到标题栏的返回按钮
		mBackImageView = (ImageView) findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);
		mTopTextView = (TextView) findViewById(R.id.toptext);
		mWifiButton = (ToggleButton) findViewById(R.id.offlinedownset_wifi_set);
		mWifiButton.setOnCheckedChangeListener(mWifiChangeListener);
		mAllButton = (ToggleButton) findViewById(R.id.offlinedownset_all_set);
		mAllButton.setOnCheckedChangeListener(mAllChangeListener);
		mLovehimsheButton = (ToggleButton) findViewById(R.id.offlinedownset_lovehimshe_set);
		mLovehimsheButton
				.setOnCheckedChangeListener(mLovehimsheChangeListener);
		mBeautyshapedButton = (ToggleButton) findViewById(R.id.offlinedownset_beautyshaped_set);
		mBeautyshapedButton
				.setOnCheckedChangeListener(mBeautyshapedChangeListener);
		mShangeraButton = (ToggleButton) findViewById(R.id.offlinedownset_shangera_set);
		mShangeraButton.setOnCheckedChangeListener(mShangeraChangeListener);
		mHomeworldButton = (ToggleButton) findViewById(R.id.offlinedownset_homeworld_set);
		mHomeworldButton.setOnCheckedChangeListener(mHomeworldChangeListener);
	}

	/*
	 * 描述：初始化数据
	 */
	private void initData() {
		mTopTextView.setText(R.string.offline_download_top);
		mWifiButton.setChecked(mHelper.getBoolean("wifi", false));
		// 部分选项选中的情况
		if (mHelper.getBoolean("notall", false)) {
			mAllButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.on_off));
			// Each setChecked here fires the listeners below, which write preferences and run
			// allOnorOffCheck, so stored flags can be rewritten during the restore; only the wifi
			// report is held back.
			mLovehimsheButton.setChecked(mHelper.getBoolean("Lovehimshe", true));
			mBeautyshapedButton.setChecked(mHelper.getBoolean("Beautyshaped",
					true));
			mShangeraButton.setChecked(mHelper.getBoolean("Shangera", true));
			mHomeworldButton.setChecked(mHelper.getBoolean("Homeworld", true));
		} else {
			if (mHelper.getBoolean("all", false)) {
				mLovehimsheButton.setChecked(mHelper
						.getBoolean("Lovehimshe", true));
				mBeautyshapedButton.setChecked(mHelper.getBoolean(
						"Beautyshaped", true));
				mShangeraButton.setChecked(mHelper.getBoolean("Shangera", true));
				mHomeworldButton
						.setChecked(mHelper.getBoolean("Homeworld", true));
			} else {
				// When the all switch starts unchecked, checking it turns all four topics on.
				// Turning each topic off then moves the state through mixed to none, so this
				// branch ends with every topic and the all switch off.
				mAllButton.setChecked(true);
				mLovehimsheButton.setChecked(false);
				mBeautyshapedButton.setChecked(false);
				mShangeraButton.setChecked(false);
				mHomeworldButton.setChecked(false);
			}
		}
		initFinished = true;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled; a click on any other view does nothing.
		switch (v.getId()) {
		// 返回按钮
		case R.id.leftImage:
			finish();
			break;
		}
	}

	/*
	 * 描述：监听wifi下载设置开关
	 */
	CompoundButton.OnCheckedChangeListener mWifiChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mHelper.put("wifi", true);
				// 1 reports wifi download turned on and 0 turned off.
				if (initFinished)
					mManager.statFunctionSwitch(
							OfflineDownloadSettingActivity.this,
							Constants.userBean.id, LOAD_CODE, 1,
							OfflineDownloadSettingActivity.this);
			} else {
				mHelper.put("wifi", false);
				if (initFinished)
					mManager.statFunctionSwitch(
							OfflineDownloadSettingActivity.this,
							Constants.userBean.id, LOAD_CODE, 0,
							OfflineDownloadSettingActivity.this);
			}
		}
	};

	/*
	 * 描述：监听全选按钮
	 */
	CompoundButton.OnCheckedChangeListener mAllChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Pushes the new state to all four topics, and each topic's listener runs
			// allOnorOffCheck. Turning all off from all on passes through the mixed state (notall
			// true) after the first topic and reaches none (notall false) after the fourth.
			if (isChecked) {
				mHelper.put("all", true);
				mLovehimsheButton.setChecked(true);
				mBeautyshapedButton.setChecked(true);
				mShangeraButton.setChecked(true);
				mHomeworldButton.setChecked(true);
			} else {
				mHelper.put("all", false);
				mLovehimsheButton.setChecked(false);
				mBeautyshapedButton.setChecked(false);
				mShangeraButton.setChecked(false);
				mHomeworldButton.setChecked(false);
			}

		}
	};
	/*
	 * 描述：监听下载菜单里的四个选项
	 */
	CompoundButton.OnCheckedChangeListener mLovehimsheChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mHelper.put("Lovehimshe", true);
			} else {
				mHelper.put("Lovehimshe", false);
			}
			// Recomputes the all switch after every topic change.
			allOnorOffCheck();
		}
	};
	/*
	 * 描述：监听下载菜单里的四个选项
	 */
	CompoundButton.OnCheckedChangeListener mBeautyshapedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mHelper.put("Beautyshaped", true);
			} else {
				mHelper.put("Beautyshaped", false);
			}
			allOnorOffCheck();
		}
	};
	/*
	 * 描述：监听下载菜单里的四个选项
	 */
	CompoundButton.OnCheckedChangeListener mShangeraChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mHelper.put("Shangera", true);
			} else {
				mHelper.put("Shangera", false);
			}
			allOnorOffCheck();
		}
	};
	/*
	 * 描述：监听下载菜单里的四个选项
	 */
	CompoundButton.OnCheckedChangeListener mHomeworldChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mHelper.put("Homeworld", true);
			} else {
				mHelper.put("Homeworld", false);
			}
			allOnorOffCheck();
		}
	};

	/*
	 * 描述：检测四个子选项，全部选中则全选选中，全部未选中则全选取消选中，否则显示部分选中状态
	 */
	private void allOnorOffCheck() {
		// Worked states: four topics on sets the all switch checked; none on sets it unchecked;
		// two on and two off shows on_off and stores notall true, while the all switch keeps its
		// current checked state.
		if ((mLovehimsheButton.isChecked() && mBeautyshapedButton.isChecked()
				&& mShangeraButton.isChecked() && mHomeworldButton.isChecked())) {
			mAllButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.toggle_onoff_select));
			// Checking the all switch fires mAllChangeListener, which sets each topic to the state
			// it already holds. CompoundButton only notifies on a real change, so no listener
			// fires again and the calls do not loop.
			mAllButton.setChecked(true);
			mHelper.put("notall", false);
		} else if (!(mLovehimsheButton.isChecked()
				|| mBeautyshapedButton.isChecked()
				|| mShangeraButton.isChecked() || mHomeworldButton.isChecked())) {
			mAllButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.toggle_onoff_select));
			mAllButton.setChecked(false);
			mHelper.put("notall", false);
		} else {
			mAllButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.on_off));
			mHelper.put("notall", true);
		}
	}
}
