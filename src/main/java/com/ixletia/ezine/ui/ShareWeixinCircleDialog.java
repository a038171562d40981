/*
 * Shows a full-width share preview of the current article held in Constants.mDBean: cover image,
 * title, praise, comment and read counts, and an excerpt of up to 80 characters. The counts come
 * from the constructor, and setString picks the title and excerpt during onCreate. Button labels
 * from setLeftText and setRightText are read only in onCreate, so they take effect only if set
 * before the dialog is first shown. Both buttons go through onClick, where cancel dismisses and OK
 * calls doOk.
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
import android.widget.TextView;

import com.ixletia.ezine.R;
import com.ixletia.ezine.bean.ArticleDetailBean;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.image.ImageCache;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class ShareWeixinCircleDialog extends Dialog implements
		View.OnClickListener {

	private String rightString;
	private String leftString;
	private LayoutInflater factory;
	private Button mOK;
	private Button mCancle;
	private Context mContext;
	private TextView mContentTextView;

	private String mContentString;
	private String mTitleString;

	private String mPraiseString;
	private String mConmmentString;
	private String mReadcntString;
	private TextView mTitleTextView;

	private TextView mPraiseTextView;

	private TextView mCommentTextView;

	private TextView mReadcntTextView;
	private AsyncImageView mCoverAsyncImageView;
	private Boolean isWeixin;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);

	public ShareWeixinCircleDialog(Context context, int theme) {
		super(context, theme);
		// Touches outside the window leave the dialog open, so it closes through the cancel button
		// or the system back action.
		this.setCanceledOnTouchOutside(false);
		this.factory = LayoutInflater.from(context);
		
		
	}

	public ShareWeixinCircleDialog(Context context,String praiseString, String conmmentString,
			String readcntString) {
		// Applies the doov_dialog_style theme; a null count leaves that view's layout text as it
		// is.
		this(context, R.style.doov_dialog_style);
		mContext = context;
		mPraiseString = praiseString;
		mConmmentString = conmmentString;
		mReadcntString = readcntString;
	}

	private void windowAttr() {
		Window win = this.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		this.setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.CENTER);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shareweixincircle_layout);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		mOK = (Button) findViewById(R.id.dialog_systemset_ok);
		mContentTextView = (TextView) findViewById(R.id.dialog_shareweixincircle_content);
		mTitleTextView = (TextView) findViewById(R.id.dialog_shareweixincircle_title);
		
		mPraiseTextView = (TextView) findViewById(R.id.dialog_shareweixincircle_praisecnt);
		mCommentTextView = (TextView) findViewById(R.id.dialog_shareweixincircle_commentcnt);
		mReadcntTextView = (TextView)findViewById(R.id.dialog_shareweixincircle_readcnt);
		
		ImageCache cache = new ImageCache(mContext, Constants.CACHE_PATH);
		mCoverAsyncImageView = (AsyncImageView)findViewById(R.id.shareweixinc);
		mCoverAsyncImageView.clearUrl();
		// The cover is requested at 100 by 100 through an ImageCache rooted at
		// Constants.CACHE_PATH; mDBean is dereferenced here and in setString, so it must be
		// non-null before the dialog is shown.
		mCoverAsyncImageView.setUrl(Constants.mDBean.coverImage, cache, 100, 100);
		
		setString();
		if(mTitleString != null){
			mTitleTextView.setText(mTitleString);
		}
		if(mPraiseString != null){
			mPraiseTextView.setText(mPraiseString);
		}
		if(mConmmentString != null){
			mCommentTextView.setText(mConmmentString);
		}
		if(mReadcntString != null){
			mReadcntTextView.setText(mReadcntString);
		}
		if(mContentString != null){
			// Trimming happens after the 80-character cut, so the excerpt shown can be shorter
			// than 80 characters.
			mContentTextView.setText(mContentString.trim());
		}
		
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);

		// leftString labels the OK button and rightString labels the cancel button; while unset,
		// the layout's own texts remain.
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
		switch (v.getId()) {
		case R.id.dialog_systemset_ok:
			doOk();
			break;
		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		default:
			break;
		}
	}

	public void doOk() {
		
	}

	public void doCancle() {
		this.dismiss();
	}


	/**
	 * Scans contents in order and keeps the first non-null, non-empty paragraph, cut to 80
	 * characters. For contents ["", null, "Hi"], the empty entry sets mContentString to "" and the
	 * loop goes on, null is skipped, and "Hi" is kept. If every entry is null, the field keeps its
	 * earlier value (null on the first call), so onCreate sets no text; a null or empty list gives
	 * "".
	 */
	private void setString() {
		
		mTitleString = Constants.mDBean.title;
		
		ArticleDetailBean detailBean = Constants.mDBean;
		if (detailBean.contents != null && detailBean.contents.size() > 0) {

			// 取第一段非空内容，最多80个字符
			for (int i = 0; i < detailBean.contents.size(); i++) {
				if (detailBean.contents.get(i).content != null) {
					mContentString = detailBean.contents.get(i).content;
					if (mContentString.length() > 80) {
						
						// substring counts UTF-16 chars, so a 100-char paragraph keeps chars 0 to
						// 79.
						mContentString = mContentString.substring(0, 80);
						break;
					} else if (mContentString.length() > 0) {
						break;
					}
					mContentString = "";
				}
			}
		} else {
			mContentString = "";
		}
	}

	public void setLeftText(String text) {
		leftString = text;
	}

	public void setRightText(String text) {
		rightString = text;
	}

}
