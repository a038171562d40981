/*
 * Drives LoadingActivity through the consent tip, the guide pages and the splash timer. It then
 * checks the main screen that gets started, the settings written, and the requests and user
 * records the server holds. Time is moved with idle, which advances the paused main looper's clock
 * so the splash's delayed posts fire at chosen seconds, while waitFor covers replies from
 * background work. returning writes the preferences a later run would find. main asserts that the
 * splash started MainActivity exactly once, then builds it from that same intent.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garratia.lib.utils.PreferencesHelper;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.service.AutoUpdateService;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Jobs 1-5: from the launcher screen to the main screen. */
public class LaunchTest extends Host {

    static LoadingActivity launch() {
        // setup runs create, start, resume and makes the activity visible, so the tip or guide is
        // already showing when this returns.
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    /** Taps a button of the consent tip showing now. */
    static void tip(int button) {
        // Uses the dialog ShadowDialog saw last, so the tip must be the most recent dialog shown.
        ShadowDialog.getLatestDialog().getWindow().findViewById(button).performClick();
    }

    static PreferencesHelper prefs() {
        return new PreferencesHelper(RuntimeEnvironment.getApplication());
    }

    /** A later run: consent remembered, first run done, last run the given time ago. */
    static void returning(long ago) {
        // ago is subtracted from now: 3600000 gives a last run one hour back, 11 * 86400000 eleven
        // days back.
        prefs().put("hasAgreeTip", true);
        prefs().put("isFirstLogin", false);
        prefs().put("lastLoginTime", System.currentTimeMillis() - ago);
    }

    static void idle(int seconds) {
        // Advances the looper's clock by the given seconds and runs every message due by then;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The main screen the splash started (asserting it started exactly one), set up. */
    static MainActivity main(LoadingActivity loading) {
        // The same intent is handed to MainActivity so its extras reach it. The second
        // getNextStartedActivity must be null, which catches a duplicate start from a timer.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertTrue(loading.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The params of the first request the server received for the action, or null. */
    JSONObject received(String action) {
        // Reads the request list while holding the server's monitor. Only the first request for
        // the action is returned; later ones are ignored.
        synchronized (server) {
            for (StubServer.Received r : server.requests) {
                if (r.action.equals(action)) {
                    return r.params;
                }
            }
        }
        return null;
    }

    /** Job 1: OK with the box ticked remembers the consent and starts the app. */
    @Test
    public void consentStartsApp() throws Exception {
        launch();
        // The tip shows at once, and its box comes ticked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ck_tip)).isChecked());
        tip(R.id.custom_dialog_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean("hasAgreeTip"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoUpdateService.class.getName(), service.getComponent().getClassName());
        // cmd must be exactly 1; a 0 would also be what a missing extra reads back as.
        assertEquals(1, service.getIntExtra("cmd", 0));
        waitFor(() -> Constants.userBean.loginSuccess);
        assertNotNull(received("client!getLatestVersion.action"));
        assertNotNull(received("client!login.action"));

        // Forgetting the latest dialog lets the null check below prove that the second launch
        // shows no tip at all.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 1, Cancel: the app closes, nothing is started and no request is sent. */
    @Test
    public void cancelClosesApp() throws Exception {
        LoadingActivity loading = launch();
        tip(R.id.custom_dialog_cancel);
        // Ten seconds covers both the 6-second and the 3-second timers, so any start they would
        // post has had its chance.
        idle(10);
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(prefs().getBoolean("hasAgreeTip"));
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Job 2: three guide pages and the default settings; enter shows the wait dialog and the
     * main screen opens once login answers, only once although the 6-second timer follows.
     */
    @Test
    public void firstRunGuideThenLoginEnters() throws Exception {
        LoadingActivity loading = launch();
        tip(R.id.custom_dialog_ok);
        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals("300", prefs().getString("size"));
        for (String on : new String[] {"tipupdate", "nightmode", "wifi", "all", "notall", "Mostpopular",
                "Lovehimshe", "Beautyshaped", "Shangera", "Homeworld"}) {
            assertTrue(on, prefs().getBoolean(on));
        }
        // Read with a default of true, so this passes only when false is actually stored.
        assertFalse(prefs().getBoolean("automaticupdates", true));
        guide.setCurrentItem(1);
        guide.setCurrentItem(2);
        guide.findViewById(R.id.enterImage).performClick();
        // The wait dialog is the latest dialog right after the click; its message must be the
        // login_waiting string.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.login_waiting), ((ShadowProgressDialog) shadowOf(wait)).getMessage().toString());
        // The dialog closes when the login reply is handled.
        waitFor(() -> !wait.isShowing());
        assertTrue(Constants.userBean.loginSuccess);
        // Fires the 6-second timer after login has already entered; main() then fails if a second
        // MainActivity start was queued.
        idle(6);
        main(loading);
        assertFalse(prefs().getBoolean("isFirstLogin", true));
    }

    /** Launcher to the main screen with the 6-second timer, no newer version, a section opens. */
    @Test
    public void firstRunReachesMainScreen() throws Exception {
        LoadingActivity loading = launch();
        tip(R.id.custom_dialog_ok);
        // Both replies are awaited before entering, so the later null-dialog check reflects their
        // answers rather than a reply still on its way.
        waitFor(() -> Constants.userBean.loginSuccess && ((BaseApplication) loading.getApplication()).mVersionBean != null);
        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        guide.setCurrentItem(2);
        // Runs the page change's pending work before the enter image is clicked.
        idle(0);
        guide.findViewById(R.id.enterImage).performClick();
        // Five seconds in, nothing has started; the sixth second of the timer starts the main
        // screen.
        idle(5);
        assertNull(shadowOf(loading).getNextStartedActivity());
        idle(1);
        // Dialogs from the splash are forgotten, so only a dialog MainActivity shows could fail
        // the check; with no newer version it shows none.
        ShadowDialog.reset();
        MainActivity main = main(loading);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SisterCommunityActivity.class, openSection(main, "姐妹圈").getClass());
    }

    /** Job 3: the 3-second splash; after ten days away the two-page guide, left swipe enters. */
    @Test
    public void returnVisits() throws Exception {
        // One hour away gives a single guide page, and the 3-second splash is checked as 2 seconds
        // with no start, then 1 more.
        returning(3600000L);
        LoadingActivity loading = launch();
        assertEquals(1, ((ViewPager) loading.findViewById(R.id.guideview)).getAdapter().getCount());
        idle(2);
        assertNull(shadowOf(loading).getNextStartedActivity());
        idle(1);
        main(loading);

        // Eleven days away exceeds ten, so the guide has two pages.
        returning(11 * 86400000L);
        loading = launch();
        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        assertEquals(2, guide.getAdapter().getCount());
        guide.setCurrentItem(1);
        idle(0);
        View page = loading.guideList.get(1);
        long t = SystemClock.uptimeMillis();
        // Down at x 300, then moves to 250 and 200 within 40 ms: a 100-pixel leftward swipe at a
        // constant y, which enters without any idle.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 400, 0));
        main(loading);
    }

    /** Consent given on the tip after the splash's 3 seconds still leads to the main screen. */
    @Test
    public void lateConsentStillEnters() throws Exception {
        returning(3600000L);
        // Consent is cleared after returning set it, so the tip shows on an otherwise returning
        // run.
        prefs().put("hasAgreeTip", false);
        LoadingActivity loading = launch();
        // Four seconds passes the 3-second splash before consent; the idle(3) after the tap gives
        // the delayed entry its time.
        idle(4);
        tip(R.id.custom_dialog_ok);
        idle(3);
        main(loading);
    }

    /** Job 4: the fix's province and city, named as the app keeps them, reach the login. */
    @Test
    public void locationFillsProvinceAndCity() throws Exception {
        launch();
        tip(R.id.custom_dialog_ok);
        // Runs main-thread work due now, so the location result is applied before userBean is
        // read.
        idle(0);
        // The expected names are the fix's without their last character, for example 广东省 becomes
        // 广东.
        assertEquals("广东", Constants.userBean.nowProvince);
        assertEquals("深圳", Constants.userBean.nowCity);
        waitFor(() -> received("client!login.action") != null);
        assertEquals("广东", received("client!login.action").getString("province"));
        assertEquals("深圳", received("client!login.action").getString("city"));
    }

    /** Job 4, a fix without a city: province and city fall back to the first province. */
    @Test
    public void fixWithoutCityFallsBack() throws Exception {
        // An empty city, not null, so setLocation still stores all four properties.
        setLocation("广东省", "", 22.54, 114.06);
        launch();
        tip(R.id.custom_dialog_ok);
        waitFor(() -> Constants.userBean.loginSuccess);
        // The first entry of the provinces array resource, expected for both fields.
        String first = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.provinces)[0];
        JSONObject user = server.users.get(Constants.userBean.id);
        assertEquals(first, user.getString("province"));
        assertEquals(first, user.getString("city"));
        assertEquals(first, Constants.userBean.province);
    }

    /**
     * Job 5: the first run logs in from the splash and keeps the user in the system table; a later
     * run logs in through LoginService, which then stops, and the server's nickname and avatar
     * reach the main screen.
     */
    @Test
    public void deviceLogin() throws Exception {
        LoadingActivity loading = launch();
        tip(R.id.custom_dialog_ok);
        waitFor(() -> Constants.userBean.loginSuccess);
        // A first run creates exactly one user on the server, keyed by the int id the client then
        // holds.
        assertEquals(1, server.users.size());
        int id = server.users.keySet().iterator().next();
        assertEquals(id, Constants.userBean.id);
        assertEquals(id, DBHelper.getInstance(RuntimeEnvironment.getApplication()).getUserId());

        server.users.get(id).put("nickName", "小雨");
        server.users.get(id).put("headImg", "images/red.png");
        // reset() empties userBean and clears DBHelper.sDB, so the id asserted at the end must
        // come from what was stored on the first run.
        reset();
        returning(3600000L);
        loading = launch();
        idle(3);
        MainActivity main = main(loading);
        TextView name = (TextView) main.findViewById(R.id.nameTextView);
        // Before LoginService runs, the name is still the default.
        assertEquals(getString(R.string.defult_user_name), name.getText().toString());
        Intent login = null;
        // Drains every recorded service start, keeping the last LoginService intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(LoginService.class.getName())) {
                login = i;
            }
        }
        // Robolectric only records started services, so the service is built and given its command
        // here with flags 0 and start id 1.
        LoginService service = Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1).get();
        waitFor(() -> Constants.userBean.loginSuccess);
        // The service stops itself once the login reply is in.
        assertTrue(shadowOf(service).isStoppedBySelf());
        idle(0);
        assertEquals("小雨", name.getText().toString());
        // The view's mUrl field is read by reflection; the server's relative headImg path arrives
        // joined onto the image host.
        assertEquals("http://img.example/images/red.png",
                ReflectionHelpers.getField(main.findViewById(R.id.headImageView), "mUrl"));
        assertEquals(id, DBHelper.getInstance(RuntimeEnvironment.getApplication()).getUserId());
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
