/*
 * Full-screen pager over a list of images passed in the intent, with a page counter and a button
 * that saves the current image. initView builds one page view up front for each "picUrl" entry.
 * Each page loads its full image and, when given, the matching "thumbUrl" entry into a second
 * ImageView, with one progress bar shared between them. MyImageViewLoadListener sizes each loaded
 * image to fit the screen. Saving reads the bitmap already shown on the current page and writes it
 * as a PNG on a worker thread; uiHandler then shows the result toast and dismisses the progress
 * dialog.
 */
package com.ixletia.ezine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletia.ezine.ui.DoovProgressDialog;
import com.ixletia.ezine.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.GToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PictureViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 图像展示viewpager
     */
    ViewPager pictureViewPager;
    /**
     * 当前页信息
     */
    TextView indexTextView;

    /**
     * 背景显示列表
     */
    List<View> imageViews = new ArrayList<View>();

    /**
     * 初始化显示的index
     **/
    int initIndex = 0;

    /**
     * 图片加载显示准备
     */
    DisplayImageOptions mOption;
    TextView saveButton;
    ImageView backImageView;
    DoovProgressDialog doovProgressDialog;// 进度条

    AlphaAnimation alpha1;

    ImageView startImage;

    /**
     * 长图url
     */
    String[] imageUrls;
    /**
     * 缩略图url，长图未加载出来之前显示
     */
    String[] thumbUrls;
    private int screenWidth;
    private int screenHeight;
    private final int width = 720;
    private final int height = 1028;
    /**
     * Message 0 means the file was saved and 1 means saving failed. saveBitmap runs on a worker
     * thread and uses these messages so the toast and dialog are handled on the handler's thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                GToast.show(PictureViewActivity.this, R.string.save_pic_success);

                if (doovProgressDialog != null)
                    doovProgressDialog.dismiss();
            } else if (msg.what == 1) {
                GToast.show(PictureViewActivity.this, "保存失败，请检查SD卡容量");

                if (doovProgressDialog != null)
                    doovProgressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pictureviewactivity);

        // Full images are cached on disk, scaled exactly, decoded as RGB_565 (two bytes per pixel
        // instead of four) and faded in over 300 ms.
        mOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Screen size used by onLoadingComplete to fit each image.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    protected void initView() {
        indexTextView = (TextView) findViewById(R.id.indexTextView);
        pictureViewPager = (ViewPager) findViewById(R.id.pictureViewPager);
        imageUrls = getIntent().getStringArrayExtra("picUrl");
        thumbUrls = getIntent().getStringArrayExtra("thumbUrl");
        initIndex = getIntent().getIntExtra("initIndex", 0);
        // The intent must carry a "picUrl" array; one page is built for each entry, and every page
        // stays in imageViews for the activity's life.
        for (int i = 0; i < imageUrls.length; i++) {
            imageViews.add(createImageView(imageUrls[i], i));
        }
        // The counter is one-based: initIndex 2 with ten URLs shows 3/10.
        indexTextView.setText((initIndex + 1) + "/" + imageViews.size());
        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same instance.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(imageViews.get(position));// 删除页卡
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "" + position;// 页卡标题
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
                // Reuses the prebuilt view for this position. destroyItem removes it again when it
                // leaves the pager's kept range, so no page view is ever created here.
                View view = imageViews.get(position);
                container.addView(view, 0);
                return imageViews.get(position);// 返回该view对象
            }
        };
        pictureViewPager.setAdapter(pagerAdapter);
        pictureViewPager.setCurrentItem(initIndex);
        pictureViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the one-based counter in step with swipes.
                indexTextView.setText((position + 1) + "/" + imageViews.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    /**
     * description:根据url创建imageview
     */
    private View createImageView(String url, int index) {
        View view = getLayoutInflater().inflate(R.layout.loading_picture_layout,
                null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.picImageView);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.imageLoadingPB);
        iv.setTag(url);
        // The full image and the thumbnail each get their own listener, but both hold the same
        // progress bar, so whichever load finishes or fails first hides it.
        imageLoader.displayImage(url, iv, mOption,
                new MyImageViewLoadListener(pb));
        ImageView thunbIV = (ImageView) view
                .findViewById(R.id.thumbImageView);
        // The thumbnail is optional: it loads only when a thumbUrl array was given and has an
        // entry at this index.
        if (thumbUrls != null && index < thumbUrls.length)
            imageLoader.displayImage(thumbUrls[index], thunbIV,
                    mOption, new MyImageViewLoadListener(pb));

        return view;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the page views once the activity is gone.
        imageViews.clear();
    }

    private void showProgressDialog() {
        // A dialog still showing from an earlier save is dismissed before it is replaced, so it is
        // not left on screen.
        if (doovProgressDialog != null && doovProgressDialog.isShowing()) {
            doovProgressDialog.dismiss();
        }
        doovProgressDialog = new DoovProgressDialog(this);
        doovProgressDialog.setMessage(getResources().getString(
                R.string.saving_pic_tip));
        doovProgressDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            finish();
        } else if (v == saveButton) {
            showProgressDialog();
            int i = pictureViewPager.getCurrentItem();
            // Reads the full-size image of the current page, not the thumbnail.
            ImageView iv = (ImageView) imageViews.get(i)
                    .findViewById(R.id.picImageView);
            Drawable drawable = iv.getDrawable();
            // No drawable, or a recycled bitmap, means the image is not ready. In that case the
            // dialog is closed and the user is asked to wait instead of a save starting.
            if (drawable != null) {
                final Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                if (b != null && !b.isRecycled()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // A random UUID name means each save creates a new file rather than
                            // replacing an earlier one.
                            saveBitmap(UUID.randomUUID().toString(), b);
                        }
                    }).start();
                } else {
                    doovProgressDialog.dismiss();
                    GToast.show(this, R.string.save_waiting);
                }
            } else {
                doovProgressDialog.dismiss();
                GToast.show(this, R.string.save_waiting);
            }
        }
    }

    private void saveBitmap(String fileName, Bitmap mBitmap) {

        // Creates the target folder on first use.
        if (!FileUtils.isExist(Constants.FILE_SAVE_PATH))
            FileUtils.createDir(Constants.FILE_SAVE_PATH);

        File f = new File(Constants.FILE_SAVE_PATH + File.separator + fileName
                + ".png");

        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(1);
            return;
        }

        // PNG is lossless, so the quality value 100 does not change the output; written is false
        // when the encoder could not write the bitmap.
        boolean written = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(1);
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed write leaves no file behind and is reported as a failure.
        if (!written) {
            f.delete();
            uiHandler.sendEmptyMessage(1);
            return;
        }

        // 通知系统图库扫描该图片
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(f));
        sendBroadcast(scanIntent);
        // Success is reported only after the scan request has been sent.
        uiHandler.sendEmptyMessage(0);
    }

    boolean hasTiped = false;

    class MyImageViewLoadListener implements ImageLoadingListener {

        ProgressBar pb;

        public MyImageViewLoadListener(ProgressBar pb) {
            super();
            this.pb = pb;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            pb.setVisibility(View.GONE);
            if (!hasTiped) {
                hasTiped = true;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            pb.setVisibility(View.GONE);
            // Scales by the smaller of the two screen-to-image ratios, so the image fits both ways
            // and keeps its aspect. For a 1080x1920 screen and a 540x1200 image, ratioW is 2.0,
            // ratioH is 1.6 and ratio is 1.6, so the view becomes 864x1920.
            float ratioW = (float) (screenWidth) / loadedImage.getWidth();
            float ratioH = (float) (screenHeight) / loadedImage.getHeight();
            float ratio = Math.min(ratioW, ratioH);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            // The same listener class serves the thumbnail and the full image, so each ImageView
            // is resized to its own loaded bitmap. FIT_XY then fills a box that already has the
            // bitmap's aspect, so the image is not distorted.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = (int) (loadedImage.getWidth() * ratio);
            lp.height = (int) (loadedImage.getHeight() * ratio);
            view.setLayoutParams(lp);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
