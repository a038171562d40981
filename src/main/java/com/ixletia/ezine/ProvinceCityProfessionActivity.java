/*
 * A picker screen that shows one list (provinces, the cities of a given province, or professions)
 * chosen by the "Type" extra, and hands the tapped entry back to the caller as an activity result.
 * onCreate loads the province array, then initData reads the "Type" and "Province" extras, wraps
 * the chosen string array in one-key maps for a SimpleAdapter and sets it on the list. For "CITY",
 * getCitys picks the city array by matching the passed province against fixed positions of the
 * province array. The item click listener reads the same array at the tapped position and returns
 * it with RESULT_OK, while the back image returns RESULT_CANCELED.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceCityProfessionActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView mBackImageView;
    private TextView mTopTextView;
    /**
     * Value of the "Type" extra; it picks both the list built in initData and the result key used
     * by the click listener, so both places must agree on PROVINCE, CITY and PROFESSION.
     */
    private String mFlagString;
    private ListView mChooseListView;

    /**
     * Arrays backing the list; rows are built in array order, so a list position is also an index
     * into the matching array.
     */
    private String[] mProvinces;
    private String[] mCity;
    private String[] mProfession;
    /**
     * Province name passed in by the caller; only getCitys reads it.
     */
    private String mProvince;
    private ListAdapter mListAdapter;
    private ImageView mOkImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provincecityprofession);

        // Loaded before initData because the province list, the getCitys comparisons and the
        // trailing print all index this array.
        mProvinces = getResources().getStringArray(R.array.provinces);
        initData();
    }

    @Override
    protected void initView() {

        mBackImageView = (ImageView) findViewById(R.id.leftImage);
        mBackImageView.setOnClickListener(this);
        mTopTextView = (TextView) findViewById(R.id.toptext);
        mChooseListView = (ListView) findViewById(R.id.lv_choose);
        mChooseListView.setOnItemClickListener(mItemClickListener);

    }

    /**
     * The tapped position indexes the array that built the current adapter, so tapping the third
     * row of the province list returns mProvinces[2] under "Province". The class named in each
     * intent plays no part in delivery: setResult sends the intent back to whichever activity
     * started this one for a result.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {

            Bundle bundle = new Bundle();
            if (mFlagString.equals("PROVINCE")) {

                Intent intent = new Intent(getApplicationContext(),
                        ChooseCityActivity.class);
                bundle.putString("Province", mProvinces[pos]);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mFlagString.equals("CITY")) {

                Intent intent = new Intent(getApplicationContext(),
                        ChooseCityActivity.class);
                bundle.putString("City", mCity[pos]);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mFlagString.equals("PROFESSION")) {

                Intent intent = new Intent(getApplicationContext(),
                        PersonalSettingsActivity.class);
                // Professions go back under the generic "Values" key, the same key the field
                // editor screen uses for its results.
                bundle.putString("Values", mProfession[pos]);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }

        }
    };

    private void initData() {

        // Both extras are read together; "Province" is only used when "Type" is CITY.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {

            mFlagString = bundle.getString("Type");
            mProvince = bundle.getString("Province");

        }

        if (mFlagString.equals("PROVINCE")) {

            mTopTextView.setText("选择省份");
            // Each row is a one-entry map whose key must equal the "from" key given to
            // SimpleAdapter so the value binds to profession_item_textview; all three lists share
            // this item layout.
            ArrayList<HashMap<String, String>> mProvinceArrayList = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < mProvinces.length; i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("provinces", mProvinces[i]);

                mProvinceArrayList.add(map);

            }

            mListAdapter = new SimpleAdapter(this, mProvinceArrayList,
                    R.layout.profession_list_item, new String[]{"provinces"},
                    new int[]{R.id.profession_item_textview});

            mChooseListView.setAdapter(mListAdapter);

        } else if (mFlagString.equals("CITY")) {

            mTopTextView.setText("选择城市");
            // Must run before the loop below, since it is what fills mCity.
            getCitys();
            ArrayList<HashMap<String, String>> mCityArrayList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < mCity.length; i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("city", mCity[i]);

                mCityArrayList.add(map);

            }

            mListAdapter = new SimpleAdapter(this, mCityArrayList,
                    R.layout.profession_list_item, new String[]{"city"},
                    new int[]{R.id.profession_item_textview});

            mChooseListView.setAdapter(mListAdapter);
        } else if (mFlagString.equals("PROFESSION")) {

            mTopTextView.setText("选择职业");

            // Loaded only in this branch; the click listener reads mProfession only in PROFESSION
            // mode, so it is never read unset.
            mProfession = getResources().getStringArray(R.array.profession);
            ArrayList<HashMap<String, String>> mProfessionArrayList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < mProfession.length; i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("profession", mProfession[i]);

                mProfessionArrayList.add(map);

            }

            mListAdapter = new SimpleAdapter(this, mProfessionArrayList,
                    R.layout.profession_list_item,
                    new String[]{"profession"},
                    new int[]{R.id.profession_item_textview});

            mChooseListView.setAdapter(mListAdapter);

        } else {

            // No setResult call is made first, so the caller receives RESULT_CANCELED, the default
            // when an activity finishes without a result.
            finish();
        }

        System.out.println(mProvinces[1] + "-=-===============-------------=");
    }

    /**
     * Maps the passed province name to a city array by comparing it with fixed indices 4 to 31 of
     * the provinces resource. Each index is tied to one named array, so reordering
     * R.array.provinces silently changes the mapping. For example, a name equal to mProvinces[13]
     * loads R.array.Jiangsu. Entries 0 to 3 have no branch and fall through to the else case.
     * Calling equals on the array element means a null mProvince simply fails every test. The
     * array needs at least 32 entries unless an earlier branch matches.
     */
    private void getCitys() {

        if (mProvinces[4].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Hebei);
        } else if (mProvinces[5].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Henan);
        } else if (mProvinces[6].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Yunnan);
        } else if (mProvinces[7].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Liaoning);
        } else if (mProvinces[8].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Heilongjiang);
        } else if (mProvinces[9].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Hunan);
        } else if (mProvinces[10].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Anhui);
        } else if (mProvinces[11].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Shandong);
        } else if (mProvinces[12].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Xinjiang);
        } else if (mProvinces[13].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Jiangsu);
        } else if (mProvinces[14].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Zhejiang);
        } else if (mProvinces[15].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Jiangxi);
        } else if (mProvinces[16].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Hubei);
        } else if (mProvinces[17].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Guangxi);
        } else if (mProvinces[18].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Gansu);
        } else if (mProvinces[19].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.ShanxiE);
        } else if (mProvinces[20].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Neimenggu);
        } else if (mProvinces[21].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.ShanxiW);
        } else if (mProvinces[22].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Jilin);
        } else if (mProvinces[23].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Fujian);
        } else if (mProvinces[24].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Guizhou);
        } else if (mProvinces[25].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Guangdong);
        } else if (mProvinces[26].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Qinghai);
        } else if (mProvinces[27].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Xizang);
        } else if (mProvinces[28].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Sichuan);
        } else if (mProvinces[29].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Ningxia);
        } else if (mProvinces[30].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Hainan);
        } else if (mProvinces[31].equals(mProvince)) {
            mCity = getResources().getStringArray(R.array.Taiwan);
        } else {
            // A province with no city array ends the screen without a result, showing an empty
            // list until it closes.
            mCity = new String[0];
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back image cancels explicitly, with no extras attached.
            case R.id.leftImage:

                Intent intent = new Intent(getApplicationContext(),
                        ChooseCityActivity.class);
                setResult(RESULT_CANCELED, intent);
                finish();

                break;

            // Any other clicked view just closes the screen without setting a result.
            default:
                finish();
                break;

        }
    }

}
