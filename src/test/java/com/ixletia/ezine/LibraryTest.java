/*
 * Exercises DownloadManager and ImageCache directly, without screens, against the test server. A
 * good download must report before and then finished, land in the caller's folder with the bytes
 * the URL serves, and reach 100 progress. A missing file reports before and then error, and leaves
 * nothing behind. The image test loads a PNG into an AjustImageView and checks that the memory
 * cache hands back the same drawable. It then stops the server, so a second cache on the same
 * folder can only answer from disk.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import com.garratia.lib.download.DownloadInfo;
import com.garratia.lib.download.DownloadManager;
import com.garratia.lib.download.IDownloadCallback;
import com.garratia.lib.ui.image.CacheableBitmapDrawable;
import com.garratia.lib.ui.image.ImageCache;
import com.ixletia.ezine.ui.AjustImageView;
import com.ixletia.ezine.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: the library's downloads and image cache against the server stand-in. */
public class LibraryTest extends Host {

    /** Records the download events UpgradeService would get. */
    static class Events implements IDownloadCallback {
        /**
         * Event names in the order they arrived.
         */
        final List<String> seen = new ArrayList<String>();
        /**
         * Set by finished or error; tests poll it with waitFor to learn that the download has
         * ended.
         */
        DownloadInfo end;
        /**
         * Only the last reported progress is kept.
         */
        float progress;

        public void onDownBefore() {
            seen.add("before");
        }

        public void onDowning(long downed, long total, float progress, DownloadInfo download) {
            this.progress = progress;
        }

        public void onDownFinished(DownloadInfo download) {
            seen.add("finished");
            end = download;
        }

        public void onDownError(long downed, float progress, DownloadInfo download) {
            seen.add("error");
            end = download;
        }

        public void onCancelDown(DownloadInfo download) {
            seen.add("cancel");
        }

        public void onPauseDown(DownloadInfo download) {
            seen.add("pause");
        }

        public void onResumeDown(DownloadInfo download) {
            seen.add("resume");
        }
    }

    static byte[] fetch(String url) throws Exception {
        // Fetches the URL directly, reading the whole body into memory, to get the bytes the
        // download is compared with.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is copied as
        // read.
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void downloadEndsAtCallerPathOrInError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = DownloadManager.getInstance(app, null);
        String apk = "http://img.example/apk/ezine-1.0.apk";
        final Events ok = new Events();
        // The file name comes from the URL's last segment, joined to the folder with
        // File.separator, as the path assertion shows.
        manager.addTask(apk, Constants.TMP_PATH, 1, ok);
        waitFor(() -> ok.end != null);
        assertEquals(Arrays.asList("before", "finished"), ok.seen);
        assertEquals(Constants.TMP_PATH + File.separator + "ezine-1.0.apk", ok.end.fullPathName);
        assertArrayEquals(fetch(apk), Files.readAllBytes(new File(ok.end.fullPathName).toPath()));
        // Progress must end at exactly 100, compared with no tolerance.
        assertEquals(100f, ok.progress, 0f);

        // a 404 is an error, and the same URL may be tried again after it
        for (int i = 0; i < 2; i++) {
            final Events bad = new Events();
            manager.addTask("http://img.example/apk/none.apk", Constants.TMP_PATH, 1, bad);
            waitFor(() -> bad.end != null);
            assertEquals(Arrays.asList("before", "error"), bad.seen);
            // A failed download leaves no file at the path it reported.
            assertFalse(new File(bad.end.fullPathName).exists());
        }
    }

    @Test
    public void imageCacheHandsBackWhatItStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://img.example/images/red.png";
        // The folder lives under the app cache dir, which the second cache reuses to find the
        // stored copy.
        String dir = new File(app.getCacheDir(), "pictures").getPath();
        ImageCache cache = new ImageCache(app, dir);
        final AjustImageView view = new AjustImageView(app);
        view.setUrl(url, cache);
        // Polls until the loaded drawable replaces the view's background.
        waitFor(() -> view.getBackground() instanceof CacheableBitmapDrawable);
        CacheableBitmapDrawable shown = (CacheableBitmapDrawable) view.getBackground();
        assertRed(shown.getBitmap());
        // The memory cache returns the very object shown, not an equal copy.
        assertSame(shown, cache.getFromMemoryCache(url));

        // with the server gone, a fresh cache on the same folder (a restart) reads the disk copy
        int port = server.port;
        server.stop();
        // With the proxy pointed at the stopped server's port, no network fetch can succeed, so
        // only the disk copy can fill the view.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        final AjustImageView again = new AjustImageView(app);
        // A new ImageCache starts with an empty memory cache, so this load cannot come from the
        // first cache's memory.
        again.setUrl(url, new ImageCache(app, dir));
        waitFor(() -> again.getBackground() instanceof CacheableBitmapDrawable);
        assertRed(((CacheableBitmapDrawable) again.getBackground()).getBitmap());
    }

    /** red.png: 96 x 64 of #D64541. */
    static void assertRed(Bitmap b) {
        // Checks the size, then one pixel well inside the 96 by 64 image, as opaque ARGB.
        assertEquals(96, b.getWidth());
        assertEquals(64, b.getHeight());
        assertEquals(0xFFD64541, b.getPixel(10, 10));
    }
}
