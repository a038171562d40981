/*
 * Gives every test a fresh app world: before each test it resets the app's static singletons,
 * starts a StubServer on the file dataFile() names, sets the location properties, patches
 * ActivityThread and wraps AsyncTask's executor so background work is counted. Tests then drive
 * screens with waitFor, settle and openSection, which all spin the paused main looper. After each
 * test, stopHost waits for outstanding tasks, stops the server, and clears static flags and the
 * app's folder. ExitTrap lets a test observe System.exit without the JVM ending.
 */
package com.ixletia.ezine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garratia.lib.activity.LibApplication;
import com.garratia.lib.download.DownloadManager;
import com.ixletia.ezine.bean.UserBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.HttpManager;
import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.PreloadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The harness every job test and the start use: the server stand-in on loopback (reached through
 * the JVM's proxy setting), the location setting, the host fixes MainActivity's tabs need and a
 * trap for System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * Default data file; subclasses return other paths from dataFile() instead of changing this.
     */
    public static final String SAMPLE_DATA = "stubs/server/data.json";

    /**
     * Counts background tasks submitted through the wrapped executor and not yet finished. It is
     * atomic because it rises on the submitting thread and falls on the executor's thread.
     */
    static final AtomicInteger TASKS = new AtomicInteger();

    /**
     * Replaced in startHost for every test. A test that restarts the server with other data must
     * assign the new one here so that stopHost stops that one.
     */
    protected StubServer server;

    /** Data file of the server stand-in; a test that needs other content overrides it. */
    protected String dataFile() {
        return SAMPLE_DATA;
    }

    /**
     * Runs before each test body, so every activity a test builds sees a fresh HttpManager and
     * user, a running server, the default location and the patched ActivityThread.
     */
    @Before
    public void startHost() throws Exception {
        reset();
        server = StubServer.start(dataFile());
        setLocation("广东省", "深圳市", 22.54, 114.06);
        fixActivityThread();
        countTasks();
    }

    /** Counts the app's background tasks, still run one at a time on AsyncTask's own serial executor. */
    static void countTasks() {
        // overrideExecutor is global to the shadow, so it is set again for each test. The count
        // rises when a task is handed over, before it runs, so settle never sees zero while a task
        // still waits in the serial queue.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            TASKS.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    r.run();
                } finally {
                    // Decrementing in finally keeps the count right when a task throws. It also
                    // comes only after run() returns, by which time an AsyncTask has already
                    // posted its result to the main looper.
                    TASKS.decrementAndGet();
                }
            });
        });
    }

    /** Waits until every background task has ended and its reply has been handed over. */
    public static void settle() throws Exception {
        // Both halves matter. Zero tasks alone could pass while a finished task's result still
        // sits in the main looper's queue, and an idle looper alone could pass while a task is
        // still running. waitFor idles the looper before each check, so posted results are
        // delivered along the way.
        waitFor(() -> TASKS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A reply still on its way would reach the next test's application: wait for it first. */
    @After
    public void stopHost() throws Exception {
        // settle may time out; the finally still stops the server when it throws.
        try {
            settle();
        } finally {
            server.stop();
        }
        // The image loader, the upgrade flags and the app folder are static or on disk and would
        // otherwise carry into the next test. Resetting downloadFinish keeps a later waitFor on it
        // from passing at once.
        ImageLoader.getInstance().destroy();
        UpgradeService.isUpgrade = false;
        UpgradeService.downloadFinish = false;
        clear(new File(Constants.BASE_PATH));
    }

    /** The app's folder (caches, downloads) outlives a test in the shared sandbox: its files go. */
    static void clear(File dir) {
        // listFiles returns null for a missing folder or a plain file, which ends the loop.
        // Recursion runs first, so a folder's contents are emptied before the folder is looked at,
        // and the folders themselves are kept.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            clear(files[i]);
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
    }

    /** The app's singletons outlive a test in the shared sandbox: start each test afresh. */
    static void reset() throws Exception {
        // A new UserBean supplies the default value of each field. These values are copied into
        // the existing Constants.userBean, resetting that object in place rather than swapping the
        // reference.
        UserBean fresh = new UserBean();
        for (java.lang.reflect.Field f : UserBean.class.getDeclaredFields()) {
            // Static fields belong to the class, not the objects, and are skipped. The copied
            // values are the fresh object's own references, not copies of them.
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(Constants.userBean, f.get(fresh));
            }
        }
        // Clears the static slots these classes keep their instances in, addressed by field name,
        // so a renamed field makes ReflectionHelpers fail here rather than silently leaving old
        // state.
        DBHelper.sDB = null;
        ReflectionHelpers.setStaticField(HttpManager.class, "mManager", new HttpManager());
        ReflectionHelpers.setStaticField(PreloadUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LibApplication.class, "sImageCache", null);
        // Shares recorded in a previous test are dropped, so a test sees only its own.
        UMSocialService.SHARES.clear();
    }

    /** The location stand-in's setting; a null province clears it (a failure fix). */
    public static void setLocation(String province, String city, double latitude, double longitude) {
        // Only province and city are cleared; latitude and longitude keep their last values.
        if (province == null) {
            System.clearProperty("location.province");
            System.clearProperty("location.city");
            return;
        }
        // Values go into JVM system properties under location.* keys, which outlive a test;
        // startHost writes the defaults again each time.
        System.setProperty("location.province", province);
        System.setProperty("location.city", city);
        System.setProperty("location.latitude", String.valueOf(latitude));
        System.setProperty("location.longitude", String.valueOf(longitude));
    }

    /**
     * LocalActivityManager needs a system context and a package manager that answers
     * getSdkSandboxPackageName on sdk 35; the host has neither.
     */
    static void fixActivityThread() throws Exception {
        // The application's base context becomes the ActivityThread's system context.
        Application app = RuntimeEnvironment.getApplication();
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Object thread = ReflectionHelpers.callStaticMethod(threadClass, "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        // The thread caches this binder interface in sPackageManager, and the app's PackageManager
        // holds its own reference in mPM, so both are replaced below.
        final Object real = ReflectionHelpers.callStaticMethod(threadClass, "getPackageManager");
        // The proxy survives between tests, so a second call finds its own SandboxAnswer and stops
        // instead of wrapping a proxy in another proxy.
        if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxAnswer) {
            return;
        }
        Class<?> pmClass = Class.forName("android.content.pm.IPackageManager");
        // A dynamic proxy over IPackageManager, so only one method needs an answer and every other
        // call reaches the real object.
        Object proxy = Proxy.newProxyInstance(pmClass.getClassLoader(), new Class<?>[] {pmClass}, new SandboxAnswer(real));
        ReflectionHelpers.setStaticField(threadClass, "sPackageManager", proxy);
        ReflectionHelpers.setField(app.getPackageManager(), "mPM", proxy);
    }

    /** Answers getSdkSandboxPackageName and passes every other call on. */
    static final class SandboxAnswer implements InvocationHandler {
        private final Object real;

        SandboxAnswer(Object real) {
            this.real = real;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("getSdkSandboxPackageName")) {
                // The same package name is returned whatever the arguments.
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause lets the caller see the real method's own exception. If the
                // checked InvocationTargetException escaped a proxy, it would arrive as
                // UndeclaredThrowableException instead.
                throw e.getCause();
            }
        }
    }

    /**
     * Opens a section of the flower menu the way FlowerMenuView does at the end of a drag: the
     * dragged item's tab, then the content shown. Returns the section's activity.
     */
    public static Activity openSection(MainActivity main, String tag) throws Exception {
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.flowerMenu);
        // Only children between the first and the last are searched: with five children, that is
        // indexes 1 to 3.
        for (int i = 1; i < menu.getChildCount() - 1; i++) {
            View item = menu.getChildAt(i);
            TextView title = (TextView) item.findViewById(R.id.title);
            // contentEquals compares characters whatever CharSequence type getText returns;
            // children without a title view are passed over.
            if (title != null && tag.contentEquals(title.getText())) {
                // Drag start, then finish, in that order; the idle lets the posted tab and content
                // changes run before the current activity is read.
                main.onStartDrag(item);
                main.finishShowHostView();
                shadowOf(Looper.getMainLooper()).idle();
                return main.getCurrentActivity();
            }
        }
        throw new AssertionError("no section " + tag);
    }

    /** Runs the main looper, waiting for background work, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. The looper's clock is never advanced here; only
        // messages already due are run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle and before the deadline test, so one that
            // turns true in the last round still passes.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Background threads run in real time, so the loop sleeps briefly between rounds
            // instead of spinning.
            Thread.sleep(20);
        }
    }

    /** Records System.exit instead of ending the test JVM. */
    public static final class ExitTrap extends SecurityManager {
        /**
         * Null until an exit is attempted; volatile because System.exit may be called on a thread
         * other than the test's.
         */
        public volatile Integer status;

        @Override
        public void checkExit(int code) {
            status = code;
            // Throwing stops the exit; the caller of System.exit gets a SecurityException instead.
            throw new SecurityException("System.exit(" + code + ")");
        }

        /**
         * Both permission checks are left empty, so installing this manager denies nothing except
         * the exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
