/*
 * A ProgressDialog with two pass-through constructors and a setText that only stores the message
 * in msg. windowAttr holds a top-gravity window layout with the shared dialog animation and
 * disables cancelling by an outside touch.
 */
package com.ixletia.ezine.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixletia.ezine.R;

public class DoovProgressDialog extends ProgressDialog {

	public DoovProgressDialog(Context context) {
		super(context);
	}

	public DoovProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	String msg = "";

	public void setText(String msg) {
		this.msg = msg;
	}

	private void windowAttr() {
		Window win = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		params.horizontalMargin = 0;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}
}
