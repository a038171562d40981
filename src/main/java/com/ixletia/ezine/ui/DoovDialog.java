/*
 * A two-button confirmation dialog with a message. Texts are stored by the constructor and
 * setters, then applied to the inflated layout in onCreate. Each button click is routed to doOk or
 * doCancle; both are empty and neither dismisses, so a subclass supplies the actions and the
 * dismissal.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class DoovDialog extends Dialog implements View.OnClickListener {

	public Button mOK, mCancle;
	public TextView mContentTextView, mTopTextView;
	public RelativeLayout topLayout;
	private LayoutInflater factory;
	private String mContentString;
	private String leftString, rightString;
	private int width;

	public DoovDialog(Context context, String contentString) {
		this(context, R.style.doov_dialog_style);
		mContentString = contentString;
		// The width comes from a dimension resource rather than the display.
		width = (int) context.getResources().getDimension(R.dimen.screenWidth);
	}

	public DoovDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
		windowAttr();
	}

	private void windowAttr() {
		Window win = getWindow();
		// A fresh LayoutParams replaces the window's attributes; the window is centered at the top
		// with the shared dialog animation.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		params.width = this.width;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory
				.inflate(R.layout.dialog_systemset_clear_download, null));
		topLayout = (RelativeLayout) findViewById(R.id.doovdialog_layout);
		mOK = (Button) findViewById(R.id.dialog_systemset_ok);
		mContentTextView = (TextView) findViewById(R.id.dialog_content_tips);
		mTopTextView = (TextView) findViewById(R.id.dialog_toptips);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentTextView.getLayoutParams();
		// The message view is widened to the full display width.
		lp.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// A null message keeps whatever text the layout defines.
		if (mContentString != null) {
			mContentTextView.setText(mContentString);
		}
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);

		// setLeftText and setRightText take effect only if called before onCreate, that is, before
		// the dialog is first shown.
		if (leftString != null) {
			mOK.setText(leftString);
		}
		if (rightString != null) {
			mCancle.setText(rightString);
		}
		mOK.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routed by view id; nothing in this class dismisses the dialog on either click.
		switch (v.getId()) {
		case R.id.dialog_systemset_ok:
			doOk();
			break;
		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		}
	}

	public void doOk() {

	}

	public void doCancle() {

	}

	public void setLeftText(String text) {
		this.leftString = text;
	}

	public void setRightText(String text) {
		this.rightString = text;
	}
}
