/*
 * Starts AutoUpdateService for every broadcast it receives, and starts it a second time when a
 * Wi-Fi network-state change reports CONNECTED or when boot has completed.
 */
package com.ixletia.ezine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class AutoUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, AutoUpdateService.class);
		// Sent with no extras, so the service reads its command as the default CMD_UPDATENOW and
		// schedules an update.
		context.startService(serviceIntent);
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				// Only the CONNECTED state counts; CONNECTING or any other state leaves just the
				// single start above.
				boolean isConnected = state == State.CONNECTED;
				Log.d("yz", "isConnected" + isConnected);
				if (isConnected) {
					autoUpdate(context);
				}
			}
		}
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			autoUpdate(context);
		}
		}
		private void autoUpdate(Context context){
			Intent i = new Intent(context,AutoUpdateService.class);
			context.startService(i);
	}
}
