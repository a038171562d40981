/*
 * Shows a share screen with four platform buttons and sends a preset text and image through the
 * Umeng social service held in mController. onCreate sets the share content, registers both WeChat
 * handlers and adjusts the shared config. initView binds the header and the four buttons to this
 * activity as click listener, and onClick routes each tap to one platform. Weibo taps go through
 * directShare and start a two-second timer that blocks repeat taps on that button, while WeChat
 * taps register the platform again and use postShare.
 */
package com.ixletia.ezine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享核心活动
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTopTextView;
	private ImageView mBackImageView;
	private Button mShareButton;
	
	private ImageView mSinaWeiboButton ;
	private ImageView mTencentWeiboButton ;
	private ImageView mCilcletButton ;
	private ImageView mWeixinButton ;
	
	/**
	 * One service instance shared by the setup in onCreate and by every branch of onClick, so the
	 * content, image and config set in onCreate apply to each share.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		
		super.onCreate(savedInstanceState);
		
		if("http://ibeauty.example/compass/interface/".equals("http://203.0.113.10:8888/compass/interface/"))
		{
			mController.setShareContent(getResources().getString(R.string.dzhb_sharecontent_text_in));
		}else
		{
			mController.setShareContent(getResources().getString(R.string.dzhb_sharecontent_text_net));
		}
		
		//设置分享图片
		mController.setShareMedia(new UMImage(getApplicationContext(), "http://www.example/uploads/share.jpg"));
		
		// Registers WeChat and WeChat Moments with the same app id and download link, and gives
		// each the full app name as its title.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(ShareActivity.this, "YOUR_WEIXIN_APP_ID",  "http://download.example/app");
	    wxHandler.setWXTitle(getResources().getString(R.string.app_allname));
	    UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(ShareActivity.this, "YOUR_WEIXIN_APP_ID", "http://download.example/app");
	    wxCircleHandler.setCircleTitle(getResources().getString(R.string.app_allname));

		// The config is read, changed and written back: the SDK's own toasts are closed and the
		// default location and comment options are turned off.
		SocializeConfig mConfig = mController.getConfig();
		mConfig.closeToast();
		mConfig.setDefaultShareLocation(false);
		mConfig.setDefaultShareComment(false);
		mController.setConfig(mConfig);
		
		
	}


	@Override
	protected void initView() {

		//头部
		mBackImageView = (ImageView) findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);
		mTopTextView = (TextView) findViewById(R.id.toptext);
		mTopTextView.setText("去分享");
		
		
		//授权分享
		//分享到新浪微博
		mSinaWeiboButton = (ImageView) findViewById(R.id.share_sinaweibo_imgBtn);
		mSinaWeiboButton.setOnClickListener(this);
		//分享到腾讯微博
		mTencentWeiboButton = (ImageView) findViewById(R.id.share_tencentweibo_imgBtn);
		mTencentWeiboButton.setOnClickListener(this);
		
		//分享到微信朋友圈
		mCilcletButton = (ImageView) findViewById(R.id.share_cilcleoffriend_imgBtn);
		mCilcletButton.setOnClickListener(this);
		//分享到微信
		mWeixinButton = (ImageView) findViewById(R.id.share_weixin_imgBtn);
		mWeixinButton.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//分享到新浪微博
		case R.id.share_sinaweibo_imgBtn:
			// Starts the two-second lock before sending: SinaCountDown's first tick makes the
			// button unclickable and onFinish makes it clickable again, so a quick double tap does
			// not start a second share. Each tap creates a new timer and replaces the field's
			// reference.
			sinaCountDown = new SinaCountDown(2000, 1000);
			sinaCountDown.start();
			mController.directShare(ShareActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					// Status 200 counts as success ("分享成功"); every other code shows the failure
					// toast ("分享失败").
					if (stCode == 200) {
						Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		//分享到腾讯微博
		case R.id.share_tencentweibo_imgBtn:
			// Same two-second lock as the Sina branch, applied to the Tencent button.
			tencentCountDown = new TencentCountDown(2000, 1000);
			tencentCountDown.start();
			mController.directShare(ShareActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					if (stCode == 200) {
						Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
			
		
		//分享到微信朋友圈
		case R.id.share_cilcleoffriend_imgBtn:
			// Registers Moments again right before posting, with the same id and link as onCreate.
			// Unlike the Weibo branches this uses postShare and sets no click lock.
			mController.getConfig().supportWXCirclePlatform(ShareActivity.this, "YOUR_WEIXIN_APP_ID", "http://download.example/app");
			mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {}
				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					// Only failures are reported here: -101 adds the "没有授权" (not authorized) note
					// and other codes show the bare failure text. A success shows nothing, since
					// the SDK's toasts were closed in onCreate.
					if (stCode != 200) {
						String eMsg = "";
						if (stCode == -101) {
							eMsg = "没有授权";
						}
						Toast.makeText(getApplicationContext(),
								"分享失败. " + eMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
			
		//分享到微信
		case R.id.share_weixin_imgBtn:
			mController.getConfig().supportWXPlatform(ShareActivity.this, 
					"YOUR_WEIXIN_APP_ID", "http://download.example/app");
			// Same flow as the Moments branch, aimed at the WeChat chat platform.
			mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						if (stCode != 200) {
							String eMsg = "";
							if (stCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(getApplicationContext(),"分享失败. " + eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			break;
		
		case R.id.leftImage:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	
	private SinaCountDown sinaCountDown;
	/**
	 * Keeps the Sina button unclickable while it runs. Android's CountDownTimer sends a tick right
	 * after start(). With 2000 ms in total and a 1000 ms interval, onFinish makes the button
	 * clickable again about two seconds later.
	 */
	class SinaCountDown extends CountDownTimer {

		public SinaCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mSinaWeiboButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mSinaWeiboButton.setClickable(false);
		}

	}
	
	
	private TencentCountDown tencentCountDown;
	/**
	 * Counterpart of SinaCountDown for the Tencent button.
	 */
	class TencentCountDown extends CountDownTimer {

		public TencentCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mTencentWeiboButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mTencentWeiboButton.setClickable(false);
		}

	}

}
