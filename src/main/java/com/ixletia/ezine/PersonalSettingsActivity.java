/*
 * Shows a user's profile and, for the signed-in user, lets each field be edited and saved.
 * onCreate shows a progress dialog and requests the profile through mManager with this activity as
 * Observer. update receives that answer and every later one, copies the signed-in user's data into
 * the shared Constants.userBean, and fills the views through setPersonalInfo. Row taps start
 * editor screens whose results come back through onActivityResult as view text, and the save
 * button reads all of that text back to build the submission. A new avatar goes from the album or
 * camera into a temporary copy, then a crop screen, then an upload whose path is stored in
 * Constants.userBean for the next save.
 */
package com.ixletia.ezine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.ImageUploadResponse;
import com.ixletia.ezine.response.UserInfoResponse;
import com.ixletia.ezine.ui.DoovProgressDialog;
import com.ixletia.ezine.ui.ModifyAvatarDialog;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.DateTimeUtils;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.ToolUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人设置Activity
 */
public class PersonalSettingsActivity extends BaseActivity implements View.OnClickListener, Observer {
    private String TAG = "PersonalSettingsActivity.class";
    private ImageView mBackImageView;
    private ImageView mRightImageView;
    private RelativeLayout mHeadLayout;
    private RelativeLayout mNickNameLayout;
    private RelativeLayout mBrithdayLayout;
    private RelativeLayout mPhoneNumLayout;
    private RelativeLayout mSignatureLayout;
    private RelativeLayout mMailLayout;
    private RelativeLayout mProfessionLayout, mCityLayout;
    private TextView mTopNickNameTextView, mNickTextView, mPhoneNumTextView, mMailTextView,
            mSignaturTextView, mBirthdayTextView, mProfessionTextView, mCityTextView,
            mSexText;
    /**
     * Province paired with mCityTextView, which has no view of its own; null until a profile load
     * or a city pick sets it.
     */
    private String mProvince;
    private ToggleButton mSexButton;
    private ToggleButton mIsOpen;
    private TextView mTopTextView;
    private AsyncImageView mHeadImageView;
    private final int CROP = 180;// 裁剪图片的宽高像素点
    /**
     * One progress dialog reused for the profile load, the save and the avatar upload; only its
     * message changes, and disDialog dismisses it.
     */
    DoovProgressDialog doovProgressDialog;// 进度提示框
    private Bitmap bitmap = null;
    public static final String IMAGE_PATH = "DOOV_dzhb";
    /**
     * Directory for temporary avatar images; getTmpOutPath creates it on demand.
     */
    File cacheFilePath = new File(Constants.TMP_PATH);// 缓存图片路径
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();

    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);

    /**
     * Request codes for the album pick and camera capture; they share onActivityResult with the
     * Constants.GO_TO_* codes and RESULT_PIC_MODIFY_FINISH, so all of them must differ.
     */
    private static final int FLAG_CHOOSE_IMG = 5; // 本地图片
    private static final int FLAG_CHOOSE_PHONE = 6; // 本地拍照
    private static String localTempImageFileName = "";

    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

    /**
     * Used as the request code for the crop screen, not as a result code; that screen's result
     * carries the cropped file under "image-path".
     */
    public final int RESULT_PIC_MODIFY_FINISH = 9;

    private ImageCache mImageCache;

    /**
     * -1 means the signed-in user's own editable profile; any other value is the id of a user
     * whose profile is shown read-only. It is read once from the "userId" extra in onCreate.
     */
    int userId = -1;// 查看性质的个人设置不能修改信息

    /**
     * Order matters: userId must be read before getUserInfo and initData, which both branch on it,
     * and the progress dialog is shown before the request so that update can dismiss it when the
     * answer arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera photo still being taken when the system recreated this screen keeps its path.
        tmpOutPath = savedInstanceState != null ? savedInstanceState.getString("tmpOutPath") : null;
        userId = getIntent().getIntExtra("userId", -1);
        setContentView(R.layout.activity_personalsetting);
        doovProgressDialog = new DoovProgressDialog(this);
        doovProgressDialog.setMessage(getResources().getString(R.string.login_waiting));
        doovProgressDialog.show();
        getUserInfo();
        // initData writes to mTopTextView, so the views must already be bound by initView before
        // this call.
        initData();

    }

    // 请求获取用户个人信息
    private void getUserInfo() {
        // Asks for the signed-in user's profile when userId is -1, otherwise for the viewed
        // user's; the id goes as a string and the answer arrives later in update because this
        // activity is passed as the Observer.
        if (userId == -1) {
            mManager.getUserInfo(getBaseContext(), String.valueOf(Constants.userBean.id), this);
        } else {
            mManager.getUserInfo(getBaseContext(), String.valueOf(userId), this);
        }
    }

    /**
     * Binds every view and wires clicks. The back arrow always finishes, but the save button and
     * the row listeners are attached only for the own profile. For another user the edit icons are
     * hidden, the sex toggle gives way to a plain text label and the row holding the public-data
     * toggle is removed, so nothing can be changed.
     */
    @Override
    protected void initView() {
        mTopTextView = (TextView) findViewById(R.id.toptext);
        mBackImageView = (ImageView) findViewById(R.id.leftImage);
        mRightImageView = (ImageView) findViewById(R.id.rightImage);
        mHeadLayout = (RelativeLayout) findViewById(R.id.layout_head);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.layout_nickname);
        mBrithdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
        mPhoneNumLayout = (RelativeLayout) findViewById(R.id.layout_phonenumber);
        mSignatureLayout = (RelativeLayout) findViewById(R.id.layout_signature);
        mMailLayout = (RelativeLayout) findViewById(R.id.layout_mail);
        mProfessionLayout = (RelativeLayout) findViewById(R.id.layout_profession);
        mCityLayout = (RelativeLayout) findViewById(R.id.layout_city);
        mTopNickNameTextView = (TextView) findViewById(R.id.personalsetting_topnickname);
        mNickTextView = (TextView) findViewById(R.id.user_nickname);
        mPhoneNumTextView = (TextView) findViewById(R.id.user_phonenumber);
        mMailTextView = (TextView) findViewById(R.id.user_email);
        mSignaturTextView = (TextView) findViewById(R.id.user_signature);
        mAgeTextView = (TextView) findViewById(R.id.user_age);
        mBirthdayTextView = (TextView) findViewById(R.id.user_birthday);
        mProfessionTextView = (TextView) findViewById(R.id.user_profession);
        mCityTextView = (TextView) findViewById(R.id.user_city);
        mSexButton = (ToggleButton) findViewById(R.id.togglebutton_sex);
        mIsOpen = (ToggleButton) findViewById(R.id.togglebutton_data);
        mHeadImageView = (AsyncImageView) findViewById(R.id.AP_img_portrait);
        mBackImageView.setOnClickListener(this);
        mSexText = (TextView) findViewById(R.id.personalsetting_sex_text);
        if (userId == -1) {
            mRightImageView.setOnClickListener(this);
            mHeadLayout.setOnClickListener(this);
            mNickNameLayout.setOnClickListener(this);
            mBrithdayLayout.setOnClickListener(this);
            mPhoneNumLayout.setOnClickListener(this);
            mSignatureLayout.setOnClickListener(this);
            mMailLayout.setOnClickListener(this);
            mProfessionLayout.setOnClickListener(this);
            mCityLayout.setOnClickListener(this);
        } else {
            mRightImageView.setVisibility(View.INVISIBLE);
            mNickNameLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mHeadLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mHeadLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mBrithdayLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mSignatureLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mPhoneNumLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mMailLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mProfessionLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mCityLayout.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            mSexButton.setVisibility(View.GONE);
            mSexText.setVisibility(View.VISIBLE);
            findViewById(R.id.personalsetting_data_rl).setVisibility(View.GONE);
        }
        // Until the profile response replaces it, the nickname row shows the name cached in
        // Constants.userBean, also when another user is being viewed.
        mNickTextView.setText(Constants.userBean.nickName);
    }

    /**
     * Sets the banner title and seeds pickCal with the current date, which the birthday picker
     * opens on. For another user the banner is the setpage_usersinfo format string filled with the
     * "userName" extra, or with the id when that extra is null or empty; for example, id 42 with
     * no name fills in "42".
     */
    private void initData() {
        if (userId == -1) {
            mTopTextView.setText(getResources().getString(R.string.setpage_toptips));
        }
        pickCal = Calendar.getInstance();
        if (userId != -1) {
            String bannerTip = getResources().getString(R.string.setpage_usersinfo);
            String nickName = getIntent().getStringExtra("userName");
            if (nickName == null || "".equals(nickName)) {
                nickName = String.valueOf(userId);
            }
            bannerTip = String.format(bannerTip, nickName);
            mTopTextView.setText(bannerTip);
        }
    }

    /**
     * Routes taps by view id. Text rows open SetPageAndInputSelectionActivity with a "Type" key
     * and the current text under a per-type key. Profession and city open their own pickers,
     * birthday opens a dialog in place, and the avatar row opens the album or camera chooser. The
     * save button gathers every shown value and submits them in one call.
     */
    @Override
    public void onClick(View v) {
        // Request codes below must match the branches in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), SetPageAndInputSelectionActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        case R.id.layout_head:
            showChooiceDialog();
            break;
        case R.id.layout_nickname:
            bundle.putString("Type", "NAME");
            bundle.putString("name", mNickTextView.getText().toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.GO_TO_EDITNAME);
            break;
        case R.id.layout_birthday:
            DateTimePicker(mBirthdayTextView, mAgeTextView);
            break;
        case R.id.layout_signature:
            bundle.putString("Type", "SIGNATUR");
            bundle.putString("signnature", mSignaturTextView.getText().toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.GO_TO_EDITSIGNATUR);
            break;
        case R.id.layout_phonenumber:
            bundle.putString("Type", "PHONE");
            bundle.putString("number", mPhoneNumTextView.getText().toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.GO_TO_EDITPHONE);
            break;
        case R.id.layout_mail:
            bundle.putString("Type", "MAIL");
            bundle.putString("email", mMailTextView.getText().toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.GO_TO_EDITMAIL);
            break;
        case R.id.layout_profession:
            Intent professionIntent = new Intent(getApplicationContext(),
                    ProvinceCityProfessionActivity.class);
            bundle.putString("Type", "PROFESSION");
            professionIntent.putExtras(bundle);
            startActivityForResult(professionIntent, Constants.GO_TO_CHOOSEPROFESSION);
            break;
        case R.id.layout_city:
            Intent cityIntent = new Intent(getApplicationContext(), ChooseCityActivity.class);
            // The city picker receives the current city and province as its starting values.
            bundle.putString("OCity", mCityTextView.getText().toString());
            bundle.putString("OProvinces", mProvince != null ? mProvince : "");
            cityIntent.putExtras(bundle);
            startActivityForResult(cityIntent, Constants.GO_TO_CHOOSECITY);
            break;
        case R.id.leftImage:
            finish();
            break;
        case R.id.rightImage:
            doovProgressDialog.setMessage(getResources().getString(
                    R.string.submit_personal_information_waiting));
            doovProgressDialog.show();
            // Values come from the views rather than from the last response, so edits returned by
            // the editor screens are included. Masked "not public" text never reaches here,
            // because save is wired only for the own profile.
            String mobile = mPhoneNumTextView.getText().toString();
            String birthday = mBirthdayTextView.getText().toString();
            String nickName = mNickTextView.getText().toString();
            String age = mAgeTextView.getText().toString();
            String sign = mSignaturTextView.getText().toString();
            String email = mMailTextView.getText().toString();
            String career = mProfessionTextView.getText().toString();
            String city = mCityTextView.getText().toString();
            // mProvince is filled from the city picker's "Profession" extra or from
            // mInfo.province, and is sent in the province position. An empty string is sent when
            // it is unknown.
            String province = (mProvince != null) ? mProvince : "";
            // Checks run in the order nickname, signature, email, using mDB; the first failure
            // shows its own message and leaves the switch without submitting.
            if (!Util.checkChar(mDB, nickName)) {
                Toast.makeText(this, "保存失败,昵称包含非法字符!", 1000).show();
                break;
            }
            if (!Util.checkChar(mDB, sign)) {
                Toast.makeText(this, "保存失败,个性签名包含非法字符!", 1000).show();
                break;
            }
            if (!Util.checkChar(mDB, email)) {
                Toast.makeText(this, "保存失败,邮箱包含非法字符!", 1000).show();
                break;
            }
            // Toggle states become flags. A checked sex toggle gives "1". The public-data toggle
            // is inverted, so checked sends infoPublic "0" and unchecked sends "1", the same
            // mapping setPersonalInfo uses when it sets the toggle.
            String sex = (mSexButton.isChecked()) ? "1" : "0";
            String infoPublic = (mIsOpen.isChecked()) ? "0" : "1";
            // Sends the head image path stored by the last successful upload or own-profile load,
            // or an empty string when none is stored. The id is always the signed-in user's.
            if (Constants.userBean.relativelyHeadImgUrl != null) {
                mManager.setPersonalInfo(getApplicationContext(), String.valueOf(Constants.userBean.id),
                        mobile, birthday, nickName, age, sex, sign, email, career, city, province,
                        infoPublic, Constants.userBean.relativelyHeadImgUrl, this);
            } else {
                mManager.setPersonalInfo(getApplicationContext(), String.valueOf(Constants.userBean.id),
                        mobile, birthday, nickName, age, sex, sign, email, career, city, province,
                        infoPublic, "", this);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Keeps the pending camera or crop file path across recreation; onCreate reads it back under
     * the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tmpOutPath", tmpOutPath);
    }

    /**
     * Every exit through finish, including the back arrow and a successful save, removes the
     * temporary image afterwards.
     */
    @Override
    public void finish() {
        super.finish();
        deleteTmpImage();
    }

    /**
     * Deletes only the file named by the current tmpOutPath; before any image was picked or shot
     * it does nothing.
     */
    private void deleteTmpImage() {

        if (tmpOutPath != null) {
            FileUtils.delete(tmpOutPath);
        }
    }

    /**
     * Builds the avatar chooser with two actions. Both dismiss the dialog before launching, and
     * each path goes on to toCorpPic through onActivityResult.
     */
    private void showChooiceDialog() // 修改头像选择框
    {
        ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(PersonalSettingsActivity.this) {

            @Override
            public void doGoToAlbums() {
                dismiss();

                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
            }

            @Override
            public void doGoToCamera() {
                dismiss();
                // The camera is started only when external storage is mounted; otherwise the tap
                // does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent intent = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The path is stored in the field before launch because the camera writes
                        // straight to it and onActivityResult crops that same file.
                        tmpOutPath = getTmpOutPath();
                        File f = new File(tmpOutPath);
                        Uri u = Uri.fromFile(f);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                    } catch (ActivityNotFoundException e) {
                        /* do nothing */
                    }
                }
            }

        };

        // Pins the chooser to the top of the screen before showing it.
        modifyAvatarDialog.getWindow().setGravity(Gravity.TOP);
        modifyAvatarDialog.show();

    }

    /**
     * Editor results each carry their text under "Values" and only update views; nothing is saved
     * until the save button is pressed. Image results chain together: an album pick or camera shot
     * goes to the crop screen, and a finished crop starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.GO_TO_EDITNAME == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mNickTextView.setText(extras.getString("Values"));
                // The nickname edit also sets the header text directly, without the formatting
                // setPersonalInfo applies through Util.setAuthorName.
                mTopNickNameTextView.setText(extras.getString("Values"));
            }
        }
        if (Constants.GO_TO_EDITPHONE == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mPhoneNumTextView.setText(extras.getString("Values"));
            }
        }
        if (Constants.GO_TO_EDITMAIL == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mMailTextView.setText(extras.getString("Values"));
            }
        }
        if (Constants.GO_TO_EDITSIGNATUR == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mSignaturTextView.setText(extras.getString("Values"));
            }
        }
        if (Constants.GO_TO_CHOOSEPROFESSION == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mProfessionTextView.setText(extras.getString("Values"));
            }
        }
        if (Constants.GO_TO_CHOOSECITY == requestCode && RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The city result also replaces the province held in mProvince, which is sent on
                // the next save.
                mProvince = "";
                mProvince = extras.getString("Profession");
                mCityTextView.setText(extras.getString("City"));
            }
        }
        // An album URI with an authority is resolved through the media store to a file path. One
        // without an authority is taken as a plain file URI and its path is used directly.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    // 返回 没找到选择图片
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 光标移动至开头 获取图片路径. An empty cursor or one without the DATA column
                    // gives no path, which is reported as not found.
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
                    cursor.close();
                    if (null == path) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.i(TAG, "path=" + path);
                    // The picked image is copied into a fresh temp file so cropping works on the
                    // copy. A failed copy is only logged, and toCorpPic then starts the crop only
                    // if a file exists at tmpOutPath.
                    tmpOutPath = getTmpOutPath();

                    try {
                        FileUtils.copy(path, tmpOutPath);
                    } catch (IOException e) {
                        Log.e("PersonalSetting toCorpPic", e.getMessage());
                    }
                    toCorpPic(tmpOutPath, tmpOutPath);

                } else {
                    Log.i(TAG, "path=" + uri.getPath());
                    path = uri.getPath();
                    tmpOutPath = getTmpOutPath();

                    try {
                        FileUtils.copy(path, tmpOutPath);
                    } catch (IOException e) {
                        Log.e("PersonalSetting toCorpPic", e.getMessage());
                    }
                    toCorpPic(tmpOutPath, tmpOutPath);

                }

            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            // Waits 500 ms on the UI thread before handing the shot to toCorpPic, which skips the
            // crop when no file exists at tmpOutPath.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            toCorpPic(tmpOutPath, tmpOutPath);
        } else if (requestCode == RESULT_PIC_MODIFY_FINISH && resultCode == RESULT_OK) { // 裁剪自拍照图片完毕
            if (data != null) {
                // This local shadows the path field; a missing "image-path" extra ends here
                // without an upload.
                String path = data.getStringExtra("image-path");

                if (path == null) {
                    return;
                } else {
                    // The upload shows the shared dialog with an empty message; update dismisses
                    // it.
                    doovProgressDialog.setMessage("");
                    doovProgressDialog.show();

                    File mFile = new File(path);
                    // Uploads the cropped file as a one-element array; the ImageUploadResponse is
                    // handled in update.
                    mManager.uploadImages(getApplicationContext(), new File[] { mFile }, this);
                }
            }

        }
    }

    /**
     * Each call names a new file after the current time in milliseconds with a .png suffix under
     * cacheFilePath, creating that directory if needed. The file itself is not created here, and
     * two calls in the same millisecond return the same path.
     */
    private String getTmpOutPath() {
        if (!cacheFilePath.exists()) {
            cacheFilePath.mkdirs();
        }
        File f = new File(cacheFilePath, String.valueOf((new Date()).getTime()) + ".png");
        return f.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Picker from the most recently opened birthday dialog; the confirm button clears its focus
     * before reading pickCal.
     */
    DatePicker mDatePicker;
    /**
     * Four-digit year, two-digit month and two-digit day joined by hyphens; the format shifts
     * Calendar's zero-based month, so month index 4 prints as 05.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date the picker opens on and the value the confirm button uses. It is set to now in initData
     * and updated on every picker change, even changes later cancelled, so the next dialog opens
     * on the last date scrolled to.
     */
    private Calendar pickCal;
    private TextView mAgeTextView;

    /**
     * Opens a dialog with a DatePicker seeded from pickCal. Confirm validates the date and then
     * writes both the date text and the computed age; cancel leaves both TextViews untouched.
     */
    public void DateTimePicker(final TextView showText, final TextView ageTextView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.datatiem_dialog, null);
        mDatePicker = (DatePicker) textEntryView.findViewById(R.id.adddaysheet_datapick);
        mDatePicker.init(pickCal.get(Calendar.YEAR), pickCal.get(Calendar.MONTH), pickCal.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pickCal.set(year, monthOfYear, dayOfMonth);
                    }
                });
        builder.setTitle(R.string.time_choice);
        builder.setView(textEntryView);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                mDatePicker.clearFocus();
                Date mDate = pickCal.getTime();
                // A -1 from DateTimeUtils.compareDate rejects the pick with an error toast and
                // leaves both fields as they were.
                if (DateTimeUtils.compareDate(mDate) == -1) {
                    GToast.show(getApplicationContext(), "时间选择错误！");
                } else {
                    // The age is set first; if ToolUtils.getAge throws, the error is only printed
                    // and the date text is still written.
                    try {
                        ageTextView.setText(ToolUtils.getAge(mDate) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showText.setText(SDF.format(pickCal.getTime()));
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.create().show();
    }

    /**
     * Handles every response this activity requested: profile loads, saves and uploads. errorCode
     * 201 or 999 on a UserInfoResponse shows the illegal-characters message, and 0 or -2 are
     * handled by response type. Any other code, or a null response, shows the server's
     * errorMessage, or the generic network error when that message is empty. Each branch dismisses
     * the progress dialog.
     */
    @Override
    public void update(Observable o, BaseResponse response) {
        super.update(o, response);
        if (response != null && response instanceof UserInfoResponse
                && (response.errorCode == 201 || response.errorCode == 999)) {
            Toast.makeText(this, "保存失败,内容包含非法字符", 1000).show();
            disDialog();
        } else if (response != null && (response.errorCode == 0 || response.errorCode == -2)) {
            if (response instanceof UserInfoResponse) {
                UserInfoResponse mInfoResponse = (UserInfoResponse) response;
                // A UserInfoResponse without mInfo is taken as a completed save: the dialog
                // closes, the profile is fetched again to refresh the views, and a success toast
                // is shown.
                if (mInfoResponse.mInfo == null) {
                    disDialog();
                    getUserInfo();
                    GToast.show(this, R.string.setinfo_success);
                } else {
                    // Only the own profile is copied into the shared Constants.userBean, so
                    // viewing another user never overwrites the signed-in user's cached data; a
                    // null province is stored as an empty string.
                    if(userId == -1){
                    Constants.userBean.nickName = mInfoResponse.mInfo.nickName;
                    Constants.userBean.mobile = mInfoResponse.mInfo.mobile;
                    Constants.userBean.email = mInfoResponse.mInfo.email;
                    Constants.userBean.city = mInfoResponse.mInfo.city;
                    Constants.userBean.province = mInfoResponse.mInfo.province != null ? mInfoResponse.mInfo.province
                            : "";
                    Constants.userBean.relativelyHeadImgUrl = mInfoResponse.mInfo.headImgUrl;
                    // Both absoluteHeadImgUrl and headImgUrl on the bean take the absolute URL.
                    // relativelyHeadImgUrl takes the response's headImgUrl, which is the value the
                    // save sends back.
                    Constants.userBean.absoluteHeadImgUrl = mInfoResponse.mInfo.absoluteHeadImgUrl;
                    Constants.userBean.headImgUrl = mInfoResponse.mInfo.absoluteHeadImgUrl;
                    }
                    setPersonalInfo(mInfoResponse);
                }
            } else {
                if (response != null) {
                    // Other response types act only on errorCode 0; with -2 they just close the
                    // dialog.
                    if (response.errorCode == 0) {
                        if (response instanceof ImageUploadResponse) {
                            ImageUploadResponse r = (ImageUploadResponse) response;
                            if (r.imagesUrl != null && !"".equals(r.imagesUrl)) {

                                // Storing the uploaded path here is what makes the next save
                                // include the new avatar. The header image changes only when an
                                // absolute URL also came back.
                                Constants.userBean.relativelyHeadImgUrl = r.imagesUrl;
                                if (r.absoluteUrl != null && !"".equals(r.absoluteUrl)) // 取网络绝对路劲显示头像
                                {
                                    System.out.println("url=====" + r.absoluteUrl);
                                    mHeadImageView.setUrl(r.absoluteUrl);
                                }

                            } else {
                                // An upload answer with no image path is reported as failed and
                                // leaves the stored path unchanged.
                                GToast.show(this, R.string.setpage_uploadheadimg_fail_tip);
                            }
                        } else {
                            // Any other successful response is treated as the save completing, so
                            // the screen closes and finish removes the temp image.
                            GToast.show(this, R.string.setinfo_success);
                            finish();
                        }

                    }
                }
                disDialog();
            }

        } else {
            GToast.show(this,
                    response == null || TextUtils.isEmpty(response.errorMessage) ? getString(R.string.network_error)
                            : response.errorMessage);
            disDialog();
        }

    }

    /**
     * Fills all views from a loaded profile, with the header name passed through
     * Util.setAuthorName using the shown user's id. Sex "0" unchecks the toggle and labels 男; any
     * other value checks it and labels 女. infoPublic "1" unchecks the public-data toggle and any
     * other value checks it. Ends by dismissing the progress dialog.
     */
    private void setPersonalInfo(UserInfoResponse mInfoResponse) {
        if (userId == -1)
            mTopNickNameTextView.setText(Util.setAuthorName(mInfoResponse.mInfo.nickName,
                    Constants.userBean.id));
        else {
            mTopNickNameTextView.setText(Util.setAuthorName(mInfoResponse.mInfo.nickName, userId));
        }
        mNickTextView.setText(mInfoResponse.mInfo.nickName);
        if (mInfoResponse.mInfo.sex.equals("0")) {
            mSexButton.setChecked(false);
            mSexText.setText("男");
        } else {
            mSexButton.setChecked(true);
            mSexText.setText("女");
        }
        String infoPublic = mInfoResponse.mInfo.infoPublic;
        // Another user's details are masked when their flag is "1", unless the requested id equals
        // the signed-in user's own. In the masked branch mProvince keeps its previous value.
        if (userId != -1 && "1".equals(infoPublic) && userId != Constants.userBean.id) {
            mPhoneNumTextView.setText(R.string.not_public);
            mMailTextView.setText(R.string.not_public);
            mSignaturTextView.setText(R.string.not_public);
            mAgeTextView.setText(R.string.not_public);
            mBirthdayTextView.setText(R.string.not_public);
            mProfessionTextView.setText(R.string.not_public);
            mCityTextView.setText(R.string.not_public);
            mSexText.setText(R.string.not_public);
        } else {
            mPhoneNumTextView.setText(mInfoResponse.mInfo.mobile);
            mMailTextView.setText(mInfoResponse.mInfo.email);
            mSignaturTextView.setText(mInfoResponse.mInfo.sign);
            // Appending "" turns age into a String, so setText shows it as text rather than
            // treating a number as a string resource id.
            mAgeTextView.setText(mInfoResponse.mInfo.age + "");
            mBirthdayTextView.setText(mInfoResponse.mInfo.birthday);
            mProfessionTextView.setText(mInfoResponse.mInfo.career);
            mCityTextView.setText(mInfoResponse.mInfo.city);
            mProvince = mInfoResponse.mInfo.province;
        }
        // The avatar is shown whether or not the other fields are masked.
        mHeadImageView.setUrl(mInfoResponse.mInfo.absoluteHeadImgUrl);
        if (mInfoResponse.mInfo.infoPublic.equals("1")) {
            mIsOpen.setChecked(false);
        } else {
            mIsOpen.setChecked(true);
        }
        disDialog();
    }

    /**
     * Starts the crop screen on the file at path with a 1:1 aspect ratio and scaling enabled. When
     * no file exists at path nothing is started, and the avatar change ends without a message.
     */
    private void toCorpPic(String path, String output) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(this, CropImage.class);
            intent.putExtra("image-path", path);

            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            startActivityForResult(intent, RESULT_PIC_MODIFY_FINISH);
        }
    }

    /**
     * Source path of the last album pick; the crop result handler uses its own local variable of
     * the same name.
     */
    private String path;
    /**
     * Temporary image being shot or cropped. Each new pick or shot replaces it, it is saved across
     * recreation, and finish deletes it.
     */
    private String tmpOutPath;

    /**
     * Dismisses the shared progress dialog; every response branch calls it, also when the dialog
     * is already hidden.
     */
    private void disDialog() {
        if (doovProgressDialog != null) {
            doovProgressDialog.dismiss();
        }
    }

}
