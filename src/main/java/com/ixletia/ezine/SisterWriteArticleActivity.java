/*
 * Screen for writing a post with optional pictures. A picture comes from the album or the camera
 * through ModifyAvatarDialog. It is shrunk on a background thread into a file under
 * Constants.UPLOAD_PATH and shown in a removable row that mirrors mFiles. On send, commit checks
 * the text, the network and the sign-in, then starts a chain. uploadSuccess uploads mFiles one at
 * a time, update appends each returned URL to mUrls and calls uploadSuccess again, and once mUrls
 * has caught up the post itself is sent. Any nonzero error code ends the chain through uploadFail.
 */
package com.ixletia.ezine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.GToast;
import com.garratia.lib.utils.ToolUtils;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.logic.ImageUploadStateListener;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.ImageUploadResponse;
import com.ixletia.ezine.ui.DoovWaitingDialog;
import com.ixletia.ezine.ui.GLRequestExecutor;
import com.ixletia.ezine.ui.ModifyAvatarDialog;
import com.ixletia.ezine.ui.SendFailByNotLogin;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 姐妹圈发帖: text and pictures from the album or camera. The pictures are uploaded one by one,
 * then the post goes out with their URLs joined by ";". RESULT_OK tells the feed to reload.
 */
public class SisterWriteArticleActivity extends BaseActivity implements View.OnClickListener,
        ImageUploadStateListener {
    /**
     * Request codes for onActivityResult; the two distinct values tell an album pick from a camera
     * shot.
     */
    private static final int CHOOSE_IMG_FROM_ALBUMS = 1;
    private static final int CHOOSE_IMG_FROM_CAMERA = 2;
    /** Longest side, in pixels, a picture is shrunk to before upload. */
    private static final int MAX_SIDE = 1024;

    private EditText mContentEditText;
    private LinearLayout mImagesLayout;
    /**
     * Open for the whole send, from the first upload to the post reply. It is dismissed on success
     * or in uploadFail, and cancelling it unregisters this activity.
     */
    private DoovWaitingDialog mWaitingDialog;
    /**
     * From the "city" extra; null when the extra is missing, and passed as is with the post.
     */
    private String mCity;
    /**
     * The trimmed text captured in commit. The post sends this value, so edits made while pictures
     * upload are not sent.
     */
    private String mContent;
    /**
     * The file path handed to the camera. It is kept in a field because the result arrives later
     * in onActivityResult, which needs the same path.
     */
    private String tmpOutPath;
    /** Shrunk pictures under Constants.UPLOAD_PATH, in display order; deleted on leaving. */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /** URLs of the pictures uploaded so far in this send. */
    private ArrayList<String> mUrls = new ArrayList<String>();
    /**
     * Error code of the latest reply; uploadFail reads it to choose the message.
     */
    private int mErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_write_article_activity);
        // Read as a CharSequence so String and styled text extras both work; mCity stays null when
        // the extra is missing.
        CharSequence city = getIntent().getCharSequenceExtra("city");
        mCity = city == null ? null : city.toString();
    }

    @Override
    protected void initView() {
        mContentEditText = (EditText) findViewById(R.id.scontentEditText);
        mImagesLayout = (LinearLayout) findViewById(R.id.imagesUploadView);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.addImageButton).setOnClickListener(this);
        findViewById(R.id.commitButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            finish();
        } else if (v.getId() == R.id.addImageButton) {
            showChooiceDialog();
        } else if (v.getId() == R.id.commitButton) {
            commit();
        }
    }

    private void commit() {
        // Trimmed, so text of only spaces counts as empty.
        mContent = mContentEditText.getText().toString().trim();
        if (mContent.length() == 0) {
            GToast.show(this, R.string.sister_article_empty_tip);
        } else if (!Util.checkChar(mDB, mContent)) {
            GToast.show(this, R.string.send_with_error_char);
        } else if (!ToolUtils.isNetworkAvailable(this)) {
            GToast.show(this, R.string.send_with_no_network);
        } else if (Constants.userBean.id == 0) {
            // Not signed in: say so, and try the device login again.
            new SendFailByNotLogin(this, null).show();
            startService(new Intent(this, LoginService.class));
        } else {
            // The cancel hook unregisters this activity from the manager. Replies still in flight
            // are then dropped by notifyObserver, so the chain stops at the next step.
            mWaitingDialog = new DoovWaitingDialog(this, getString(R.string.commit_waiting_tip)) {
                @Override
                public void doCancle() {
                    super.doCancle();
                    // Stops the replies; HttpManager also cancels the post task.
                    mManager.deleteObserver(SisterWriteArticleActivity.this);
                }
            };
            mWaitingDialog.show();
            // Every send starts with no URLs, so a retry after a failure uploads all pictures
            // again.
            mUrls.clear();
            // Called directly to take the first step of the chain. With no pictures it sends the
            // post at once.
            uploadSuccess();
        }
    }

    /** Uploads the next picture, or sends the post once every picture has its URL. */
    @Override
    public void uploadSuccess() {
        // URLs are added in upload order, so mUrls.size() is the index of the next file. Example:
        // three files and one URL uploads mFiles.get(1); three files and three URLs sends the
        // post.
        if (mUrls.size() < mFiles.size()) {
            // One file per request; the next one starts only when update receives this reply.
            mManager.uploadImages(this, new File[] { mFiles.get(mUrls.size()) }, this);
        } else {
            // Joined with ";", for example "a.jpg;b.jpg"; with no pictures TextUtils.join gives
            // "".
            mManager.sisterWriteArticle(this, mContent, Constants.userBean.id, TextUtils.join(";", mUrls),
                    mCity, this);
        }
    }

    /** A failed upload or post ends the send. */
    @Override
    public void uploadFail() {
        // Also reached from update whenever a reply's errorCode is nonzero, whether the reply is
        // for an upload or for the post.
        mWaitingDialog.dismiss();
        // Codes 201 and 999 show the refused-character message; every other code shows the general
        // failure message.
        GToast.show(this, mErrorCode == 201 || mErrorCode == 999 ? R.string.send_with_error_char
                : R.string.send_fail);
    }

    @Override
    public void update(Observable o, BaseResponse response) {
        // Stored first so that uploadFail can read it.
        mErrorCode = response.errorCode;
        if (mErrorCode != 0) {
            uploadFail();
        } else if (response instanceof ImageUploadResponse) {
            mUrls.add(((ImageUploadResponse) response).imagesUrl);
            uploadSuccess();
        } else {
            // Post accepted: close the dialog, return RESULT_OK and leave. onDestroy then deletes
            // the shrunk files.
            mWaitingDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showChooiceDialog() {
        new ModifyAvatarDialog(this) {

            @Override
            public void doGoToAlbums() {
                dismiss();
                // ACTION_PICK with an image type lets the user choose a picture; the result comes
                // back under CHOOSE_IMG_FROM_ALBUMS.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_IMG_FROM_ALBUMS);
            }

            @Override
            public void doGoToCamera() {
                dismiss();
                // The camera writes straight to the temporary file, which is then shrunk in place.
                tmpOutPath = getTmpOutFile().getAbsolutePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full picture to this file, so
                // onActivityResult reads tmpOutPath and not the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmpOutPath)));
                try {
                    startActivityForResult(intent, CHOOSE_IMG_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    GToast.show(SisterWriteArticleActivity.this, R.string.take_pic_fail);
                }
            }
        }.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here, and nothing is added.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_IMG_FROM_CAMERA) {
            // Source and destination are the same file, so the camera picture is shrunk in place.
            addPicture(tmpOutPath, new File(tmpOutPath));
        } else if (requestCode == CHOOSE_IMG_FROM_ALBUMS && data != null) {
            // A content URI is resolved through the media DATA column, a file URI by its path.
            Uri uri = data.getData();
            // Kept as the fallback: for a file URI the path is already the file path.
            String path = uri.getPath();
            // The DATA column gives the file path behind a media content URI. When the cursor is
            // null or empty, the URI path from above is used.
            Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            // The album picture itself is never changed; its shrunk copy goes into a fresh file.
            addPicture(path, getTmpOutFile());
        }
    }

    /** A new file under Constants.UPLOAD_PATH named after the current time. */
    private File getTmpOutFile() {
        File dir = new File(Constants.UPLOAD_PATH);
        // Makes sure the folder exists even if it was removed after BaseApplication created it.
        // The millisecond timestamp keeps names apart unless two files are made within the same
        // millisecond.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** Shrinks the picture at src into dst off the main thread, then shows it in the row. */
    private void addPicture(final String src, final File dst) {
        // Shown before the slow work starts, since nothing else marks the wait.
        GToast.show(this, R.string.compressing);
        GLRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, because decoding and writing a large picture can take
                // a while.
                final Bitmap bitmap = compress(src, dst);
                // Views may only be changed on the main thread, so the result is handed back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            // Removes the partial output. For a camera shot this is the photo
                            // itself.
                            dst.delete();
                            GToast.show(SisterWriteArticleActivity.this, R.string.load_pic_fail);
                        } else {
                            // Only a picture that was written successfully joins mFiles, through
                            // addPreview.
                            addPreview(bitmap, dst);
                        }
                    }
                });
            }
        });
    }

    /** Writes src as a JPEG whose longest side is about MAX_SIDE; null when it cannot. */
    private static Bitmap compress(String src, File dst) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass: only the size is read, and no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        // Integer division rounds the factor down, and the decoder then rounds it down to a power
        // of 2. Example: 4000x3000 gives 4000/1024 = 3, decoded at 1/2, so about 2000x1500.
        // Anything below 2048 on its longest side stays full size. An unreadable file leaves the
        // bounds at -1, the factor becomes 1, and the decode below returns null.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAX_SIDE);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // JPEG at quality 80. A false result from compress counts as failure; on success the
            // bitmap is kept for the preview.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? bitmap : null;
        } catch (IOException e) {
            return null;
        } finally {
            // Reached on every path, so the stream is handed to FileUtils.closeStream even after a
            // failure; out is still null here if opening the file threw.
            FileUtils.closeStream(out);
        }
    }

    private void addPreview(Bitmap bitmap, final File file) {
        // Inflated against the row to get its layout params but not attached yet; addView attaches
        // it.
        final View item = mInflater.inflate(R.layout.sister_pic_load_item, mImagesLayout, false);
        ((ImageView) item.findViewById(R.id.previewImageView)).setImageBitmap(bitmap);
        // Removing the view, the list entry and the file together keeps mFiles in the same order
        // and count as the row.
        item.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImagesLayout.removeView(item);
                mFiles.remove(file);
                file.delete();
            }
        });
        mImagesLayout.addView(item);
        // Appended last, so the order of mFiles matches the row order, and the upload order
        // follows it.
        mFiles.add(file);
    }

    @Override
    protected void onDestroy() {
        // Deletes every picture still listed, whether or not it was sent.
        for (File file : mFiles) {
            file.delete();
        }
        super.onDestroy();
    }
}
