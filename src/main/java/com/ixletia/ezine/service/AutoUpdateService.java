/*
 * Runs a background service that refreshes article lists and trims the local cache. Intents choose
 * the work through EXTRA_CMD: an update five seconds later, a database and file clean-up, or an
 * exit statistic. From onCreate a Handler message repeats every ten minutes and triggers an update
 * when the clock is within ten minutes after 8, 12 or 16 o'clock. Updates request four article
 * types from BaseManager with this service as observer. Cache trimming sums every file under
 * Constants.BASE_PATH and deletes the oldest ones until the total drops below the limit.
 */
package com.ixletia.ezine.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.HttpManager;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.LogUtils;
import com.garratia.lib.utils.ToolUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 
* Title:整体更新和自动清缓存合在一起
* Description:
* 包含功能如下：
* 1. 在规定时间点8，12,16点执行更新,对应的是updateNow
* 2. 每隔10分钟查看是否到了时间点
* 3. 缓存清理，对应的是命令CMD_CLEARCACHE，此时调用deleteFiles，
* 按最后修改时间从旧到新删除文件，直到缓存小于上限
 */
public class AutoUpdateService extends Service implements Observer{
	public static final String EXTRA_CMD = "cmd";
	public static final String EXTRA_CACHESIZE = "size";
	public static final int CMD_UPDATENOW = 0;
	public static final int CMD_NORMAL = 1;
	public static final int CMD_CLEARCACHE = 2;
	public static final int CMD_EXITAPP = 3;
	private static final String TAG = "ClearCacheService";
	private int mUserId;
	private static final String WIFI = "wifi";
	public static final int MSG_UPDATENOW = 0;
	public static final int MSG_UPDATEATTIME = 1;
	private static final String LASTLOGINTIME = "lastLoginTime";
	private static final int APP_EXIT = 9;

	private int useId;
	
	private final String CONTENT_CODE = "content_code";
	
	/**
	 * Ten minutes in milliseconds (600,000); it is both the polling period and the width of each
	 * update window.
	 */
	private final long INTERVAL = 10 * 60 * 1000;
	/**
	 * Running byte total and file count that getDirectory fills and deleteFiles consumes;
	 * deleteFiles resets both to zero before each scan.
	 */
	private int totalCacheSize = 0;
	private int totalFileCount = 0;

	private DBHelper mDB;
	protected BaseManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Created while the service is constructed, so it uses the main thread's looper;
	 * MSG_UPDATEATTIME re-posts itself, forming a polling chain that only
	 * removeCallbacksAndMessages in onDestroy ends.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATENOW:
				updateNow();
				break;
			case MSG_UPDATEATTIME:
				updateAttime();
				mHandler.sendEmptyMessageDelayed(MSG_UPDATEATTIME, INTERVAL);
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mManager = BaseManager.createManager(this);
		mDB = DBHelper.getInstance(getApplication());
		// Starts the polling chain; the first time check comes one INTERVAL after creation, not
		// immediately.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATEATTIME, INTERVAL);
		mUserId = mDB.getUserId();

	}

	private void updateAttime() {
		long hour8 = fomatTime(8);
		long hour12 = fomatTime(12);
		long hour16 = fomatTime(16);
		long time = System.currentTimeMillis();
		// Each window is [hour, hour + INTERVAL): at 12:04 the difference to hour12 is 240,000 ms,
		// so an update runs; at 11:58 it is negative and nothing happens.
		if (0 <= time - hour8 && time - hour8 < INTERVAL) {
			updateNow();
		} else if (0 <= time - hour12 && time - hour12 < INTERVAL) {
			updateNow();
		} else if (0 <= time - hour16 && time - hour16 < INTERVAL) {
			updateNow();
		}
	}

	private void updateNow() {
		autoUpdate();
	}
	private void statExitApp() {
		mUserId = mDB.getUserId();
		// Refreshes the user id first, then reports exit code APP_EXIT (9) with this service as
		// observer.
		mManager.statDirectLeave(this, mUserId, APP_EXIT, 1, this);
	}
	private void autoUpdate(){
		int isAuto = mDB.getIsAutoUpdate();
		mUserId = mDB.getUserId();
		boolean isConnect = ToolUtils.isNetworkAvailable(this);
		// An update needs both an available network and a positive auto-update flag from the
		// database; otherwise nothing is requested. mManager is cast to HttpManager and cleared
		// before the four requests.
		if (isConnect && isAuto > 0) {	
			((HttpManager) mManager).clear();
			//每个版块获取max条数
			int max = 40;
			// Requests article types 1 to 4, up to max (40) items each; the results reach update,
			// whose body is empty.
			getArticleList(1, max);
			getArticleList(2, max);
			getArticleList(3, max);
			getArticleList(4, max);
		}
	}
	private void getArticleList(int type,int max) {
		mManager.getArticleList(this, "0", null, max + "", type, 0, null, this,true);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// A missing extra defaults to CMD_UPDATENOW, which is what the receivers' bare intents
			// produce; CMD_NORMAL and unknown values take no action.
			int cmd = intent.getIntExtra(EXTRA_CMD, CMD_UPDATENOW);
			switch (cmd) {
			case CMD_UPDATENOW:
				// The update runs five seconds later through the handler rather than inline.
				mHandler.sendEmptyMessageDelayed(MSG_UPDATENOW, 5000);
				break;
			case CMD_CLEARCACHE:
				String maxString = intent.getStringExtra(EXTRA_CACHESIZE);
				int maxCacheSize = 300 * Constants.MB;
				if (maxString != null) {
					try {
						// The extra is a string in Constants.MB units, e.g. "500" gives 500 *
						// Constants.MB; a non-numeric value keeps the 300 MB default.
						maxCacheSize = Integer.parseInt(maxString) * Constants.MB;
					} catch (Exception e) {
					}
				}

				clearDatabase();
				clearCache(maxCacheSize);
				break;
			case CMD_EXITAPP:
				statExitApp();
				break;
			}
		}
	}

	/**
	 * 把当天的整点时间换算成毫秒
	 * 
	 * @param time 小时
	 * @return
	 */
	private static long fomatTime(int time) {
		// Builds today's date at the given whole hour: the formatted current time keeps its first
		// 11 characters, the "MM/dd/yyyy " prefix, and hh supplies the rest, e.g. 8 becomes
		// "08:00:00". Parsing uses the default time zone, and on a ParseException the result stays
		// 0.
		long lTime = 0;
		SimpleDateFormat sdf;
		String sDt;
		Date dt;
		String sDateTime;
		String hh = "";
		if (time < 10) {
			hh = "0" + time + ":00:00";
		} else {
			hh = time + ":00:00";
		}
		sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		dt = new Date(System.currentTimeMillis());
		sDateTime = sdf.format(dt);
		sDt = sDateTime.substring(0, 11) + hh;
		try {
			dt = sdf.parse(sDt);
			lTime = dt.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lTime;
	}

	@Override
	public void onDestroy() {
		// Drops pending MSG_UPDATENOW and MSG_UPDATEATTIME messages so the polling chain ends with
		// the service.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, BaseResponse response) {
		
	}
	/**
	 * 清理数据库中一个月之前的数据
	 */
	public void clearDatabase(){
		DBHelper db = DBHelper.getInstance(getApplication());
		
		for (int i = 1; i <= 4; i++) {
			String tableName = DBHelper.getTableNameByType(i);
			// The cutoff is now minus 30 days (2,592,000,000 ms); the trailing L makes the last
			// multiplication long, so the product does not overflow int.
			db.deleteGreater(tableName, "time", System.currentTimeMillis() - 
					30*24*60*60*1000L);
		}
	}

	/**
	 * 清理sdcard卡上的缓存
	 * 
	 * @param maxCacheSize
	 */
	public void clearCache(final int maxCacheSize) {
		try {
			deleteFiles(Constants.BASE_PATH, maxCacheSize);
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
	}

	/**
	 * 
	 * @param dirname
	 */
	public void deleteFiles(String dirname, int maxCacheSize) {
		// Reset here because getDirectory only adds to these fields and they keep their values
		// between calls.
		totalCacheSize = 0;
		totalFileCount = 0;
		List file_names = new ArrayList();
		File dirlist = new File(dirname);
		if (dirlist.exists()) {
			// 第一步：获取资料所在目录下所有文件
			ArrayList<File> totalFiles = new ArrayList<File>();
			getDirectory(dirname, totalFiles);
			int size = totalFiles.size();

			if (size > 0) {
				// The array is sized exactly, so toArray fills and returns this same array and the
				// sort below reorders files itself, oldest lastModified first.
				File[] files = new File[totalFiles.size()];
				// 按最后修改日期从小到大排序
				Arrays.sort(totalFiles.toArray(files),
						new CompratorByLastModified());

				for (int i = 0; i < files.length; i++) {
					String creatime = format("yyyy-MM-dd hh:mm:ss", new Date(
							files[i].lastModified()));
					file_names.add("创建时间：" + creatime + "/" + files[i].getName());

				}

				// 第二步：按最后修改日期从小到大删除，直到缓存小于上限
				int i = 0;
				while (i < files.length) {
					// Checks the limit before each deletion and subtracts each file's length
					// before deleting it. With a 300 MB limit and 320 MB total, dropping a 15 MB
					// oldest file leaves 305 MB, still over, so a 10 MB next file goes too and the
					// loop stops at 295 MB.
					if (totalCacheSize < maxCacheSize) {
						break;
					}else{
						totalCacheSize -= files[i].length();
						totalFileCount--;
						files[i].delete();
					}
					i++;
				}
			}
		}
	}

	// 递归获取目录下所有文件
	private ArrayList<File> getDirectory(String dir, ArrayList<File> fileList) {
		// The separator is appended before listing; every non-file entry is recursed into, and
		// each regular file adds its length and one to the running counters.
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirlist = new File(dir);
		if (dirlist.exists() && dirlist.isDirectory()) {
			File[] files = dirlist.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					fileList.add(files[i]);
					totalCacheSize += files[i].length();
					totalFileCount++;
				} else {
					getDirectory(files[i].getAbsolutePath(), fileList);
				}
			}
		}

		return fileList;
	}

	private static class CompratorByLastModified implements Comparator<File> {
		public int compare(File f1, File f2) {
			// Orders by ascending lastModified using only the sign of the long difference.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}

		public boolean equals(Object obj) {
			return true;
		}
	}

	private static String format(String format, Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

}
