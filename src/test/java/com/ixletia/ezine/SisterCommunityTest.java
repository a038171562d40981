/*
 * Drives the sister-circle section end to end under Robolectric against an in-process test server.
 * Each test seeds users, posts and comments into the server's maps, logs in through the launch
 * screens, opens the section and works its real views, then checks both the screens and what the
 * server received or now holds. The helpers share `main` and `me`, which login() sets, so login()
 * must run before open() and before any post or comment written by `me`. Results between
 * activities built here are never delivered on their own, so each test hands a finished activity's
 * result code and intent back to its caller with receiveResult.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garratia.lib.ui.PullToRefreshListView;
import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Jobs 30-40: the 姐妹圈 section of the main screen, against the server stand-in. */
@Config(shadows = SisterCommunityTest.NoMediaScanner.class)
public class SisterCommunityTest extends Host {

    /**
     * Host fix: a camera intent with a file EXTRA_OUTPUT is passed to the media scanner on its way out
     * (target sdk below 30); the host has no media provider, so this scanner hands back the file's
     * own URI and the intent goes out unchanged.
     */
    @Implements(MediaStore.class)
    public static class NoMediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    /**
     * Source picture for png(); every album, camera and crop picture in these tests is a byte copy
     * of this file.
     */
    static final File PNG = new File("stubs/server/images/blue.png");
    /**
     * Set by login(); the section is opened from this activity.
     */
    MainActivity main;
    /**
     * The logged-in user's id, read from Constants.userBean once login has succeeded; posts and
     * comments by the user are seeded under it.
     */
    int me;

    /** Seeds two users. */
    @Before
    public void seed() throws Exception {
        // User 100 sits about 1.5 km from the location fix asserted in the last test, and user 200
        // sits at the coordinates that test later switches to.
        user(100, "小美", 22.55, 114.07);
        user(200, "阿兰", 39.9, 116.4);
    }

    // ---- the path into the section, the server's content, the views ----

    /** The launch as LaunchTest takes it (consent, login, guide, enter): the main screen, logged in. */
    void login() throws Exception {
        // setup() runs the activity through create, start and resume, so the consent dialog is
        // already up when the next line reads it.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.custom_dialog_ok).performClick();
        waitFor(() -> Constants.userBean.loginSuccess);
        ViewPager guide = (ViewPager) loading.findViewById(R.id.guideview);
        // Page index 2 is the guide's third page, where the enter image is shown.
        guide.setCurrentItem(2);
        idle(0);
        guide.findViewById(R.id.enterImage).performClick();
        // Advances the main looper's clock by six seconds after the enter tap, before the started
        // intent is read.
        idle(6000);
        // The intent LoadingActivity started is used to build the main screen, so MainActivity
        // gets whatever extras the launch put on it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        me = Constants.userBean.id;
    }

    /** Opens 姐妹圈 on the wheel and waits for the first page of the feed. */
    SisterCommunityActivity open(int rows) throws Exception {
        // openSection comes from Host and selects the named entry on the main screen's wheel; the
        // cast fails if that entry is not this activity.
        SisterCommunityActivity feed = (SisterCommunityActivity) openSection(main, "姐妹圈");
        idle(300);
        // `rows` must equal the size of the first page exactly; a section that loads more or fewer
        // posts makes this wait never succeed.
        waitFor(() -> feed.sisterCommunityBeanList.size() == rows);
        idle(100);
        return feed;
    }

    static void idle(long ms) {
        // Runs every main-looper task due within the given span and moves the paused looper's
        // clock forward by it; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the user straight into the server's user map by id, so a second call with the same id
     * replaces the first.
     */
    void user(int id, String name, double lat, double lng) {
        JSONObject u = new JSONObject();
        u.put("id", id);
        u.put("imei", "seed-" + id);
        u.put("nickName", name);
        u.put("headImg", "images/gray.png");
        u.put("lat", lat);
        u.put("lng", lng);
        server.users.put(id, u);
    }

    void post(int id, int author, String city, String content, String... images) {
        JSONObject p = new JSONObject();
        p.put("articleId", id);
        p.put("authorId", author);
        p.put("content", content);
        // The varargs go in as an array of image paths; with none given this is an empty JSON
        // array, not a missing key.
        p.put("images", new JSONArray(Arrays.asList((Object[]) images)));
        p.put("city", city);
        // Location is copied from the author's seeded entry, so the author must already be in
        // server.users or get(author) yields null and the call throws. The user's own posts are
        // therefore seeded only after login.
        p.put("lat", server.users.get(author).get("lat"));
        p.put("lng", server.users.get(author).get("lng"));
        p.put("createTime", "2014-06-01 10:00:00");
        server.posts.put(id, p);
    }

    /**
     * Adds a top-level comment (parentId -1) to the server's list; the post must already exist,
     * since its author becomes the comment's target.
     */
    void comment(int id, int post, int author, String text) {
        JSONObject c = new JSONObject();
        c.put("commentId", id);
        c.put("themeType", 1);
        c.put("articleId", post);
        c.put("parentId", -1);
        c.put("authorId", author);
        // The target is the post's author, which is how a comment on the user's own post counts as
        // a reply to the user in the header's count.
        c.put("targetId", server.posts.get(post).getIntValue("authorId"));
        c.put("comment", text);
        c.put("commentType", 0);
        c.put("commentTime", "2014-06-01 11:00:00");
        c.put("hasRead", 0);
        server.comments.add(c);
    }

    JSONObject serverComment(String text) {
        // Holds the server's monitor while streaming its list, so the scan does not interleave
        // with other code that locks the same object.
        synchronized (server) {
            // Returns the first comment whose text matches, or null when none does; tests use null
            // to see that a delete reached the server.
            return server.comments.stream().filter(c -> text.equals(c.getString("comment"))).findFirst().orElse(null);
        }
    }

    /**
     * Counts every request with that action, failures and repeats included, so a count of 0 proves
     * the client never called it.
     */
    long sent(String action) {
        synchronized (server) {
            return server.requests.stream().filter(r -> r.action.equals(action)).count();
        }
    }

    StubServer.Received last(String action) {
        synchronized (server) {
            // reduce keeps the later of each pair and so yields the last matching request; get()
            // throws if that action was never sent.
            return server.requests.stream().filter(r -> r.action.equals(action)).reduce((a, b) -> b).get();
        }
    }

    /** The list row of post i, scrolled into view (position 0 of the list is the header). */
    static View row(PullToRefreshListView ptr, int i) {
        // Post i is list position i + 1 because position 0 holds the header view.
        ListView list = scrollTo(ptr, i + 1);
        // ListView only holds children for visible rows, so the adapter position is turned into a
        // child index by subtracting the first visible one. Example: post 12 at position 13 with
        // position 9 first shown is child 4.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    /** Scrolls the list by hand until the position is in view (its rows are never selectable). */
    static ListView scrollTo(PullToRefreshListView ptr, int position) {
        // Walks the list by scrolling instead of setSelection, per the comment above; the loop
        // stops after 200 steps even if the position never comes into view.
        ListView list = ptr.refreshableView;
        idle(100);
        // For position 0 being visible is not enough: the header's top must also be at 0 or below,
        // since pullDown needs the list fully at its top.
        for (int n = 0; n < 200 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()
                || position == 0 && list.getChildAt(0).getTop() < 0); n++) {
            // Scrolls up by 100 pixels whenever the target is at or above the first visible row,
            // which covers a partly hidden header, and down otherwise.
            list.scrollListBy(position <= list.getFirstVisiblePosition() ? -100 : 100);
        }
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comment lines under a post, top to bottom. */
    static String comments(View row) {
        // Each child of commentListView is read as one TextView line; a child of another type
        // fails the cast.
        ViewGroup v = (ViewGroup) row.findViewById(R.id.commentListView);
        String s = "";
        for (int i = 0; i < v.getChildCount(); i++) {
            // Lines are trimmed and each ends in a newline, so a praise with empty text becomes
            // "name:\n" and split("\n") gives one element per line.
            s += ((TextView) v.getChildAt(i)).getText().toString().trim() + "\n";
        }
        return s;
    }

    /**
     * Matches by prefix on the untrimmed text and returns the first hit; with no hit it fails the
     * calling test.
     */
    static TextView commentLine(View row, String startsWith) {
        ViewGroup v = (ViewGroup) row.findViewById(R.id.commentListView);
        for (int i = 0; i < v.getChildCount(); i++) {
            if (((TextView) v.getChildAt(i)).getText().toString().startsWith(startsWith)) {
                return (TextView) v.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + startsWith);
    }

    /** A finger dragged down from the top of the list and let go. */
    static void pullDown(PullToRefreshListView ptr) {
        scrollTo(ptr, 0);
        // The gesture's timestamps start at the current uptime so the events form one fresh
        // gesture.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50, moves to 120, then to 450, and lifts at 450: a 400 pixel
        // drag, each event 10 ms after the last.
        int[] ys = {50, 120, 450, 450};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Dispatched to the pull-to-refresh wrapper, not its inner ListView, so the wrapper's
            // own touch handling sees the drag.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
    }

    /** The list scrolled to its end and come to rest, as the platform reports it. */
    static void scrollToEnd(PullToRefreshListView ptr) {
        ListView list = scrollTo(ptr, ptr.refreshableView.getCount() - 1);
        // Scrolling alone does not report a resting state, so the listener registered on the list
        // is told by hand that scrolling went idle at the end.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The image view shows a loaded picture of that size. */
    static boolean shows(ImageView view, int width, int height) {
        Drawable d = view.getDrawable();
        // True only for a bitmap drawable of exactly that size; a placeholder or any other
        // drawable type counts as not shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
                && ((BitmapDrawable) d).getBitmap().getHeight() == height;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks OK in the latest confirm dialog (DoovDialog). */
    static void confirm() {
        // Reads the OK button of the latest dialog of any kind, then runs the main-looper tasks
        // that are already due, so whatever the click posted has run when this returns.
        dialog().findViewById(R.id.dialog_systemset_ok).performClick();
        idle(0);
    }

    static <T extends Activity> T build(Class<T> c, Intent intent) {
        // Fails the test at once if the intent targets another activity than the one about to be
        // built.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent started(Activity a) {
        // Pops the next intent this activity started from the shadow's queue, so each intent can
        // be taken only once.
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String str(int id) {
        return main.getString(id);
    }

    /** A small real PNG at the given file, as the album or camera leaves it. */
    static File png(File at) throws Exception {
        at.getParentFile().mkdirs();
        // Creates the parent folders first; REPLACE_EXISTING lets the same path be written again,
        // as the camera flow does on each call.
        Files.copy(PNG.toPath(), at.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return at;
    }

    // ---- the jobs ----

    /** Job 30: the city's posts with their pictures and first comments, the header, paging both ways. */
    @Test
    public void feedShowsTheCityAndPages() throws Exception {
        login();
        // One reply to the user's own post gives the header its reply count of "1".
        post(90, me, "深圳", "我的帖子");
        comment(91, 90, 100, "真好看");
        for (int i = 1; i <= 12; i++) {
            // Twelve posts by user 100, each with two images, plus the user's own post make 13 in
            // the first city; the post in the other city must never show.
            post(100 + i, 100, "深圳", "帖子" + i, "images/blue.png", "images/green.png");
        }
        post(150, 200, "北京", "北京的帖子");
        // The first page holds 10 of the 13 city posts, so exactly one more page with 3 remains.
        SisterCommunityActivity feed = open(10);
        assertEquals("深圳", last("client!getSisterArticleList.action").params.getString("city"));
        assertEquals(Constants.userBean.nickName, text(feed.headerView, R.id.nameTextView));
        assertEquals("1", text(feed.headerView, R.id.replyCnt));
        assertEquals(View.VISIBLE, feed.headerView.findViewById(R.id.replyCnt).getVisibility());
        View first = row(feed.contentListView, 0);
        assertEquals("小美", text(first, R.id.authorNameTextView));
        assertEquals("帖子12", text(first, R.id.contentTextView));
        // The gallery's first child is a group that holds one child per image, here both of the
        // post's two pictures.
        assertEquals(2, ((ViewGroup) ((ViewGroup) first.findViewById(R.id.imagesGallery)).getChildAt(0)).getChildCount());

        scrollToEnd(feed.contentListView);
        // 10 + 3 = 13 proves the second page was appended, not swapped in; the next line checks it
        // was asked for as page 2.
        waitFor(() -> feed.sisterCommunityBeanList.size() == 13);
        assertEquals(2, last("client!getSisterArticleList.action").params.getIntValue("pageIndex"));
        View mine = row(feed.contentListView, 12);
        assertEquals("我的帖子", text(mine, R.id.contentTextView));
        assertEquals("小美: 真好看\n", comments(mine));

        // A post added after both pages loaded must appear on top after the pull.
        post(113, 100, "深圳", "新帖");
        pullDown(feed.contentListView);
        waitFor(() -> "新帖".equals(feed.sisterCommunityBeanList.get(0).content));
        // A refresh reloads only the first page, so the list falls back from 13 posts to 10.
        assertEquals(10, feed.sisterCommunityBeanList.size());
    }

    /** Job 31: the city label opens the city picker; the chosen city's posts replace the feed. */
    @Test
    public void switchingCityReloadsTheFeed() throws Exception {
        login();
        post(101, 100, "深圳", "深圳的帖子");
        post(150, 200, "北京", "北京的帖子");
        SisterCommunityActivity feed = open(1);
        feed.findViewById(R.id.selectCity).performClick();
        // Each hop of the picker chain is built from the intent its caller started, and each
        // result is handed back by hand.
        Intent choose = started(feed);
        ChooseCityActivity chooser = build(ChooseCityActivity.class, choose);
        chooser.findViewById(R.id.provincecity_layout_province).performClick();
        Intent pick = started(chooser);
        ProvinceCityProfessionActivity picker = build(ProvinceCityProfessionActivity.class, pick);
        ListView provinces = (ListView) picker.findViewById(R.id.lv_choose);
        // Clicking position 0 of the picker's list picks the first entry, which the later asserts
        // show to be the second city.
        provinces.performItemClick(null, 0, 0);
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        chooser.findViewById(R.id.rightImage).performClick();
        shadowOf(feed).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle(300);
        // The reload must hold just the one post from the chosen city, not the old city's post as
        // well.
        waitFor(() -> feed.sisterCommunityBeanList.size() == 1 && "北京的帖子".equals(feed.sisterCommunityBeanList.get(0).content));
        assertEquals("北京", ((TextView) feed.findViewById(R.id.selectCity)).getText().toString());
        assertEquals("北京", last("client!getSisterArticleList.action").params.getString("city"));
        assertEquals("北京的帖子", text(row(feed.contentListView, 0), R.id.contentTextView));
    }

    /** Job 32: a post's avatar opens its author's page with that author's posts only. */
    @Test
    public void avatarOpensTheAuthorsPosts() throws Exception {
        login();
        post(150, 200, "北京", "阿兰在北京");
        post(151, 200, "深圳", "阿兰在深圳");
        post(101, 100, "深圳", "小美的帖子");
        SisterCommunityActivity feed = open(2);
        // The author page below must carry user 200's id, so the avatar tapped on row 1 must
        // belong to that user.
        row(feed.contentListView, 1).findViewById(R.id.headImageView).performClick();
        SisterCommunityActivity page = build(SisterCommunityActivity.class, started(feed));
        idle(300);
        // Both of that author's posts come back though they are in different cities, so the author
        // filter stands in for the city.
        waitFor(() -> page.sisterCommunityBeanList.size() == 2);
        assertEquals(200, last("client!getSisterArticleList.action").params.getIntValue("authorId"));
        assertEquals("阿兰", text(page.headerView, R.id.nameTextView));
        // On another user's page the reply count is hidden; the user's own header shows it.
        assertEquals(View.GONE, page.headerView.findViewById(R.id.replyCnt).getVisibility());
        assertEquals("阿兰在深圳", text(row(page.contentListView, 0), R.id.contentTextView));
        assertEquals("阿兰在北京", text(row(page.contentListView, 1), R.id.contentTextView));
    }

    /** Job 33: a post with an album and a camera picture is uploaded and sent; an empty one is refused. */
    @Test
    public void writingAPostPublishesIt() throws Exception {
        login();
        post(101, 100, "深圳", "小美的帖子");
        SisterCommunityActivity feed = open(1);
        feed.findViewById(R.id.write).performClick();
        Intent write = started(feed);
        SisterWriteArticleActivity writer = build(SisterWriteArticleActivity.class, write);
        // An empty post must be refused with a toast before any request goes out.
        writer.findViewById(R.id.commitButton).performClick();
        assertEquals(str(R.string.sister_article_empty_tip), toast());
        assertEquals(0, sent("client!writeArticle.action"));

        writer.findViewById(R.id.addImageButton).performClick();
        dialog().findViewById(R.id.albums).performClick();
        Intent album = started(writer);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = png(new File(Constants.BASE_PATH, "album/a.png"));
        // The album result carries the picked file as a file URI in the intent's data.
        shadowOf(writer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ViewGroup previews = (ViewGroup) writer.findViewById(R.id.imagesUploadView);
        waitFor(() -> previews.getChildCount() == 1);
        writer.findViewById(R.id.addImageButton).performClick();
        dialog().findViewById(R.id.tackpic).performClick();
        Intent camera = started(writer);
        // The camera writes to the EXTRA_OUTPUT path it was given, so the picture is placed there
        // before the result arrives with no data intent.
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(writer).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> previews.getChildCount() == 2);

        ((EditText) writer.findViewById(R.id.scontentEditText)).setText("今天天气真好");
        writer.findViewById(R.id.commitButton).performClick();
        waitFor(writer::isFinishing);
        // The server holds exactly one post by the user, since none was seeded, and it is found by
        // author.
        JSONObject sent = server.posts.values().stream().filter(p -> p.getIntValue("authorId") == me).findFirst().get();
        assertEquals("今天天气真好", sent.getString("content"));
        assertEquals("深圳", sent.getString("city"));
        assertEquals(2, sent.getJSONArray("images").size());
        // Every image path in the sent post must be a key of a completed upload, so the images
        // were uploaded before the post was written.
        assertTrue(server.uploads.keySet().containsAll(sent.getJSONArray("images").toJavaList(String.class)));
        // The writer's result goes back to the feed, which reloads; without it the new post would
        // not show.
        shadowOf(feed).receiveResult(write, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        idle(300);
        waitFor(() -> feed.sisterCommunityBeanList.size() == 2);
        assertEquals("今天天气真好", text(row(feed.contentListView, 0), R.id.contentTextView));
    }

    /**
     * Job 34: only own posts offer delete; after confirming, the post is gone on the server and in the feed,
     * also when it is deleted from its detail screen reached through 回复我的.
     */
    @Test
    public void deletingOwnPost() throws Exception {
        login();
        post(101, 100, "深圳", "小美的帖子");
        post(91, me, "深圳", "有回复的帖子");
        comment(501, 91, 100, "评论");
        post(90, me, "深圳", "我的帖子");
        SisterCommunityActivity feed = open(3);
        // Row 2 holds user 100's post, whose delete control stays hidden.
        assertEquals(View.GONE, row(feed.contentListView, 2).findViewById(R.id.deleteTextView).getVisibility());
        View delete = row(feed.contentListView, 0).findViewById(R.id.deleteTextView);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        waitFor(() -> feed.sisterCommunityBeanList.size() == 2);
        // The deleted row was post 90, so the server's map must no longer hold that id.
        assertFalse(server.posts.containsKey(90));
        assertEquals(str(R.string.del_succ), toast());
        assertEquals("有回复的帖子", text(row(feed.contentListView, 0), R.id.contentTextView));

        feed.headerView.findViewById(R.id.replyImageView).performClick();
        CommentListActivity messages = build(CommentListActivity.class, started(feed));
        PullToRefreshListView replies = (PullToRefreshListView) messages.findViewById(R.id.commentMyListView);
        // The only reply to the user is comment 501 on post 91, so the message list has one entry.
        waitFor(() -> replies.refreshableView.getAdapter().getCount() == 1);
        replies.refreshableView.performItemClick(null, 0, 0);
        SisterContentDetailActivity detail = build(SisterContentDetailActivity.class, started(messages));
        waitFor(() -> detail.scb != null);
        detail.contentDetailView.findViewById(R.id.deleteTextView).performClick();
        confirm();
        waitFor(detail::isFinishing);
        // Results travel back one screen at a time: detail to messages, then, after back is
        // pressed, messages to the feed.
        shadowOf(messages).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        messages.onBackPressed();
        shadowOf(feed).receiveResult(messages.getIntent(), shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        idle(300);
        // With posts 90 and 91 both gone, only user 100's post remains.
        waitFor(() -> feed.sisterCommunityBeanList.size() == 1);
        assertEquals("小美的帖子", text(row(feed.contentListView, 0), R.id.contentTextView));
    }

    /** Job 35: a praise is sent once and shows among the post's comments. */
    @Test
    public void praisingAPostOnce() throws Exception {
        login();
        post(101, 100, "深圳", "小美的帖子");
        SisterCommunityActivity feed = open(1);
        row(feed.contentListView, 0).findViewById(R.id.praiseImageView).performClick();
        // A praise shows as a comment line with the user's name and no text.
        waitFor(() -> comments(row(feed.contentListView, 0)).equals(Constants.userBean.nickName + ":\n"));
        assertEquals(1, server.praises.size());
        assertEquals(me, server.praises.get(0).getIntValue("userId"));
        row(feed.contentListView, 0).findViewById(R.id.praiseImageView).performClick();
        idle(500);
        // The second tap must send nothing more; half a second of looper time gives any stray
        // request time to go out.
        assertEquals(1, sent("client!praiseArticle.action"));
    }

    /** Job 36: more comments, a comment, a reply and deleting one's own comment, in the feed. */
    @Test
    public void commentingInTheFeed() throws Exception {
        login();
        post(101, 100, "深圳", "小美的帖子");
        for (int i = 1; i <= 12; i++) {
            comment(500 + i, 101, 100, "评论" + i);
        }
        SisterCommunityActivity feed = open(1);
        // Of 12 comments only the three newest show at first, newest on top.
        assertEquals("小美: 评论12\n小美: 评论11\n小美: 评论10\n", comments(row(feed.contentListView, 0)));
        row(feed.contentListView, 0).findViewById(R.id.commentMore).performClick();
        // The first "more" tap grows the list to 10 lines, the second to all 12, after which the
        // control hides.
        waitFor(() -> comments(row(feed.contentListView, 0)).split("\n").length == 10);
        row(feed.contentListView, 0).findViewById(R.id.commentMore).performClick();
        waitFor(() -> comments(row(feed.contentListView, 0)).split("\n").length == 12);
        assertEquals(View.GONE, row(feed.contentListView, 0).findViewById(R.id.commentMore).getVisibility());

        EditText box = (EditText) feed.findViewById(R.id.replyEditText);
        row(feed.contentListView, 0).findViewById(R.id.commentImageView).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.replayLayout).getVisibility());
        // Blank text counts as empty: it is refused with a toast and no comment request is sent.
        box.setText("  ");
        feed.findViewById(R.id.sendCommentButton).performClick();
        assertEquals(str(R.string.comment_is_empty), toast());
        assertEquals(0, sent("client!commentArticle.action"));
        box.setText("好看");
        feed.findViewById(R.id.sendCommentButton).performClick();
        String name = Constants.userBean.nickName;
        waitFor(() -> comments(row(feed.contentListView, 0)).startsWith(name + ": 好看\n"));
        assertEquals(me, serverComment("好看").getIntValue("authorId"));

        commentLine(row(feed.contentListView, 0), "小美: 评论12").performLongClick();
        dialog().findViewById(R.id.reply).performClick();
        box.setText("谢谢");
        feed.findViewById(R.id.sendCommentButton).performClick();
        waitFor(() -> comments(row(feed.contentListView, 0)).startsWith(name + "回复小美: 谢谢\n"));
        // Comment "评论12" was seeded as id 500 + 12 = 512, so the reply names it as parent.
        assertEquals(512, serverComment("谢谢").getIntValue("parentId"));

        // A plain tap on one's own comment offers delete; a long tap offers reply.
        commentLine(row(feed.contentListView, 0), name + ": 好看").performClick();
        dialog().findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> serverComment("好看") == null);
        // The server drops the comment before the view is redrawn, so the view is checked only
        // after settle and a further idle.
        settle();
        idle(100);
        assertFalse(comments(row(feed.contentListView, 0)).contains(name + ": 好看"));
        assertEquals(str(R.string.del_succ), toast());
    }

    /** Job 37: a reply in My messages opens the post with its paged comments; praise, comment, delete there. */
    @Test
    public void postDetailFromMyMessages() throws Exception {
        SisterContentDetailActivity detail = ownPostFromMyMessages(21);
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.articleContent);
        assertEquals("我的帖子", text(detail.contentDetailView, R.id.contentTextView));
        scrollToEnd(list);
        // 21 comments give a first page of 20; scrolling to the end loads the 21st.
        waitFor(() -> detail.scb.comments.size() == 21);

        detail.contentDetailView.findViewById(R.id.praiseImageView).performClick();
        // A praise is kept among the post's comments, so the count goes from 21 to 22, and the new
        // comment makes 23.
        waitFor(() -> detail.scb.comments.size() == 22);
        assertEquals(me, server.praises.get(0).getIntValue("userId"));
        detail.contentDetailView.findViewById(R.id.commentImageView).performClick();
        ((EditText) detail.findViewById(R.id.replyEditText)).setText("谢谢大家");
        detail.findViewById(R.id.sendCommentButton).performClick();
        waitFor(() -> detail.scb.comments.size() == 23);
        assertEquals("谢谢大家", detail.scb.comments.get(0).comment);
        assertEquals(me, serverComment("谢谢大家").getIntValue("authorId"));

        detail.contentDetailView.findViewById(R.id.deleteTextView).performClick();
        confirm();
        waitFor(detail::isFinishing);
        assertFalse(server.posts.containsKey(90));
        // The detail screen reports a change back to its caller through the "hasModify" extra.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("hasModify", false));
    }

    /**
     * Job 37: after a comment is sent the next page follows the comments shown, without repeats;
     * a delete the server refuses is reported and its wait dialog closes.
     */
    @Test
    public void postDetailPagesAfterACommentAndReportsAFailedDelete() throws Exception {
        SisterContentDetailActivity detail = ownPostFromMyMessages(22);
        detail.contentDetailView.findViewById(R.id.commentImageView).performClick();
        ((EditText) detail.findViewById(R.id.replyEditText)).setText("谢谢大家");
        detail.findViewById(R.id.sendCommentButton).performClick();
        // The 20 shown plus the new comment make 21.
        waitFor(() -> detail.scb.comments.size() == 21);
        scrollToEnd((PullToRefreshListView) detail.findViewById(R.id.articleContent));
        settle();
        // The server now holds 22 + 1 = 23 comments; 23 after paging, all with distinct ids, means
        // no comment was loaded twice.
        assertEquals(23, detail.scb.comments.size());
        assertEquals(23, detail.scb.comments.stream().map(c -> c.commentId).distinct().count());

        // Removing the post on the server makes the delete below fail there.
        server.posts.remove(90);
        detail.contentDetailView.findViewById(R.id.deleteTextView).performClick();
        confirm();
        waitFor(() -> str(R.string.del_fail).equals(toast()));
        // The wait dialog must be closed and the screen must stay open after the failure.
        assertFalse(dialog().isShowing());
        assertFalse(detail.isFinishing());
    }

    /** Opens the user's post 90, with the given number of comments, from a reply in My messages; its first 20 comments shown. */
    SisterContentDetailActivity ownPostFromMyMessages(int comments) throws Exception {
        login();
        post(90, me, "深圳", "我的帖子");
        for (int i = 1; i <= comments; i++) {
            comment(500 + i, 90, 100, "评论" + i);
        }
        SisterCommunityActivity feed = open(1);
        feed.headerView.findViewById(R.id.replyImageView).performClick();
        CommentListActivity messages = build(CommentListActivity.class, started(feed));
        PullToRefreshListView replies = (PullToRefreshListView) messages.findViewById(R.id.commentMyListView);
        // 21 or 22 replies give a first page of 10 in the message list; its first entry opens the
        // user's post 90.
        waitFor(() -> replies.refreshableView.getAdapter().getCount() == 10);
        replies.refreshableView.performItemClick(null, 0, 0);
        SisterContentDetailActivity detail = build(SisterContentDetailActivity.class, started(messages));
        waitFor(() -> detail.scb != null && detail.scb.comments.size() == 20);
        return detail;
    }

    /** Job 38: an album picture, then a camera one, cropped 720:434, uploaded and set as the background. */
    @Test
    public void ownBackgroundFromAlbumAndCamera() throws Exception {
        // External storage is reported mounted before login, ahead of any camera or crop step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        SisterCommunityActivity feed = open(0);
        setOwnBackground(feed, "albums");
        // The server names uploads in order, so the album picture is upload 1 and the camera one
        // upload 2.
        assertEquals("images/upload-1.png", server.users.get(me).getString("background"));
        setOwnBackground(feed, "tackpic");
        assertEquals("images/upload-2.png", server.users.get(me).getString("background"));
    }

    void setOwnBackground(SisterCommunityActivity feed, String source) throws Exception {
        // Counts uploads before this round, so the wait below looks for exactly one more.
        int uploads = server.uploads.size();
        feed.sisterCommunityBackground.performClick();
        dialog().findViewById(source.equals("albums") ? R.id.albums : R.id.tackpic).performClick();
        Intent chooser = started(feed);
        if (source.equals("albums")) {
            File picked = png(new File(Constants.BASE_PATH, "album/b.png"));
            shadowOf(feed).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        } else {
            png(new File(((Uri) chooser.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(feed).receiveResult(chooser, Activity.RESULT_OK, null);
        }
        Intent crop = started(feed);
        // The crop is asked for a 720:434 aspect; the uploaded size is checked against it below.
        assertEquals(720, crop.getIntExtra("aspectX", 0));
        assertEquals(434, crop.getIntExtra("aspectY", 0));
        Activity cropper = Robolectric.buildActivity(eu.janmuller.android.simplecropimage.CropImage.class, crop).setup().get();
        // The cropper built from the crop intent returns its result to the feed, which starts the
        // upload.
        shadowOf(feed).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> str(R.string.background_set_success).equals(toast()) && server.uploads.size() == uploads + 1);
        // reduce((a, b) -> b) keeps the last value of the upload map, taken here as this round's
        // picture.
        byte[] up = server.uploads.values().stream().reduce((a, b) -> b).get();
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(up));
        assertEquals(96, image.getWidth());
        // Integer division: 96 * 434 / 720 = 41664 / 720 = 57 pixels high.
        assertEquals(96 * 434 / 720, image.getHeight());
        // The user's background URL is the image host prefix plus the stored path.
        String url = "http://img.example/" + server.users.get(me).getString("background");
        assertEquals(url, Constants.userBean.sisterBackgroudUrl);
        waitFor(() -> shows(feed.sisterCommunityBackground, 96, 96 * 434 / 720));
        // Clears the success toast, so the next round's wait cannot be met by this one's toast.
        ShadowToast.reset();
    }

    /** Job 38: an upload the network drops is reported as failed and its wait dialog closes. */
    @Test
    public void backgroundUploadFailureIsReported() throws Exception {
        login();
        SisterCommunityActivity feed = open(0);
        feed.sisterCommunityBackground.performClick();
        dialog().findViewById(R.id.albums).performClick();
        Intent chooser = started(feed);
        shadowOf(feed).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(Constants.BASE_PATH, "album/c.png")))));
        Intent crop = started(feed);
        Activity cropper = Robolectric.buildActivity(eu.janmuller.android.simplecropimage.CropImage.class, crop).setup().get();
        // Points the HTTP proxy port away from the server's so the upload below fails, then puts
        // it back to server.port once the failure shows.
        System.setProperty("http.proxyPort", "1");
        shadowOf(feed).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> str(R.string.background_set_fail).equals(toast()));
        System.setProperty("http.proxyPort", String.valueOf(server.port));
        assertFalse(dialog().isShowing());
        // No upload reached the server.
        assertEquals(0, server.uploads.size());
    }

    /** Job 39: the suggested backgrounds in a grid of three; a tap makes one the background. */
    @Test
    public void suggestedBackground() throws Exception {
        login();
        SisterCommunityActivity feed = open(0);
        feed.sisterCommunityBackground.performClick();
        dialog().findViewById(R.id.advise).performClick();
        Intent advise = started(feed);
        SisterAdviceBgActivity grid = build(SisterAdviceBgActivity.class, advise);
        ListView rows = ((PullToRefreshListView) grid.findViewById(R.id.backgroundPicListView)).refreshableView;
        // Two rows of three pictures each; the request asked for a page of 30.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(30, last("client!getAdviceBackground.action").params.getIntValue("pageSize"));
        idle(100);
        // pic2 in the first row is the second suggestion, which the asserts show to be green.png.
        rows.getChildAt(0).findViewById(R.id.pic2).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(feed).receiveResult(advise, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        waitFor(() -> str(R.string.background_set_success).equals(toast()));
        assertEquals("images/green.png", server.users.get(me).getString("background"));
        assertEquals("http://img.example/images/green.png", Constants.userBean.sisterBackgroudUrl);
        // The background shows at that picture's own size, 96 by 64, since a suggestion is set
        // without a crop.
        waitFor(() -> shows(feed.sisterCommunityBackground, 96, 64));
    }

    /** Job 40: showing the section sends the location fix; the feed's distances come from it. */
    @Test
    public void locationIsUploadedAndGivesDistances() throws Exception {
        login();
        post(101, 100, "深圳", "小美的帖子");
        SisterCommunityActivity feed = open(1);
        waitFor(() -> server.users.get(me).get("lat") != null);
        settle();
        // The fix sits 0.01 degrees south and west of user 100. That is about 1.11 km north-south
        // and 1.03 km east-west at that latitude, so about 1.5 km in all, as the distance shown
        // below reads.
        assertEquals(22.54, server.users.get(me).getDoubleValue("lat"), 1e-9);
        assertEquals(114.06, server.users.get(me).getDoubleValue("lng"), 1e-9);
        assertEquals("深圳", Constants.userBean.nowCity);
        // Distances are computed on load, so the feed is pulled to reload after the fix arrives.
        pullDown(feed.contentListView);
        waitFor(() -> "1.5km".equals(text(row(feed.contentListView, 0), R.id.distanceTextView)));

        setLocation("北京市", "北京市", 39.9, 116.4);
        // Opening the section again sends the new fix and updates the user's current city.
        openSection(main, "姐妹圈");
        waitFor(() -> server.users.get(me).getDoubleValue("lat") == 39.9);
        settle();
        assertEquals("北京", Constants.userBean.nowCity);
    }
}
