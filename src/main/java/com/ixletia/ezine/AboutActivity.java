/*
 * Shows the About screen, with links to the share, software notes and feedback screens, and runs a
 * manual version check that can lead to downloading and installing a new package. A tap on the
 * upgrade row asks mManager for version info. The reply comes back through update, which either
 * installs a file already downloaded or calls handlerUpdateInfo to offer a normal or forced
 * upgrade dialog. UpgradeService performs the download and reports by broadcast, and
 * DownloadInfoReceivers turns each broadcast into an upgradeHandler message that drives progress,
 * errors and installation. isCheck blocks overlapping checks, and mForceUpgrade makes download
 * errors and returns from the installer close the screen with RESULT_OK.
 */
package com.ixletia.ezine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletia.ezine.bean.VersionBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.GetVersionResponse;
import com.ixletia.ezine.ui.ForceUpdateDialog;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.ToolUtils;

import java.io.File;

/** 
 * @Description: 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,Observer{
	/**
	 * Function key passed to mManager.statFunctionSwitch with a count of 1 each time the share row
	 * is opened.
	 */
	private static final String STAT_GOTOSHARE = "share_code";
	
	private static final int DIALOG_FORCE_UPGRADE=10000;
	private static final int DIALOG_UPGRADE=10001;
	private static final int DIALOG_CANCEL_DOWNLOAD=10002;
	private static final int DIALOG_DATA_ERROR=10003;
	
	private static final int GOTO_INSTALL=100;
	
	private ImageView mBackImageView;//返回
	private TextView mVersionTextView;//版本号
	private TextView mTopTextView;//topbar
	private RelativeLayout mGotoShareLayout;//to 去分享
	private RelativeLayout mGotoSoftWareLayout;//to软件
	private RelativeLayout mGotoFeedbackLayout;//意见反馈
	private RelativeLayout mGotoOnlineUpgradeLayout;//在线升级
	/**
	 * Set only in handlerUpdateInfo when the server marks the version as forced; after that the
	 * progress dialog is shown, a download error finishes the screen, and onResume closes the
	 * screen once the package is ready.
	 */
	private boolean mForceUpgrade = false;		//版本升级 断定是否强制更新
	/**
	 * True from the moment a version request is sent until the reply is handled or a dialog choice
	 * is made; while true, further taps on the upgrade row only show a wait message.
	 */
	private boolean isCheck = false;
	/**
	 * Cleared only by the forced dialog's confirm button, so closing that dialog any other way
	 * finishes the screen.
	 */
	private boolean isOnKeyBack = true;

	/**
	 * Set by the receiver when a forced download finishes and read by onResume.
	 */
	private boolean isInstallAPK = false;
	private ForceUpdateDialog  mForceDialogUpgrade;	//版本升级 强制升级 对话框 
	/**
	 * Package file handed to installPackage; it is assigned just before message 5 is sent.
	 */
	private File file;
	DownloadInfoReceivers downloadInfoReceivers;
	MainActivity.UpdateLocationThread updateLocationThread;
	private VersionBean mVersionBean; // 下载使用对象
	float contentLeftMargin = 0.0F;

	/**
	 * Counts consecutive "already latest" results within a 6 s window and selects which of three
	 * toasts is shown; mHandler increments and resets it.
	 */
	int clickTimes = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Relies on initView having already bound mTopTextView and mVersionTextView.
		initData();
	}

	@Override
	protected void initView() {
		mBackImageView = (ImageView) findViewById(R.id.leftImage);
		mTopTextView = (TextView) findViewById(R.id.toptext);
		mVersionTextView = (TextView) findViewById(R.id.about_version_tip);
		mGotoShareLayout = (RelativeLayout) findViewById(R.id.about_laout_goto_share);
		mGotoSoftWareLayout = (RelativeLayout) findViewById(R.id.about_laout_goto_software);
		mGotoFeedbackLayout = (RelativeLayout) findViewById(R.id.about_laout_go_feedback);
		mGotoOnlineUpgradeLayout = (RelativeLayout) findViewById(R.id.about_laout_goto_onlineupgrade);
		
		mBackImageView.setOnClickListener(this);
		mGotoShareLayout.setOnClickListener(this);
		mGotoFeedbackLayout.setOnClickListener(this);
		mGotoSoftWareLayout.setOnClickListener(this);
		mGotoOnlineUpgradeLayout.setOnClickListener(this);
	}

	private void initData(){
		
		downloadInfoReceivers = new DownloadInfoReceivers();
		IntentFilter mMyFilter = new IntentFilter();  
		mMyFilter.addAction(UpgradeService.ACTION_UPGRADE_ONCANCEL);  
		mMyFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNBEFORE);  
		mMyFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNEFINISH);  
		mMyFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNERROR);  
		mMyFilter.addAction(UpgradeService.ACTION_UPGRADE_ONDOWNING);  
		// Registered once per creation. Both finish and onDestroy unregister it, and finish nulls
		// the field so the later path skips the call.
		registerReceiver(downloadInfoReceivers, mMyFilter);


		mTopTextView.setText(getResources().getString(R.string.about_top_tip));
		
		String versionString = getResources().getString(R.string.version);
		mVersionTextView.setText((versionString + ToolUtils.getVersionName(getApplication())));
	}
	
	@Override
	protected void onDestroy() {
		mManager.deleteObserver(this);
		//未经finish销毁（如旋转屏幕）时，接收器在此注销
		if(downloadInfoReceivers != null){
			unregisterReceiver(downloadInfoReceivers);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		//强制升级且已下载完成安装包时，返回后结束当前页面
		if(mForceUpgrade && isInstallAPK){
			Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
			setResult(RESULT_OK,mIntent);
			finish();
		}
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		//再次finish（如连按返回）时接收器已注销
		if(downloadInfoReceivers != null){
			unregisterReceiver(downloadInfoReceivers);
			downloadInfoReceivers = null;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_laout_goto_share:			//跳分享
			Util.startActivity(this, ShareActivity.class);
			//分享统计
			mManager.statFunctionSwitch(this, Constants.userBean.id, STAT_GOTOSHARE, 1, this);
			break;

		case R.id.about_laout_goto_software:		//软件说明
			Util.startActivity(this, SoftWareActivity.class);
			break;
		case R.id.about_laout_go_feedback:		//意见反馈
			Util.startActivity(this, FeedBackActivity.class);
			break;	
		case R.id.about_laout_goto_onlineupgrade:		//升级检查
			//正在升级
			if(UpgradeService.isUpgrade){
				GToast.show(getApplicationContext(), "正在更新···");
			//正在检测升级
			}else if(isCheck){
				GToast.show(getApplicationContext(), "正在检测更新，请稍候···");
			}else{
				// Set before the request so a second tap while waiting hits the branch above; the
				// outcome paths in update, handlerUpdateInfo, upgrade and the normal dialog clear
				// it again.
				isCheck = true;
				
				String mVersionCode = String.valueOf(ToolUtils.getVersionCode(getApplicationContext()));
				String mPhoneModel = ToolUtils.getPhoneModel(getApplicationContext());//手机型号
				String mId = String.valueOf(Constants.userBean.id);
				// Sends the installed version code, phone model and user id as strings; the answer
				// is delivered to update through the Observer interface.
				mManager.getVersion(this, mVersionCode, mPhoneModel, mId,this);
			}
			break;	
			
		case R.id.leftImage: {
				this.finish();
			}
			break;
		}
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		super.update(o, response);
		// Error codes 0 and -2 are both treated as a usable reply and 1002 is handled separately
		// below. Anything else, including a null response, shows the server message or the generic
		// network error and unlocks the check.
		if(response!=null&&(response.errorCode == 0||response.errorCode==-2)){
			if (response instanceof GetVersionResponse) {		//升级检查
				GetVersionResponse r = (GetVersionResponse) response;
				
				//已经下载过新版本
				boolean downloadFinish = (((BaseApplication)getApplication()).mVersionBean != null&&
						r.versionBean!=null&&
						((BaseApplication)getApplication()).mVersionBean.versionCode==r.versionBean.versionCode&&
						UpgradeService.downloadFinish&&
						((BaseApplication)getApplication()).mVersionBean.filePathLocal != null);
				// Install is offered directly only when the app-level cached version has the same
				// versionCode as the server's, the service reports a finished download and a local
				// path is known. For example, cached 12, server 12 and finished leads to install,
				// while server 13 leads to a new offer.
				if(downloadFinish){
					file = new File(((BaseApplication)getApplication()).mVersionBean.filePathLocal);
					// If the file is gone since the download, the version is offered again as if
					// nothing had been downloaded.
					if(!file.exists()){
						handlerUpdateInfo(r);
					}else{
						// Message 5 makes upgradeHandler open the system package installer for
						// file.
						upgradeHandler.sendEmptyMessage(5);
						isCheck = false;
					}
				}else{
					handlerUpdateInfo(r);
				}
				
			}
		}else if(response!=null&&response instanceof GetVersionResponse&&response.errorCode==1002){
			// A 1002 reply reaches handlerUpdateInfo without its versionBean being cached, so it
			// always ends in the "already latest" toast.
			handlerUpdateInfo((GetVersionResponse)response);
		}else{
			GToast.show(this, response==null||TextUtils.isEmpty(response.errorMessage)?getString(R.string.network_error):response.errorMessage);
			isCheck = false;
		}
	}

	/**
	 * 升级操作 isForce 断定是否强制更新
	 * 1、已下载完成则直接安装
	 * 2、否则启动升级服务下载
	 */
	private void upgrade(boolean isForce){
		isCheck = false;
		// Installs directly when the service reports a finished download. The path comes from the
		// application-level bean cached by handlerUpdateInfo, which must be non-null here.
		if(UpgradeService.downloadFinish &&
				((BaseApplication)getApplication()).mVersionBean.filePathLocal != null){
			file = new File(((BaseApplication)getApplication()).mVersionBean.filePathLocal);
			upgradeHandler.sendEmptyMessage(5);
		}else{
			// Without a download URL nothing is started and no dialog appears.
			if (mVersionBean != null && !TextUtils.isEmpty(mVersionBean.appUrl)) {//如果没有安装文件下载升级
				if(mForceUpgrade){
					createProgressDialog();		//创建下载进度条窗口
				}
				System.out.println("------------------------------5");
				Intent service = new Intent(this,UpgradeService.class);
				// Passes the forced flag to UpgradeService; progress and result come back through
				// the broadcasts registered in initData.
				service.putExtra("isForce", isForce);
				startService(service);
				System.out.println("------------------------------6");
			}
		}
	}
	
	/**
	 *  处理升级信息
	 */
	private void handlerUpdateInfo(GetVersionResponse r){
		// Cleared first so a following upgrade call starts a new download instead of installing an
		// earlier file.
		UpgradeService.downloadFinish = false;
		// 缓存版本信息（1002 表示无新版本信息）
		 if (r.errorCode != 1002) {
			 mVersionBean = r.versionBean;
			 ((BaseApplication)getApplication()).mVersionBean = mVersionBean;
		 }
    
		// 更新检查 版本比较(升级到新版本)
		if (r.errorCode != 1002 && mVersionBean != null
				&& ToolUtils.getVersionCode(this) < mVersionBean.versionCode) {
		    // Reached only when the server's versionCode is greater than the installed one, e.g.
		    // installed 12 and server 13; equal or lower codes fall to the "already latest"
		    // branch.
		    if (mVersionBean.isForce == VersionBean.FORCE) {// 新版本强制升级
		    	mForceUpgrade=true;
		    	mForceDialogUpgrade = new ForceUpdateDialog(this);
		    	showForceUpdateDialog();
		    } else {//普通升级
		    	showUpdateDialog();
		    }
		} else {//已经是最新版本
			// The first result within the window shows main_no_upgrade0, the second
			// main_no_upgrade1, and every later one main_no_upgrade2.
			if(clickTimes == 0){
				GToast.show(getBaseContext(), R.string.main_no_upgrade0);
			}else if(clickTimes == 1){
				GToast.show(getBaseContext(), R.string.main_no_upgrade1);
			}else{
				GToast.show(getBaseContext(), R.string.main_no_upgrade2);
			}
			// Drops the pending reset so the 6000 ms window restarts from this result, then
			// message 1 increments clickTimes. Three results 2 s apart give counts 0, 1 and 2,
			// while a gap over 6 s starts again at 0.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(1);
			mHandler.sendEmptyMessageDelayed(0, 6000);
			isCheck = false;
		}		
	}
	
	
	//版本强更
	 public void showForceUpdateDialog(){
	        AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.show();
	        dlg.setCanceledOnTouchOutside(false);
	        Window window = dlg.getWindow();
	        window.setGravity(Gravity.TOP);
	        // The dialog is shown before setContentView so the custom layout replaces the content
	        // AlertDialog installs on first show.
	        window.setContentView(R.layout.dialog_upgrade_prompt);
	        TextView mContenTextView = (TextView) window.findViewById(R.id.dialog_upgrade_content);
	        		 mContenTextView.setText(getResources().getString(R.string.main_upgrade_force_tip));
	        Button mUpdateNow = (Button)window.findViewById(R.id.dialog_update_now);	//确定
	        mUpdateNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cleared before cancel so the dismiss listener below does not finish the
					// screen when the user chooses to update.
					isOnKeyBack = false;
					dlg.cancel();
					upgrade(true);
				}
			});
	        Button mWaitUpdate = (Button)window.findViewById(R.id.dialog_wati_update);	//下次升级
	        mWaitUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Declining a forced upgrade closes this screen with RESULT_OK and a
					// MainActivity intent.
					Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
					setResult(RESULT_OK,mIntent);
					finish();
				}
			});
	        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal not caused by the confirm button, such as the back key, also
					// closes the screen.
					if(isOnKeyBack){
						Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
						setResult(RESULT_OK,mIntent);
						finish();
					}	
				}
			});
	 }
	

	/**
	 * 普通升级
	 */
	public void showUpdateDialog(){
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.TOP);
        window.setContentView(R.layout.dialog_upgrade_prompt);
        TextView mContenTextView = (TextView) window.findViewById(R.id.dialog_upgrade_content);
		 mContenTextView.setText(getResources().getString(R.string.main_upgrade_tip));
		
        Button mUpdateNow = (Button)window.findViewById(R.id.dialog_update_now);	//确定
        mUpdateNow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// mForceUpgrade is not set on this path, so upgrade shows no progress dialog.
				upgrade(false);
			}
		});
        Button mWaitUpdate = (Button)window.findViewById(R.id.dialog_wati_update);	//下次升级
        mWaitUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Declining releases the check lock so the row can be tapped again.
				isCheck = false;
			}
		});
	}
	
	/**
	 * 创建下载进度条 
	 * 1.强制升级
	 */
	private void createProgressDialog(){
		// Replaces the dialog created in handlerUpdateInfo; because cancelling by touch or back
		// key is turned off, the user cannot close it.
		mForceDialogUpgrade = new ForceUpdateDialog(this);
		mForceDialogUpgrade.show();
		mForceDialogUpgrade.setCanceledOnTouchOutside(false);
		mForceDialogUpgrade.setCancelable(false);
		setProgres(0);
		setProgres(0);	
	}
	
	public  void setProgres(int progress) {   
		// Does nothing unless the dialog's progress bar exists, and writes the percentage text
		// only when the bar has a positive maximum.
		if (mForceDialogUpgrade.progressbar != null) {   
			mForceDialogUpgrade.progressbar.setProgress(progress);
			if (mForceDialogUpgrade.progressbar.getMax() > 0) {   
				// Integer division happens before widening to double: progress 37 with max 200
				// gives 3700 / 200 = 18, shown as "18.0%".
				double p = progress * 100 / mForceDialogUpgrade.progressbar.getMax();   
				mForceDialogUpgrade.tv_percent.setText(p + "%");   
			}   
		}   
	}

	private void installPackage(){
		// Opens the file with the system installer through a view intent of the APK MIME type;
		// FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * upgrade handler
	 * From download service
	 */
	Handler upgradeHandler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Codes are the ones DownloadInfoReceivers sends, plus 5 from update and upgrade; code
			// 1 (download started) has no case and is ignored.
			switch (msg.what) {
			//下载取消
			case 0:
				GToast.show(getBaseContext(), "下载更新已取消");
				break;
			//下载中	
			case 4:
				float progress = msg.getData().getFloat("progress");
				if(mForceUpgrade){
					// The float from the broadcast is truncated, e.g. 42.9 becomes 42; non-forced
					// downloads show no progress.
					setProgres((int)progress);
				}
				break;
			//下载出错	
			case 3:
				if(mForceUpgrade){
					GToast.show(AboutActivity.this, R.string.down_fail);
					Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
					setResult(RESULT_OK,mIntent);
					finish();
				}else{
					GToast.show(AboutActivity.this, R.string.down_fail);
				}
				break;
			//下载完成	
			case 2:		
				GToast.show(getBaseContext(), "下载更新完成");
				// Goes through upgrade so that its finished-download check decides between sending
				// message 5 and starting the service.
				upgrade(false);
				break;
			//安装
			case 5:
				installPackage();
				break;
			}
		};
	};


	class DownloadInfoReceivers extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps each UpgradeService action to an upgradeHandler code: cancel 0, start 1,
			// finished 2 with filePath, error 3, and progress 4 with a float.
			String action = intent.getAction(); 
			//取消下载   0
			if(action.equals(UpgradeService.ACTION_UPGRADE_ONCANCEL)){
				upgradeHandler.sendEmptyMessage(0);
				//开始下载   1
			}else if(action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNBEFORE)){
				upgradeHandler.sendEmptyMessage(1);
				//下载完毕  2
			}else if(action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNEFINISH)){
				if(mForceUpgrade){
					// Remembered so onResume can close the screen once the user comes back from
					// the installer.
					isInstallAPK = true;
				}
				String filePath = intent.getStringExtra("filePath");
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putString("filePath", filePath);
				upgradeHandler.sendMessage(msg);
				//下载发生错误  3
			} else if(action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNERROR)){
				upgradeHandler.sendEmptyMessage(3);
				//更新进度条  4
			} else if(action.equals(UpgradeService.ACTION_UPGRADE_ONDOWNING)){
				float progress = intent.getFloatExtra("progress", 0);
				Message msg = new Message();
				msg.what = 4;
				msg.getData().putFloat("progress", progress);
				upgradeHandler.sendMessage(msg);
			}
		}
		
	}
	
	Handler mHandler = new Handler(){
		// Message 1 increments clickTimes, and message 0, sent 6000 ms later by handlerUpdateInfo,
		// resets it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				clickTimes = 0;
				break;
			case 1:
				clickTimes ++;
				break;
			}
		};
	};
}
