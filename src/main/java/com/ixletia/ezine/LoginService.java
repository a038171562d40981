/*
 * Runs a background login for the current user and allows at most three attempts. onStart waits
 * 800 ms on a worker thread, then posts message 0 to handler, which calls login(). login() passes
 * the device id, IMSI and stored province and city to mManager, with this service as the observer.
 * update() receives the answer. A good LoginResponse copies the user fields into the shared
 * Constants.userBean, stores the user id in the database, broadcasts LOGIN_SUCCESS_BROADCAST and
 * stops the service; a null or failed response posts message 0 again for another try.
 */
package com.ixletia.ezine;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.PreferencesHelper;
import com.garratia.lib.utils.ToolUtils;

public class LoginService extends Service implements Observer {
	public static String LOGIN_SUCCESS_BROADCAST = "com.garratia.doov.dzhb.login_success";
	public static final int STAT_LOGIN = 9;
	protected BaseManager mManager;
	/**
	 * Counts calls to login() that passed the guard. With the limit of 2, the calls made at counts
	 * 0, 1 and 2 run, which is three attempts, and the fourth message stops the service.
	 */
	int loginAttempts = 0;

	/**
	 * Built when the service is constructed, so handleMessage, and with it login(), runs on that
	 * thread's looper rather than on the sleeper thread started in onStart.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				login();
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mManager = BaseManager.createManager(LoginService.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
		sendBroadcast(new Intent(LOGIN_SUCCESS_BROADCAST));
	}

	private void login() {
		// Stops at once if the shared bean already reports a successful login, even on the first
		// call.
		if (loginAttempts <= 2 && !Constants.userBean.loginSuccess) {
			String imei = ToolUtils.getImei(this);

			if (imei == null) {
				// 如果为空就切换为mac地址
				imei = ToolUtils.getMacAddress(this);
			}
			try {
				String province = Constants.userBean.province;
				String city = Constants.userBean.city;

				mManager.login(LoginService.this, imei,
						ToolUtils.getImsi(this), province, city, false, this);
			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}

			// The counter goes up even when login() threw, so failures that throw also use up the
			// limit; a throw posts the next attempt as a failed response does.
			loginAttempts++;
		} else {
			stop();
		}
	}

	public void stop() {
		mManager.deleteObserver(this);
		stopSelf();
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		if (response != null && response.errorCode == 0) {
			if (response instanceof LoginResponse) {
				// 保存用户信息
				LoginResponse r = (LoginResponse) response;
				if (r.userBean != null) {
					Constants.userBean.nickName = r.userBean.nickName;
					Constants.userBean.headImgUrl = r.userBean.headImgUrl;
					Constants.userBean.id = r.userBean.id;
					DBHelper db = DBHelper.getInstance(this.getApplication());
					boolean isAuto = new PreferencesHelper(
							getApplicationContext()).getBoolean(
							"automaticupdates", false);
					// The stored preference becomes 1 or 0 and is saved next to the user id.
					int isAutoUpdate = isAuto ? 1 : 0;
					db.setSystemInfo(Constants.userBean.id, isAutoUpdate);
					Constants.userBean.sisterBackgroudUrl = r.userBean.sisterBackgroudUrl;
					Constants.userBean.city = r.userBean.city == null ? "北京"
							: r.userBean.city;
					Constants.userBean.province = r.userBean.province == null ? "北京"
							: r.userBean.province;
					// A cached answer still fills in the user fields and ends the service, but it
					// leaves loginSuccess false.
					if (!r.fromCache) {
						Constants.userBean.loginSuccess = true;
					}
					Intent intent = new Intent(LOGIN_SUCCESS_BROADCAST);
					sendBroadcast(intent);
				}
				// No further attempt follows an answered login, so the service ends here.
				stop();
			}
		} else {
			handler.sendEmptyMessage(0);
		}
	}
}
