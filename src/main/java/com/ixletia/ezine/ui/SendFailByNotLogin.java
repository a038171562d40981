/*
 * Builds a tip saying the send failed, whose cancel button is wired to the caller's listener. show
 * creates the dialog, then posts a message to a Handler on the main looper so that tipDialog.show
 * runs on the main thread whichever thread calls show; the Observer callback does nothing.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletia.ezine.R;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.util.Util;

public class SendFailByNotLogin implements Observer {

    Context context;
    Dialog tipDialog;
    public Handler mHandler;
    DialogInterface.OnClickListener onClickListener;

    public SendFailByNotLogin(Context context, DialogInterface.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }


    public void show(){
        tipDialog = Util.showWaitingDialog(context, R.string.send_fail_try_tip,
                R.string.tip_title, R.string.cancel, onClickListener);

        // 在主线程上显示对话框
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    tipDialog.show();
                }
            }
        };
        // Code 0 is the only message handleMessage acts on; any other what value is ignored.
        mHandler.sendEmptyMessage(0);

    }
    @Override
    public void update(Observable observable, BaseResponse data) {
    }
}
