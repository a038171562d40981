/*
 * Downloads an upgrade package described by the application's mVersionBean and reports progress
 * through DownloadManager callbacks. In forced mode (the isForce extra), progress and errors go
 * out as broadcasts; otherwise they are shown in a single status-bar notification with id 0.
 * Completion is broadcast in both modes. When the download finishes, the package installer is
 * launched on the file. The static isUpgrade and downloadFinish flags let other code see whether a
 * download is running or done, and each ending callback clears isUpgrade and stops the service.
 */
package com.ixletia.ezine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ixletia.ezine.bean.VersionBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.download.DownloadInfo;
import com.garratia.lib.download.DownloadManager;
import com.garratia.lib.download.IDownloadCallback;

import java.io.File;

/**
 * 软件升级相关服务
 *
 */

public class UpgradeService extends Service implements IDownloadCallback {
	
	/**
	 * Broadcast actions sent from the download callbacks; the finish broadcast carries the file
	 * path as filePath, and the progress broadcast carries progress as a float.
	 */
	public static String ACTION_UPGRADE_ONCANCEL = "com.doov.dzhb.upgradeOnCancel";
	public static String ACTION_UPGRADE_ONDOWNBEFORE = "com.doov.dzhb.upgradeOnDownBefore";
	public static String ACTION_UPGRADE_ONDOWNERROR = "com.doov.dzhb.upgradeOnError";
	public static String ACTION_UPGRADE_ONDOWNEFINISH = "com.doov.dzhb.upgradeOnDownFinish";
	public static String ACTION_UPGRADE_ONDOWNING = "com.doov.dzhb.upgradeOnDowning";
	/**
	 * Set from each start intent; true sends progress and errors as broadcasts, false shows them
	 * in the notification.
	 */
	public boolean isForce;
	
	/**
	 * Static so other components can read the state without a reference to the service, since
	 * onBind returns null.
	 */
	public static boolean isUpgrade = false;
	public static boolean downloadFinish = false;
	
	private DownloadManager mDownloadManager;
	private VersionBean mVersionBean;
	protected BaseManager mManager;
	protected DBHelper mDB;
	
	//下载通知栏定义
    private NotificationManager updateNotificationManagers=null;
    private Notification updateNotification=null;
    private Intent updateIntent=null;
    private PendingIntent updatePendingIntent=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		 // One Notification object is built here and reused for every update, re-posted under id 0
		 // whenever its text changes. FLAG_AUTO_CANCEL removes it when tapped, and FLAG_NO_CLEAR
		 // keeps clear-all from removing it.
		 updateNotificationManagers  =  (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
	     updateNotification  =   new  Notification();
	     updateIntent  =   new  Intent();
	     updatePendingIntent =  PendingIntent.getActivity(this,  0 , updateIntent,  0 );

	     updateNotification.icon  =  R.drawable.launcher;
	     updateNotification.tickerText  =   "星河电子画报更新";
	     updateNotification.flags  |=   Notification.FLAG_AUTO_CANCEL;
	     updateNotification.flags  |=  Notification.FLAG_NO_CLEAR;
	     updateNotification.setLatestEventInfo(this, "星河电子画报", "0%", updatePendingIntent);
	}
	@Override
	public void onDestroy() {
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// A null start intent is ignored.
		if(intent != null){
			isForce = intent.getBooleanExtra("isForce", false);
			// Non-forced starts post the 0% notification at once, before the version data is
			// checked.
			if(!isForce){
				System.out.println("------------------------------1");
				updateNotificationManagers.notify( 0 , updateNotification);
			}
			mVersionBean = ((BaseApplication)getApplication()).mVersionBean;
			// Without version data there is nothing to download, so the notification just posted
			// is removed and the service stops.
			if(mVersionBean==null){
				updateNotificationManagers.cancel(0);
				stopSelf();
			}else{
				isUpgrade = true;
				System.out.println("------------------------------2");
				mDB = DBHelper.getInstance(getApplication());
				System.out.println("------------------------------3");
				mDownloadManager = DownloadManager.getInstance(getApplication(), mDB);
				System.out.println("------------------------------4");
				System.out.println("------------------------------"+Constants.TMP_PATH);
				// The temporary directory is created before the task is queued, and this service
				// is registered as the callback for every progress event.
				Util.makeRootDirectory(Constants.TMP_PATH);
				mDownloadManager.addTask(mVersionBean.appUrl, Constants.TMP_PATH, mVersionBean.apkSize, this);
			}
		}
	}

	/**
	 * Cancel tells listeners by broadcast, removes the notification and stops the service.
	 */
	@Override
	public void onCancelDown(DownloadInfo download) {
		Intent intent = new Intent(ACTION_UPGRADE_ONCANCEL);
		sendBroadcast(intent);
		updateNotificationManagers.cancel(0);
		stopSelf();
		isUpgrade = false;
	}
	@Override
	public void onDownBefore() {
		Intent intent = new Intent(ACTION_UPGRADE_ONDOWNBEFORE);
		sendBroadcast(intent);
	}
	@Override
	public void onDownError(long downed, float progress, DownloadInfo download) {
		// In forced mode, handling the error is left to whoever receives the broadcast. Otherwise
		// the notification text changes to the failure message and stays posted.
		if(isForce){
			Intent intent = new Intent(ACTION_UPGRADE_ONDOWNERROR);
			sendBroadcast(intent);
		}else{
			updateNotification.setLatestEventInfo(this, "星河电子画报", "下载失败" , updatePendingIntent);
			updateNotificationManagers.notify( 0 , updateNotification);
		}
		stopSelf();
		isUpgrade = false;
	}
	/**
	 * Both modes broadcast the finished file's path; non-forced mode also switches the
	 * notification to the completion text.
	 */
	@Override
	public void onDownFinished(DownloadInfo download) {
		if(isForce){
			Intent intent = new Intent(ACTION_UPGRADE_ONDOWNEFINISH);
			intent.putExtra("filePath", download.fullPathName);
			sendBroadcast(intent);
		}else{
			Intent intent = new Intent(ACTION_UPGRADE_ONDOWNEFINISH);
			intent.putExtra("filePath", download.fullPathName);
			System.out.println("--------------------------"+download.fullPathName);
			sendBroadcast(intent);
			updateNotification.setLatestEventInfo(this, "星河电子画报", "下载完成。" , updatePendingIntent);
			updateNotificationManagers.notify( 0 , updateNotification);
		}
		
		Uri uri  = Uri.fromFile(new File(download.fullPathName));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an Activity context. The
		// ACTION_VIEW intent with the package-archive MIME type opens the system installer on the
		// downloaded file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent); 
		
		((BaseApplication)getApplication()).mVersionBean.filePathLocal = download.fullPathName;
		// Together with the local path stored on the application's version bean just above, this
		// lets other code find the finished package.
		downloadFinish = true;
		isUpgrade = false;
		stopSelf();
	}
	/**
	 * Each progress tick sets isUpgrade again. The float percentage is truncated for display, e.g.
	 * 42.7 shows 42%.
	 */
	@Override
	public void onDowning(long downed, long total, float progress, DownloadInfo download) {
		isUpgrade = true;
		if(isForce){
			Intent intent = new Intent(ACTION_UPGRADE_ONDOWNING);
			intent.putExtra("progress", progress);
			sendBroadcast(intent);
		}else{
			updateNotification.setLatestEventInfo(this, "电子画报正在下载", (int)progress+"%", updatePendingIntent);
			updateNotificationManagers.notify( 0 , updateNotification);
		}
		
		System.out.println("progress---------------------"+(int)progress);
	}
	/**
	 * A pause ends this session: the notification is removed and the service stops.
	 */
	@Override
	public void onPauseDown(DownloadInfo download) {
		isUpgrade = false;
		updateNotificationManagers.cancel(0);
		stopSelf();
	}
	@Override
	public void onResumeDown(DownloadInfo download) {
		
	}
	
}
