/*
 * Drives the main screen and its channel sections through Robolectric against the stub server
 * inherited from Host, checking the flower menu, channel pages, the hot and favourite lists, the
 * exit path and Wi-Fi preloading. Most tests start from mainScreen, which logs in through
 * LoginService before MainActivity is built, so Constants.userBean is filled when the activity
 * comes up. Tests that need database rows or a given network state log in, set these up, then
 * build the activity themselves. Helpers read the UI back as plain lists of titles (stories, rows)
 * and compare them with the server's articles (titles, title, bean). Asynchronous work is awaited
 * with await, which moves the paused main looper on between checks.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.ui.image.CacheableBitmapDrawable;
import com.garratia.lib.utils.PreferencesHelper;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.service.AutoUpdateService;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.ui.FlowerMenuView;
import com.ixletia.ezine.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Jobs 7-12, 47 and 49: the flower menu, the magazine channels, leaving the app. */
public class MainScreenTest extends Host {
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. This is above the int
     * maximum of 2,147,483,647, so the first factor is a long literal and the whole product is
     * computed in long.
     */
    static final long MONTH = 30L * 24 * 60 * 60 * 1000;

    /**
     * The Robolectric application, used as the Context for preferences, the database and system
     * services.
     */
    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device logs in as at launch (LoginService against the server). */
    static void login() throws Exception {
        // The service is created and gets one start command with flags 0 and start id 1. The login
        // itself finishes asynchronously, so the loginSuccess flag is polled before going on.
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        waitFor(() -> Constants.userBean.loginSuccess);
    }

    static ActivityController<MainActivity> mainScreen() throws Exception {
        // Login comes first so the user is known before setup creates, starts and resumes the
        // activity.
        login();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Like waitFor, with time passing for the app's delayed posts and animations. */
    static void await(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 50 ms and runs whatever came due, so
            // postDelayed callbacks and animation frames make progress between checks of the
            // condition.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    String title(int id) {
        return server.articles.get(id).getString("title");
    }

    /** The server's stories of a channel, in its order (newest first). */
    List<String> titles(int type) {
        // Keeps the stub server's articles of one channel type and sorts them by descending id.
        // For example, type-2 ids 2, 6 and 10 give the titles of 10, 6 and 2 in that order.
        return server.articles.values().stream().filter(a -> a.getIntValue("type") == type)
                .sorted((x, y) -> y.getIntValue("id") - x.getIntValue("id"))
                .map(a -> a.getString("title")).collect(Collectors.toList());
    }

    ArticleListBean bean(int id) {
        JSONObject a = server.articles.get(id);
        // The server gives only the cover's file name, so the image host is prefixed. The preload
        // test builds the same URLs when it looks pictures up in the disc cache.
        String image = "http://img.example/" + a.getString("cover");
        return new ArticleListBean(id, a.getString("title"), 0, 0, 0, a.getString("summary"), image, image, id, a.getIntValue("type"));
    }

    long requests(String action, int type) {
        // getIntValue returns 0 for a missing key, so asking for type 0 also counts requests that
        // carry no type parameter.
        return server.requests.stream().filter(r -> r.action.equals(action) && r.params.getIntValue("type") == type).count();
    }

    /** Story titles on a channel's pages, page by page. */
    static List<String> stories(SecondGradeActivity s) {
        List<String> l = new ArrayList<String>();
        // pageList is a private field of the activity and is read by reflection. Pages are walked
        // in order, giving the titles in the order the reader pages through them.
        for (View page : ReflectionHelpers.<List<View>>getField(s, "pageList")) {
            for (int id : new int[] {R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4}) {
                TextView t = (TextView) page.findViewById(id);
                // A page can have fewer than four stories, so absent or empty title slots are
                // skipped rather than counted.
                if (t != null && t.getText().length() > 0) {
                    l.add(t.getText().toString());
                }
            }
        }
        return l;
    }

    /** Row titles of a channel's list (hot or favourites). */
    static List<String> rows(SecondGradeActivity s, int listId) {
        // The pull-to-refresh widget wraps a plain ListView, and its adapter holds the rows.
        ListView list = ((PullToRefreshListView) s.findViewById(listId)).getRefreshableView();
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so every adapter
            // item is read, whether or not it is on screen.
            View row = list.getAdapter().getView(i, null, list);
            l.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return l;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is the meta state 0. The
        // event goes straight to this view and its children.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The screen draws the menu: the item at the focus bar becomes the focused one. */
    static View focused(MainActivity main) {
        // The whole decor view is drawn into an off-screen 320×470 bitmap so the menu runs its
        // draw pass. currentFocusView is read only after that pass.
        Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        main.getWindow().getDecorView().draw(new Canvas(b));
        return ((FlowerMenuView) main.findViewById(R.id.flowerMenu)).currentFocusView;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Leaves the main screen's lifecycle; returns the services it started, asserting it then asked to exit. */
    static List<Intent> leave(ActivityController<MainActivity> c) {
        // The exit request made during teardown is caught by installing ExitTrap as the security
        // manager before the activity is paused, stopped and destroyed.
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            // A SecurityException coming out of this chain is expected and is ignored so the test
            // can go on to its checks.
            c.pause().stop().destroy();
        } catch (SecurityException expected) {
        } finally {
            // Runs even if something else is thrown, so no later code runs with the trap in place.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), trap.status);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first two started services are returned in the order they were started. The Back
        // test expects the cache trim first and the exit statistic second.
        return Arrays.asList(app.getNextStartedService(), app.getNextStartedService());
    }

    /** Job 7. */
    @Test
    public void flowerMenuDragOpensSectionAndBackReturns() throws Exception {
        MainActivity main = mainScreen().get();
        FlowerMenuView menu = (FlowerMenuView) main.findViewById(R.id.flowerMenu);
        // Items and images are paired by index, so each item's sponsor picture must be the stub
        // image of the same position.
        int[] items = {R.id.hot, R.id.love, R.id.beauty, R.id.fashion, R.id.home, R.id.share};
        String[] images = {"red", "purple", "green", "yellow", "blue", "gray"};
        // Sponsor pictures load asynchronously, so all six must report loaded before any pixel is
        // compared.
        await(() -> Arrays.stream(items).allMatch(id -> sponsor(menu, id).isLoaded()));
        for (int i = 0; i < items.length; i++) {
            Bitmap want = BitmapFactory.decodeFile("stubs/server/images/" + images[i] + ".png");
            Bitmap got = ((CacheableBitmapDrawable) sponsor(menu, items[i]).getDrawable()).getBitmap();
            // Only pixel (1,1) of the stub file and of the shown bitmap is compared. This checks
            // which picture arrived, not its size.
            assertEquals(want.getPixel(1, 1), got.getPixel(1, 1));
        }
        // The favourite item has no sponsor picture, so its view must stay unloaded.
        assertFalse(sponsor(menu, R.id.favorite).isLoaded());

        // Right after setup the fashion item is the one at the focus bar.
        View fashion = focused(main);
        assertEquals(R.id.fashion, fashion.getId());
        // a short drag down spins the wheel one item: 美颜形 comes to the focus bar
        float x = fashion.getLeft() + fashion.getWidth() / 2f, y = fashion.getTop() + fashion.getHeight() / 2f;
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        // The drag is 60 px down with no sideways movement, so it turns the wheel and does not
        // open a section.
        touch(menu, MotionEvent.ACTION_MOVE, x, y + 60);
        touch(menu, MotionEvent.ACTION_UP, x, y + 60);
        await(() -> focused(main).getId() == R.id.beauty);
        // The beauty item's view is kept so that after Back the test can check it slid home to the
        // menu's left padding.
        View beauty = menu.currentFocusView;

        // dragging it left opens its channel, loaded with the server's stories
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        // Three moves of 30 px take the finger 90 px left of where it went down, and the release
        // happens at that same spot.
        for (int dx = 30; dx <= 90; dx += 30) {
            touch(menu, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        touch(menu, MotionEvent.ACTION_UP, x - 90, y);
        // The section counts as open once the main screen is no longer displayed, the current
        // activity is a SecondGradeActivity, and its pages show the three type-2 stories.
        await(() -> !main.isDisplayMainActivity() && main.getCurrentActivity() instanceof SecondGradeActivity
                && stories((SecondGradeActivity) main.getCurrentActivity()).size() == 3);
        SecondGradeActivity channel = (SecondGradeActivity) main.getCurrentActivity();
        assertEquals(SecondGradeActivity.THEME_BEAUTY, channel.getThemeState());
        assertEquals(titles(2), stories(channel));

        channel.onBackPressed();
        // After Back the menu shows again, and the item counts as home when its left edge is back
        // at paddingLeft.
        await(() -> main.isDisplayMainActivity() && beauty.getLeft() == menu.paddingLeft);
    }

    /** Job 7: on release the section slides in, and on Back out, over the whole 600 ms animation. */
    @Test
    public void sectionSlidesInAndOutOverTheWholeAnimation() throws Exception {
        MainActivity main = mainScreen().get();
        FlowerMenuView menu = (FlowerMenuView) main.findViewById(R.id.flowerMenu);
        View item = focused(main);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 30; dx <= 90; dx += 30) {
            touch(menu, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        touch(menu, MotionEvent.ACTION_UP, x - 90, y);
        // 300 ms of single tasks reaches the middle of the 600 ms slide, where the content host is
        // still being shown.
        frames(300);
        assertTrue(main.isShowContentHost() > 0);
        // At the end the counter is back to zero and the dragged item's right edge sits at
        // paddingLeft, so the whole item lies left of the padding.
        await(() -> main.isShowContentHost() == 0 && item.getRight() == menu.paddingLeft);

        main.onBackPressed();
        // Halfway through the slide back, the main screen must not be displayed yet.
        frames(300);
        assertFalse(main.isDisplayMainActivity());
        // The slide back is done once the same item's left edge returns to paddingLeft.
        await(() -> main.isDisplayMainActivity() && item.getLeft() == menu.paddingLeft);
    }

    /** Runs the main thread's tasks, animation frames among them, one by one for the given time. */
    static void frames(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        // Each runOneTask runs the next queued task and moves the looper clock to that task's
        // time. The loop ends when the clock passes the end, or after 500 tasks if the clock never
        // gets that far.
        for (int i = 0; i < 500 && SystemClock.uptimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static AsyncImageView sponsor(View menu, int item) {
        // Each menu item holds an AsyncImageView with the id support_img for its sponsor picture.
        return (AsyncImageView) menu.findViewById(item).findViewById(R.id.support_img);
    }

    /** Job 8. */
    @Test
    public void sideMenuJumpsToAnotherSectionOrTheProfile() throws Exception {
        MainActivity main = mainScreen().get();
        // openSection from Host opens the named section. Here the love section is used as the
        // place to open the side menu.
        SecondGradeActivity love = (SecondGradeActivity) openSection(main, "爱他她");
        View shadow = love.findViewById(R.id.iv_shadow);
        // The switch button opens the side menu, and the shadow overlay turning visible shows that
        // it is open.
        love.findViewById(R.id.switch_btn).performClick();
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // Back first closes only the side menu; the section stays on screen instead of returning
        // to the flower menu.
        love.onBackPressed();
        assertEquals(View.GONE, shadow.getVisibility());
        assertFalse(main.isDisplayMainActivity());

        love.findViewById(R.id.switch_btn).performClick();
        // item0 in the side menu jumps straight to the hot section. The current activity is then
        // read again from the main screen, because it is a different section object.
        love.findViewById(R.id.item0).performClick();
        SecondGradeActivity hot = (SecondGradeActivity) main.getCurrentActivity();
        // The hot list shows all twelve stub articles.
        await(() -> rows(hot, R.id.hotlist).size() == 12);
        assertEquals(SecondGradeActivity.THEME_HOT, hot.getThemeState());
        // Jumping away through the side menu sends a directLeave.action statistic with type 1 and
        // loginType 1.
        assertTrue(server.statistics.stream().anyMatch(s -> s.getString("action").equals("directLeave.action")
                && s.getIntValue("type") == 1 && s.getIntValue("loginType") == 1));

        hot.findViewById(R.id.switch_btn).performClick();
        // The portrait starts the profile as a separate activity, while sections are reached
        // through the main screen's getCurrentActivity.
        hot.findViewById(R.id.portrait_iv).performClick();
        assertEquals(PersonalSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 9: Back on the menu leaves; the cache trim and the exit statistic are started first. */
    @Test
    public void backOnMenuLeavesAfterStartingTrimAndExitStatistic() throws Exception {
        ActivityController<MainActivity> c = mainScreen();
        // Back on the flower menu finishes the main activity. The services are started only later,
        // during teardown in leave.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        List<Intent> started = leave(c);
        // The cmd extra tells the two AutoUpdateService commands apart. -1 is the default if it is
        // missing, which fails both checks.
        assertEquals(AutoUpdateService.CMD_CLEARCACHE, started.get(0).getIntExtra("cmd", -1));
        assertEquals(AutoUpdateService.CMD_EXITAPP, started.get(1).getIntExtra("cmd", -1));

        // Robolectric records started services without running them, so the exit command is run by
        // building the service from the recorded intent.
        Robolectric.buildService(AutoUpdateService.class, started.get(1)).create().startCommand(0, 1);
        // Type 9 marks the exit statistic among those the server logs.
        await(() -> server.statistics.stream().anyMatch(s -> s.getIntValue("type") == 9));
        JSONObject exit = server.statistics.stream().filter(s -> s.getIntValue("type") == 9).findFirst().get();
        assertEquals(Constants.userBean.id, exit.getIntValue("userId"));
        assertEquals(1, exit.getIntValue("loginType"));
    }

    /** Job 49: the trim on exit removes the oldest files down to the size setting and the month-old rows. */
    @Test
    public void exitTrimsOldestFilesAndMonthOldRows() throws Exception {
        ActivityController<MainActivity> c = mainScreen();
        // A size setting of "1" is stored before exit. With it, the 1 MiB old file must be removed
        // while the empty new file stays.
        new PreferencesHelper(app()).put("size", "1");
        DBHelper db = DBHelper.getInstance(app());
        db.insertArticle(bean(1));
        // Article 5's row is stamped one month and one minute ago, just past the month age the
        // trim removes. Article 1 goes in through insertArticle with no time set here.
        ContentValues old = DBHelper.getArtcle(bean(5));
        old.put("time", System.currentTimeMillis() - MONTH - 60000);
        db.insertArticles(1, new ArrayList<ContentValues>(Collections.singletonList(old)));
        File oldFile = new File(Constants.BASE_PATH, "old.bin");
        File newFile = new File(Constants.BASE_PATH, "new.bin");
        oldFile.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(oldFile, "rw")) {
            // setLength grows the file to 1,048,576 bytes without writing data, and
            // try-with-resources closes it.
            f.setLength(1024 * 1024);
        }
        // Its modification time is a month back, which makes it the oldest file. The new file is
        // created empty now.
        oldFile.setLastModified(System.currentTimeMillis() - MONTH);
        new RandomAccessFile(newFile, "rw").close();

        c.get().onBackPressed();
        // Only the first started service, the trim, is run.
        Intent trim = leave(c).get(0);
        Robolectric.buildService(AutoUpdateService.class, trim).create().startCommand(0, 1);
        assertFalse(oldFile.exists());
        assertTrue(newFile.exists());
        // Both articles were stored under channel 1, so only article 1's row may remain there.
        List<ArticleListBean> left = db.getArticleListBean(1);
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).article_id);
    }

    /** Job 10. */
    @Test
    public void themedChannelShowsServerStoriesPageByPageAndMoreAtTheEnd() throws Exception {
        // Twenty-two more type-1 articles, ids 13 to 34, are cloned from article 1 with their own
        // titles. This gives channel 1 more stories than one load of 20 returns.
        for (int id = 13; id <= 34; id++) {
            JSONObject a = (JSONObject) server.articles.get(1).clone();
            a.put("id", id);
            a.put("title", "爱的故事" + id);
            server.articles.put(id, a);
        }
        MainActivity main = mainScreen().get();
        SecondGradeActivity love = (SecondGradeActivity) openSection(main, "爱他她");
        // The wait is for some story titles and for the first page's picture wheel to hold two
        // pictures.
        await(() -> stories(love).size() > 0 && wheelPictures(love) == 2);
        List<String> all = titles(1);
        List<String> shown = stories(love);
        // The first load shows at most 20 stories, and they must be the newest ones in server
        // order.
        assertTrue(shown.size() <= 20);
        assertEquals(all.subList(0, shown.size()), shown);
        // The first page is the home page that carries the picture wheel and its title.
        View homePage = ReflectionHelpers.<List<View>>getField(love, "pageList").get(0);
        assertEquals("学会倾听", ((TextView) homePage.findViewById(R.id.wheelTitle)).getText().toString());

        ViewPager pager = (ViewPager) love.findViewById(R.id.secondGrade);
        // Jumping to the last page without animation loads the rest. After that, the pages hold
        // every channel-1 title, newest first.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        await(() -> stories(love).size() == all.size());
        assertEquals(all, stories(love));
        // The follow-up request starts at offset 20, right after the first load.
        assertTrue(server.requests.stream().anyMatch(r -> r.action.equals("client!getArticleList.action")
                && r.params.getIntValue("type") == 1 && r.params.getIntValue("firstResult") == 20));
        // The page_total label must equal the adapter's final page count.
        assertEquals(String.valueOf(pager.getAdapter().getCount()), ((TextView) love.findViewById(R.id.page_total)).getText().toString());

        // part1 on the home page opens the newest story, id 34, in ThirdGradeActivity.
        homePage.findViewById(R.id.part1).performClick();
        Intent article = nextStarted();
        assertEquals(ThirdGradeActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(34, article.getIntExtra(SecondGradeActivity.ARTICLEID, -1));
    }

    static int wheelPictures(SecondGradeActivity s) {
        List<View> pages = ReflectionHelpers.getField(s, "pageList");
        // 0 is returned while there are no pages or no wheel yet.
        View wheel = pages.isEmpty() ? null : pages.get(0).findViewById(R.id.wheelView);
        // The wheel view's first child is a ViewPager, and its adapter count is the number of
        // pictures.
        return wheel == null ? 0 : ((ViewPager) ((ViewGroup) wheel).getChildAt(0)).getAdapter().getCount();
    }

    /** Checked mistake of job 10: an empty channel is asked again three times, then the reader is told. */
    @Test
    public void emptyChannelRetriesThenSaysSo() throws Exception {
        // Removing every type-2 article leaves the beauty channel empty.
        server.articles.values().removeIf(a -> a.getIntValue("type") == 2);
        MainActivity main = mainScreen().get();
        openSection(main, "美颜形");
        await(() -> "此分类暂无文章".equals(ShadowToast.getTextOfLatestToast()));
        // Four requests are expected: the first one plus three more asks before the toast is
        // shown.
        assertEquals(4, requests("client!getArticleList.action", 2));
    }

    /** Checked mistake of job 10: with the network off the copy stored in SQLite shows. */
    @Test
    public void networkOffShowsStoredCopy() throws Exception {
        // Login happens while the network is still on, so it is not part of the offline check.
        login();
        ArrayList<ContentValues> stored = new ArrayList<ContentValues>();
        for (int id : new int[] {2, 6, 10}) {
            stored.add(DBHelper.getArtcle(bean(id)));
        }
        // Three type-2 rows are written to SQLite under channel 2, and only these can fill the
        // section offline.
        DBHelper.getInstance(app()).insertArticles(2, stored);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how no connection looks to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is taken after login, so any request made by the section would change
        // it.
        int before = server.requests.size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondGradeActivity beauty = (SecondGradeActivity) openSection(main, "美颜形");
        await(() -> stories(beauty).size() == 3);
        assertEquals(titles(2), stories(beauty));
        // No request reached the server, so the stories came from the stored rows.
        assertEquals(before, server.requests.size());
    }

    /** Job 11. */
    @Test
    public void hotListShowsHottestRefreshesOnPullAndOpensArticle() throws Exception {
        // Article 4 gets two praises and article 7 gets one.
        praise(4, 2);
        praise(7, 1);
        MainActivity main = mainScreen().get();
        SecondGradeActivity hot = (SecondGradeActivity) openSection(main, "最热门");
        List<String> want = new ArrayList<String>();
        // Expected order: by praise count, so 4 then 7. The unpraised rest follow in descending
        // id, 12 down to 1, without those two.
        for (int id : new int[] {4, 7, 12, 11, 10, 9, 8, 6, 5, 3, 2, 1}) {
            want.add(title(id));
        }
        await(() -> rows(hot, R.id.hotlist).equals(want));

        // Three praises make article 2 the hottest for the refresh.
        praise(2, 3);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.hotlist);
        // A pull from y 5 to y 250 starts the refresh. The first child's height going back to 0
        // shows the pull has closed.
        touch(pull, MotionEvent.ACTION_DOWN, 100, 5);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 60);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 250);
        touch(pull, MotionEvent.ACTION_UP, 100, 250);
        await(() -> rows(hot, R.id.hotlist).get(0).equals(title(2)) && pull.getChildAt(0).getLayoutParams().height == 0);
        assertTrue(server.statistics.stream().anyMatch(s -> s.getString("action").equals("client!freshList.action")
                && s.getIntValue("userId") == Constants.userBean.id));

        ListView list = pull.getRefreshableView();
        await(() -> list.getChildCount() > 0);
        // Clicking position 0 after the refresh opens article 2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent article = nextStarted();
        assertEquals(ThirdGradeActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra(SecondGradeActivity.ARTICLEID, -1));
    }

    void praise(int articleId, int times) {
        // Each praise has its own userId starting at 100, so repeated praises of one article come
        // from different users.
        for (int i = 0; i < times; i++) {
            JSONObject p = new JSONObject();
            p.put("themeType", 0);
            p.put("articleId", articleId);
            p.put("userId", 100 + i);
            server.praises.add(p);
        }
    }

    /** Job 12. */
    @Test
    public void favouritesShowTableOpenRemoveOneAndCleanUp() throws Exception {
        // Favourites are written to the database after login and before the main activity is
        // built.
        login();
        DBHelper db = DBHelper.getInstance(app());
        db.favoriteArticle(bean(3));
        db.favoriteArticle(bean(8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondGradeActivity fav = (SecondGradeActivity) openSection(main, "收藏夹");
        await(() -> rows(fav, R.id.favlist).size() == 2);
        // They are compared as sets, since the test does not fix the order of the favourites.
        assertEquals(new TreeSet<String>(Arrays.asList(title(3), title(8))), new TreeSet<String>(rows(fav, R.id.favlist)));
        View empty = fav.findViewById(R.id.iv_empty);
        assertEquals(View.GONE, empty.getVisibility());

        ListView list = ((PullToRefreshListView) fav.findViewById(R.id.favlist)).getRefreshableView();
        await(() -> list.getChildCount() == 2);
        // Whichever story is in the first row decides the id the click must open and the title
        // left after removal.
        int firstId = rows(fav, R.id.favlist).get(0).equals(title(3)) ? 3 : 8;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(firstId, nextStarted().getIntExtra(SecondGradeActivity.ARTICLEID, -1));

        // A long press on the first row asks for removal through a DoovDialog, and mOK confirms
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((DoovDialog) ShadowDialog.getLatestDialog()).mOK.performClick();
        // The removal reaches the table as well as the list, leaving one favourite.
        assertEquals(1, db.getFavoriteBean().size());
        assertEquals(Collections.singletonList(title(firstId == 3 ? 8 : 3)), rows(fav, R.id.favlist));

        // The first clean-up is cancelled and keeps the favourite. The second is confirmed.
        fav.findViewById(R.id.cleanup_btn_fav).performClick();
        ((DoovDialog) ShadowDialog.getLatestDialog()).mCancle.performClick();
        assertEquals(1, db.getFavoriteBean().size());
        fav.findViewById(R.id.cleanup_btn_fav).performClick();
        ((DoovDialog) ShadowDialog.getLatestDialog()).mOK.performClick();
        // Once the table is empty, getFavoriteBean returns null rather than an empty list.
        assertNull(db.getFavoriteBean());
        assertEquals(0, rows(fav, R.id.favlist).size());
        // With no rows left, the empty picture shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Job 12: a removal called off leaves the story in the list when the section refreshes again. */
    @Test
    public void favouriteKeptAfterRemovalIsCancelled() throws Exception {
        login();
        DBHelper.getInstance(app()).favoriteArticle(bean(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondGradeActivity fav = (SecondGradeActivity) openSection(main, "收藏夹");
        ListView list = ((PullToRefreshListView) fav.findViewById(R.id.favlist)).getRefreshableView();
        await(() -> list.getChildCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((DoovDialog) ShadowDialog.getLatestDialog()).mCancle.performClick();
        // finishShowHostView is called directly to make the section refresh again.
        main.finishShowHostView();
        // The cancelled removal must leave story 3 in the refreshed list.
        assertEquals(Collections.singletonList(title(3)), rows(fav, R.id.favlist));
    }

    /** The slide guide beside the menu runs on one thread, also once an item has slid back into place. */
    @Test
    public void slideGuideRunsOnOneThread() throws Exception {
        MainActivity main = mainScreen().get();
        // finishHideHostView is the point where a slid item is back in place.
        main.finishHideHostView();
        // All live threads are scanned, keeping only UpdateSlipGuideThread instances whose
        // enclosing activity, read through this$0, is this one. This leaves out guide threads of
        // other tests' activities.
        await(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MainActivity.UpdateSlipGuideThread
                && ReflectionHelpers.getField(t, "this$0") == main).count() == 1);
    }

    /** Job 47: a second chosen channel's list that comes after the first one is preloaded is preloaded too. */
    @Test
    public void laterChannelListPreloadedToo() throws Exception {
        login();
        // Channels 1 and 2 are both chosen for preloading, and Wi-Fi is reported as connected.
        new PreferencesHelper(app()).put("Lovehimshe", true);
        new PreferencesHelper(app()).put("Beautyshaped", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<Runnable> replies = new ArrayList<Runnable>();
        // AsyncTask work goes into a list instead of running, so the test decides when each reply
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(replies::add);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Queued tasks run in order until the first type-1 list request has reached the
            // server.
            while (requests("client!getArticleList.action", 1) == 0) {
                replies.remove(0).run();
            }
            // the first list is preloaded before the second one is answered
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Each remaining task runs with one second of looper time after it, so work posted
            // after each reply can fire.
            while (!replies.isEmpty()) {
                replies.remove(0).run();
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
        } finally {
            // countTasks is always called, also when a task throws.
            countTasks();
        }
        // Every type-1 and type-2 article must have its detail file articleDetail-<id>.ca in the
        // cache directory.
        for (JSONObject a : server.articles.values()) {
            if (a.getIntValue("type") == 1 || a.getIntValue("type") == 2) {
                assertTrue(new File(Constants.CACHE_PATH + "articleDetail-" + a.getIntValue("id") + ".ca").exists());
            }
        }
    }

    /** Job 47: on Wi-Fi the chosen channel's articles, texts and pictures are fetched and kept. */
    @Test
    public void wifiStartPreDownloadsChosenChannels() throws Exception {
        login();
        new PreferencesHelper(app()).put("Lovehimshe", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The disc cache and the three detail files are cleared, so only files written during this
        // run can satisfy the wait.
        ImageLoader.getInstance().clearDiscCache();
        // Channel 1's stub articles, newest first.
        List<Integer> love = Arrays.asList(9, 5, 1);
        for (int id : love) {
            new File(Constants.CACHE_PATH + "articleDetail-" + id + ".ca").delete();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> pictures = new ArrayList<String>();
        for (int id : love) {
            JSONObject a = server.articles.get(id);
            pictures.add("http://img.example/" + a.getString("cover"));
            // Besides the cover, every block that has an image adds that picture, with the same
            // URL prefix as bean.
            a.getJSONArray("blocks").forEach(b -> {
                if (((JSONObject) b).getString("image") != null) {
                    pictures.add("http://img.example/" + ((JSONObject) b).getString("image"));
                }
            });
        }
        // The wait ends only when all three detail files and every picture are cached.
        await(() -> love.stream().allMatch(id -> new File(Constants.CACHE_PATH + "articleDetail-" + id + ".ca").exists())
                && pictures.stream().allMatch(p -> ImageLoader.getInstance().getDiscCache().get(p).exists()));
        // The stored channel-1 rows are mapped to their article ids in stored order.
        List<Integer> stored = DBHelper.getInstance(app()).getArticleListBean(1).stream().map(b -> b.article_id)
                .collect(Collectors.toList());
        // The rows must be 9, 5, 1 in that order.
        assertEquals(love, stored);
        // Channel 2 was not chosen, so its list must never be asked for.
        assertEquals(0, requests("client!getArticleList.action", 2));
    }
}
