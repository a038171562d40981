/*
 * A dialog with a progress bar and a percent text. Its views are looked up only in onCreate, so
 * setMax, getMax and setProgress work only after the dialog has been created.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class TextProgressDialog extends Dialog {

	private Context mContext;
 
	private ProgressBar progressbar;
	private TextView tv_percent;
	private TextView tv_progress;

	public TextProgressDialog(Context context) {
		// The one-argument form always applies this module's dialog style.
		this(context, R.style.doov_dialog_style);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress_dialog);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	public TextProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TextProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMax(int max){
		this.progressbar.setMax(max);
	}
	public int getMax(){
		return this.progressbar.getMax();
	}
	public void setProgress(int progress) {
		this.progressbar.setProgress(progress);
		if(this.progressbar.getMax()>0)
		{
			// The percent uses integer division before widening to double. Example: progress 1 of
			// max 3 gives 33 and shows "33.0%". With a max of 0 the bar is updated but the text is
			// not.
			double percent = (progress*100)/this.progressbar.getMax();
			tv_percent.setText(percent+"%");
		}
	}
}
