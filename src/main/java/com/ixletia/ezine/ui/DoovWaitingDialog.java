/*
 * A waiting dialog that shows a message and a single cancel button. The text is stored up front
 * and applied in onCreate; the cancel click goes through doCancle, which dismisses the dialog.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class DoovWaitingDialog extends Dialog implements View.OnClickListener {

	public Button mCancle;
	public TextView mContentTextView;
	private LayoutInflater factory;
	private String mContentString;
	private String rightString;

	public DoovWaitingDialog(Context context, String contentString) {
		this(context, R.style.doov_dialog_style);
		// A null message keeps the layout's own tip text.
		mContentString = contentString;
	}

	public DoovWaitingDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
		windowAttr();
	}

	private void windowAttr() {
		Window win = getWindow();
		// A fresh LayoutParams replaces the window attributes, pinned to the top with no
		// horizontal margin.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		params.horizontalMargin = 0;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.waiting_dialog, null));
		mContentTextView = (TextView) findViewById(R.id.tip);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentTextView
				.getLayoutParams();
		// The tip text is widened to the full display width.
		lp.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		if (mContentString != null) {
			mContentTextView.setText(mContentString);
		}
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);

		// setButtonText applies only if called before the dialog is first shown, because it is
		// read only here.
		if (rightString != null) {
			mCancle.setText(rightString);
		}
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		}
	}

	public void doOk() {

	}

	public void doCancle() {
		// A subclass that overrides this replaces the dismissal as well, since the click handler
		// reaches dismiss only through this method.
		this.dismiss();
	}

	public void setButtonText(String rightString) {
		this.rightString = rightString;
	}
}
