/*
 * Each request runs as one task on a pool of three threads shared by all requests. The task posts
 * onImageRequestStarted, runs loadImage, then posts onImageRequestEnded or onImageRequestFailed.
 * Every post goes through post(), which checks mCancelled on the main thread. mDone and mCancelled
 * are only touched there, so cancel() and the end callbacks see each other without locks.
 * loadImage checks memory only when original is true, then the disk, then the network, and it can
 * fill both caches.
 */
package com.garratia.lib.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.ui.image.processor.ImageProcessor;

/**
 * Loads one image on a worker thread: from the memory cache, then the disk cache, then the
 * network. load() and cancel() are called on the main thread, and the callbacks arrive there.
 * After cancel() only onImageRequestCancelled is delivered, and it is delivered at once.
 */
public class ImageRequest {

    public interface ImageRequestCallback {
        void onImageRequestStarted(ImageRequest request, String url);

        void onImageRequestFailed(ImageRequest request, String url, Throwable throwable);

        void onImageRequestEnded(ImageRequest request, String url, CacheableBitmapDrawable image);

        void onImageRequestCancelled(ImageRequest request, String url);
    }

    /**
     * At most three loads run at once; the rest wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so every posted callback runs on the main thread, whichever thread
     * posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final BitmapFactory.Options mOptions;
    private final ImageProcessor mProcessor;
    private final ImageRequestCallback mCallback;

    private Future<?> mFuture;
    /** Set on the main thread, by cancel() or when the last callback is delivered. */
    private boolean mCancelled;
    /**
     * Set when the end or failure callback runs; after that, cancel() does nothing.
     */
    private boolean mDone;

    public ImageRequest(String url, BitmapFactory.Options options, ImageProcessor processor,
            ImageRequestCallback callback) {
        mUrl = url;
        mOptions = options;
        mProcessor = processor;
        mCallback = callback;
    }

    /** Loads through the application's shared cache. */
    public void load(Context context, boolean cacheMem, boolean saveSD, boolean loadFromNetwork,
            boolean original) {
        load(context, LibApplication.getImageCache(context), cacheMem, saveSD, loadFromNetwork, original);
    }

    /**
     * @param cacheMem keep the result in the memory cache
     * @param saveSD write a downloaded image to the disk cache
     * @param loadFromNetwork go to the network when the disk has no copy
     * @param original accept the image already in the memory cache
     */
    public void load(Context context, final ImageCache cache, final boolean cacheMem, final boolean saveSD,
            final boolean loadFromNetwork, final boolean original) {
        final Resources res = context.getResources();
        // the file name depends on the cache's current name mode, so it is fixed here
        final File file = cache.getDiskFile(mUrl);
        mFuture = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Posted instead of called, so it runs on the main thread, possibly after loading
                // has begun. It is still queued ahead of this task's end post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onImageRequestStarted(ImageRequest.this, mUrl);
                    }
                });
                try {
                    final CacheableBitmapDrawable image = loadImage(res, cache, file, cacheMem, saveSD,
                            loadFromNetwork, original);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mDone = true;
                            mCallback.onImageRequestEnded(ImageRequest.this, mUrl, image);
                        }
                    });
                } catch (final Throwable t) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mDone = true;
                            mCallback.onImageRequestFailed(ImageRequest.this, mUrl, t);
                        }
                    });
                }
            }
        });
    }

    /** Stops the request; a request that already ended is left alone. */
    public void cancel() {
        if (!mCancelled && !mDone) {
            mCancelled = true;
            if (mFuture != null) {
                // With false, a task not yet started never runs, and a running task is not
                // interrupted. A running task finishes loading and may still fill the caches, but
                // post() drops its callbacks.
                mFuture.cancel(false);
            }
            mCallback.onImageRequestCancelled(this, mUrl);
        }
    }

    /** Runs r on the main thread unless the request was cancelled in between. */
    private void post(final Runnable r) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the message runs, not when it was posted, so a cancel() that comes
                // between the two still stops the callback.
                if (!mCancelled) {
                    r.run();
                }
            }
        });
    }

    private CacheableBitmapDrawable loadImage(Resources res, ImageCache cache, File file, boolean cacheMem,
            boolean saveSD, boolean loadFromNetwork, boolean original) throws IOException {
        // A memory hit is returned as stored: the processor does not run again and the drawable is
        // not put in the cache again.
        if (original) {
            CacheableBitmapDrawable cached = cache.getFromMemoryCache(mUrl);
            if (cached != null) {
                return cached;
            }
        }
        Bitmap bitmap = null;
        if (file.exists()) {
            // A file that exists but does not decode leaves bitmap null, so the network is tried
            // next when allowed.
            bitmap = BitmapFactory.decodeFile(file.getPath(), mOptions);
        }
        if (bitmap == null && loadFromNetwork) {
            byte[] data = download(mUrl);
            // The raw bytes are written before decoding, so they reach the disk even if they do
            // not decode.
            if (saveSD) {
                save(data, file);
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
        }
        // Reached when nothing decoded: no usable file, and either the network was not allowed or
        // its bytes did not decode.
        if (bitmap == null) {
            throw new IOException("Cannot load image " + mUrl);
        }
        if (mProcessor != null) {
            bitmap = mProcessor.processImage(bitmap);
        }
        CacheableBitmapDrawable image = new CacheableBitmapDrawable(res, bitmap);
        // With cacheMem false the drawable is only returned, and only the caller's views hold it.
        if (cacheMem) {
            cache.putInMemoryCache(mUrl, image);
        }
        return image;
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts in milliseconds: 15 s to connect, 30 s for each read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole body is held in memory before it is saved or decoded.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Writes through a temporary file, so a reader never sees a half-written image. A failed
     * write only loses the disk copy; the image is still shown.
     */
    private static void save(byte[] data, File file) {
        file.getParentFile().mkdirs();
        // The thread id in the name keeps two pool threads that save the same URL from writing the
        // same temporary file.
        File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
        }
    }
}
