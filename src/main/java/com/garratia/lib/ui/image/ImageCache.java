/*
 * Keeps drawables in an LruCache keyed by URL and maps each URL to a file under the given
 * directory. ImageRequest uses both parts: getDiskFile for the path, and getFromMemoryCache and
 * putInMemoryCache for drawables. Each drawable is told through setCached when it enters or leaves
 * the map, so it knows whether it may recycle its bitmap.
 */
package com.garratia.lib.ui.image;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Images by URL: a memory LRU of drawables plus a folder of downloaded files. The memory part
 * may use an eighth of the heap.
 */
public class ImageCache {

    private final LruCache<String, CacheableBitmapDrawable> mMemoryCache;
    private final File mDir;

    private int mNameMode = 2;
    private boolean mUseCustomExtension;
    private String mCustomExtension;

    public ImageCache(Context context, String dirPath) {
        mDir = new File(dirPath);
        // The limit is in bytes, because sizeOf counts bitmap bytes. Example: a 64 MB heap limit
        // allows 8 MB of bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, CacheableBitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(String key, CacheableBitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, CacheableBitmapDrawable oldValue,
                    CacheableBitmapDrawable newValue) {
                // LruCache calls this on eviction, remove, evictAll and replacement by put, so
                // every drawable leaving the map is marked uncached.
                oldValue.setCached(false);
            }
        };
    }

    /** The drawable kept in memory for url, or null. */
    public CacheableBitmapDrawable getFromMemoryCache(String url) {
        CacheableBitmapDrawable drawable = mMemoryCache.get(url);
        // A drawable whose bitmap was recycled is dropped from the map, so callers get a usable
        // bitmap or null.
        if (drawable != null && !drawable.hasValidBitmap()) {
            mMemoryCache.remove(url);
            drawable = null;
        }
        return drawable;
    }

    void putInMemoryCache(String url, CacheableBitmapDrawable drawable) {
        // Marked before the put, so setBeingUsed(false) does not recycle it while the map holds
        // it.
        drawable.setCached(true);
        mMemoryCache.put(url, drawable);
    }

    /**
     * How a URL becomes a file name: 1 uses the last segment of the URL, any other mode (the
     * default is 2) the MD5 of the whole URL.
     */
    public void setNameMode(int mode) {
        mNameMode = mode;
    }

    /** When use is true and extension is set, file names end in "." + extension. */
    public void setCustomExtension(boolean use, String extension) {
        mUseCustomExtension = use;
        mCustomExtension = extension;
    }

    /** The disk file for url under the current name mode and extension. */
    File getDiskFile(String url) {
        String name;
        if (mNameMode == 1) {
            name = url.substring(url.lastIndexOf('/') + 1);
        } else {
            name = md5(url);
        }
        if (mUseCustomExtension && mCustomExtension != null) {
            name = name + "." + mCustomExtension;
        }
        return new File(mDir, name);
    }

    /**
     * Empties the memory cache. The cache stays usable; drawables that views still show keep
     * their bitmaps.
     */
    public void destory() {
        mMemoryCache.evictAll();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR with 0x100 makes three hex digits and substring(1) keeps the last two, so
                // 0x0a gives "10a" and then "0a". Every byte gives two digits, 32 characters in
                // all.
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
