/*
 * Robolectric tests open a story on ThirdGradeActivity and exercise its detail, comments, praise,
 * favourites, sharing, links and picture viewer, checking what the `server` from Host records and
 * serves. `start` logs in and preloads the hot list only once per test (while the user id is still
 * 0), then builds the story screen into the field `a`; `open` adds `settle` and a title check. The
 * other helpers read `a`, so each must run after `start`. Private fields `headerView`,
 * `commentBeanList` and `detailMenuView` are reached by reflection, so renaming them breaks these
 * tests at run time. `comment` seeds server-side comments and users before a story is opened.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garratia.lib.ui.PullToRefreshListView;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.response.ArticleListResponse;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.ui.CommentOperateDialog;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.PreloadUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Jobs 13-21: a story opened from the hot list, against the server stand-in. */
public class ArticleTest extends Host {
    /**
     * Prefix of a story's share link; the story id is appended, e.g. story 3 gives the prefix
     * followed by "3".
     */
    static final String SHARE = "http://api.example/compass/share/";
    /**
     * Replaced by every `start`, so helpers always look at the most recently opened story screen.
     */
    ThirdGradeActivity a;

    /**
     * Logs in as LoadingActivity does, loads the hot list into PreloadUtil as SecondGradeActivity
     * does, then opens the story with the extras the hot list's tap puts.
     */
    ThirdGradeActivity start(int articleId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseManager m = BaseManager.createManager(app);
        // Only the first call in a test logs in and preloads; later calls, such as reopening a
        // story, reuse the id and the filled hot list.
        if (Constants.userBean.id == 0) {
            m.login(app, "imei-1", "imsi-1", "广东省", "深圳市", false, (o, r) -> Constants.userBean.id = ((LoginResponse) r).userBean.id);
            waitFor(() -> Constants.userBean.id != 0);
            m.getArticleList(app, "0", null, "20", 0, Constants.userBean.id, null,
                    (o, r) -> PreloadUtil.getInstance().getList(0).addAll(((ArticleListResponse) r).articleBeanList), true);
            waitFor(() -> PreloadUtil.getInstance().getList(0).size() > 0);
        }
        // Style 0 is what the hot list's tap puts; the favourites section uses 5, as
        // `favouritesAndUnfavourites` checks.
        Intent intent = new Intent(app, ThirdGradeActivity.class).putExtra(SecondGradeActivity.ARTICLEID, articleId)
                .putExtra(SecondGradeActivity.SECONDGRADE_STYLE, 0);
        a = Robolectric.buildActivity(ThirdGradeActivity.class, intent).setup().get();
        return a;
    }

    ThirdGradeActivity open(int articleId) throws Exception {
        start(articleId);
        // `settle` lets the detail request finish; a non-empty title proves the header was filled
        // from the reply.
        settle();
        assertTrue(text(R.id.third_title).length() > 0);
        return a;
    }

    boolean sent(String action) {
        // True when any recorded request carried that action, regardless of order or count.
        return server.requests.stream().anyMatch(r -> r.action.equals(action));
    }

    View header() {
        // The story text lives in the comment list's header view, not directly under the activity,
        // so lookups go through this field.
        return (View) ReflectionHelpers.getField(a, "headerView");
    }

    String text(int id) {
        return ((TextView) header().findViewById(id)).getText().toString();
    }

    ListView list() {
        // Returns the list inside the pull-to-refresh wrapper; its adapter positions are shifted
        // by one, so position 1 shows the first entry of `commentBeanList`.
        return ((PullToRefreshListView) a.findViewById(R.id.thirdgrade_comment_listview)).getRefreshableView();
    }

    List<CommentBean> shown() {
        return ReflectionHelpers.getField(a, "commentBeanList");
    }

    /** Taps the floating button (no move) and returns the action panel it opens. */
    View panel() {
        // A down and an up at the same point 50 ms apart with no move counts as a tap on the
        // floating button, not a drag.
        ImageView fb = a.imageViewForFB;
        long t = SystemClock.uptimeMillis();
        fb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View p = ReflectionHelpers.getField(a, "detailMenuView");
        // Guards the callers: the panel must be on screen before rows are tapped.
        assertTrue(p.isAttachedToWindow());
        return p;
    }

    void tap(View panel, int row) {
        panel.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject comment(int id, int author, String nick, String text) {
        // The author is added once; later comments with the same id keep the first nickname.
        if (!server.users.containsKey(author)) {
            JSONObject u = new JSONObject();
            u.put("id", author);
            u.put("nickName", nick);
            server.users.put(author, u);
        }
        JSONObject c = new JSONObject();
        c.put("commentId", id);
        c.put("articleId", 3);
        // All seeded comments belong to story 3 and are top-level; a reply instead carries its
        // parent's commentId, as `commentsAndReplies` checks.
        c.put("parentId", -1);
        c.put("authorId", author);
        c.put("comment", text);
        c.put("commentTime", "2014-06-05 08:00:00");
        // Appended to the list the server answers with, so it must happen before the story is
        // opened to be shown.
        server.comments.add(c);
        return c;
    }

    List<JSONObject> stats(String action) {
        // Keeps the statistics whose "action" field equals the given one, in the order they were
        // recorded.
        return server.statistics.stream().filter(s -> s.getString("action").equals(action)).collect(Collectors.toList());
    }

    /** Sends a comment from the write screen the intent opens; returns the screen. */
    WriteCommentActivity write(Intent intent, String text) throws Exception {
        // Fails early if the tap opened some other screen.
        assertEquals(WriteCommentActivity.class.getName(), intent.getComponent().getClassName());
        WriteCommentActivity w = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        ((EditText) w.findViewById(R.id.edit_writecomment)).setText(text);
        // Returns without waiting; callers wait on `isFinishing` or a toast, since sending is
        // asynchronous.
        w.findViewById(R.id.btn_ok_writecomment).performClick();
        return w;
    }

    /** Job 13: the story's detail, sponsor picture, floating button and panel; the read count saved on leaving. */
    @Test
    public void readsArticle() throws Exception {
        open(3);
        assertEquals("今夏流行色", text(R.id.third_title));
        assertEquals("2014-06-01 11:00", ((TextView) a.findViewById(R.id.thirdgrade_articletime)).getText().toString());
        LinearLayout body = (LinearLayout) header().findViewById(R.id.layout_articlecontent);
        // Four children: text, picture, text, and a fourth not checked here.
        assertEquals(4, body.getChildCount());
        assertEquals("明亮的黄色成为街头新宠。", ((TextView) body.getChildAt(0)).getText().toString());
        assertTrue(body.getChildAt(1) instanceof ImageView);
        assertEquals("搭配白色更显清爽。", ((TextView) body.getChildAt(2)).getText().toString());
        assertEquals("0", text(R.id.third_praisecnt));
        assertEquals("0", text(R.id.third_commentcnt));
        // Opening the story counts one read.
        assertEquals("1", text(R.id.third_readcnt));
        assertEquals("更多搭配", text(R.id.linktext));
        // The sponsor request for this screen carries type 3.
        assertEquals(3, server.requests.stream().filter(r -> r.action.equals("client!getNaming.action")).findFirst().get().params.getIntValue("type"));
        ImageView ad = (ImageView) a.findViewById(R.id.thirdgrade_ad_view);
        waitFor(() -> ad.getDrawable() != null);
        assertTrue(a.imageViewForFB.isAttachedToWindow());
        View p = panel();
        // The first back only closes the open panel; the screen stays.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isAttachedToWindow());
        assertFalse(a.isFinishing());
        // The title bar button is what actually closes the screen, and leaving writes the read
        // count.
        a.findViewById(R.id.thirdgrade_btn).performClick();
        assertTrue(a.isFinishing());
        // Reads story 3's row with 3 as the second key; its readCnt must be 1 after one visit.
        assertEquals(1, DBHelper.getInstance(a.getApplication()).getArtcleInfoById(3, 3).readCnt);
    }

    /** Job 13: the server no longer has the story (code 200): removed from favourites and its table, the screen closes. */
    @Test
    public void removedArticleIsDroppedAndClosed() throws Exception {
        open(3);
        // Favouriting first gives the story a row under key 5 as well, so the removal can be seen
        // clearing both.
        tap(panel(), R.id.linearlayout_detailmenu_right);
        a.finish();
        DBHelper db = DBHelper.getInstance(a.getApplication());
        assertNotNull(db.getArtcleInfoById(3, 5));
        assertNotNull(db.getArtcleInfoById(3, 3));
        // With the story gone, the server answers the next detail request with code 200.
        server.articles.remove(3);
        start(3);
        waitFor(() -> a.isFinishing());
        assertEquals("该文章已下线", ShadowToast.getTextOfLatestToast());
        assertNull(db.getArtcleInfoById(3, 5));
        assertNull(db.getArtcleInfoById(3, 3));
        // The favourites preload list is emptied too, not just the database.
        assertTrue(PreloadUtil.getInstance().getList(5).isEmpty());
    }

    /** Job 14: the story's comments, newest first, 20 a page, more on pull-up. */
    @Test
    public void commentsPageOnPullUp() throws Exception {
        // Comments 101 to 125 by one author, text numbered 1 to 25, all with the same time.
        for (int i = 1; i <= 25; i++) {
            comment(100 + i, 9, "小红", "评论" + i);
        }
        open(3);
        // The first page holds 20, newest first, so comment 25 leads.
        assertEquals(20, shown().size());
        assertEquals("评论25", shown().get(0).comment);
        ListView l = list();
        // Scrolling to the last row and reporting an idle scroll state is what the list treats as
        // pull-up.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> shown().size() == 25);
        assertEquals("评论1", shown().get(24).comment);
        // The last request asked for page 2, which holds the remaining five.
        assertEquals(2, server.requests.get(server.requests.size() - 1).params.getIntValue("pageIndex"));
        View row = l.getAdapter().getView(1, null, l);
        assertEquals("评论25", ((TextView) row.findViewById(R.id.TCI_comment)).getText().toString());
        assertEquals("小红", ((TextView) row.findViewById(R.id.TCI_name)).getText().toString());
    }

    /** Job 15: a comment from the panel, then a reply from the comment's dialog; the list and count refresh. */
    @Test
    public void commentsAndReplies() throws Exception {
        open(3);
        tap(panel(), R.id.linearlayout_detailmenu_top);
        // Kept so the same intent can be handed back with the write screen's result.
        Intent sent = shadowOf(a).getNextStartedActivity();
        WriteCommentActivity w = write(sent, "写得好");
        waitFor(() -> w.isFinishing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JSONObject c = server.comments.get(0);
        assertEquals("写得好", c.getString("comment"));
        assertEquals(Constants.userBean.id, c.getIntValue("authorId"));
        assertEquals(-1, c.getIntValue("parentId"));
        // Robolectric does not deliver the result on its own; passing it back makes the story
        // screen reload its comments.
        shadowOf(a).receiveResult(sent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        waitFor(() -> shown().size() == 1);
        assertEquals("1", text(R.id.third_commentcnt));

        // A long press on the first comment offers reply, with delete hidden even on one's own
        // comment.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 1);
        CommentOperateDialog d = (CommentOperateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.delete).getVisibility());
        d.findViewById(R.id.reply).performClick();
        sent = shadowOf(a).getNextStartedActivity();
        WriteCommentActivity r = write(sent, "谢谢");
        waitFor(() -> r.isFinishing());
        // The reply's parentId is the first comment's id.
        assertEquals(c.getIntValue("commentId"), server.comments.get(1).getIntValue("parentId"));
        shadowOf(a).receiveResult(sent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        waitFor(() -> shown().size() == 2);
        // The newer reply is listed first.
        assertEquals("谢谢", shown().get(0).comment);
        TextView to = (TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.TCI_replyAuthor);
        // The reply row shows the author being replied to, here the logged-in user's own nickname.
        assertEquals(server.users.get(Constants.userBean.id).getString("nickName"), to.getText().toString());
        assertEquals("2", text(R.id.third_commentcnt));
    }

    /** Job 15: empty text is refused before sending. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        open(3);
        tap(panel(), R.id.linearlayout_detailmenu_top);
        // Spaces only count as empty, so nothing is sent and the write screen stays open.
        WriteCommentActivity w = write(shadowOf(a).getNextStartedActivity(), "   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入评论内容.", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
        assertFalse(sent("client!commentArticle.action"));
    }

    /** Job 16: one's own comment is deleted after confirming; another user's comment offers no delete. */
    @Test
    public void deletesOwnCommentOnly() throws Exception {
        // Another user's comment, seeded before any login.
        comment(50, 9, "小红", "别人的");
        // The first open logs in so the user id is known; the screen is closed before seeding
        // one's own comment.
        open(3).finish();
        JSONObject mine = comment(51, Constants.userBean.id, "我", "我的");
        open(3);
        assertEquals(2, shown().size());
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 2 is the other user's comment; a tap on it opens no dialog, so the latest
        // dialog stays the same.
        list().performItemClick(null, 2, 2);
        assertEquals(before, ShadowDialog.getLatestDialog());
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 2, 2);
        CommentOperateDialog other = (CommentOperateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());
        other.findViewById(R.id.cancel).performClick();

        // A tap on one's own comment offers delete, with reply hidden.
        list().performItemClick(null, 1, 1);
        CommentOperateDialog own = (CommentOperateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, own.findViewById(R.id.reply).getVisibility());
        own.findViewById(R.id.delete).performClick();
        DoovDialog confirm = (DoovDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation closes it and leaves the comment on the server.
        confirm.mCancle.performClick();
        assertFalse(confirm.isShowing());
        assertTrue(server.comments.contains(mine));
        list().performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((DoovDialog) ShadowDialog.getLatestDialog()).mOK.performClick();
        waitFor(() -> shown().size() == 1);
        assertFalse(server.comments.contains(mine));
        assertEquals("别人的", shown().get(0).comment);
    }

    /** Job 17: praise counts once; the praised icon shows, again when the story is reopened. */
    @Test
    public void praisesOnce() throws Exception {
        open(3);
        View p = panel();
        tap(p, R.id.linearlayout_detailmenu_buttom);
        // The two-second idle lets the panel's delayed close run.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Constants.userBean.id, server.praises.get(0).getIntValue("userId"));
        assertEquals("1", text(R.id.third_praisecnt));
        // Praising does not add to the comment list.
        assertEquals(0, shown().size());
        assertFalse(p.isAttachedToWindow());
        // The panel view is reused, so `p` shows the praised label and the praise row is no longer
        // clickable.
        panel();
        assertEquals("已赞", ((TextView) p.findViewById(R.id.praise_detailmenu)).getText().toString());
        assertFalse(p.findViewById(R.id.linearlayout_detailmenu_buttom).isClickable());
        a.finish();
        // Reopening reads the praised state back; the server still has a single praise.
        open(3);
        assertEquals("1", text(R.id.third_praisecnt));
        p = panel();
        assertFalse(p.findViewById(R.id.linearlayout_detailmenu_buttom).isClickable());
        assertEquals(1, server.praises.size());
    }

    /** Job 18: favourite (with its statistic) from the hot list's story; the favourites section shows it; unfavourite from there. */
    @Test
    public void favouritesAndUnfavourites() throws Exception {
        open(3);
        View p = panel();
        tap(p, R.id.linearlayout_detailmenu_right);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", ((TextView) p.findViewById(R.id.collecting_detailmenu)).getText().toString());
        waitFor(() -> stats("shareAndCollection.action").size() == 1);
        JSONObject s = stats("shareAndCollection.action").get(0);
        // Type 1 marks a favourite; the shares in `sharesToFourPlatforms` send type 0.
        assertEquals(1, s.getIntValue("type"));
        assertEquals(3, s.getIntValue("articleId"));
        a.finish();

        // The main screen is the way into the favourites section.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondGradeActivity fav = (SecondGradeActivity) openSection(main, "收藏夹");
        ListView fl = ((PullToRefreshListView) fav.findViewById(R.id.favlist)).getRefreshableView();
        waitFor(() -> fl.getAdapter().getCount() == 1);
        fl.performItemClick(fl.getAdapter().getView(0, null, fl), 0, 0);
        Intent next = shadowOf(fav).getNextStartedActivity();
        // The favourites list opens stories with style 5.
        assertEquals(5, next.getIntExtra(SecondGradeActivity.SECONDGRADE_STYLE, 0));
        a = Robolectric.buildActivity(ThirdGradeActivity.class, next).setup().get();
        settle();
        tap(panel(), R.id.linearlayout_detailmenu_right);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        a.finish();
        // The result is handed back by hand, as closing the story would; the favourites list then
        // refreshes to empty.
        shadowOf(fav).receiveResult(next, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fl.getAdapter().getCount());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.iv_empty).getVisibility());
        assertNull(DBHelper.getInstance(a.getApplication()).getFavoriteBean());
        // Unfavouriting sends no second statistic.
        assertEquals(1, stats("shareAndCollection.action").size());
    }

    /** Job 19: shares to Sina, Tencent, WeChat and Moments with the story's text, title, link and picture. */
    @Test
    public void sharesToFourPlatforms() throws Exception {
        open(3);
        int[] rows = {R.id.linearlayout_sinaweibo_top, R.id.linearlayout_tencentweibo_right,
                R.id.linearlayout_weixin_buttom, R.id.linearlayout_circleoffriends_left};
        View p = panel();
        // The left row switches the panel to its share layout; each share closes the panel, so it
        // is reopened every round.
        tap(p, R.id.linearlayout_detailmenu_left);
        for (int row : rows) {
            assertEquals(View.VISIBLE, p.findViewById(R.id.detailshare_layout).getVisibility());
            tap(p, row);
            // Two seconds let the panel close after the share.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            assertFalse(p.isAttachedToWindow());
            panel();
        }
        List<SocializeEntity> shares = UMSocialService.SHARES;
        assertEquals(SHARE_MEDIA.SINA, shares.get(0).platform);
        // Sina gets the story's first text block, with its two leading spaces, followed by the
        // share link.
        assertEquals("  明亮的黄色成为街头新宠。" + SHARE + 3, shares.get(0).text);
        assertEquals(SHARE_MEDIA.TENCENT, shares.get(1).platform);
        assertEquals(SHARE_MEDIA.WEIXIN, shares.get(2).platform);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shares.get(3).platform);
        // WeChat and Moments get text, title, link and picture as separate fields.
        for (SocializeEntity e : shares.subList(2, 4)) {
            assertEquals("  明亮的黄色成为街头新宠。", e.text);
            assertEquals("今夏流行色", e.title);
            assertEquals(SHARE + 3, e.url);
            assertEquals("http://img.example/images/yellow.png", e.imageUrl);
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> stats("shareAndCollection.action").size() == 4);
        // The four shares record place 1, 0, 2 and 2 in tap order.
        assertArrayEquals(new Object[] {1, 0, 2, 2}, stats("shareAndCollection.action").stream()
                .map(s -> s.getIntValue("place")).toArray());
        assertTrue(stats("shareAndCollection.action").stream().allMatch(s -> s.getIntValue("type") == 0));
    }

    /** Job 20: a numeric link opens that story in LinkActivity; another opens the browser and sends outLink. */
    @Test
    public void followsLinks() throws Exception {
        // Story 5's link is numeric, so it opens that story in LinkActivity.
        open(5);
        header().findViewById(R.id.linktext).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, next).setup().get();
        View linkHeader = ReflectionHelpers.getField(link, "headerView");
        waitFor(() -> "相处的小默契".equals(((TextView) linkHeader.findViewById(R.id.third_title)).getText().toString()));

        // Story 3's link is a web address: the browser opens and outLink records story 3.
        open(3);
        header().findViewById(R.id.linktext).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.example.com/colors", next.getDataString());
        waitFor(() -> stats("client!outLink.action").size() == 1);
        assertEquals(3, stats("client!outLink.action").get(0).getIntValue("articleId"));
    }

    /** Job 20: after a story whose first block is a picture alone, the next story and its linked story still open. */
    @Test
    public void opensAfterPictureOnlyFirstBlock() throws Exception {
        for (int id : new int[] {5, 1}) {
            // Stories 5 and 1 lose the text of their first block, leaving it a picture alone.
            server.articles.get(id).getJSONArray("blocks").getJSONObject(0).remove("text");
        }
        open(5);
        header().findViewById(R.id.linktext).performClick();
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View linkHeader = ReflectionHelpers.getField(link, "headerView");
        waitFor(() -> "相处的小默契".equals(((TextView) linkHeader.findViewById(R.id.third_title)).getText().toString()));
        // A further story still opens and shows its title.
        open(3);
        assertEquals("今夏流行色", text(R.id.third_title));
    }

    /** Job 21: pictures full screen, "n / total"; Save writes a PNG to the download folder; an unloaded one asks to wait. */
    @Test
    public void viewsAndSavesPictures() throws Exception {
        // Block 1 now names a picture the server does not have, so one viewer page never loads.
        server.articles.get(3).getJSONArray("blocks").getJSONObject(1).put("image", "images/missing.png");
        open(3);
        header().findViewById(R.id.third_coverImage).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), next.getComponent().getClassName());
        PictureViewActivity v = Robolectric.buildActivity(PictureViewActivity.class, next).setup().get();
        TextView index = (TextView) v.findViewById(R.id.indexTextView);
        // Tapping the cover opens the viewer at the first of three pictures.
        assertEquals("1/3", index.getText().toString());
        ImageView first = (ImageView) v.imageViews.get(0).findViewById(R.id.picImageView);
        waitFor(() -> first.getDrawable() != null);
        File dir = new File(Constants.FILE_SAVE_PATH);
        // Files already in the folder are noted so only the newly saved one is counted.
        List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : Collections.emptyList();
        v.findViewById(R.id.save).performClick();
        waitFor(() -> v.getString(R.string.save_pic_success).equals(ShadowToast.getTextOfLatestToast()));
        List<File> saved = new ArrayList<File>(Arrays.asList(dir.listFiles()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().endsWith(".png"));
        // Byte 1 of a PNG file is 'P', from the format's signature.
        assertEquals('P', Files.readAllBytes(saved.get(0).toPath())[1]);

        // The third page is the one whose picture never loaded.
        v.pictureViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", index.getText().toString());
        v.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(v.getString(R.string.save_waiting), ShadowToast.getTextOfLatestToast());
        // Saving an unloaded picture only asks to wait; no dialog is left showing and no file is
        // added.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before.size() + 1, dir.listFiles().length);
    }
}
