/*
 * Shows the settings screen: it restores three on/off options and a size choice from mHelper, and
 * writes every change back to it. Each toggle listener saves its flag. Once initFinished is true,
 * it also reports the new state through mManager.statFunctionSwitch with a per-option code, and
 * the automatic-update toggle also records 1 or 0 through mDB.setSystemInfo. One background thread
 * measures the folder at Constants.BASE_PATH and another deletes it on request; both leave the
 * result in fileSize and hand off to mHandler, which updates the size label on the UI thread.
 * Click handling opens the offline-download screen, a size chooser or a clear-download
 * confirmation, or closes the screen.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.ui.ThreeItemChooseDialog;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.GToast;

import java.io.File;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener{
	private ToggleButton mAutoMaticUpdates,mNightMode,mTipUpdate;
	private RelativeLayout mOfflineLayout,mClearDownload;
	private Button mMemoryButton;
	private ImageView mBackImageView;
	private TextView mTopTextView;
	private TextView mSizeTextView;
	
	/**
	 * Option codes passed to statFunctionSwitch so the report says which switch changed.
	 */
	private final String CONTENT_CODE = "content_code";
	private final String VERSION_CODE = "version_code";
	private final String NIGHT_CODE = "night_code";	
	private final String MYREPLY_CODE = "myReply_code";
	private final String SHARE_CODE = "share_code";
	
	/**
	 * True when automatic updates were already on as the screen loaded, so restoring the checked
	 * state does not pop the tip dialog; cleared whenever the user switches the option off, so a
	 * later switch-on shows the dialog again.
	 */
	private boolean mAutoMaticUpdateFlag = false;

	DoovDialog mDoovDialog;
	
	/**
	 * Guards the statFunctionSwitch reports: the setChecked calls in initData fire the toggle
	 * listeners, and those restores must not be reported as user changes. The local writes to
	 * mHelper and mDB still happen during the restore.
	 */
	private boolean initFinished = false;
	
	/**
	 * Byte total of the download folder, written by worker threads and read by mHandler after each
	 * message; it is 0 after a failed measurement or after clearing.
	 */
	long fileSize = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the views are set up and restored, so listeners firing during restoration
		// skip the report.
		initFinished = false;
		setContentView(R.layout.activity_systemsetting);
		// initData uses the view fields assigned in initView, so those must already be set when
		// this runs.
		initData();
	}
	@Override
	protected void initView() {
		mAutoMaticUpdates = (ToggleButton)findViewById(R.id.togglebutton_automaticupdates);
		mAutoMaticUpdates.setOnCheckedChangeListener(mAutomaticUpdateChangeListener);
		
		mNightMode = (ToggleButton)findViewById(R.id.togglebutton_nightmode);
		mNightMode.setOnCheckedChangeListener(mNightModeChangeListener);
		
		mTipUpdate = (ToggleButton)findViewById(R.id.togglebutton_tipupdate);
		mTipUpdate.setOnCheckedChangeListener(mTipUpdateChangeListener);
		
		mOfflineLayout = (RelativeLayout)findViewById(R.id.ss_layout_offline);	
		mClearDownload = (RelativeLayout)findViewById(R.id.ss_layout_cleardownload);
		mMemoryButton = (Button)findViewById(R.id.systemset_memory);
		mBackImageView = (ImageView)findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);
		mTopTextView = (TextView)findViewById(R.id.toptext);
		
		mSizeTextView = (TextView)findViewById(R.id.systemsetting_remove_size);
		// The folder walk runs off the UI thread. It posts what 0 on success and on failure alike,
		// so the label always gets a value, and a failed measurement shows as size 0.
		new Thread() {
			public void run() {
				try {
					fileSize = FileUtils.getFileSize(new File(Constants.BASE_PATH));
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					fileSize = 0;
					mHandler.sendEmptyMessage(0);
				}
			};
		}.start();
		
	}
	private void updateCacheSize(String cacheSize){
		mSizeTextView.setText("(" + cacheSize + ")");
	}
	private void initData() {
		mTopTextView.setText("系统设置");
		// The flag is set before the setChecked call below because that call fires
		// mAutomaticUpdateChangeListener, and the flag is what stops the tip dialog for an option
		// that was already on.
		if(mHelper.getBoolean("automaticupdates")){
			mAutoMaticUpdateFlag = true;
		}
		mAutoMaticUpdates.setChecked(mHelper.getBoolean("automaticupdates"));
		mNightMode.setChecked(mHelper.getBoolean("nightmode"));
		mTipUpdate.setChecked(mHelper.getBoolean("tipupdate"));
	
		// An empty stored size means none was chosen yet, so 300 is saved as the default and later
		// reads agree with the button. The button shows the number with an M suffix, e.g. stored
		// 200 shows 200M.
		if(mHelper.getString("size").equals("")){
			mHelper.put("size", "300");
			mMemoryButton.setText("300M");
		}else{
			mMemoryButton.setText(mHelper.getString("size")+"M");
		}
		// From here on, toggle changes count as user actions and are reported.
		initFinished = true;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ss_layout_offline: {
			Intent mIntent = new Intent(getApplicationContext(),OfflineDownloadSettingActivity.class);
			startActivity(mIntent);
            break;
		}
		case R.id.systemset_memory:
			showChooiceDialog();
			break;
		case R.id.ss_layout_cleardownload:
			showClearDownloadDialog();
			break;
		case R.id.leftImage:
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 自动更新
	 */
	CompoundButton.OnCheckedChangeListener mAutomaticUpdateChangeListener = new  CompoundButton.OnCheckedChangeListener() {
		
		// Switching on shows the tip dialog only for a fresh enable, stores true, reports 1 after
		// init and records 1 with mDB. Switching off stores false, clears mAutoMaticUpdateFlag,
		// reports 0 after init and records 0. The mDB write happens even during the initial
		// restore.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(!mAutoMaticUpdateFlag){
					showTipDialog();
				}
				mHelper.put("automaticupdates", true);
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, CONTENT_CODE, 1,SystemSettingActivity.this);
				mDB.setSystemInfo(Constants.userBean.id, 1);
			}else{
				mHelper.put("automaticupdates", false);
				mAutoMaticUpdateFlag =false;
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, CONTENT_CODE, 0,SystemSettingActivity.this);
				mDB.setSystemInfo(Constants.userBean.id, 0);
			}
			
		}
	};
	
	/**
	 * 夜间模式
	 */
	CompoundButton.OnCheckedChangeListener mNightModeChangeListener = new  CompoundButton.OnCheckedChangeListener() {
		// Stores the night-mode flag and, after init, reports it under NIGHT_CODE as 1 or 0.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mHelper.put("nightmode", true);
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, NIGHT_CODE, 1,SystemSettingActivity.this);
			}else{
				mHelper.put("nightmode", false);
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, NIGHT_CODE, 0,SystemSettingActivity.this);
			}
		}
	};
	
	/**
	 * 版本更新提醒
	 */
	CompoundButton.OnCheckedChangeListener mTipUpdateChangeListener = new  CompoundButton.OnCheckedChangeListener() {
		// Same pattern as night mode, for the update-reminder flag reported under VERSION_CODE.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mHelper.put("tipupdate", true);
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, VERSION_CODE, 1,SystemSettingActivity.this);
			}else{
				mHelper.put("tipupdate", false);
				if(initFinished)
				mManager.statFunctionSwitch(SystemSettingActivity.this, Constants.userBean.id, VERSION_CODE, 0,SystemSettingActivity.this);
			}
		}
	};
	
	/**
	 * Created as a field while the activity is constructed on the UI thread, so handleMessage runs
	 * there and may touch views. what 0 follows a size measurement; what 1 follows a clear and
	 * also shows a success toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				updateCacheSize(FileUtils.FormetFileSize(fileSize));
			}else if(msg.what == 1){
				updateCacheSize(FileUtils.FormetFileSize(fileSize));
				GToast.show(getApplicationContext(), R.string.systemsetting_remove_success_tips);
			}
			};
	};
	/**
	 * Builds a notice with a single OK button: cancel is hidden and OK only dismisses. The title,
	 * alignment and button changes are applied after show().
	 */
	private void showTipDialog(){
		mDoovDialog = new DoovDialog(SystemSettingActivity.this, getResources().getString(R.string.open_aotomaticupadte)){
			@Override
			public void doOk() {
				super.doOk();
				mDoovDialog.dismiss();
			}
		};
		
		mDoovDialog.show();
		mDoovDialog.topLayout.setVisibility(View.VISIBLE);
		mDoovDialog.mTopTextView.setText(getResources().getString(R.string.tip_title));
		mDoovDialog.mContentTextView.setGravity(Gravity.LEFT);
		mDoovDialog.mCancle.setVisibility(View.GONE);
		mDoovDialog.mOK.setBackgroundResource(R.drawable.dialog_btnok_select);
		mDoovDialog.mOK.setText(getResources().getString(R.string.systemsetting_automaticupdates_dialog_btn));
	}
	
	/**
	 * 弹出选择框
	 */
	private void showChooiceDialog() {		
		// Each item dismisses the dialog, shows the size with M on the button and stores the bare
		// number as a string, e.g. item 2 stores 200 and shows 200M. initData reads this stored
		// value back.
		ThreeItemChooseDialog sizeChooseDialog = new ThreeItemChooseDialog(
				SystemSettingActivity.this) {

			public void clickItem1() {
				dismiss();
				mMemoryButton.setText("100M");
				mHelper.put("size", "100");
				super.clickItem1();
			}

			public void clickItem2() {
				dismiss();
				mMemoryButton.setText("200M");
				mHelper.put("size", "200");
				super.clickItem2();
			}

			public void clickItem3() {
				dismiss();
				mMemoryButton.setText("300M");
				mHelper.put("size", "300");
				super.clickItem3();
			}
		};
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(
				25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		String dTitle = getString(R.string.gl_choose_title);
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Android requires window features to be requested before a dialog's content is set, so
		// this call comes before show().
		sizeChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sizeChooseDialog.show();
	}
	
	/**
	 * 清理下载
	 */
	private void showClearDownloadDialog(){
		// This local dialog is separate from the mDoovDialog field used by showTipDialog.
		DoovDialog mDoovDialog = new DoovDialog(SystemSettingActivity.this, getResources().getString(R.string.systemsetting_dialog_tips)){
			@Override
			public void doOk() {
				dismiss();
				// Deletion runs on a worker thread. Afterwards fileSize is set to 0 and what 1 is
				// posted, so the label shows the formatted zero size and the success toast
				// appears.
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileUtils.deleteDirectory(Constants.BASE_PATH);						
						fileSize = 0;						
						mHandler.sendEmptyMessage(1);
					}
				}).start();
				super.doOk();
			}
			
			@Override
			public void doCancle() {
				dismiss();
				super.doCancle();
			}
		};
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(
				25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		String dTitle = getString(R.string.gl_choose_title);
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mDoovDialog.show();
	}
	
}
