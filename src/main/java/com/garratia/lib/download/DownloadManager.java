/*
 * Runs each download on its own thread, streaming the response into a file. Start, progress and
 * end events go to the main thread through one Handler, so they arrive in the order they were
 * posted. A set of URLs in flight, changed only on the main thread, turns a second addTask for the
 * same URL into a no-op until that URL's finished or error event has run.
 */
package com.garratia.lib.download;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import com.garratia.lib.db.LibDBHelper;
import com.garratia.lib.utils.FileUtils;

/**
 * Downloads files on background threads, one thread per task. Callbacks are posted to the main
 * thread. addTask is meant to be called on the main thread.
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** URLs being downloaded; only touched on the main thread. */
    private final Set<String> mRunning = new HashSet<String>();

    private DownloadManager() {
    }

    /** The database is not used: tasks are not kept across runs. */
    public static synchronized DownloadManager getInstance(Application app, LibDBHelper db) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Downloads url into dirPath/FileUtils.getFileName(url). Does nothing if the same URL is
     * already being downloaded. size is the expected length, used when the server sends none.
     */
    public void addTask(String url, String dirPath, int size, final IDownloadCallback callback) {
        // Set.add returns false for a URL already present, so the duplicate check and the
        // registration happen in one step.
        if (!mRunning.add(url)) {
            return;
        }
        final DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.fullPathName = dirPath + File.separator + FileUtils.getFileName(url);
        // Starts from the caller's size, which a positive Content-Length overrides below; with
        // neither, progress stays at 0.
        info.total = size;
        new Thread() {
            @Override
            public void run() {
                download(info, callback);
            }
        }.start();
    }

    private void download(final DownloadInfo info, final IDownloadCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownBefore();
            }
        });
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            in = conn.getInputStream();
            // getContentLength is -1 when the server sends no length, so only a positive value
            // replaces the expected size.
            if (conn.getContentLength() > 0) {
                info.total = conn.getContentLength();
            }
            File file = new File(info.fullPathName);
            // The result of mkdirs is ignored; a folder that cannot be made shows up as an
            // IOException from FileOutputStream and takes the error path.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.downed += n;
                // Copied to finals because the worker keeps changing info while the posted event
                // waits; info itself may already be further along when the callback runs.
                final long downed = info.downed;
                final long total = info.total;
                final float percent = percent(downed, total);
                // one event per whole percent, so the main thread is not flooded
                if ((int) percent != lastPercent) {
                    // lastPercent starts at -1, so the first read always posts an event, even when
                    // total is unknown and percent stays at 0.
                    lastPercent = (int) percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDowning(downed, total, percent, info);
                        }
                    });
                }
            }
            out.close();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removal happens inside the posted runnable, so mRunning is only touched on
                    // the main thread; from here on the URL can be added again.
                    mRunning.remove(info.url);
                    callback.onDownFinished(info);
                }
            });
        } catch (IOException e) {
            // The error event reports how far the download got; the partly written file is left on
            // disk.
            final long downed = info.downed;
            final float percent = percent(downed, info.total);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRunning.remove(info.url);
                    callback.onDownError(downed, percent, info);
                }
            });
        } finally {
            // Runs on both paths, so the streams and the connection are released whether the
            // download finished or failed.
            FileUtils.closeStream(in);
            FileUtils.closeStream(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static float percent(long downed, long total) {
        // Capped at 100 in case more bytes arrive than expected; 4096 of 8192 bytes gives 50.
        return total > 0 ? Math.min(100f, downed * 100f / total) : 0f;
    }
}
