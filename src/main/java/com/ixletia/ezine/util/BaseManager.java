/*
 * Base of the request manager: it is itself the Observable that replies pass through, and BaseTask
 * is the inner AsyncTask every request runs in. A task registers its observer when it is built,
 * shows an optional wait dialog and tells an AsyncTaskObserver before it runs. On the main thread
 * it then closes the dialog, tells the AsyncTaskObserver again and delivers mResponse through
 * notifyObserver. Because delivery checks registration, calling deleteObserver before a task ends
 * drops its reply.
 */
package com.ixletia.ezine.util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.HttpManager;
import com.ixletia.ezine.httpclient.IManager;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.ui.DoovProgressDialog;

/**
 * Base of the request manager. The IManager calls are implemented by HttpManager, the only
 * manager there is.
 */
public abstract class BaseManager extends Observable implements IManager {

    /**
     * The shared HttpManager, whatever the context.
     */
    public static BaseManager createManager(Context context) {
        // The context is ignored; every caller gets the same HttpManager and so shares its
        // observer list.
        return HttpManager.getInstance();
    }

    /**
     * One request run in the background. The observer is registered at construction and gets
     * mResponse on the main thread when the task ends, if it is still registered then.
     */
    public abstract class BaseTask extends AsyncTask<Void, Void, Void> {
        protected Context mContext;
        protected BaseRequest mRequest;
        /**
         * The object passed in, filled by the subclass's work and delivered as is.
         */
        protected BaseResponse mResponse;
        protected DBHelper mDB;
        protected Boolean mInit;
        public Observer mObserver;
        /** A string resource shown in a wait dialog while the task runs; 0 for none. */
        protected int mTipId;
        protected ProgressDialog mTipDialog;

        public BaseTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
            // The same task with no wait dialog (tipId 0).
            this(context, 0, request, response, observer);
        }

        public BaseTask(Context context, int tipId, BaseRequest request, BaseResponse response, Observer observer) {
            mContext = context;
            mTipId = tipId;
            mRequest = request;
            mResponse = response;
            mObserver = observer;
            mDB = DBHelper.getInstance((Application) context.getApplicationContext());
            // BaseTask is an inner class, so it registers on the enclosing manager directly; a
            // null observer is skipped by addObserver.
            addObserver(observer);
            mInit = Boolean.TRUE;
        }

        /**
         * Closes the wait dialog; subclasses stop their work.
         */
        protected void cancel() {
            // Only the dialog is closed here; AsyncTask's own cancel is not called.
            dismissTip();
        }

        @Override
        protected void onPreExecute() {
            // A dialog needs an activity window, so with any other context no dialog is shown even
            // when mTipId is set.
            if (mTipId != 0 && mContext instanceof Activity) {
                mTipDialog = new DoovProgressDialog(mContext);
                mTipDialog.setMessage(mContext.getString(mTipId));
                mTipDialog.show();
            }
            if (mObserver instanceof AsyncTaskObserver) {
                ((AsyncTaskObserver) mObserver).onPreExecute(mRequest);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so both the AsyncTaskObserver hook and update
            // run there, the hook first.
            dismissTip();
            if (mObserver instanceof AsyncTaskObserver) {
                ((AsyncTaskObserver) mObserver).onPostExecute(mResponse);
            }
            // Skips the observer if it was removed in the meantime. Nothing here removes it
            // afterwards, so it stays registered for later tasks.
            notifyObserver(mObserver, mResponse);
        }

        private void dismissTip() {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
                // Cleared so that a second call, from cancel and then onPostExecute, does nothing.
                mTipDialog = null;
            }
        }
    }
}
