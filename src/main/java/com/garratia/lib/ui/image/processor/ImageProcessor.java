package com.garratia.lib.ui.image.processor;

import android.graphics.Bitmap;

/** Changes a decoded image before it is cached and shown. */
public interface ImageProcessor {

    /** Returns the bitmap to use, which may be the one given. */
    Bitmap processImage(Bitmap bitmap);
}
