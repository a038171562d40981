/*
 * Collects a feedback text and an optional contact, and sends them to the server. The left top
 * image closes the screen, and the right one runs the checks in commitFeedback before feedback()
 * sends the user id, contact, content and device id through mManager. The activity passes itself
 * as observer, so the server's answer arrives in update, which shows the result and closes the
 * screen on success.
 */
package com.ixletia.ezine;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.GToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private EditText contactEditText,contentEditText;
	private ImageView mBackImageView,mRightImageView;
	private TextView topTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contactEditText=(EditText) findViewById(R.id.contactEditText);
		contentEditText=(EditText) findViewById(R.id.contentEditText);
		topTextView=(TextView) findViewById(R.id.toptext);
		
		mBackImageView=(ImageView) this.findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);
		mRightImageView=(ImageView) this.findViewById(R.id.rightImage);
		mRightImageView.setOnClickListener(this);
		
		initData();
	}

	@Override
	protected void initView() {

	}
	
	private void initData(){
		topTextView.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftImage:
			finish();
			break;
		case R.id.rightImage:
			commitFeedback();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The content is required. The contact may be empty, but if given it must pass checkPhone or
	 * emailFormat; for example "abc" fails both and shows the format tip, and nothing is sent.
	 */
	private void commitFeedback(){
		if("".equals(contentEditText.getText().toString().trim())){
			GToast.show(this, R.string.feedback_content_empty_tip);
		}else
			if(!"".equals(contactEditText.getText().toString().trim()) &&
					(!checkPhone(contactEditText.getText().toString().trim()))
					&&(!emailFormat(contactEditText.getText().toString().trim()))){
			
			GToast.show(this, R.string.feedback_contact_format_tip);
		}else{
			feedback();
		}
		
	}
	
	private void feedback(){
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// Both fields are trimmed again here, so the server gets the same strings that were
		// checked; this activity is the observer that receives the reply in update.
		mManager.feedback(this, R.string.feedback_waiting, 
				String.valueOf(Constants.userBean.id), contactEditText.getText().toString().trim(), 
				contentEditText.getText().toString().trim(), imei, this);
	}
	
	/**
	 * 邮箱验证
	 */
	public boolean emailFormat(String email) {
		boolean tag = true;
		final String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		final Pattern pattern = Pattern.compile(regex);
		final Matcher mat = pattern.matcher(email);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}
	
	
	 public boolean checkPhone(String phoneNumber){
		// Needs exactly 11 digits: a 1, then one of 3, 4, 5 or 8, then 9 more. "13812345678"
		// matches; "12812345678" does not.
		String patternStr = "^1[3458]\\d{9}$";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		if(response != null){
			// Codes 201 and 999 show a fixed illegal-characters message and keep the screen open.
			// Codes 0 and -2 count as success and close it. Any other code, or a null response,
			// shows the network error.
			if(response.errorCode == 201 ||response.errorCode == 999){
				Toast toast = Toast.makeText(FeedBackActivity.this, "发送失败,内容包含非法字符", Toast.LENGTH_SHORT);
				toast.show();
			}else if(response.errorCode == 0 || response.errorCode == -2){
				GToast.show(this, R.string.feedback_success);
				finish();
			}else{
				GToast.show(this, getString(R.string.network_error));
			}
		}else{
			GToast.show(this, getString(R.string.network_error));
		}
	}
}
