/*
 * Forwards a broadcast to MainActivity.autoDownLoadArticle, but only when the receiving Context is
 * a MainActivity; any other context is ignored.
 */
package com.ixletia.ezine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixletia.ezine.MainActivity;

public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof MainActivity) {
			MainActivity main = (MainActivity) context;
			main.autoDownLoadArticle();
		}
	}
}
