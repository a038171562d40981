/*
 * Runs one clean-up pass when the service is created and then stops itself. It reads the cache
 * limit in Constants.MB units from preferences under "size", storing "300" the first time. It then
 * clears old rows from four article tables and deletes files under Constants.BASE_PATH, oldest
 * modification time first, until the summed size is under the limit.
 */
package com.ixletia.ezine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.LogUtils;
import com.garratia.lib.utils.PreferencesHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ClearCacheService extends Service{
	private static final String CACHESIZE = "size";
	private static final String TAG = "ClearCacheService";
	private int totalCacheSize = 0;
	private int totalFileCount = 0;
	private PreferencesHelper mHelper;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mHelper = new PreferencesHelper(this);
		String maxString = mHelper.getString(CACHESIZE);
		int maxCacheSize = 300 * Constants.MB;
		// A missing preference is saved as "300" so later runs find it; an unparseable stored
		// value keeps the 300 MB default.
		if(maxString == null){
			mHelper.put(CACHESIZE, "300");
		}else{
			try {
				maxCacheSize = Integer.parseInt(maxString) * Constants.MB;
			} catch (Exception e) {}
		}
		clearDatabase();
		LogUtils.d("yz", "==============maxString============"+maxString);
		LogUtils.d("yz", "==============maxCacheSize============"+maxCacheSize);
		clearCache(maxCacheSize);
	}
	/**
	 * Empty, so a start request reaching an existing instance runs no clean-up; only onCreate runs
	 * a pass.
	 */
	@Override
    public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void clearDatabase(){
		DBHelper db = DBHelper.getInstance(getApplication());
		
		for (int i = 1; i <= 4; i++) {
			String tableName = DBHelper.getTableNameByType(i);
			// Same 30-day cutoff (2,592,000,000 ms) for table types 1 to 4, computed as long
			// through the trailing L.
			db.deleteGreater(tableName, "time", System.currentTimeMillis() - 
					30*24*60*60*1000L);
		}
	}
	/**
	 * 清理sdcard卡上的缓存，结束后停止服务
	 * @param maxCacheSize 
	 */
	public void clearCache(final int maxCacheSize){
		try {
			deleteFiles(Constants.BASE_PATH, maxCacheSize);
		}catch(Exception e) {
			LogUtils.e(TAG, e.toString());
		}
		finally {
			// Runs whether or not deleteFiles threw, so the service stops after one pass.
			stopSelf();
		}
	}
	
	
	public void deleteFiles(String dirname, int maxCacheSize) {
		// Reset because getDirectory accumulates into these fields across calls.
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
				// Exact sizing makes toArray return this array, so the sort below orders files
				// itself from oldest to newest.
				File[] files = new File[totalFiles.size()];
				// 按最后修改日期从小到大排序
				Arrays.sort(totalFiles.toArray(files),
						new CompratorByLastModified());

				for (int i = 0; i < files.length; i++) {
					String creatime = format("yyyy-MM-dd hh:mm:ss", new Date(files[i].lastModified()));
					file_names.add("创建时间："+creatime+"/" + files[i].getName());
				}
				// Logs each collected entry, with its modification time and name, before any
				// deletion.
				for(int i =0; i < file_names.size() && file_names.size()>0 ; i++){
					String str = (String)file_names.get(i);
					LogUtils.d(TAG, "第"+(i < 10?("0"+i):(i+1))+"文件名是：" + str);
				}
				LogUtils.d(TAG, "totalFileCount1==================" + totalFileCount);

				// 第二步：按最后修改日期从小到大删除，直到缓存小于上限
				int i = 0;
				while (i < files.length) {
				    // Stops once the computed total falls below the limit; each pass subtracts the
				    // file's length, then deletes it, oldest first.
				    if (totalCacheSize < maxCacheSize) {
				        break;
				    }
				    totalCacheSize -= files[i].length();
				    totalFileCount--;
				    files[i].delete();
				    LogUtils.d(TAG, "totalFileCount2222==================" + totalFileCount);
				    i++;
				}
			}
		}
	
		else {
            // Reached when the base directory does not exist; nothing is deleted.
            System.out.println("该目录没有任何文件信息！");
        }
	}

	// 递归获取目录下所有文件
    private ArrayList<File> getDirectory(String dir, ArrayList<File> fileList) {
        // Recursion descends into every non-file entry; each regular file adds its length and one
        // to the counters.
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
			// Ascending lastModified, using only the sign of the long difference.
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
