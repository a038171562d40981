/*
 * Keeps two references for later use; the constructor does nothing else.
 */
package com.garratia.lib.ui.image;

import android.content.Context;

/** Pairs an application context with the image cache its loads use. */
public class ImageLoader {

    private final Context mContext;
    private final ImageCache mCache;

    public ImageLoader(Context context, ImageCache cache) {
        // Keeps the application context, not the context passed in.
        mContext = context.getApplicationContext();
        mCache = cache;
    }
}
