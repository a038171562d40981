/*
 * An ImageView that loads a URL's bitmap through an ImageCache. A memory-cache hit shows at once;
 * otherwise the default image shows while an ImageRequest loads in the background and reports back
 * through the ImageRequestCallback methods. mRequest is non-null while a load is pending, and
 * every callback clears it, which is what lets reload start the next load. The setImageDrawable
 * and setImageResource overrides mark a CacheableBitmapDrawable as in use while this view shows
 * it, and release the mark once it is replaced.
 */
package com.garratia.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garratia.lib.R;
import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.ui.image.CacheableBitmapDrawable;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.ui.image.ImageRequest;
import com.garratia.lib.ui.image.processor.ImageProcessor;

/**
 * An ImageView that shows the image at a URL, loaded through an ImageCache and ImageRequest.
 * The default image shows until the loaded one replaces it (as the view's drawable).
 */
public class AsyncImageView extends ImageView implements ImageRequest.ImageRequestCallback {

    public interface OnImageViewLoadListener {
        void onLoadingStarted(AsyncImageView imageView);

        void onLoadingEnded(AsyncImageView imageView, CacheableBitmapDrawable image);

        /** throwable is null when the load was cancelled. */
        void onLoadingFailed(AsyncImageView imageView, Throwable throwable);
    }

    private OnImageViewLoadListener mOnImageViewLoadListener;
    private ImageRequest mRequest;
    private ImageCache mImageCache;
    private ImageProcessor mImageProcessor;
    private CacheableBitmapDrawable mBitmapDrawable;
    private String mUrl;
    private int mDefaultResId;

    private boolean isCacheMem;
    private boolean isSaveSD;
    private boolean isOriginal;
    private boolean isLoadFromNetwork;
    private boolean isUseCustomExtension;
    private String mCustomExtension;
    private int mNameMode;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults when an attribute is absent: memory cache, disk saving, network loading and the
        // custom extension are on, original size is off, and the name mode is 2.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        mDefaultResId = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);
        isCacheMem = a.getBoolean(R.styleable.AsyncImageView_isCacheMem, true);
        isSaveSD = a.getBoolean(R.styleable.AsyncImageView_isSaveSD, true);
        isOriginal = a.getBoolean(R.styleable.AsyncImageView_isOriginal, false);
        isLoadFromNetwork = a.getBoolean(R.styleable.AsyncImageView_isLoadFromNetwork, true);
        isUseCustomExtension = a.getBoolean(R.styleable.AsyncImageView_isUseCustomExtension, true);
        mCustomExtension = a.getString(R.styleable.AsyncImageView_customExtension);
        mNameMode = a.getInt(R.styleable.AsyncImageView_nameMode, 2);
        String url = a.getString(R.styleable.AsyncImageView_url);
        a.recycle();

        if (mDefaultResId != 0) {
            setImageResource(mDefaultResId);
        }
        if (url != null) {
            // A url given in XML loads through the shared application cache as soon as the view is
            // built.
            setUrl(url);
        }
    }

    private static void onDrawableSet(Drawable d) {
        if (d instanceof CacheableBitmapDrawable) {
            ((CacheableBitmapDrawable) d).setBeingUsed(true);
        }
    }

    private static void onDrawableUnset(Drawable d) {
        if (d instanceof CacheableBitmapDrawable) {
            ((CacheableBitmapDrawable) d).setBeingUsed(false);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        super.setImageDrawable(drawable);
        // Setting the drawable already shown does nothing more; without this check, unsetting it
        // would clear the in-use mark of an image still on screen.
        if (drawable != old) {
            onDrawableSet(drawable);
            onDrawableUnset(old);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Drawable old = getDrawable();
        super.setImageResource(resId);
        // Only the replaced drawable is released; the resource's own drawable is not marked.
        onDrawableUnset(old);
    }

    public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
        mOnImageViewLoadListener = listener;
    }

    /** Whether loaded images are kept in the memory cache (default true). */
    public void setCacheMem(boolean isCacheMem) {
        this.isCacheMem = isCacheMem;
    }

    /** The image shown while nothing is loaded; it does not replace a loaded image. */
    public void setDefaultImageResource(int resId) {
        mDefaultResId = resId;
        // mBitmapDrawable is null when no loaded image is held, so only then does the new default
        // show now.
        if (mBitmapDrawable == null) {
            setImageResource(resId);
        }
    }

    public void setUrl(String url) {
        setUrl(url, LibApplication.getImageCache(getContext()), null);
    }

    public void setUrl(String url, ImageCache imageCache) {
        setUrl(url, imageCache, null);
    }

    /** Loads the image scaled down, keeping its proportions, to fit maxWidth x maxHeight. */
    public void setUrl(String url, ImageCache imageCache, final int maxWidth, final int maxHeight) {
        setUrl(url, imageCache, new ImageProcessor() {
            @Override
            public Bitmap processImage(Bitmap bitmap) {
                // Fits the whole image: 800x600 into 400x400 gives min(0.5, 0.67) = 0.5, so the
                // result is 400x300.
                float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                        (float) maxHeight / bitmap.getHeight());
                // Images that already fit come back as they are, so they are never enlarged.
                if (scale >= 1) {
                    return bitmap;
                }
                // Each side keeps at least 1 pixel: 1000x2 scaled by 0.1 would otherwise round its
                // height to 0.
                return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        });
    }

    /**
     * Does nothing when url already shows. Otherwise the pending load stops and the image comes
     * from the memory cache at once, or the default image shows while it loads. An empty url
     * shows the default image.
     */
    private void setUrl(String url, ImageCache imageCache, ImageProcessor processor) {
        // isLoaded is false while a request is pending, so setting the URL that is still loading
        // cancels that load and starts it again.
        if (isLoaded() && url != null && url.equals(mUrl)) {
            return;
        }
        stopLoading();
        mImageCache = imageCache;
        mImageProcessor = processor;
        mUrl = url;
        // Cleared before the branch, so an empty url leaves the view counting as not loaded, and a
        // later setDefaultImageResource can replace the default.
        mBitmapDrawable = null;
        if (TextUtils.isEmpty(url)) {
            setImageResource(mDefaultResId);
        } else {
            reload(false, imageCache);
        }
    }

    /** Forgets the URL and the loaded image and shows the default image. */
    public void clearUrl() {
        stopLoading();
        mUrl = null;
        mBitmapDrawable = null;
        setImageResource(mDefaultResId);
    }

    /** Loads the URL again through the cache it was set with. */
    public void reload(boolean force) {
        reload(force, mImageCache);
    }

    /**
     * Loads the URL again unless a load is pending or no URL is set. force skips the memory
     * cache.
     */
    public void reload(boolean force, ImageCache imageCache) {
        // A pending request is never doubled, and with no URL there is nothing to load. mUrl is
        // only set by setUrl, which also sets mImageCache, so reload(boolean) finds the cache the
        // URL was set with.
        if (mRequest == null && mUrl != null) {
            mImageCache = imageCache;
            // The name mode and extension are applied to the cache on every load, because the
            // default cache from LibApplication is shared by all views and another view may have
            // set different ones.
            imageCache.setNameMode(mNameMode);
            imageCache.setCustomExtension(isUseCustomExtension, mCustomExtension);
            // force skips only the memory lookup; the new request is still told whether to keep
            // its result in memory.
            mBitmapDrawable = force ? null : imageCache.getFromMemoryCache(mUrl);
            if (mBitmapDrawable != null) {
                setImageDrawable(mBitmapDrawable);
            } else {
                setImageResource(mDefaultResId);
                mRequest = new ImageRequest(mUrl, null, mImageProcessor, this);
                mRequest.load(getContext(), imageCache, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
            }
        }
    }

    /** True when no load is pending and a loaded image shows. */
    public boolean isLoaded() {
        // A drawable that fails hasValidBitmap counts as not loaded, so setUrl loads its URL
        // again.
        return mRequest == null && mBitmapDrawable != null && mBitmapDrawable.hasValidBitmap();
    }

    /** Lets go of the loaded image and shows the default one; the URL is kept. */
    public void recycle() {
        // Afterwards isLoaded is false, so setting the same URL or calling reload loads it again;
        // setImageResource also releases the in-use mark.
        mBitmapDrawable = null;
        setImageResource(mDefaultResId);
    }

    private void stopLoading() {
        if (mRequest != null) {
            mRequest.cancel();
            // Cleared at once, so a following reload can start a new request.
            mRequest = null;
        }
    }

    @Override
    public void onImageRequestStarted(ImageRequest request, String url) {
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingStarted(this);
        }
    }

    @Override
    public void onImageRequestFailed(ImageRequest request, String url, Throwable throwable) {
        // Clearing mRequest lets a later reload try again; the default image stays in place.
        mRequest = null;
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, throwable);
        }
    }

    @Override
    public void onImageRequestEnded(ImageRequest request, String url, CacheableBitmapDrawable image) {
        mRequest = null;
        // Stored before setImageDrawable and the listener, so isLoaded is already true when
        // onLoadingEnded runs.
        mBitmapDrawable = image;
        setImageDrawable(image);
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingEnded(this, image);
        }
    }

    @Override
    public void onImageRequestCancelled(ImageRequest request, String url) {
        mRequest = null;
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, null);
        }
    }
}
