/*
 * Reads and writes typed values in the application's default SharedPreferences. Each getter
 * supplies a fixed default when the key is absent: false, "" or 0. Each put opens its own editor
 * and commits synchronously, so the value is stored by the time put returns.
 */
package com.garratia.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application's default shared preferences, the same file for every Context. Each put is
 * committed at once.
 */
public class PreferencesHelper {
    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * 0 when the key is absent. A key written by put(String, int) holds an int, and
     * SharedPreferences throws ClassCastException when such a key is read with getLong.
     */
    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void put(String key, String value) {
        // commit writes on the calling thread and blocks until the write is done; its boolean
        // result is not passed back to the caller.
        mPreferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void put(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }
}
