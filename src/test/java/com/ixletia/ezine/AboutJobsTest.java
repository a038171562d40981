/*
 * Robolectric tests cover the version reminder at launch, the About screen's upgrade check and
 * download, the share, feedback and software screens it opens, and the statistics the main screen
 * and a channel send. Every check reads what the `server` object inherited from Host recorded,
 * through helpers imported from SettingsJobsTest. Which response data the server serves depends on
 * the running test's name, via `dataFile`, so the `TestName` rule must already hold the name when
 * Host asks for the file. Network replies arrive off the main thread, so assertions that depend on
 * them are wrapped in `waitFor`.
 */
package com.ixletia.ezine;

import static com.ixletia.ezine.SettingsJobsTest.login;
import static com.ixletia.ezine.SettingsJobsTest.main;
import static com.ixletia.ezine.SettingsJobsTest.open;
import static com.ixletia.ezine.SettingsJobsTest.prefs;
import static com.ixletia.ezine.SettingsJobsTest.requests;
import static com.ixletia.ezine.SettingsJobsTest.stats;
import static com.ixletia.ezine.SettingsJobsTest.switches;
import static com.ixletia.ezine.SettingsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Jobs 43 and 50-54: the version reminder, About and the screens it opens, the statistics. */
public class AboutJobsTest extends Host {
    /**
     * Filled in before each test runs so `dataFile` can branch on the method name; renaming a test
     * to or from a "forced"/"newer" prefix changes which version data the server answers with.
     */
    @Rule
    public TestName name = new TestName();

    /** A newer optional version for the "newer..." tests, a forced one for "forced...", the sample data for the rest. */
    @Override
    protected String dataFile() {
        // For example, `newerVersionDownloadedAndInstalled` starts with "newer" and gets
        // upgrade.json, while `upToDateVersionSaysSo` matches neither prefix and falls through to
        // SAMPLE_DATA.
        String test = name.getMethodName();
        return test.startsWith("forced") ? "src/test/resources/upgrade-forced.json"
            : test.startsWith("newer") ? "src/test/resources/upgrade.json" : SAMPLE_DATA;
    }

    /** A returning user's launch with the reminder switched off in the settings: splash, version check, main screen. */
    MainActivity launchWithReminderOff() throws Exception {
        // Presets skip the agreement tip and the first-login path, and start with the reminder on,
        // because the single toggle click below flips it; with a preset of false the click would
        // turn it on instead.
        prefs().edit().putBoolean("hasAgreeTip", true).putBoolean("isFirstLogin", false)
            .putLong("lastLoginTime", System.currentTimeMillis()).putBoolean("tipupdate", true).commit();
        SystemSettingActivity set = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        set.findViewById(R.id.togglebutton_tipupdate).performClick();
        assertFalse(prefs().getBoolean("tipupdate", true));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The version bean must be set before the clock is advanced, so the splash's delay runs
        // out only after the check has answered.
        waitFor(() -> app.mVersionBean != null);
        // Advancing the main looper three seconds lets the splash's delayed start of the next
        // screen fire, so `getNextStartedActivity` is not null.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The version_code switch is reported exactly once, and its value 0 mirrors the reminder
        // being off.
        waitFor(() -> switches(server, "version_code").size() == 1);
        assertEquals(0, (int) switches(server, "version_code").get(0));
        // MainActivity is built from the very intent the splash started, so any extras it put
        // carry over.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void newerVersionNotPromptedWithReminderOff() throws Exception {
        launchWithReminderOff();
        // An optional upgrade with the reminder off must show no dialog at all, not merely a
        // different one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpgradeShownWithReminderOff() throws Exception {
        // The same reminder-off launch as above, but the forced data still produces a prompt, so
        // the switch only suppresses optional upgrades.
        launchWithReminderOff();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(prompt.getContext().getString(R.string.main_upgrade_force_tip),
            shown(prompt.getWindow(), R.id.dialog_upgrade_content));
    }

    /**
     * Looks the view up in the dialog's own window, because dialog content is not part of the
     * activity's view tree; the cast throws if the id is not a TextView.
     */
    static String shown(Window w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    @Test
    public void upToDateVersionSaysSo() throws Exception {
        AboutActivity about = open(main(), R.id.about, AboutActivity.class);
        assertEquals("版本：1.0", text(about, R.id.about_version_tip));
        // The first tap starts the check; the server is still answering when the next tap arrives.
        about.findViewById(R.id.about_laout_goto_onlineupgrade).performClick();
        // a second tap while the check runs only says to wait
        about.findViewById(R.id.about_laout_goto_onlineupgrade).performClick();
        assertEquals("正在检测更新，请稍候···", ShadowToast.getTextOfLatestToast());
        // The "no upgrade" toast arrives only after the asynchronous reply, hence the wait rather
        // than a direct assert.
        waitFor(() -> about.getString(R.string.main_no_upgrade0).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request proves the second tap sent nothing.
        assertEquals(1, requests(server, "client!getLatestVersion.action"));
    }

    @Test
    public void newerVersionDownloadedAndInstalled() throws Exception {
        AboutActivity about = open(main(), R.id.about, AboutActivity.class);
        about.findViewById(R.id.about_laout_goto_onlineupgrade).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.main_upgrade_tip), shown(prompt.getWindow(), R.id.dialog_upgrade_content));
        // Tapping "update now" hands the download to UpgradeService rather than doing it in the
        // activity.
        prompt.getWindow().findViewById(R.id.dialog_update_now).performClick();
        Intent start = shadowOf(about).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the service is created and
        // given the recorded intent by hand.
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
        waitFor(() -> "下载更新完成".equals(ShadowToast.getTextOfLatestToast()));
        // The file name carries the newer version from upgrade.json; its contents must equal what
        // the server serves for that version.
        File apk = new File(Constants.TMP_PATH, "ezine-2.0.apk");
        assertEquals("stand-in package 2.0 (2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The install intent is started from the application context, not from About, so it is
        // read from the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** A finger's tap: reaches the click listener only while the view is clickable. */
    static void tap(View v) {
        // Both events share one timestamp and touch point (1,1) inside the view; unlike
        // `performClick`, this touch path skips views that are not clickable.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The view posts its click on ACTION_UP, so the main looper must run before the listener
        // has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in first so screens that send the user id, such as feedback, have a real one.
     */
    static AboutActivity about() throws Exception {
        login();
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void shareTheApp() throws Exception {
        ShareActivity share = open(about(), R.id.about_laout_goto_share, ShareActivity.class);
        int[] buttons = {R.id.share_sinaweibo_imgBtn, R.id.share_tencentweibo_imgBtn, R.id.share_weixin_imgBtn, R.id.share_cilcleoffriend_imgBtn};
        StringBuilder toasts = new StringBuilder();
        for (int b : buttons) {
            // Cleared before each tap, so a button that shows no toast reads as null instead of
            // repeating the previous one.
            ShadowToast.reset();
            tap(share.findViewById(b));
            toasts.append(ShadowToast.getTextOfLatestToast()).append(' ');
        }
        // Sina and Tencent toast success; the two WeChat buttons toast nothing.
        assertEquals("分享成功 分享成功 null null ", toasts.toString());
        StringBuilder shared = new StringBuilder();
        // `UMSocialService.SHARES` keeps every share in call order; all four carry the same text
        // and picture.
        for (SocializeEntity e : UMSocialService.SHARES) {
            assertEquals(share.getString(R.string.dzhb_sharecontent_text_net), e.text);
            assertEquals("http://www.example/uploads/share.jpg", e.imageUrl);
            shared.append(e.platform).append(' ').append(e.url).append('\n');
        }
        // Only the WeChat and Moments shares carry the download link; the Sina and Tencent entries
        // have a null url.
        assertEquals("SINA null\nTENCENT null\nWEIXIN http://download.example/app\nWEIXIN_CIRCLE http://download.example/app\n", shared.toString());
        waitFor(() -> switches(server, "share_code").size() == 1);
        // One share_code switch with value 1, though four shares were made.
        assertEquals(1, (int) switches(server, "share_code").get(0));
    }

    @Test
    public void repeatedShareTapsBlockedFor2Seconds() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View sina = share.findViewById(R.id.share_sinaweibo_imgBtn);
        tap(sina);
        // The second tap falls inside the block window, so no second share is recorded.
        tap(sina);
        assertEquals(1, UMSocialService.SHARES.size());
        // Moving the clock past two seconds lifts the block, and the third tap shares again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        tap(sina);
        assertEquals(2, UMSocialService.SHARES.size());
    }

    /** Turned (recreated without finishing), About reports a cancelled download once, not once per copy. */
    @Test
    public void turnedAboutToastsCancelledDownloadOnce() throws Exception {
        // `recreate` destroys the first instance and builds a second, so a single toast shows the
        // broadcast is answered by one live receiver only.
        Robolectric.buildActivity(AboutActivity.class).setup().recreate();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UpgradeService.ACTION_UPGRADE_ONCANCEL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载更新已取消", ShadowToast.getTextOfLatestToast());
        // Counts every toast since the last reset, so a second one from the destroyed copy would
        // fail here.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Back tapped twice in quick succession closes About once, without a crash. */
    @Test
    public void backTappedTwiceCloses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.leftImage).performClick();
        // The second click reaches an activity that is already finishing and must not throw.
        about.findViewById(R.id.leftImage).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void softwareDescriptionOpens() throws Exception {
        // Opens the software page from About and checks its header text.
        Activity page = open(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.about_laout_goto_software, SoftWareActivity.class);
        assertEquals(page.getString(R.string.software_top_tip), text(page, R.id.toptext));
    }

    @Test
    public void feedbackSentOrRefused() throws Exception {
        FeedBackActivity feedback = open(about(), R.id.about_laout_go_feedback, FeedBackActivity.class);
        EditText contact = (EditText) feedback.findViewById(R.id.contactEditText);
        EditText content = (EditText) feedback.findViewById(R.id.contentEditText);
        contact.setText("13812345678");
        // Whitespace-only content counts as empty and is refused first.
        content.setText("  ");
        feedback.findViewById(R.id.rightImage).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_empty_tip), ShadowToast.getTextOfLatestToast());
        content.setText("希望多些家居文章");
        // With content filled, a contact that is neither accepted form triggers the format tip.
        contact.setText("qq12345");
        feedback.findViewById(R.id.rightImage).performClick();
        assertEquals(feedback.getString(R.string.feedback_contact_format_tip), ShadowToast.getTextOfLatestToast());
        contact.setText("reader@example.com");
        feedback.findViewById(R.id.rightImage).performClick();
        // The screen finishes only after the server has answered successfully.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests(server, "client!feedback.action"));
        // `server.feedback` keeps each request body; the first is the one just sent, with the
        // logged-in id as userId.
        JSONObject sent = server.feedback.get(0);
        assertEquals(String.valueOf(Constants.userBean.id), sent.getString("userId"));
        assertEquals("reader@example.com", sent.getString("contact"));
        assertEquals("希望多些家居文章", sent.getString("content"));
    }

    @Test
    public void statisticsFromMainScreenAndChannel() throws Exception {
        login();
        MainActivity main = main();
        // Opening comments from the main screen is what sends the myReply_code switch checked at
        // the end.
        main.findViewById(R.id.comments).performClick();
        openSection(main, "爱他她");
        // Only the second section's list is pulled; the first section is opened just for its leave
        // statistic.
        View feed = openSection(main, "姐妹圈").findViewById(R.id.contentListView);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a Y offset from 100: down at 100, moves to 200 and 900, up at
        // 900, a long downward pull that triggers the list's refresh.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        for (int[] e : pull) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, 100 + e[1], 0));
        }
        // The refresh sends freshList with key "5"; waiting on it also lets the leave statistics
        // arrive.
        waitFor(() -> stats(server, "client!freshList.action", "5").size() == 1);
        StringBuilder got = new StringBuilder();
        for (JSONObject s : stats(server, "directLeave.action", null)) {
            assertEquals(Constants.userBean.id, s.getIntValue("userId"));
            got.append(s.getIntValue("type")).append(s.getIntValue("loginType")).append(' ');
        }
        // Each directLeave entry adds type then loginType, so "10 50 " means types 1 and 5, both
        // with loginType 0.
        assertEquals("10 50 ", got.toString());
        assertEquals(Constants.userBean.id, stats(server, "client!freshList.action", "5").get(0).getIntValue("userId"));
        assertEquals("[1]", switches(server, "myReply_code").toString());
    }
}
