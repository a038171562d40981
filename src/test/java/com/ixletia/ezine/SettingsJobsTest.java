/*
 * Exercises the settings screens and AutoUpdateService through Robolectric. It checks the
 * preferences, the DBHelper values, the dialogs and toasts, and what the StubServer inherited from
 * Host received. Helpers log in through LoginService and wait on Constants.userBean. They open
 * whichever screen a click starts, using the shadow's next started intent. They read the server's
 * record lists while holding the server's monitor. Switch statistics are the functionSwitch.action
 * records filtered by type, each checked against the logged-in user id. runStarted connects
 * broadcasts to the service: it idles the main looper and hands every service start that was
 * queued to one ServiceController, in order.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.service.AutoUpdateService;
import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Jobs 41, 42, 44, 45, 46 and 48: the system settings and the scheduled update. */
public class SettingsJobsTest extends Host {

    /** Logs the device in the way the app does after the launch, through LoginService. */
    static void login() throws Exception {
        // The login finishes asynchronously, so the caller waits until Constants.userBean reports
        // success.
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        waitFor(() -> Constants.userBean.loginSuccess);
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be clicked.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a view and builds the screen it started. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the queue. Checking its class catches a
        // click that opened the wrong screen, and the intent is passed to buildActivity so its
        // extras reach the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The statistics the server received for one action and type, oldest first. */
    static List<JSONObject> stats(StubServer server, String action, String type) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        // The server's lists are read while holding its monitor, the same lock taken in
        // requests().
        synchronized (server) {
            for (JSONObject s : server.statistics) {
                // A null type matches every type of the given action.
                if (s.getString("action").equals(action) && (type == null || type.equals(s.getString("type")))) {
                    l.add(s);
                }
            }
        }
        return l;
    }

    static long requests(StubServer server, String action) {
        synchronized (server) {
            return server.requests.stream().filter(r -> r.action.equals(action)).count();
        }
    }

    static List<Integer> switches(StubServer server, String type) {
        List<Integer> l = new ArrayList<Integer>();
        for (JSONObject s : stats(server, "functionSwitch.action", type)) {
            // Every switch statistic must carry the logged-in user's id.
            assertEquals(Constants.userBean.id, s.getIntValue("userId"));
            // content holds the switch state; the tests expect 1 for on and 0 for off.
            l.add(s.getIntValue("content"));
        }
        return l;
    }

    static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void automaticUpdateSwitch() throws Exception {
        login();
        SystemSettingActivity set = open(main(), R.id.systemsetting, SystemSettingActivity.class);
        set.findViewById(R.id.togglebutton_automaticupdates).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Turning the switch on first shows a tip dialog; the setting is stored only after OK is
        // pressed.
        assertEquals(set.getString(R.string.open_aotomaticupadte), ((TextView) tip.findViewById(R.id.dialog_content_tips)).getText().toString());
        tip.findViewById(R.id.dialog_systemset_ok).performClick();
        assertFalse(tip.isShowing());
        // The setting is kept in two places, the automaticupdates preference and the DBHelper
        // value, and both must agree.
        assertTrue(prefs().getBoolean("automaticupdates", false));
        assertEquals(1, db().getIsAutoUpdate());
        // reopened, the screen shows the stored setting without a tip or a statistic
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.togglebutton_automaticupdates)).isChecked());
        // The latest dialog is still the first tip, so reopening the screen and switching off
        // showed no new dialog.
        assertEquals(tip, ShadowDialog.getLatestDialog());
        again.findViewById(R.id.togglebutton_automaticupdates).performClick();
        assertFalse(prefs().getBoolean("automaticupdates", true));
        assertEquals(0, db().getIsAutoUpdate());
        // Statistics arrive asynchronously; the on click and the off click give two records, read
        // back as [1, 0].
        waitFor(() -> switches(server, "content_code").size() == 2);
        assertEquals("[1, 0]", switches(server, "content_code").toString());
    }

    /** Switched on before the login and off after it: the one stored setting is the last, the user's. */
    @Test
    public void automaticUpdateSwitchKeepsOneSettingAcrossTheLogin() throws Exception {
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // This first click happens before any user exists.
        set.findViewById(R.id.togglebutton_automaticupdates).performClick();
        login();
        set.findViewById(R.id.togglebutton_automaticupdates).performClick();
        assertEquals(0, db().getIsAutoUpdate());
        // A single stored row ends up holding the last value, 0, and the logged-in user's id.
        assertEquals(Constants.userBean.id, db().getUserId());
    }

    @Test
    public void nightModeDimsScreensOffline() throws Exception {
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        set.findViewById(R.id.togglebutton_nightmode).performClick();
        assertTrue(prefs().getBoolean("nightmode", false));
        waitFor(() -> switches(server, "night_code").size() == 1);
        assertEquals(1, (int) switches(server, "night_code").get(0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A brightness of -1 means the window follows the system brightness, so night mode does
        // not dim while the device is online.
        assertEquals(-1f, main.get().getWindow().getAttributes().screenBrightness, 0);
        ConnectivityManager cm = (ConnectivityManager) set.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        openSection(main.get(), "爱他她");
        // Pausing and resuming makes MainActivity apply the brightness again, now in the offline
        // state.
        main.pause().resume();
        // 130/255 is about 0.51 of full brightness; the tolerance allows for float rounding.
        assertEquals(130 / 255f, main.get().getWindow().getAttributes().screenBrightness, 1e-6);
        Activity other = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // A newly built screen is dimmed too, so the state is not held only by MainActivity.
        assertEquals(130 / 255f, other.getWindow().getAttributes().screenBrightness, 1e-6);
    }

    @Test
    public void cacheSizeChoice() throws Exception {
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // no size stored yet: 300 MB
        assertEquals("300M", text(set, R.id.systemset_memory));
        assertEquals("300", prefs().getString("size", ""));
        set.findViewById(R.id.systemset_memory).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView sizes = (ListView) choose.findViewById(R.id.chooseItemListView);
        assertEquals(3, sizes.getCount());
        // The list has three entries, and position 1 is 200M.
        assertEquals("200M", sizes.getItemAtPosition(1));
        shadowOf(sizes).performItemClick(1);
        assertFalse(choose.isShowing());
        assertEquals("200M", text(set, R.id.systemset_memory));
        // The label keeps the "M", while the preference holds only the number.
        assertEquals("200", prefs().getString("size", ""));
    }

    @Test
    public void clearDownloadedData() throws Exception {
        // the storage folder outlives earlier tests in the sandbox: start it empty
        try (Stream<Path> old = Files.walk(new File(Constants.BASE_PATH).toPath())) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        File data = new File(Constants.CACHE_PATH, "articleDetail-1.ca");
        data.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(data, "rw")) {
            // setLength makes a file of 2 * 1024 * 1024 = 2097152 bytes without writing it, and
            // the screen shows it as "(2.00MB)", which is 1024-based.
            f.setLength(2 * 1024 * 1024);
        }
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // The size is computed asynchronously, so the test waits for the label.
        waitFor(() -> text(set, R.id.systemsetting_remove_size).equals("(2.00MB)"));
        set.findViewById(R.id.ss_layout_cleardownload).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.systemsetting_dialog_tips), ((TextView) confirm.findViewById(R.id.dialog_content_tips)).getText().toString());
        confirm.findViewById(R.id.dialog_systemset_cancle).performClick();
        assertFalse(confirm.isShowing());
        // Cancel closes the dialog and leaves the file in place.
        assertTrue(data.exists());
        set.findViewById(R.id.ss_layout_cleardownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_ok).performClick();
        waitFor(() -> text(set, R.id.systemsetting_remove_size).equals("(0B)"));
        // Clearing removes the whole BASE_PATH folder, not only the cache folder.
        assertFalse(new File(Constants.BASE_PATH).exists());
        assertEquals(set.getString(R.string.systemsetting_remove_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDownloadSettings() throws Exception {
        OfflineDownloadSettingActivity off = open(main(), R.id.offlineDownload, OfflineDownloadSettingActivity.class);
        off.findViewById(R.id.offlinedownset_wifi_set).performClick();
        off.findViewById(R.id.offlinedownset_lovehimshe_set).performClick();
        assertTrue(prefs().getBoolean("wifi", false));
        assertTrue(prefs().getBoolean("Lovehimshe", false));
        // With only one channel on, notall is true.
        assertTrue(prefs().getBoolean("notall", false));
        // "all" turns the four on; one turned off again leaves the partial look
        off.findViewById(R.id.offlinedownset_all_set).performClick();
        // The order is Lovehimshe, Beautyshaped, Shangera, Homeworld, notall; "all" turns on the
        // four channels and clears notall.
        assertEquals("true true true true false", channels());
        off.findViewById(R.id.offlinedownset_beautyshaped_set).performClick();
        // Turning Beautyshaped off sets notall again.
        assertEquals("true false true true true", channels());
        // Of all these toggle clicks, only one load_code statistic arrives, with the value 1.
        waitFor(() -> switches(server, "load_code").size() == 1);
        assertEquals(1, (int) switches(server, "load_code").get(0));
        // the settings screen's row opens the same screen with the choices restored
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        OfflineDownloadSettingActivity again = open(set, R.id.ss_layout_offline, OfflineDownloadSettingActivity.class);
        int[] ids = {R.id.offlinedownset_wifi_set, R.id.offlinedownset_lovehimshe_set, R.id.offlinedownset_beautyshaped_set,
            R.id.offlinedownset_shangera_set, R.id.offlinedownset_homeworld_set};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((ToggleButton) again.findViewById(id)).isChecked()).append(' ');
        }
        // The ids order differs from channels(): it adds wifi first and leaves out notall, so
        // Beautyshaped shows as the third value here.
        assertEquals("true true false true true ", shown.toString());
        // Opening the screen again leaves the stored choices unchanged.
        assertEquals("true false true true true", channels());
    }

    /** The four channel settings and "notall". */
    static String channels() {
        SharedPreferences p = prefs();
        return p.getBoolean("Lovehimshe", false) + " " + p.getBoolean("Beautyshaped", false) + " " + p.getBoolean("Shangera", false)
            + " " + p.getBoolean("Homeworld", false) + " " + p.getBoolean("notall", false);
    }

    @Test
    public void scheduledUpdateFetchesOnlyWhenOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One controller is created once; runStarted hands it every start, so onCreate runs only
        // once.
        ServiceController<AutoUpdateService> service = Robolectric.buildService(AutoUpdateService.class).create();
        // off: Wi-Fi connecting starts the service, which fetches nothing
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The arguments are the detailed state, the network type, the subtype, the availability
        // and the state, which describe a connected and available Wi-Fi network.
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        runStarted(app, wifi, service);
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        set.findViewById(R.id.togglebutton_automaticupdates).performClick();
        // on: after boot the four channels' lists are fetched into their tables
        runStarted(app, new Intent(Intent.ACTION_BOOT_COMPLETED), service);
        // Twelve articles end up spread over types 1 to 4, with type t holding ids t, t+4 and t+8.
        waitFor(() -> (ids(1) + ids(2) + ids(3) + ids(4)).equals("[1, 5, 9][2, 6, 10][3, 7, 11][4, 8, 12]"));
        boolean switched = false;
        synchronized (server) {
            for (StubServer.Received r : server.requests) {
                // switched turns true at the first functionSwitch request, sent when the switch
                // was turned on. A getArticleList request before that fails the assertion, which
                // shows the Wi-Fi start while the switch was off fetched nothing.
                switched |= r.action.equals("functionSwitch.action");
                assertTrue(switched || !r.action.equals("client!getArticleList.action"));
            }
        }
    }

    /** Sends a broadcast and hands each service start it caused to the running service. */
    static void runStarted(Application app, Intent broadcast, ServiceController<AutoUpdateService> service) {
        app.sendBroadcast(broadcast);
        // Idling runs the receivers that the broadcast posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        int starts = 0;
        // Each queued start intent is removed from the queue and delivered, with startId counting
        // 0, 1 and so on.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; starts++) {
            assertEquals(AutoUpdateService.class.getName(), i.getComponent().getClassName());
            service.withIntent(i).startCommand(0, starts);
        }
        // A broadcast that started no service fails the test.
        assertTrue(starts > 0);
        // idleFor advances the main looper clock by 5 seconds, so delayed tasks the service posted
        // run before the method returns.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    /** The article ids in a channel's table, ascending. */
    static String ids(int type) {
        List<Integer> l = new ArrayList<Integer>();
        List<ArticleListBean> rows = db().getArticleListBean(type);
        // A null result is treated as an empty table.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            l.add(rows.get(i).article_id);
        }
        // The ids are sorted so the comparison does not depend on the order the table returns.
        Collections.sort(l);
        return l.toString();
    }
}
