/*
 * Counts how many times views have reported showing this drawable. It recycles the bitmap only
 * inside setBeingUsed(false), when that count reaches zero while ImageCache does not hold it.
 */
package com.garratia.lib.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that knows whether views show it and whether a memory cache holds it. When
 * the last view lets it go and no cache holds it, its bitmap is recycled.
 */
public class CacheableBitmapDrawable extends BitmapDrawable {

    private int mDisplayCount;
    private boolean mCached;

    public CacheableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** Called with true when a view starts showing this drawable and false when it stops. */
    public synchronized void setBeingUsed(boolean beingUsed) {
        if (beingUsed) {
            // Example: two views show it, so the count is 2; one stops and the count is 1; the
            // other stops and the count is 0, so a valid uncached bitmap is recycled. A false at
            // count 0 is ignored.
            mDisplayCount++;
        } else if (mDisplayCount > 0) {
            mDisplayCount--;
            if (mDisplayCount == 0 && !mCached && hasValidBitmap()) {
                getBitmap().recycle();
            }
        }
    }

    /** Called by ImageCache when the drawable enters or leaves its memory cache. */
    synchronized void setCached(boolean cached) {
        // Clearing the flag recycles nothing, so a drawable evicted while no view shows it keeps
        // its bitmap.
        mCached = cached;
    }

    public boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
