/*
 * Supplies the shared setup for the app's screens. Each instance creates its own BaseManager in
 * onCreate and gets a DBHelper from the application, and in onDestroy it removes itself as the
 * manager's observer. update is an empty Observer callback that subclasses override to receive
 * server replies. On every resume the screen brightness is changed when night mode is on and the
 * device is offline, and helpers hide the soft keyboard or ask for confirmation before finishing.
 */
package com.ixletia.ezine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garratia.lib.activity.LibBaseActivity;

public abstract class BaseActivity extends LibBaseActivity implements Observer {

	protected BaseManager mManager;
	protected DBHelper mDB;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses pass this activity as observer to the manager's requests, so the manager must
		// exist before they issue any.
		mManager = BaseManager.createManager(this);
		mDB = DBHelper.getInstance(getApplication());
	}

	@Override
	protected void onDestroy() {

		// Stops the manager from delivering replies to this destroyed screen.
		mManager.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable o, BaseResponse response) {}

	/**
	 * 隐藏输入法
	 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method reports active; flag 0 passes no extra
		// hide options.
		if (imm.isActive()) {
			// 如果开启
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			// 关闭软键盘，已关闭时不会再打开
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		offlineJudge();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 夜间模式且断网时调整屏幕亮度 */
	private void offlineJudge() {
		// Both conditions are needed: a set nightmode flag and no network.
		if (mHelper.getBoolean("nightmode") && Util.isOffline()) {
			Util.setWindowScreenBrightness(this, 130, 0);
		}
	}

	public void showSureDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog myDialog = builder.create();

		myDialog.show();

		Window window = myDialog.getWindow();
		// Set after show() so the custom layout replaces the dialog's default content.
		window.setContentView(R.layout.custom_dialog);
		window.findViewById(R.id.custom_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		window.findViewById(R.id.custom_dialog_ok).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myDialog.dismiss();
				// Confirming finishes this activity, whichever context built the dialog.
				BaseActivity.this.finish();
			}
		});
	}

}
