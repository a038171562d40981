package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

public class LaunchTest extends Host {

    @Test
    public void firstRunReachesMainScreen() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tip.getWindow().findViewById(R.id.custom_dialog_ok).performClick();
        waitFor(() -> Constants.userBean.loginSuccess);
        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enterImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(SisterCommunityActivity.class, openSection(main, "姐妹圈").getClass());
    }
}
