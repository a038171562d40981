/*
 * Lets the user pick a province and a city, then returns both to the caller. initData fills the
 * two labels from the intent extras, or from the first entry of the provinces array. onClick opens
 * ProvinceCityProfessionActivity to show either a province list or a city list. Each pick comes
 * back through onActivityResult, where a new province goes through addCheck so that the city label
 * and the city row's clickability match it. The confirm image finishes with RESULT_OK and the
 * chosen values, and the back image finishes with RESULT_CANCELED.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.GToast;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mProvinceLayout;
	private RelativeLayout mCityLayout;
	private ImageView mBackImageView, mOkImageView;
	private TextView mTopTextView;
	/**
	 * Loaded from the provinces string array in initData. addCheck and intentCheck compare against
	 * entries 0 to 3, 32 and 33 by position, so the order of that array matters.
	 */
	private String[] mProvinces;
	private TextView mProvinceTextView;
	private TextView mCityTextView, currentCityTextView;
	private Button toOtherCityButton;

	/**
	 * Copied from the OCity and OProvinces extras and read only inside initData.
	 */
	private String passedCity, passedProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincecity);

		// initData writes to views that initView looks up, so it relies on initView having run
		// before this point; otherwise the first setText on mTopTextView would throw a
		// NullPointerException.
		initData();
	}

	@Override
	protected void initView() {
		mBackImageView = (ImageView) findViewById(R.id.leftImage);
		mBackImageView.setOnClickListener(this);
		mOkImageView = (ImageView) findViewById(R.id.rightImage);
		mOkImageView.setOnClickListener(this);
		mTopTextView = (TextView) findViewById(R.id.toptext);
		mProvinceLayout = (RelativeLayout) findViewById(R.id.provincecity_layout_province);
		mProvinceLayout.setOnClickListener(this);
		mCityLayout = (RelativeLayout) findViewById(R.id.provincecity_layout_city);
		mCityLayout.setOnClickListener(this);
		mProvinceTextView = (TextView) findViewById(R.id.provincecity_province);
		mCityTextView = (TextView) findViewById(R.id.provincecity_city);
		currentCityTextView = (TextView) findViewById(R.id.currentCityTextView);
		toOtherCityButton = (Button) findViewById(R.id.toOtherCityButton);

		// When the extra is absent or false, the current-city block is hidden and the button
		// inside it never gets a listener.
		boolean showCurrentCity = getIntent().getBooleanExtra("showCurrentCity",
				false);
		if (!showCurrentCity) {
			findViewById(R.id.currentCityLL).setVisibility(View.GONE);
		} else {
			toOtherCityButton.setOnClickListener(this);
		}
	}

	private void initData() {
		mTopTextView.setText("城市");

		mProvinces = getResources().getStringArray(R.array.provinces);

		Bundle mBundle = getIntent().getExtras();
		// With no extras at all, neither label is set here, so both keep the text the layout gives
		// them.
		if (mBundle != null) {
			passedCity = getIntent().getStringExtra("OCity");
			passedProvince = getIntent().getStringExtra("OProvinces");
			// Example: with no OProvinces extra, both labels show entry 0; addCheck then matches
			// entry 0, keeps the city equal to it and makes the city row unclickable.
			if (passedProvince == null || "".equals(passedProvince)) {
				mProvinceTextView.setText(mProvinces[0]);
				mCityTextView.setText(mProvinces[0]);

				addCheck(mProvinceTextView.getText().toString().trim());
			} else {
				currentCityTextView.setText(passedCity);
				mCityTextView.setText(passedCity);
				mProvinceTextView.setText(passedProvince);
				// Unlike addCheck, intentCheck leaves the passed-in city and the row's
				// clickability alone when the province matches none of the listed entries.
				intentCheck(mProvinceTextView.getText().toString().trim());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, even for cases that never start it; the back case
		// returns it as an empty result.
		Intent intent = new Intent(getApplicationContext(),
				ProvinceCityProfessionActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.toOtherCityButton:
			findViewById(R.id.currentCityLL).setVisibility(View.GONE);
			break;
		case R.id.provincecity_layout_province: {
			bundle.putString("Type", "PROVINCE");
			intent.putExtras(bundle);
			startActivityForResult(intent, Constants.GO_TO_CHOOSEPROVINCE);
			break;
		}
		case R.id.provincecity_layout_city:
			// The city list is requested for the chosen province, so the request is sent only when
			// the province label is non-empty; otherwise a toast asks for a province first.
			if (!mProvinceTextView.getText().toString().equals("")) {
				bundle.putString("Type", "CITY");
				bundle.putString("Province", mProvinceTextView.getText()
						.toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, Constants.GO_TO_CHOOSECITY);
			} else {
				GToast.show(getApplicationContext(), "请先选择省份！");
			}
			break;
		case R.id.leftImage:
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.rightImage:
			if (mCityTextView.getText().toString().equals("")) {
				GToast.show(getApplicationContext(), "请选择城市！");
			} else {
				// The province text is returned under the key Profession, and the city under City.
				bundle.putString("Profession", mProvinceTextView.getText()
						.toString());
				bundle.putString("City", mCityTextView.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches assume that data is non-null whenever the result is RESULT_OK.
		if (Constants.GO_TO_CHOOSEPROVINCE == requestCode && RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String province = bundle.getString("Province");
				mProvinceTextView.setText(province);

				// A new province always resets the city: either to the province name for the six
				// fixed entries, or to empty with the city row clickable again, so a city from the
				// old province never survives.
				addCheck(province);
			}
		}

		if (Constants.GO_TO_CHOOSECITY == requestCode && RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Only the city label changes; the province was already checked when it was
				// picked.
				mCityTextView.setText(bundle.getString("City"));
			}
		}
	}

	/**
	 * For array entries 0–3, 32 and 33, the city is set to the province name itself and the city
	 * row stops taking clicks. Any other province clears the city and re-enables the row.
	 * The province must be non-null. The provinces array needs at least 34 entries once the first
	 * four comparisons fail.
	 */
	private void addCheck(String province) {
		if (province.equals(mProvinces[0])) {
			mCityTextView.setText(mProvinces[0]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[1])) {
			mCityTextView.setText(mProvinces[1]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[2])) {
			mCityTextView.setText(mProvinces[2]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[3])) {
			mCityTextView.setText(mProvinces[3]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[32])) {
			mCityTextView.setText(mProvinces[32]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[33])) {
			mCityTextView.setText(mProvinces[33]);
			mCityLayout.setClickable(false);
		} else {
			mCityTextView.setText("");
			mCityLayout.setClickable(true);
		}
	}

	/**
	 * Runs only from initData, with a province already known to be non-empty, and matches the same
	 * six positions as addCheck.
	 */
	private void intentCheck(String province) {
		if (province.equals(mProvinces[0])) {
			mCityTextView.setText(mProvinces[0]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[1])) {
			mCityTextView.setText(mProvinces[1]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[2])) {
			mCityTextView.setText(mProvinces[2]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[3])) {
			mCityTextView.setText(mProvinces[3]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[32])) {
			mCityTextView.setText(mProvinces[32]);
			mCityLayout.setClickable(false);
		} else if (province.equals(mProvinces[33])) {
			mCityTextView.setText(mProvinces[33]);
			mCityLayout.setClickable(false);
		}
	}
}
