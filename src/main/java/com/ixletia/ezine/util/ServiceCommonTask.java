/*
 * An AsyncTask base whose cancel() requests cancellation with interruption. The framework's
 * onCancelled callback is turned into the onCancel hook for subclasses. The constructor arguments
 * are not kept.
 */
package com.ixletia.ezine.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background task with a cancel hook. The tip is not shown: every caller passes "".
 */
public abstract class ServiceCommonTask<Result> extends AsyncTask<Void, Void, Result> {

    public ServiceCommonTask(Context context, String tip) {
    }

    protected void cancel() {
        // true lets the worker thread be interrupted if doInBackground is running.
        cancel(true);
    }

    /**
     * Called once the task has been cancelled.
     */
    protected void onCancel() {
    }

    @Override
    protected void onCancelled() {
        onCancel();
    }
}
