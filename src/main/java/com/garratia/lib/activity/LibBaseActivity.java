/*
 * Base activity that prepares a PreferencesHelper and a LayoutInflater in onCreate and calls the
 * subclass's initView() right after each setContentView(int).
 */
package com.garratia.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.garratia.lib.utils.PreferencesHelper;

/**
 * Base screen: gives subclasses the shared preferences and an inflater, and runs initView()
 * each time a layout is set with setContentView(int).
 */
public abstract class LibBaseActivity extends Activity {

    protected PreferencesHelper mHelper;
    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new PreferencesHelper(getApplicationContext());
        mInflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place, so initView can find its views; when called after
        // super.onCreate it can also use mHelper and mInflater. The setContentView(View) overloads
        // are not overridden and skip it.
        initView();
    }

    /** Binds the views of the layout just set. */
    protected abstract void initView();
}
