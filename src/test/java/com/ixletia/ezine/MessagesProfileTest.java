/*
 * Exercises the comment lists and the profile screens against the stub server. A test logs in
 * through BaseManager, opens CommentListActivity or PersonalSettingsActivity with the extras their
 * callers put, and drives the editor, picker and crop screens that the profile starts. Screen
 * chains are run by hand: next builds the activity the previous one asked for, and back gives the
 * finished screen's result code and intent to its starter, following the real order of start,
 * finish and result. Media is a content provider that tests register under the media authority; it
 * answers picture queries and the camera scan call, so tests decide which pictures exist. Server
 * records are JSON objects that tests fill in first and read back afterwards to check what was
 * saved.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshListView;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.server.StubServer;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MessagesProfileTest extends Host {

    /** Logs in as LoadingActivity does; returns the server's record of the user. */
    static JSONObject login(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The province and city passed here are what the profile and city chooser show later. The
        // false flag and the two device strings are passed as they stand.
        BaseManager.createManager(app).login(app, "imei-10", "imsi-10", "广东", "深圳", false,
                (o, r) -> {
                    // The callback copies only the id and the nickname into Constants.userBean.
                    Constants.userBean.id = ((LoginResponse) r).userBean.id;
                    Constants.userBean.nickName = ((LoginResponse) r).userBean.nickName;
                });
        // The login answers asynchronously, and a nonzero id means it has arrived.
        waitFor(() -> Constants.userBean.id != 0);
        // The server's own record object is returned, so a test can add fields before opening the
        // profile and check saved ones afterwards.
        return server.users.get(Constants.userBean.id);
    }

    long calls(String action) {
        // The server's monitor is held while counting, which keeps out any code that also
        // synchronizes on the server object.
        synchronized (server) {
            return server.requests.stream().filter(r -> r.action.equals("client!" + action + ".action")).count();
        }
    }

    /** Opens the profile with the extras its caller puts and waits for the server's profile. */
    PersonalSettingsActivity open(Intent intent) throws Exception {
        // setup creates, starts and resumes the profile, and settle runs before the caller reads
        // any field.
        PersonalSettingsActivity p = Robolectric.buildActivity(PersonalSettingsActivity.class, intent).setup().get();
        settle();
        return p;
    }

    PersonalSettingsActivity ownProfile() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), PersonalSettingsActivity.class));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the screen the activity asked for, from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is of the expected class.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The new screen is built from that exact intent, so it sees every extra its starter put.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void back(Activity to, Activity finished) {
        // The screen must have finished itself before its result is handed back.
        assertTrue(finished.isFinishing());
        // Its launch intent is passed as the original request, so the starter's result handling
        // sees the request it made.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Clicks OK on the edit screen with the given text; returns the toast shown, if any. */
    static String submit(SetPageAndInputSelectionActivity s, int field, String value) {
        // Toasts are reset first, so a null return means this submit showed none.
        ShadowToast.reset();
        ((EditText) s.findViewById(field)).setText(value);
        // rightImage is the OK button of the edit screen's title bar.
        s.findViewById(R.id.rightImage).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static void save(PersonalSettingsActivity p) throws Exception {
        p.findViewById(R.id.rightImage).performClick();
        // settle runs so the save reply is in before the caller checks the server record.
        settle();
    }

    /** A comment as the server keeps it. */
    JSONObject comment(int themeType, int articleId, int parentId, int authorId, int targetId, String text) {
        JSONObject c = new JSONObject();
        // Every comment starts unread, with comment type 0 and a fixed time.
        c.putAll(JSONObject.parseObject("{commentType:0,hasRead:0,commentTime:'2024-05-01 10:00:00'}"));
        // Ids follow the list size, so the first comment gets 1 and the thirteenth gets 13.
        c.put("commentId", server.comments.size() + 1);
        c.put("themeType", themeType);
        c.put("articleId", articleId);
        c.put("parentId", parentId);
        c.put("authorId", authorId);
        c.put("targetId", targetId);
        c.put("comment", text);
        // The comment is added to the server's list at once, before any screen asks for it.
        server.comments.add(c);
        return c;
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static TextView row(ListView l, int i, int id) {
        // The row is built fresh from the adapter, and the TextView with the given id inside it is
        // returned.
        return (TextView) l.getAdapter().getView(i, null, l).findViewById(id);
    }

    CommentListActivity comments(int type, int themeType) throws Exception {
        // type and themeType reach the activity as extras through the Bundle.
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("themeType", themeType);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtras(b);
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, i).setup().get();
        settle();
        return c;
    }

    @Test
    public void job22_myCommentsPagedOpenedAndCleared() throws Exception {
        login(server);
        // User 2 must exist on the server so the reply can show its author's nickname.
        server.users.put(2, JSONObject.parseObject("{id:2,nickName:'阿美'}"));
        // Twelve top-level comments (parentId -1) by user 1 on article 2, numbered 1 to 12 in text
        // and id.
        for (int n = 1; n <= 12; n++) {
            comment(0, 2, -1, 1, 0, "评论" + n);
        }
        // One reply by user 2 to comment 12, addressed to user 1. It gets commentId 13.
        comment(0, 2, 12, 2, 1, "回复你");
        CommentListActivity c = comments(0, 0);
        assertEquals("我的消息", text(c, R.id.commentListTitle));
        ListView mine = list(c, R.id.myCommentListView);
        // The first page holds 10 comments, newest first.
        assertEquals(10, mine.getAdapter().getCount());
        assertEquals("评论12", row(mine, 0, R.id.commentTextView).getText());
        // refreshFromFoot is called by reflection to load the next page, as reaching the list's
        // foot would.
        ReflectionHelpers.callInstanceMethod(c.findViewById(R.id.myCommentListView), "refreshFromFoot");
        settle();
        // After the second page all 12 are shown, with the oldest last.
        assertEquals(12, mine.getAdapter().getCount());
        assertEquals("评论1", row(mine, 11, R.id.commentTextView).getText());

        // toCommentMy switches to the replies the user received.
        c.findViewById(R.id.toCommentMy).performClick();
        settle();
        ListView replies = list(c, R.id.commentMyListView);
        assertEquals(View.VISIBLE, c.findViewById(R.id.commentMyListView).getVisibility());
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("阿美", row(replies, 0, R.id.nameTextView).getText());
        // The reply is still unread, and it is drawn in black.
        assertEquals(c.getResources().getColor(R.color.black), row(replies, 0, R.id.commentTextView).getCurrentTextColor());
        // Clicking a reply opens the magazine article it belongs to.
        shadowOf(replies).performItemClick(0);
        Intent article = shadowOf(c).getNextStartedActivity();
        assertEquals(ThirdGradeActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("articleId", 0));
        // The article is opened with secondgrade_style 2 and other_theme set.
        assertEquals(2, article.getIntExtra("secondgrade_style", 0));
        assertTrue(article.getBooleanExtra("other_theme", false));

        c.findViewById(R.id.toMyComment).performClick();
        // clearButton clears the tab chosen just before, my own comments, after the dialog's OK.
        c.findViewById(R.id.clearButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定清空我的评论吗？", ((TextView) d.findViewById(R.id.dialog_content_tips)).getText());
        d.findViewById(R.id.dialog_systemset_ok).performClick();
        settle();
        assertEquals(0, mine.getAdapter().getCount());
        assertEquals(1, replies.getAdapter().getCount());
        // On the server, clearing only flags the user's own first comment hidden for its author.
        // The reply addressed to the user keeps hiddenForTarget false and stays in the replies
        // list.
        assertTrue(server.comments.get(0).getBooleanValue("hiddenForAuthor"));
        assertFalse(server.comments.get(12).getBooleanValue("hiddenForTarget"));
    }

    @Test
    public void job22_communityRepliesOpenThePost_nothingWithoutUser() throws Exception {
        // This screen is opened before any login, so there is no user id.
        CommentListActivity c = comments(0, 0);
        c.findViewById(R.id.clearButton).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With no user, the clear button shows no dialog and no getMyComments request is sent.
        assertEquals(0, calls("getMyComments"));

        login(server);
        server.users.put(2, JSONObject.parseObject("{id:2,nickName:'阿美'}"));
        // Post 50 belongs to user 1. The next line adds user 2's comment on it with themeType 1.
        server.posts.put(50, JSONObject.parseObject("{articleId:50,authorId:1,content:'我的帖子',images:[],city:'深圳'}"));
        comment(1, 50, -1, 2, 1, "真好看");
        c = comments(1, 1);
        ListView replies = list(c, R.id.commentMyListView);
        assertEquals("真好看", row(replies, 0, R.id.commentTextView).getText());
        shadowOf(replies).performItemClick(0);
        Intent post = shadowOf(c).getNextStartedActivity();
        assertEquals(SisterContentDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(50, post.getIntExtra("articleId", 0));
        assertEquals(1, post.getIntExtra("commentId", 0));
        // the post screen reports a change (e.g. the comment deleted there): the row goes, tab 0 reloads
        long loads = calls("getMyComments");
        // The result carries the post intent's extras plus hasModify true, and the post intent is
        // passed as the request.
        shadowOf(c).receiveResult(post, Activity.RESULT_OK, new Intent().putExtras(post).putExtra("hasModify", true));
        settle();
        assertEquals(0, replies.getAdapter().getCount());
        // The changed post causes exactly one more getMyComments request.
        assertEquals(loads + 1, calls("getMyComments"));
        c.findViewById(R.id.backButton).performClick();
        // Back passes hasModify on to this screen's own caller.
        assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("hasModify", false));
    }

    @Test
    public void job23_ownProfileShownThenSaved() throws Exception {
        JSONObject user = login(server);
        // The record is filled in before the profile opens.
        user.putAll(JSONObject.parseObject("{mobile:'13800138000',sign:'你好',email:'a@b.cn',career:'教师',"
                + "birthday:'1990-03-07',age:30,sex:'1',infoPublic:'1'}"));
        PersonalSettingsActivity p = ownProfile();
        assertEquals("个人设置", text(p, R.id.toptext));
        assertEquals("用户1", text(p, R.id.personalsetting_topnickname));
        assertEquals("13800138000", text(p, R.id.user_phonenumber));
        assertEquals("你好", text(p, R.id.user_signature));
        assertEquals("a@b.cn", text(p, R.id.user_email));
        assertEquals("1990-03-07", text(p, R.id.user_birthday));
        assertEquals("30", text(p, R.id.user_age));
        assertEquals("教师", text(p, R.id.user_profession));
        assertEquals("深圳", text(p, R.id.user_city));
        // With no headImg set, the portrait shows the default head drawable.
        assertEquals(R.drawable.default_head_img, shadowOf(((ImageView) p.findViewById(R.id.AP_img_portrait)).getDrawable()).getCreatedFromResId());
        // sex "1" shows as the sex toggle checked, while infoPublic "1" shows as the data toggle
        // unchecked.
        assertTrue(((ToggleButton) p.findViewById(R.id.togglebutton_sex)).isChecked());
        assertFalse(((ToggleButton) p.findViewById(R.id.togglebutton_data)).isChecked());

        // Both toggles are flipped, then the profile is saved.
        p.findViewById(R.id.togglebutton_sex).performClick();
        p.findViewById(R.id.togglebutton_data).performClick();
        save(p);
        assertEquals("资料设置成功", ShadowToast.getTextOfLatestToast());
        // Flipped toggles are saved as "0" for both sex and infoPublic.
        assertEquals("0", user.getString("sex"));
        assertEquals("0", user.getString("infoPublic"));
        // Fields not edited are sent too: the login province and the seeded sign.
        assertEquals("广东", user.getString("province"));
        assertEquals("你好", user.getString("sign"));
        assertEquals("男", text(p, R.id.personalsetting_sex_text));
    }

    @Test
    public void job24_editFieldsWithTheirChecks() throws Exception {
        JSONObject user = login(server);
        PersonalSettingsActivity p = ownProfile();

        // Each row opens the shared edit screen, and next checks its class before building it.
        p.findViewById(R.id.layout_nickname).performClick();
        SetPageAndInputSelectionActivity s = next(p, SetPageAndInputSelectionActivity.class);
        assertEquals("用户1", text(s, R.id.setpage_nickname));
        // A nickname of only spaces is refused as empty, and the edit screen stays open.
        assertEquals("昵称不能为空", submit(s, R.id.setpage_nickname, "  "));
        assertFalse(s.isFinishing());
        submit(s, R.id.setpage_nickname, "小花");
        back(p, s);
        assertEquals("小花", text(p, R.id.user_nickname));

        p.findViewById(R.id.layout_phonenumber).performClick();
        s = next(p, SetPageAndInputSelectionActivity.class);
        // Ten digits fail the format check.
        assertEquals("手机号码格式不正确", submit(s, R.id.setpage_callphonenum, "1380013800"));
        // A leading space before eleven digits fails the length check.
        assertEquals("手机号码必须是11位", submit(s, R.id.setpage_callphonenum, " 13800138000"));
        // Eleven digits starting 147 fail the prefix rule.
        assertEquals("手机号码必须是13、15、18开头的号码", submit(s, R.id.setpage_callphonenum, "14712345678"));
        assertFalse(s.isFinishing());
        // A valid value closes the screen, and back hands its result to the profile.
        submit(s, R.id.setpage_callphonenum, "15912345678");
        back(p, s);
        assertEquals("15912345678", text(p, R.id.user_phonenumber));

        p.findViewById(R.id.layout_mail).performClick();
        s = next(p, SetPageAndInputSelectionActivity.class);
        assertEquals("邮箱格式不正确", submit(s, R.id.setpage_mail, "xiaohua@"));
        submit(s, R.id.setpage_mail, "xiaohua@example.cn");
        back(p, s);

        p.findViewById(R.id.layout_signature).performClick();
        s = next(p, SetPageAndInputSelectionActivity.class);
        assertEquals("签名不能为空", submit(s, R.id.setpage_signature, ""));
        submit(s, R.id.setpage_signature, "每天开心");
        back(p, s);
        assertEquals("每天开心", text(p, R.id.user_signature));

        p.findViewById(R.id.layout_signature).performClick();
        s = next(p, SetPageAndInputSelectionActivity.class);
        // leftImage leaves the editor without a change, so the signature keeps the last text.
        s.findViewById(R.id.leftImage).performClick();
        back(p, s);
        assertEquals("每天开心", text(p, R.id.user_signature));

        // Nothing reaches the server until save, which sends all four edited fields in one go.
        save(p);
        assertEquals("小花", user.getString("nickName"));
        assertEquals("15912345678", user.getString("mobile"));
        assertEquals("xiaohua@example.cn", user.getString("email"));
        assertEquals("每天开心", user.getString("sign"));
        // Saving also updates the nickname kept in Constants.userBean.
        assertEquals("小花", Constants.userBean.nickName);
    }

    @Test
    public void job25_birthdayFromThePicker() throws Exception {
        JSONObject user = login(server);
        PersonalSettingsActivity p = ownProfile();
        // The test's own current date is the reference for the future-date check and the age.
        Calendar now = Calendar.getInstance();

        p.findViewById(R.id.layout_birthday).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.adddaysheet_datapick)).updateDate(now.get(Calendar.YEAR) + 1, 0, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any main-thread work the click queued before the toast and field are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("时间选择错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(p, R.id.user_birthday));

        p.findViewById(R.id.layout_birthday).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.adddaysheet_datapick)).updateDate(1990, 2, 7);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Today is encoded as month × 100 + day, with a zero-based month, so 7 March is 2 × 100 +
        // 7 = 207. Before that day, one year is taken off the year difference. For example, a day
        // in January gives 0 × 100 + day < 207, so the age is one less than the year difference.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 207 ? 1 : 0);
        assertEquals("1990-03-07", text(p, R.id.user_birthday));
        assertEquals(String.valueOf(age), text(p, R.id.user_age));

        save(p);
        assertEquals("1990-03-07", user.getString("birthday"));
        assertEquals(age, user.getIntValue("age"));
    }

    @Test
    public void job26_professionFromTheList() throws Exception {
        JSONObject user = login(server);
        PersonalSettingsActivity p = ownProfile();
        p.findViewById(R.id.layout_profession).performClick();
        // The profession row opens the shared list picker.
        ProvinceCityProfessionActivity c = next(p, ProvinceCityProfessionActivity.class);
        ListView list = (ListView) c.findViewById(R.id.lv_choose);
        // The profession list has 19 rows, and row 5 is 工程师.
        assertEquals(19, list.getAdapter().getCount());
        shadowOf(list).performItemClick(5);
        back(p, c);
        // The picked profession shows at once and is sent as career when the profile is saved.
        assertEquals("工程师", text(p, R.id.user_profession));
        save(p);
        assertEquals("工程师", user.getString("career"));
    }

    /** Picks the row with the given text in the picker the chooser started. */
    static void pick(ChooseCityActivity city, String item) {
        ProvinceCityProfessionActivity c = next(city, ProvinceCityProfessionActivity.class);
        ListView list = (ListView) c.findViewById(R.id.lv_choose);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a Map, and the item is compared with the first value its values iterator
            // yields. Every matching row is clicked.
            if (item.equals(((Map<?, ?>) list.getAdapter().getItem(i)).values().iterator().next())) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The picker's result goes back to the city chooser, not to the profile.
        back(city, c);
    }

    @Test
    public void job27_provinceThenCity() throws Exception {
        JSONObject user = login(server);
        PersonalSettingsActivity p = ownProfile();
        p.findViewById(R.id.layout_city).performClick();
        ChooseCityActivity city = next(p, ChooseCityActivity.class);
        // The chooser starts from the province and city given at login.
        assertEquals("广东", text(city, R.id.provincecity_province));
        assertEquals("深圳", text(city, R.id.provincecity_city));

        city.findViewById(R.id.provincecity_layout_province).performClick();
        // Picking 上海 as the province also fills the city with 上海 and makes the city row
        // unclickable.
        pick(city, "上海");
        assertEquals("上海", text(city, R.id.provincecity_city));
        assertFalse(city.findViewById(R.id.provincecity_layout_city).isClickable());

        city.findViewById(R.id.provincecity_layout_province).performClick();
        pick(city, "浙江");
        // Picking 浙江 clears the city, so OK shows a toast and keeps the chooser open.
        assertEquals("", text(city, R.id.provincecity_city));
        city.findViewById(R.id.rightImage).performClick();
        // OK is refused while the city is empty.
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());

        // The city row can be tapped again once a province with cities is chosen.
        city.findViewById(R.id.provincecity_layout_city).performClick();
        pick(city, "宁波");
        city.findViewById(R.id.rightImage).performClick();
        back(p, city);
        assertEquals("宁波", text(p, R.id.user_city));
        save(p);
        assertEquals("浙江", user.getString("province"));
        assertEquals("宁波", user.getString("city"));
    }

    @Test
    public void job27_cityBeforeProvinceIsRefused() throws Exception {
        // Opened without extras, the chooser has no province yet.
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        city.findViewById(R.id.provincecity_layout_city).performClick();
        assertEquals("请先选择省份！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(city).getNextStartedActivity());
    }

    /** A real PNG of the given size written to the file. */
    static File png(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        // Parent directories are created first, and the new RGB image is all black at w×h pixels.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The device's media store: pictures by content URI, and the scan of a camera's output file. */
    public static class Media extends ContentProvider {
        /**
         * A key that is absent means no such picture, so the query returns null. A null value
         * means the picture is known but has no row, so the cursor is empty. Any other value is
         * the file path returned.
         */
        static final Map<Uri, String> PICTURES = new HashMap<Uri, String>();
        /**
         * The argument of the latest call. Tests use it as the path of the camera's output file.
         */
        static String scanned;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The null cursor covers a URI the store knows nothing about.
            if (!PICTURES.containsKey(uri)) {
                return null;
            }
            // The cursor takes the caller's projection, and the single value fills the first
            // column.
            MatrixCursor c = new MatrixCursor(projection);
            // A null path gives a cursor with no rows.
            if (PICTURES.get(uri) != null) {
                c.addRow(new Object[] {PICTURES.get(uri)});
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument is recorded whatever the method name is.
            scanned = arg;
            Bundle b = new Bundle();
            // Every call answers with media id 99 as EXTRA_STREAM.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));
            return b;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the crop screen the profile started and hands its result back. */
    static void crop(PersonalSettingsActivity p) {
        Intent i = shadowOf(p).getNextStartedActivity();
        // The crop request must ask for aspectX 1.
        assertEquals(1, i.getIntExtra("aspectX", 0));
        // The real crop screen runs on that intent, and its result is handed back to the profile.
        Activity crop = Robolectric.buildActivity(CropImage.class, i).setup().get();
        back(p, crop);
    }

    /** Taps the head row and the dialog's option; returns the intent the profile started. */
    static Intent chooseAvatar(PersonalSettingsActivity p, int option) {
        p.findViewById(R.id.layout_head).performClick();
        // option is the id of the album or camera button in the dialog that layout_head opens.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // null means the profile started nothing.
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void job28_avatarFromAlbumUploadedShownAndSaved() throws Exception {
        JSONObject user = login(server);
        Robolectric.setupContentProvider(Media.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A 40×30 PNG under the cache directory is registered as media item 7.
        Media.PICTURES.put(picked, png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/p.png"), 40, 30).getPath());
        PersonalSettingsActivity p = ownProfile();
        // The album option starts an ACTION_PICK request.
        Intent pick = chooseAvatar(p, R.id.albums);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers RESULT_OK with the picked URI as the intent's data.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop(p);
        settle();
        // The server keeps uploads by relative path, and the only key is the avatar's path. This
        // is later expected as headImg.
        String rel = server.uploads.keySet().iterator().next();
        BufferedImage up = ImageIO.read(new ByteArrayInputStream(server.uploads.get(rel)));
        // A 1:1 crop of 40×30 keeps the shorter side, giving 30×30.
        assertEquals(30, up.getWidth());
        assertEquals(30, up.getHeight());
        AsyncImageView head = (AsyncImageView) p.findViewById(R.id.AP_img_portrait);
        // The head view loads the uploaded picture, and its width of 30 shows the cropped image is
        // displayed.
        waitFor(head::isLoaded);
        assertEquals(30, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        save(p);
        // Saving sends the uploaded path as headImg.
        assertEquals(rel, user.getString("headImg"));
    }

    @Test
    public void job28_cameraPhotoCroppedAndUploaded_noCardOrNoPictureRefused() throws Exception {
        login(server);
        Robolectric.setupContentProvider(Media.class, "media");
        PersonalSettingsActivity p = ownProfile();
        // With external storage removed, the camera option starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(null, chooseAvatar(p, R.id.tackpic));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = chooseAvatar(p, R.id.tackpic);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app is not run. The test writes a 20×50 PNG at the path the app gave the
        // provider call.
        png(new File(Media.scanned), 20, 50);
        // The camera answers RESULT_OK with no data intent, so the app must use the path it gave.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        crop(p);
        settle();
        BufferedImage up = ImageIO.read(new ByteArrayInputStream(server.uploads.values().iterator().next()));
        // A 1:1 crop of 20×50 keeps the height at 20, the shorter side.
        assertEquals(20, up.getHeight());

        Intent pick = chooseAvatar(p, R.id.albums);
        // Media item 8 is not in PICTURES, so the query returns null, a toast is shown and no crop
        // starts.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(p).getNextStartedActivity());

        // a picture the media store no longer holds a row for
        Uri gone = Uri.parse("content://media/external/images/media/9");
        // A null path makes the query return an empty cursor, which gives the same toast and no
        // crop.
        Media.PICTURES.put(gone, null);
        ShadowToast.reset();
        pick = chooseAvatar(p, R.id.albums);
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(p).getNextStartedActivity());
    }

    /** Job 28: the system recreates the profile while the camera is open; the photo is still cropped and uploaded. */
    @Test
    public void job28_cameraPhotoAfterTheProfileWasRecreated() throws Exception {
        login(server);
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<PersonalSettingsActivity> c = Robolectric.buildActivity(PersonalSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalSettingsActivity.class)).setup();
        settle();
        Intent camera = chooseAvatar(c.get(), R.id.tackpic);
        png(new File(Media.scanned), 20, 50);
        // The activity is destroyed and built again after the camera started and its file was
        // written.
        c.recreate();
        settle();
        // The result goes to the new instance, which has only what it kept across the recreation.
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        crop(c.get());
        settle();
        // Exactly one upload shows the photo was still cropped and sent.
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void job29_otherUsersProfileReadOnlyPrivateHidden() throws Exception {
        login(server);
        JSONObject other = JSONObject.parseObject("{id:2,nickName:'阿美',mobile:'13900000000',sign:'嗨',"
                + "city:'广州',province:'广东',sex:'1',infoPublic:'1'}");
        server.users.put(2, other);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalSettingsActivity.class);
        // The userId and userName extras open another user's profile.
        PersonalSettingsActivity p = open(i.putExtra("userId", 2).putExtra("userName", "阿美"));
        assertEquals("阿美的资料", text(p, R.id.toptext));
        assertEquals("阿美", text(p, R.id.user_nickname));
        // With infoPublic "1", phone, city and sex read 未公开.
        assertEquals("未公开", text(p, R.id.user_phonenumber));
        assertEquals("未公开", text(p, R.id.user_city));
        assertEquals("未公开", text(p, R.id.personalsetting_sex_text));
        // The save button and the data switch are hidden for another user.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.rightImage).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.personalsetting_data_rl).getVisibility());
        p.findViewById(R.id.layout_nickname).performClick();
        // Tapping the nickname row starts nothing, and the current user's nickname is untouched.
        assertEquals(null, shadowOf(p).getNextStartedActivity());
        assertEquals("用户1", Constants.userBean.nickName);

        other.put("infoPublic", "0");
        // The same intent keeps userId 2. With an empty userName, the title falls back to the id.
        p = open(i.putExtra("userName", ""));
        assertEquals("2的资料", text(p, R.id.toptext));
        assertEquals("13900000000", text(p, R.id.user_phonenumber));
        // With infoPublic "0", the private fields show, and sex "1" reads 女.
        assertEquals("女", text(p, R.id.personalsetting_sex_text));
    }
}
