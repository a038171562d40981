/*
 * Walks the app under Robolectric along the path a user takes at first launch, printing the
 * visible texts of each screen. The loading activity is set up, its consent tip confirmed and its
 * guide pager entered from the last page. The test then waits for a successful login in
 * Constants.userBean and a version bean on the application. MainActivity is built from the intent
 * the loading activity started, and the 最热门 section is opened from it. Time moves only when the
 * test idles the main looper.
 */
package com.ixletia.ezine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletia.ezine.bean.VersionBean;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (not part of the test run): the app as its users start it, from the launcher screen
 * through the consent tip to the main screen, printing what each screen shows.
 * Run: mvn -B -q test -Dtest=Start
 */
public class Start extends Host {

    @Test
    public void start() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // getLatestDialog gives the dialog shown last, so the consent tip must be the last dialog
        // shown during setup.
        Dialog tip = ShadowDialog.getLatestDialog();
        print("Consent tip", texts(tip.getWindow().getDecorView()));
        tip.getWindow().findViewById(R.id.custom_dialog_ok).performClick();
        print("  tapped", "确定");

        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        print("Guide", guide.getAdapter().getCount() + " pages; page 1: " + texts(guide));
        // Jumping to the last page and idling lets the pager build that page, so enterImage is
        // found under the pager.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enterImage).performClick();
        print("  tapped", "enter");
        // The cast fails with a ClassCastException unless the dialog shown last after the tap is a
        // ProgressDialog.
        print("Wait dialog", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage());
        // A one-element array, because the lambda can only capture effectively final locals;
        // short-circuiting reads mVersionBean only once login has succeeded.
        VersionBean[] version = new VersionBean[1];
        waitFor(() -> Constants.userBean.loginSuccess
                && (version[0] = ((BaseApplication) loading.getApplication()).mVersionBean) != null);
        print("  location", Constants.userBean.province + " " + Constants.userBean.city);
        print("  login", "user " + Constants.userBean.id + " " + Constants.userBean.nickName);
        print("  version check", "latest " + version[0].versionName + " (" + version[0].versionCode + ")");
        // Advances the main looper six seconds so the loading activity's delayed posts due by then
        // run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        Intent next = shadowOf(loading).getNextStartedActivity();
        // Robolectric records the intent but does not start the activity, so it is built here from
        // that intent, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.flowerMenu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = (TextView) menu.getChildAt(i).findViewById(R.id.title);
            // Menu children with no title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        print("Main screen", "menu " + titles + "; user " + ((TextView) main.findViewById(R.id.nameTextView)).getText());

        Activity hot = openSection(main, "最热门");
        ListView list = (ListView) hot.findViewById(R.id.hotlist).findViewById(android.R.id.list);
        // Each poll runs 100 ms of main-looper work; with one header and one footer the list
        // counts as loaded at three rows, that is, one data row.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        print("Section 最热门", texts(hot.getWindow().getDecorView()));
    }

    static void print(String screen, Object what) {
        System.out.println(screen + ": " + what);
    }

    /** The texts a view shows, in order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<String>();
        // A hidden view gives nothing and its children are skipped as well, even visible ones.
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        // Pre-order: a text view's own text comes before its children's, and empty texts are
        // dropped; a layout holding a button "OK" and an empty label gives ["OK"].
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }
}
