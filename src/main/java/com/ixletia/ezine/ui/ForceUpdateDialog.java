/*
 * A non-cancellable progress dialog pinned to the top of the window. It exposes its progress bar
 * and percentage label as public fields so the caller can drive update progress.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class ForceUpdateDialog extends Dialog {

	/**
	 * Null until onCreate runs on the first show, so callers must show the dialog before updating
	 * these fields.
	 */
	public ProgressBar progressbar;
	public TextView tv_percent;
	private LayoutInflater factory;

	public ForceUpdateDialog(Context context) {
		this(context, R.style.doov_dialog_style);
	}

	public ForceUpdateDialog(Context context, int theme) {
		super(context, theme);
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
		windowAttr();
	}

	private void windowAttr() {
		Window win = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.layout_progress_dialog, null));
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
	}
}
