/*
 * Holds process-wide static state: the head image URL last shown in the side menu, and one
 * ImageCache built on first use and then shared by every caller, such as
 * AsyncImageView.setUrl(String).
 */
package com.garratia.lib.activity;

import android.app.Application;
import android.content.Context;

import java.io.File;

import com.garratia.lib.ui.image.ImageCache;

public class LibApplication extends Application {

    /** Last head image URL shown in the side menu. */
    public static String path;

    private static ImageCache sImageCache;

    /**
     * The process-wide image cache, built on first use from the application context. Its disk
     * files go to the "images" folder of the app's cache directory.
     */
    public static synchronized ImageCache getImageCache(Context context) {
        if (sImageCache == null) {
            // The application context is kept instead of the caller's, so the shared cache never
            // holds on to an activity.
            Context app = context.getApplicationContext();
            sImageCache = new ImageCache(app, new File(app.getCacheDir(), "images").getPath());
        }
        return sImageCache;
    }
}
