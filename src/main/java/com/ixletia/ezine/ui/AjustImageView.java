/*
 * Shows an image loaded from a URL. setUrl and reload first check the image cache's memory layer;
 * on a hit the drawable becomes the background. On a miss they show the default resource as the
 * image drawable and start an ImageRequest, and its callbacks on this view set the result as
 * background. mRequest is non-null from the moment reload starts a request until a callback or
 * stopLoading clears it, which keeps reload from starting a second request and drives isLoading.
 * Cacheable drawables are flagged in use when set as background and flagged free when replaced, or
 * on detach while autoRecyle is on.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixletia.ezine.R;
import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.ui.image.CacheableBitmapDrawable;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.ui.image.ImageRequest;
import com.garratia.lib.ui.image.processor.ImageProcessor;

public class AjustImageView extends ImageView implements ImageRequest.ImageRequestCallback {

	private static final String TAG = AjustImageView.class.getSimpleName();

	/**
	 * These callbacks are invoked from this view's ImageRequest callbacks; a cancelled request is
	 * reported through onLoadingFailed with a null Throwable.
	 */
	public interface OnImageViewLoadListener {
		/**
		 * 加载开始
		 * 
		 * @param imageView
		 */
		void onLoadingStarted(AjustImageView imageView);

		/**
		 * 加载失败
		 * 
		 * @param imageView
		 * @param t
		 */
		void onLoadingFailed(AjustImageView imageView, Throwable t);

		/**
		 * 加载结束
		 * 
		 * @param imageView
		 * @param image
		 */
		void onLoadingEnded(AjustImageView imageView,
				CacheableBitmapDrawable image);
	}

	/**
	 * When true (the default), onDetachedFromWindow drops the background and clears
	 * mBitmapDrawable's in-use flag.
	 */
	private boolean autoRecyle = true;
	private boolean mPaused;

	/**
	 * Stays null until setInDensity, setInSampleSize or setOptions is called, and is handed
	 * unchanged to every new ImageRequest.
	 */
	private BitmapFactory.Options mOptions;
	/**
	 * The drawable shown as background, taken from the memory cache or a finished request; null
	 * while nothing is loaded.
	 */
	private CacheableBitmapDrawable mBitmapDrawable;

	private OnImageViewLoadListener mOnImageViewLoadListener;

	private ImageProcessor mImageProcessor;

	/**
	 * Non-null exactly while reload's request is outstanding; reload refuses to start another
	 * while it is set.
	 */
	private ImageRequest mRequest;

	// element used to reload
	private Context mContext;
	/**
	 * The last URL given to setUrl; reload does nothing while it is null, and it is the only state
	 * saved across instance-state restore.
	 */
	private String mUrl;

	/**
	 * Played after every successful load; only the first setEndAnimation call loads it.
	 */
	private Animation mAnimation;
	private int mDefaultResId;

	private boolean isCacheMem;
	private boolean isSaveSD;
	private boolean isOriginal;
	private boolean isLoadFromNetwork;

	private boolean isUseCustomExtension;
	private String mCustomExtension;
	/**
	 * Pushed into the image cache on every setUrl that passes its check; defaults to 2 when the
	 * attribute is absent.
	 */
	private int mNameMode;

	public AjustImageView(Context context) {
		this(context, null);
	}

	public AjustImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AjustImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeDefaultValues();

		mContext = context;
		// 初始化。取得自定义属性
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AsyncImageView, defStyle, 0);

		// 先加载默认图片
		final int resourceId = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);

		// Attribute defaults: memory cache, disk cache, network loading and custom extension are
		// on, and original is off.
		isCacheMem = a.getBoolean(R.styleable.AsyncImageView_isCacheMem, true);
		isSaveSD = a.getBoolean(R.styleable.AsyncImageView_isSaveSD, true);
		isOriginal = a.getBoolean(R.styleable.AsyncImageView_isOriginal, false);
		isLoadFromNetwork = a.getBoolean(R.styleable.AsyncImageView_isLoadFromNetwork, true);
		isUseCustomExtension = a.getBoolean(R.styleable.AsyncImageView_isUseCustomExtension, true);
		mCustomExtension = a.getString(R.styleable.AsyncImageView_customExtension);
		mNameMode = a.getInt(R.styleable.AsyncImageView_nameMode, 2);

		// mDefaultResId must be set before setUrl below, because setUrl and reload call
		// setDefaultImage on an empty URL or a cache miss.
		if (resourceId != 0) {
			setDefaultImageResource(resourceId);
		}

		// A missing url attribute yields null, which setUrl treats as empty: it clears the
		// background and shows the default image.
		setUrl(a.getString(R.styleable.AsyncImageView_url));
		a.recycle();
	}

	/**
	 * Only CacheableBitmapDrawable carries the in-use flag; other drawables and null fail the
	 * instanceof check and are ignored.
	 */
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

	private void initializeDefaultValues() {
		mPaused = false;
	}

	/**
	 * 设置是否需要自动释放掉关联的drawable 默认需要
	 * 
	 * @param isRecyle
	 */
	public void setRecyleAuto(boolean isRecyle) {
		this.autoRecyle = isRecyle;
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		Drawable old = getBackground();
		super.setBackgroundDrawable(drawable);
		// The guard matters when the same drawable is set again: without it, onDrawableUnset(old)
		// would clear the flag just set on that same object.
		if (drawable != old) {
			onDrawableSet(drawable);
			onDrawableUnset(old);
		}
	}

	@Override
	public void setImageResource(int resId) {
		Drawable old = this.getDrawable();
		super.setImageResource(resId);
		// Only the outgoing image drawable is unflagged; the new one from the resource is not
		// flagged.
		onDrawableUnset(old);
	}

	@Override
	public void setImageURI(Uri uri) {
		Drawable old = this.getDrawable();
		super.setImageURI(uri);
		onDrawableUnset(old);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Only the background is released; the foreground default image and mUrl stay, so reload
		// can restore the picture later.
		if (autoRecyle) {
			setBackgroundDrawable(null);
			onDrawableUnset(mBitmapDrawable);
			mBitmapDrawable = null;
		}
	}

	/**
	 * 手动回收资源 先把所有的imageview关联的drawable释放掉，或者之后设置新的图片
	 * 
	 */
	public void recyleResource() {
		// Does the same release as the detach path, but unconditionally, whatever autoRecyle says.
		setBackgroundDrawable(null);
		onDrawableUnset(mBitmapDrawable);
		mBitmapDrawable = null;
	}

	/**
	 * 空实现，不释放bitmap资源
	 */
	public void recycle() {
	}

	/**
	 * 设置图片处理操作支持
	 * 
	 * @param imageProcessor
	 *            图片处理器
	 */
	public void setImageProcessor(ImageProcessor imageProcessor) {
		mImageProcessor = imageProcessor;
	}

	/**
	 * @param inDensity
	 */
	public void setInDensity(int inDensity) {
		// Creates options lazily, with the target density set to the screen's dpi, so the decoder
		// scales from inDensity to the screen; for example inDensity 160 on a 320 dpi screen
		// doubles the bitmap's size.
		if (mOptions == null) {
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = true;
			mOptions.inScaled = true;
			mOptions.inTargetDensity = getContext().getResources()
					.getDisplayMetrics().densityDpi;
		}

		mOptions.inDensity = inDensity;
	}

	/**
	 * 显式设置图片的选项
	 * 
	 * @param options
	 *            {@link BitmapFactory.Options}
	 */
	public void setOptions(BitmapFactory.Options options) {
		// Replaces any lazily built options; later setInDensity or setInSampleSize calls then
		// modify this object in place, and passing null lets them build new ones.
		mOptions = options;
	}

	/**
	 * 默认仅仅使用inSampleSize选项进行缩放处理 <br/>
	 * 
	 * @param inSampleSize
	 */
	public void setInSampleSize(int inSampleSize) {
		if (mOptions == null) {
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = true;
			mOptions.inScaled = true;
			mOptions.inTargetDensity = getContext().getResources()
					.getDisplayMetrics().densityDpi;
			// The default density is set only when the options are created here; for example
			// inSampleSize 2 decodes a 1000x800 source as 500x400 before density scaling.
			mOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		}
		mOptions.inSampleSize = inSampleSize;
	}

	/**
	 * 是否缓存在内存 默认情况下true
	 * 
	 * @param isCacheMem
	 */
	public void setCacheMem(boolean isCacheMem) {
		// These flag setters affect only requests started afterwards; a request already in flight
		// keeps the values it was given.
		this.isCacheMem = isCacheMem;
	}

	/**
	 * 是否拿原始的内存缓存图，过期处理
	 * 
	 * @param isOriginal
	 */
	public void setOriginal(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}

	/**
	 * 是否保存在sd卡 默认情况下true
	 * 
	 * @param isCacheDisk
	 */
	public void setCacheDisk(boolean isCacheDisk) {
		this.isSaveSD = isCacheDisk;
	}

	/**
	 * 设置保存路径的方式 默认2
	 * 
	 * @param mode
	 */
	public void setNameMode(int mode) {
		this.mNameMode = mode;
	}

	/**
	 * 设置是否从网络下载 默认true
	 * 
	 * @param isLoadFromNetwork
	 */
	public void setLoadFromNetwork(boolean isLoadFromNetwork) {
		this.isLoadFromNetwork = isLoadFromNetwork;
	}

	/**
	 * 设置图片结束时的动画
	 * 
	 * @param resId
	 */
	public void setEndAnimation(int resId) {
		if (mAnimation == null) {
			// Later calls with a different resId are ignored once an animation is loaded.
			mAnimation = AnimationUtils.loadAnimation(mContext, resId);
		}
	}

	/**
	 * 是否从网络下载
	 * 
	 * @return
	 */
	public boolean isLoadFromNetwork() {
		return isLoadFromNetwork;
	}

	public int getNameMode() {
		return mNameMode;
	}

	public boolean isCacheMem() {
		return isCacheMem;
	}

	public boolean isCacheDisk() {
		return isSaveSD;
	}

	public boolean isOriginal() {
		return isOriginal;
	}

	/**
	 * 判断是否正在加载
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return mRequest != null;
	}

	/**
	 * 判断是否加载完毕
	 * 
	 * @return
	 */
	public boolean isLoaded() {
		// Unlike isBitmap, this also requires that no request is pending, so a valid cached bitmap
		// still counts as not loaded while a reload is running.
		return mRequest == null && mBitmapDrawable != null
				&& mBitmapDrawable.hasValidBitmap() == true;
	}

	/**
	 * 是否是图片
	 * 
	 * @return
	 */
	public boolean isBitmap() {
		return mBitmapDrawable != null
				&& mBitmapDrawable.hasValidBitmap() == true;
	}

	/**
	 * 暂定某个图片的出现 默认不暂定
	 * 
	 * @param isPaused
	 */
	public void setPaused(boolean isPaused) {
		// Acts only on a change; unpausing reloads the current URL, while pausing leaves any
		// in-flight request running.
		if (mPaused != isPaused) {
			mPaused = isPaused;

			if (!mPaused) {
				reload();
			}
		}
	}

	/**
	 * 重新加载
	 */
	public void reload() {
		reload(false);
	}

	/**
	 * 强制重新加载
	 * 
	 * @param force
	 */
	public void reload(boolean force) {
		// No-op while a request is pending or no URL is set; mBitmapDrawable is cleared first so
		// that a forced reload always ends up issuing a request.
		if (mRequest == null && mUrl != null) {
			mBitmapDrawable = null;

			if (force == false) {
				mBitmapDrawable = LibApplication.getImageCache(mContext)
						.getFromMemoryCache(mUrl);
			}

			// On a memory-cache hit no request is made and no listener callback fires.
			if (mBitmapDrawable != null) { // 不再加载队列中 直接设置背景
				setBackgroundDrawable(mBitmapDrawable);
			} else {
				setDefaultImage();
				// mRequest is assigned before load so that a callback which clears it, even one
				// delivered during load, leaves the view idle.
				mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor,
						this);
				mRequest.load(mContext, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
			}
		}
	}

	/**
	 * 强制重新加载
	 * 
	 * @param force
	 * @param imageCache
	 */
	public void reload(boolean force, ImageCache imageCache) {
		// Same as reload(boolean), but both the lookup and the request use the given cache instead
		// of the application's.
		if (mRequest == null && mUrl != null) {
			mBitmapDrawable = null;

			if (force == false) {
				mBitmapDrawable = imageCache.getFromMemoryCache(mUrl);
			}

			if (mBitmapDrawable != null) { // 不再加载队列中 直接设置背景
				setBackgroundDrawable(mBitmapDrawable);
			} else {
				setDefaultImage();
				mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor,
						this);
				mRequest.load(mContext, imageCache, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
			}
		}
	}

	/**
	 * 停止加载
	 */
	public void stopLoading() {
		if (mRequest != null) {
			// Clearing mRequest here lets reload's guard accept a new request right away.
			mRequest.cancel();
			mRequest = null;
		}
	}

	/**
	 * 设置load listener
	 * 
	 * @param listener
	 */
	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		mOnImageViewLoadListener = listener;
	}

	/**
	 * 传入图片的URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		// Proceeds unless a valid bitmap is already shown for the same URL; for example
		// setUrl("a") twice after "a" loaded makes the second call a no-op, while a null URL
		// always passes.
		if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap()
				|| url == null || !url.equals(mUrl)) {
			// The old request is cancelled before mUrl changes, so its result is not waited on and
			// reload's guard is free.
			stopLoading();

			// The shared cache is configured before any lookup, so naming follows this view's mode
			// and extension.
			LibApplication.getImageCache(mContext).setNameMode(mNameMode);
			LibApplication.getImageCache(mContext).setCustomExtension(
					isUseCustomExtension, mCustomExtension);

			mUrl = url;
			// Null or "" clears the view and shows only the default image.
			if (TextUtils.isEmpty(mUrl)) {
				setBackgroundDrawable(null);
				mBitmapDrawable = null;
				setDefaultImage();
			} else {
				if (!mPaused) {
					reload();
				} else {
					// While paused only the memory cache is consulted; a miss leaves the default
					// image until setPaused(false) reloads.
					mBitmapDrawable = LibApplication.getImageCache(mContext)
							.getFromMemoryCache(mUrl);
					if (mBitmapDrawable != null) {
						setBackgroundDrawable(mBitmapDrawable);
					} else {
						setDefaultImage();
					}
				}
			}
		}
	}

	/**
	 * 传入图片的URL
	 * 
	 * @param url
	 * @param imageCache
	 */
	public void setUrl(String url, ImageCache imageCache) {
		if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap()
				|| url == null || !url.equals(mUrl)) {

			// Same logic as setUrl(String), but the given cache is configured and used, and it is
			// configured before stopLoading rather than after.
			imageCache.setNameMode(mNameMode);
			imageCache.setCustomExtension(isUseCustomExtension,
					mCustomExtension);
			stopLoading();

			mUrl = url;
			if (TextUtils.isEmpty(mUrl)) {
				setBackgroundDrawable(null);
				mBitmapDrawable = null;
				setDefaultImage();
			} else {
				if (!mPaused) {
					reload(false, imageCache);
				} else {
					mBitmapDrawable = imageCache.getFromMemoryCache(mUrl);
					if (mBitmapDrawable != null) {
						setBackgroundDrawable(mBitmapDrawable);
					} else {
						setDefaultImage();
					}
				}
			}
		}

	}

	/**
	 * 设置默认图片
	 * 
	 * @param resId
	 */
	public void setDefaultImageResource(int resId) {
		mDefaultResId = resId;
		setDefaultImage();
	}

	public void setDefaultImage() {
		// The default goes in as the image drawable, not the background, so a loaded background
		// and the default image are separate layers.
		setImageResource(mDefaultResId);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState ss = new SavedState(parcelable);
		// Only the URL is saved; on restore, setUrl reloads from the memory cache or starts a new
		// request.
		ss.url = mUrl;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state having come from onSaveInstanceState above.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setUrl(ss.url);
	}

	static class SavedState extends View.BaseSavedState {
		String url;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			url = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written after the super state, matching the read order in the Parcel constructor.
			out.writeString(url);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public void onImageRequestStarted(ImageRequest imageRequest, String url) {
		if (mOnImageViewLoadListener != null) {
			mOnImageViewLoadListener.onLoadingStarted(this);
		}
	}

	@Override
	public void onImageRequestFailed(ImageRequest imageRequest, String url,
			Throwable t) {
		// Cleared before notifying, so a listener can call reload from inside the callback.
		mRequest = null;

		if (mOnImageViewLoadListener != null) {
			mOnImageViewLoadListener.onLoadingFailed(this, t);
		}
	}

	@Override
	public void onImageRequestEnded(ImageRequest imageRequest, String url,
			CacheableBitmapDrawable image) {
		// mRequest is cleared only at the end, so isLoading() is still true inside onLoadingEnded
		// and a reload called from there is ignored.
		mBitmapDrawable = image;
		setBackgroundDrawable(image);

		if (mOnImageViewLoadListener != null) {
			mOnImageViewLoadListener.onLoadingEnded(this, image);
		}

		if (mAnimation != null) {
			startAnimation(mAnimation);
		}
		mRequest = null;
	}

	@Override
	public void onImageRequestCancelled(ImageRequest imageRequest, String url) {
		mRequest = null;

		if (mOnImageViewLoadListener != null) {
			// Cancellation is reported as a failure with a null Throwable, which tells it apart
			// from a real error.
			mOnImageViewLoadListener.onLoadingFailed(this, null);
		}
	}
}
