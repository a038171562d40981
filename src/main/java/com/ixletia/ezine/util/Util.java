/*
 * Static helpers for the screens: brightness, the offline flag, starting activities, a text check
 * against the database, author names, relative post times, dialogs, the soft keyboard, messages
 * and folders. None of them keeps state, and the offline flag is read from PreloadUtil on every
 * call.
 */
package com.ixletia.ezine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.ui.DoovProgressDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens.
 */
public final class Util {

    /** The system screen brightness, 0-255. */
    public static int getOldBrightness(Context context) {
        // 255 when the setting can't be read, so callers fall back to full brightness.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets this window's brightness (0-255). Every caller passes 0 as mode: the window only. */
    public static void setWindowScreenBrightness(Activity activity, int brightness, int mode) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window expects 0.0 to 1.0, so 0 to 255 is scaled; 128 gives 128/255, about 0.50.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isOffline() {
        return PreloadUtil.getInstance().isOffLineMode;
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle data) {
        Intent intent = new Intent(context, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        // Starting an activity from a non-activity context, such as a service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle data, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** True when the text holds no character the database refuses. */
    public static boolean checkChar(DBHelper db, String text) {
        // null and empty text pass without asking the database.
        return text == null || text.length() == 0 || db.checkChar(text);
    }

    /** The nickname, or the user id when the nickname is blank. */
    public static String setAuthorName(String nickName, int userId) {
        return setAuthorName(nickName, userId, String.valueOf(userId));
    }

    public static String setAuthorName(String nickName, int userId, String defaultName) {
        // Blank means only whitespace: "  " falls back to defaultName, while " abc " is returned
        // untrimmed.
        return nickName == null || nickName.trim().length() == 0 ? defaultName : nickName;
    }

    /** "yyyy-MM-dd HH:mm:ss" server time as 刚刚 / n分钟前 / n小时前, older ones as a date. */
    public static String getTimeDescription(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            // A new formatter on every call, because SimpleDateFormat is not thread-safe; parsing
            // uses the device's time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            // Text that doesn't parse is shown as it came.
            return time;
        }
        // Whole minutes, rounded toward zero. Example: 150 gives 2小时前, and 1440 or more falls to
        // the date form. A time in the future gives a negative count and so shows 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** Builds, but does not show, a dialog with one button wired to the listener. */
    public static Dialog showWaitingDialog(Context context, int messageId, int titleId, int buttonId,
            DialogInterface.OnClickListener listener) {
        // The single button is the negative one and runs the listener; the caller must call show.
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
                .setNegativeButton(buttonId, listener).create();
    }

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        // Unlike showWaitingDialog, this dialog is shown before it is returned, and the caller is
        // left to dismiss it.
        ProgressDialog dialog = new DoovProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void hideInputManager(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from view, so the view must be attached to a window for the
        // keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Message createMessage(int what, Bundle data) {
        // Taken from the global message pool rather than allocated.
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        return msg;
    }

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        // Creates the folder and any missing parents only when it is absent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
