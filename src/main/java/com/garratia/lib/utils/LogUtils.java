/*
 * Thin static wrappers over android.util.Log. The one-argument forms always log under TAG, and the
 * two-argument forms pass the caller's tag straight through.
 */
package com.garratia.lib.utils;

import android.util.Log;

/**
 * android.util.Log with a fixed tag for the one-argument forms.
 */
public final class LogUtils {
    private static final String TAG = "garratia";

    /**
     * Private, because every member is static and the class is never meant to be built.
     */
    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }
}
