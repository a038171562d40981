/*
 * An edit screen for one profile field (nickname, phone number, email or signature), selected by
 * the "Type" extra. initData shows only the matching input layout, sets the title and prefills the
 * box from a field-specific extra. The confirm image in onClick routes to the matching check
 * method, which validates the text and, on success, returns it under "Values" with RESULT_OK and
 * finishes. A failed check shows a toast and leaves the screen open for another try, while the
 * back image returns RESULT_CANCELED.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.util.Util;
import com.garratia.lib.utils.GToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPageAndInputSelectionActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackImageView;
	private TextView mTopTextView;
	/**
	 * Value of the "Type" extra (NAME, PHONE, MAIL or SIGNATUR, spelled as written); initData and
	 * onClick branch on the same strings.
	 */
	private String mFlagString;
	private ImageView mOkImageView;

	private EditText mNickNameEditText; // 昵称
	private EditText mPhoneNumEditText; // 联系电话
	private EditText mMailEditText; // 邮件地址
	private EditText mSignaturEditText; // 个性签名

	/**
	 * initData makes only the layout for the current type visible and hides none of the others.
	 */
	private LinearLayout mNickNameLayout;
	private LinearLayout mPhoneNumLayout;
	private LinearLayout mMailLayout;
	private LinearLayout mSignatureLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_page);

		initData();
	}

	@Override
	protected void initView() {

		mBackImageView = (ImageView) findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);

		mOkImageView = (ImageView) findViewById(R.id.rightImage);
		mOkImageView.setOnClickListener(this);

		mTopTextView = (TextView) findViewById(R.id.toptext);
		mNickNameLayout = (LinearLayout) findViewById(R.id.setpage_layout_nickname);
		mPhoneNumLayout = (LinearLayout) findViewById(R.id.setpage_layout_callphonenum);
		mMailLayout = (LinearLayout) findViewById(R.id.setpage_layout_mail);
		mSignatureLayout = (LinearLayout) findViewById(R.id.setpage_layout_signature);
		mNickNameEditText = (EditText) findViewById(R.id.setpage_nickname);
		mPhoneNumEditText = (EditText) findViewById(R.id.setpage_callphonenum);
		mMailEditText = (EditText) findViewById(R.id.setpage_mail);
		mSignaturEditText = (EditText) findViewById(R.id.setpage_signature);

	}

	private void initData() {

		// Each type reads its prefill from its own key: "name", "number", "email" or "signnature"
		// (spelled as written). A caller must use exactly these keys.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {

			mFlagString = bundle.getString("Type");

		}

		if (mFlagString.equals("NAME")) {

			mNickNameLayout.setVisibility(View.VISIBLE);
			mTopTextView.setText("昵称");
			String name = bundle.getString("name");
			mNickNameEditText.setText(name);

		} else if (mFlagString.equals("PHONE")) {

			mPhoneNumLayout.setVisibility(View.VISIBLE);
			mTopTextView.setText("手机号码");
			String phoneNum = bundle.getString("number");
			mPhoneNumEditText.setText(phoneNum);

		} else if (mFlagString.equals("MAIL")) {

			mMailLayout.setVisibility(View.VISIBLE);
			mTopTextView.setText("电子邮件");
			String email = bundle.getString("email");
			mMailEditText.setText(email);

		} else if (mFlagString.equals("SIGNATUR")) {

			mSignatureLayout.setVisibility(View.VISIBLE);
			mTopTextView.setText("个性签名");
			String signature = bundle.getString("signnature");
			mSignaturEditText.setText(signature);

		} else {
			// An unknown type closes the screen with no result set, which the caller sees as
			// RESULT_CANCELED.
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.leftImage:

			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingsActivity.class);
			setResult(RESULT_CANCELED, intent);
			finish();

			break;

		case R.id.rightImage:

			// If the type matches none of the four, pressing confirm does nothing.
			if (mFlagString.equals("NAME")) {

				checkNickName();

			} else if (mFlagString.equals("PHONE")) {

				checkPhone();

			} else if (mFlagString.equals("MAIL")) {

				checkEmail();

			} else if (mFlagString.equals("SIGNATUR")) {

				checkSign();

			}

			break;
		default:
			finish();
			break;

		}
	}

	/**
	 * 验证昵称
	 */
	private void checkNickName() {
		// Blank or whitespace-only input is rejected first, and checkChar runs on the trimmed
		// text. The value returned at success, though, is the untrimmed text, and checkSign does
		// the same.
		if ("".equals(mNickNameEditText.getText().toString().trim())) {
			GToast.show(this, R.string.setpage_nickname_empty_tip);
			return;
		} else if (!Util.checkChar(mDB, mNickNameEditText.getText().toString()
				.trim())) {
			Toast.makeText(this, "提交失败,内容包含非法字符", 1000).show();
			return;
		} else {
			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingsActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("Values", mNickNameEditText.getText().toString());

			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 验证个性签名
	 */
	private void checkSign() {
		if ("".equals(mSignaturEditText.getText().toString().trim())) {
			GToast.show(this, R.string.setpage_sign_empty_tip);
			return;
		} else if (!Util.checkChar(mDB, mSignaturEditText.getText().toString()
				.trim())) {
			Toast.makeText(this, "提交失败,内容包含非法字符", 1000).show();
			return;
		} else {
			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingsActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("Values", mSignaturEditText.getText().toString());

			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 验证电话
	 */
	private void checkPhone() {
		// The pattern check runs on the trimmed text, but the length and prefix checks below use
		// the untrimmed text. So "13812345678" passes and is returned. "14812345678" passes the
		// pattern but fails the prefix test with a toast. Input with surrounding spaces passes the
		// pattern but fails the length test.
		if (!checkPhone(mPhoneNumEditText.getText().toString().trim())) {
			GToast.show(this, R.string.setpage_checkphone_tip);
			return;
		}

		// No return here; when the length is not 11 the next block is skipped too, so the method
		// ends after this toast.
		if (mPhoneNumEditText.getText().toString().length() != 11) {
			Toast.makeText(this, "手机号码必须是11位", 1000).show();
		}

		if (mPhoneNumEditText.getText().toString().length() == 11) {

			String prefix = mPhoneNumEditText.getText().toString()
					.substring(0, 2);

			if (prefix.equals("13") || prefix.equals("15")
					|| prefix.equals("18")) {

				Intent intent = new Intent(getApplicationContext(),
						PersonalSettingsActivity.class);

				Bundle bundle = new Bundle();

				bundle.putString("Values", mPhoneNumEditText.getText()
						.toString());

				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
			} else {

				Toast.makeText(this, "手机号码必须是13、15、18开头的号码", 1000)
						.show();
			}
		}
	}

	/**
	 * 验证邮件
	 */
	private void checkEmail() {
		// Illegal characters are checked before format, and the email is returned trimmed, unlike
		// the other fields.
		if (!Util.checkChar(mDB, mMailEditText.getText().toString().trim())) {
			Toast.makeText(this, "提交失败,内容包含非法字符", 1000).show();
			return;
		} else if (!emailFormat(mMailEditText.getText().toString().trim())) {
			GToast.show(this, R.string.setpage_checkemail_tip);
			return;
		} else {
			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingsActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("Values", mMailEditText.getText().toString().trim());

			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * 匹配email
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

	/**
	 * 匹配电话号码
	 * 
	 * @param phone
	 * @return 验证通过返回true
	 */
	public boolean checkPhone(String phone) {
		// matches() requires the whole string to fit the pattern: exactly 11 digits starting with
		// 1.
		Pattern pattern = Pattern.compile("^1[3,4,5,8]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

}
