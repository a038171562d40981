/*
 * A choice dialog with four text entries: advise, take photo, albums and cancel. The constructor
 * anchors the window at the top-left with wrap-content height before onCreate inflates the layout
 * and widens its root LinearLayout to the display width. Each tap calls the matching doGoTo hook
 * and then dismisses the dialog, so cancel simply closes it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletia.ezine.R;

public class SisterBgChooseDialog extends Dialog implements View.OnClickListener{
    private TextView adviseTextView;
	private TextView tackPicTextView;
	private TextView albumsTextView;
	private TextView cancelTextView;
    private LayoutInflater factory;

    public SisterBgChooseDialog(Context context) {
        this(context, R.style.doov_dialog_style);
    }

    public SisterBgChooseDialog(Context context, int theme) {
        super(context, theme);
		this.factory = LayoutInflater.from(context);
		// Set in the constructor, before onCreate, these fresh params replace the window's own,
		// putting it at x=0, y=0 with wrap-content height.
		Window win = this.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		this.setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP|Gravity.LEFT);
		win.setWindowAnimations(R.style.dialog_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(factory.inflate(R.layout.sister_bg_choose_dialog, null));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);

        //设置 LinearLayout 的大小
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        // getDefaultDisplay().getWidth() is the full display width in pixels, so the content spans
        // the screen even though the window is anchored top-left.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        adviseTextView = (TextView) findViewById(R.id.advise);
		tackPicTextView = (TextView) findViewById(R.id.tackpic);
		albumsTextView = (TextView) findViewById(R.id.albums);
		cancelTextView = (TextView) findViewById(R.id.cancel);
		adviseTextView.setOnClickListener(this);
		tackPicTextView.setOnClickListener(this);
		albumsTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
    }

	public void doGoToAlbums(){
		
	}
	
	public void doGoToCamera(){
		
	}
	
	public void doGoToAdvice(){
		
	}
	
	@Override
	public void onClick(View v) {
		if(v ==  adviseTextView){
			doGoToAdvice();
		}else if(v == tackPicTextView){
			doGoToCamera();
		}else if(v == albumsTextView){
			doGoToAlbums();
		}
		// Runs after every branch, including the cancel view, so each hook runs while the dialog
		// is still showing and any tap closes it.
		this.dismiss();
	}
}
