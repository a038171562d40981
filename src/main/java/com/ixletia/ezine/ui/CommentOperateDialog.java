/*
 * A reply / delete / cancel action dialog. The constructor flags choose which entries onCreate
 * leaves visible. Every click runs the matching action method, which is empty here, and then
 * dismisses the dialog.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class CommentOperateDialog extends Dialog implements View.OnClickListener {

	private TextView replyTextView, deleteTextView, cancelTextView;
	private ImageView divider1, divider2;
	private LayoutInflater factory;
	private boolean showDel, showReply;

	public CommentOperateDialog(Context context, boolean showDel,
			boolean showReply) {
		this(context, R.style.doov_dialog_style);
		// The flags are assigned after the theme constructor has set up the window; they are read
		// only in onCreate, which runs when the dialog is first shown.
		this.showDel = showDel;
		this.showReply = showReply;
	}

	public CommentOperateDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
		Window win = getWindow();
		// A fresh LayoutParams replaces the window's attributes; the window is anchored top-left
		// with wrap-content height.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.LEFT | Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.comment_operate, null));
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.ll);
		ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
		// Stretches the content row to the full display width.
		lp.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		replyTextView = (TextView) this.findViewById(R.id.reply);
		deleteTextView = (TextView) this.findViewById(R.id.delete);
		cancelTextView = (TextView) this.findViewById(R.id.cancel);
		divider1 = (ImageView) findViewById(R.id.divider1);

		// divider1 is hidden in every branch. The delete entry stays visible only when showDel is
		// set and showReply is not, and reply is hidden in that one case.
		if (showDel && showReply) {
			deleteTextView.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else if (showDel && !showReply) {
			replyTextView.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else if (!showDel && showReply) {
			deleteTextView.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else {
			deleteTextView.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		}

		replyTextView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
	}

	/**
	 * Empty here; a subclass can override it because onClick calls it before dismissing.
	 */
	public void doGoToReply() {

	}

	public void doGoToDelete() {

	}

	public void doDismiss() {
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == replyTextView) {
			doGoToReply();
		} else if (v == deleteTextView) {
			doGoToDelete();
		}
		// Cancel matches neither branch, so every click, including cancel, ends by dismissing.
		doDismiss();
	}

}
