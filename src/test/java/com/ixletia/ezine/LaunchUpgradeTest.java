/*
 * Runs a returning launch against server data that offers a newer version, and checks the upgrade
 * prompt MainActivity shows. The tests cover the prompt's text, the download and install path
 * through UpgradeService, the forced variant whose wait button closes the app, and the absence of
 * any prompt when the reminder setting is off. enterMain reuses LaunchTest's helpers and returns
 * the latest alert dialog, or null when none showed.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.util.BaseApplication;
import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 6: a newer version on the server (versionCode 2; installed 1). */
public class LaunchUpgradeTest extends Host {

    @Override
    protected String dataFile() {
        // Applies to every test in the class; forcedUpgradeWaitCloses swaps in a third file
        // itself.
        return "src/test/resources/upgrade.json";
    }

    /** A return visit through the splash, once the version reply is in; the prompt showing then. */
    static AlertDialog enterMain() throws Exception {
        LaunchTest.returning(3600000L);
        LoadingActivity loading = LaunchTest.launch();
        // The version reply must be in before the 3-second splash ends, so whether a prompt shows
        // does not hang on timing.
        waitFor(() -> ((BaseApplication) loading.getApplication()).mVersionBean != null);
        LaunchTest.idle(3);
        LaunchTest.main(loading);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(AlertDialog prompt) {
        return ((TextView) prompt.getWindow().findViewById(R.id.dialog_upgrade_content)).getText().toString();
    }

    /**
     * The optional prompt; "update now" downloads the APK through UpgradeService into the temp
     * folder, and the system is asked to install it (by the service, then by the main screen).
     */
    @Test
    public void updateNowDownloadsAndInstalls() throws Exception {
        AlertDialog prompt = enterMain();
        assertEquals(LaunchTest.getString(R.string.main_upgrade_tip), text(prompt));
        prompt.getWindow().findViewById(R.id.dialog_update_now).performClick();
        // Other services started on the way are skipped until UpgradeService's intent comes up.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(UpgradeService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Recorded starts do not run, so the service is created and given its command here.
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
        // downloadFinish is static and reset after each test, so this waits for this test's own
        // download.
        waitFor(() -> UpgradeService.downloadFinish);
        // Lets the main thread handle the finish before the install intents are read.
        LaunchTest.idle(0);
        // The APK is named from the offered version, 2.0, inside Constants.TMP_PATH; its bytes are
        // compared as UTF-8 text.
        File apk = new File(Constants.TMP_PATH, "ezine-2.0.apk");
        assertEquals("stand-in package 2.0 (2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // Two identical install requests are expected, one from the service and one from the main
        // screen, and no third.
        for (int i = 0; i < 2; i++) {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(Uri.fromFile(apk), install.getData());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A forced upgrade: "wait" closes the app. */
    @Test
    public void forcedUpgradeWaitCloses() throws Exception {
        // The first server is stopped before the new one starts; assigning the field makes
        // stopHost stop the new one.
        server.stop();
        server = StubServer.start("src/test/resources/upgrade-forced.json");
        AlertDialog prompt = enterMain();
        assertEquals(LaunchTest.getString(R.string.main_upgrade_force_tip), text(prompt));
        prompt.getWindow().findViewById(R.id.dialog_wati_update).performClick();
        // The wait button leaves the main screen finishing.
        assertTrue(MainActivity.instance.isFinishing());
    }

    /** With the new-version reminder off, no optional prompt shows. */
    @Test
    public void reminderOffNoPrompt() throws Exception {
        // Written before launch; with tipupdate false, enterMain finds no alert dialog.
        LaunchTest.prefs().put("tipupdate", false);
        assertNull(enterMain());
    }
}
