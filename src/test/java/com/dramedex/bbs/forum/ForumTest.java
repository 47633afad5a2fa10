/*
 * Robolectric tests that drive the report screens of the app against the local server that
 * TestHost starts. The server gets form posts over OkHttp: register creates one user for the whole
 * class, and helpers seed reports, replies and collections as that user. The test then builds
 * screens, clicks their views and polls with TestHost.waitFor until the expected text shows. The
 * base URL and the user's id, name and avatar are static fields filled by register, and every
 * helper reads them, so register must run first. login copies those fields into the app's user
 * prefs, so a screen that is already open acts as logged in from its next click.
 */
package com.dramedex.bbs.forum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_BBS_reply;
import com.dramedex.bbs.activity.Activity_BBS_write;
import com.dramedex.bbs.activity.Activity_home;
import com.dramedex.bbs.activity.Activity_login;
import com.dramedex.bbs.activity.Activity_webview;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.beans.ExposeColumnBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report tab (曝光台), a report with its replies, writing a report, and my reports and collections of the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * The suffix depends only on the class name, so the phone is the same on every run: abs(hash)
     * % 9000 lies in 0..8999, and adding 1000 gives four digits, for example 234 becomes
     * "13700001234".
     */
    private static final String PHONE = "1370000" + (1000 + Math.abs(ForumTest.class.getName().hashCode()) % 9000);
    /**
     * Set once by register and read by every test and helper; name and avatar are the values the
     * server returns for the user.
     */
    private static String base, userid, name, avatar;

    @BeforeClass
    public static void register() throws Exception {
        // start gives the server's base URL, which post prefixes to every path and which the tests
        // use to build picture and news URLs.
        base = TestHost.start();
        post("/gov/user/message", "appid", "1", "phone", PHONE);
        post("/gov/user/register", "appid", "1", "phone", PHONE, "password", "secret1");
        // The login reply is read as JSON, and its "userid", "name" and "jpg" fields become the
        // class's user.
        JSONObject user = new JSONObject(post("/gov/user/login", "phone", PHONE, "password", "secret1"));
        userid = user.getString("userid");
        name = user.getString("name");
        avatar = user.getString("jpg");
    }

    @Test
    public void reportTabListsEachColumnsReports() throws Exception {
        // The report goes into column id "2" with no photos; only its content is kept, to look for
        // it on screen.
        String content = contribute("2", "").getString("content");
        Activity home = tab(R.id.iv_home_bottom_3);
        shows(home, R.id.swiperefreshlayout_expose, "环境曝光 | 民生诉求 | 我要曝光");
        assertFalse(TestHost.texts(home).contains(content));
        // The second column tile lists the report just made, with the author's name before its
        // content.
        column(home, 1).performClick();
        shows(home, R.id.swiperefreshlayout_expose, name + " | " + content);
        column(home, 0).performClick();
        // "民生诉求" is already on screen, so this waits only for the reload to stop refreshing, which
        // makes the absence check below look at the first column's finished list.
        shows(home, R.id.swiperefreshlayout_expose, "民生诉求");
        assertFalse(TestHost.texts(home).contains(content));
    }

    @Test
    public void reportOpensWithItsRepliesItsAuthorsAvatarAndUpToThreePhotos() throws Exception {
        // Four photo URLs are sent, but the screen has only three photo views, so the fourth must
        // never appear.
        String[] jpgs = {base + "/img/1.png", base + "/img/2.png", base + "/img/3.png", base + "/img/4.png"};
        // The report goes to column "1" with its photos joined by commas.
        JSONObject topic = contribute("1", jpgs[0] + "," + jpgs[1] + "," + jpgs[2] + "," + jpgs[3]);
        // The reply is posted straight to the server before the screen opens, so it arrives with
        // the first load.
        post("/gov/contributetalk", "userid", userid, "contributeid", topic.getString("id"), "content", "a reply");
        Activity home = tab(R.id.iv_home_bottom_3);
        shows(home, R.id.swiperefreshlayout_expose, topic.getString("content"));
        ((ViewGroup) home.findViewById(R.id.lv_expose)).getChildAt(0).performClick(); // the newest report
        // The tap only starts an intent; open builds the screen it names, with that intent.
        Activity reply = open(next(home));
        int[] photos = {R.id.iv_bbs_headjpg, R.id.iv_bbs_1, R.id.iv_bbs_2, R.id.iv_bbs_3};
        // Index 0 is the author's avatar, which only has to load; indexes 1 to 3 must carry
        // jpgs[0] to jpgs[2] as their tags, so i = 3 checks the third URL and jpgs[3] is never
        // used.
        for (int i = 0; i < photos.length; i++) {
            pictured((ImageView) reply.findViewById(photos[i]));
            if (i > 0) assertEquals(jpgs[i - 1], reply.findViewById(photos[i]).getTag());
        }
        shows(reply, R.id.swiperefreshlayout, topic.getString("content"));
        ((ListView) reply.findViewById(R.id.listview)).setSelection(1); // the replies are below the photos
        shows(reply, R.id.swiperefreshlayout, name + " | a reply");
    }

    @Test
    public void replyingNeedsLoginAndContent() throws Exception {
        // The reply screen is built straight from a BBS_TOPIC made from the server's JSON, without
        // the home tab.
        Activity reply = open(new Intent(RuntimeEnvironment.getApplication(), Activity_BBS_reply.class)
                .putExtra("topic", new BBS_TOPIC(contribute("1", ""))));
        shows(reply, R.id.swiperefreshlayout, "写评论...");
        reply.findViewById(R.id.activity_bbs_detail).performClick(); // a blank tap with nothing focused
        // No user is in the prefs yet, so tapping the comment box must start the login screen and
        // nothing else.
        reply.findViewById(R.id.ll_web_content).performClick();
        assertEquals(Activity_login.class.getName(), next(reply).getComponent().getClassName());
        // Only the prefs change, and the same screen is tapped again, now logged in.
        login();
        reply.findViewById(R.id.ll_web_content).performClick();
        // Android answers getCurrentFocus() with the focused view; Robolectric answers what it is told
        shadowOf(reply).setCurrentFocus(reply.findViewById(R.id.et_comment_content));
        // The comment box is empty, so submitting must only toast.
        reply.findViewById(R.id.tv_comment_submit).performClick();
        assertEquals("请输入回复内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_comment_content)).setText(" my reply ");
        reply.findViewById(R.id.tv_comment_submit).performClick();
        // The row must read "my reply" without the spaces around it that were typed.
        shows(reply, R.id.swiperefreshlayout, name + " | my reply");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writingNeedsLoginAndContentThenUploadsThePickedPhotosAndReloadsTheColumn() throws Exception {
        Activity home = tab(R.id.iv_home_bottom_3);
        shows(home, R.id.swiperefreshlayout_expose, "民生诉求");
        // The write button needs a user, so it starts the login screen first.
        home.findViewById(R.id.tv_expose_write).performClick();
        assertEquals(Activity_login.class.getName(), next(home).getComponent().getClassName());
        login();
        // Switching to the second column before writing decides which column the report goes to
        // and which list reloads afterwards.
        column(home, 1).performClick();
        shows(home, R.id.swiperefreshlayout_expose, "民生诉求");
        home.findViewById(R.id.tv_expose_write).performClick();
        Intent request = next(home);
        Activity write = open(request);
        write.findViewById(R.id.tv_write_submit).performClick();
        assertEquals("请输入报料内容!", ShadowToast.getTextOfLatestToast());
        // Two PNGs are picked; they fill the first two tiles, and the third keeps the add image.
        pick(write, picture("a.png", true), picture("b.png", true));
        pictured((ImageView) write.findViewById(R.id.iv_add1));
        pictured((ImageView) write.findViewById(R.id.iv_add2));
        assertEquals(R.drawable.bbs_img_add, shadowOf(((ImageView) write.findViewById(R.id.iv_add3)).getDrawable()).getCreatedFromResId());
        String content = "written " + System.nanoTime();
        ((EditText) write.findViewById(R.id.et_write)).setText(content);
        write.findViewById(R.id.tv_write_submit).performClick();
        // The progress bar goes away when the submit is over, so the toast is checked only then.
        gone(write, R.id.progressBar);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        // The write screen finishes with result code 104. Robolectric does not deliver it on its
        // own, so the next line passes it to home, which then reloads the column.
        assertEquals(103 + 1, shadowOf(write).getResultCode());
        shadowOf(home).receiveResult(request, 103 + 1, null);
        shows(home, R.id.swiperefreshlayout_expose, name + " | " + content);
        // As in contribute, entry 0 of the user's list is taken as the report just written. Its
        // "jpg" must hold two comma-separated URLs, and the second must be one the server gave the
        // upload, not the device path.
        String[] sent = mine().getJSONObject(0).getString("jpg").split(",");
        assertEquals(2, sent.length);
        assertTrue(sent[1], sent[1].startsWith(base + "/upload/"));
    }

    @Test
    public void aFailedUploadIsToldAndNothingIsContributed() throws Exception {
        login();
        // The write screen gets a single column bean named x with id 1 through the "ecbeans"
        // extra, in place of the list home would pass.
        Activity write = open(new Intent(RuntimeEnvironment.getApplication(), Activity_BBS_write.class).putParcelableArrayListExtra("ecbeans",
                new ArrayList<>(Arrays.asList(new ExposeColumnBean(new JSONObject("{id:1,name:x}"))))));
        // The empty file is a real path with no image data, so its upload fails.
        String empty = picture("empty.png", false);
        pick(write, empty);
        ((EditText) write.findViewById(R.id.et_write)).setText("not sent");
        write.findViewById(R.id.tv_write_submit).performClick();
        gone(write, R.id.progressBar);
        // The toast names the path that failed, and the screen stays open.
        assertEquals(empty + " 上传失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        // Nothing containing "not sent" reached the server's list for this user.
        assertFalse(mine().toString().contains("not sent"));
    }

    @Test
    public void myReportsListsTheUsersReports() throws Exception {
        // The report is made before login; my reports loads from the server when it opens.
        String content = contribute("2", "").getString("content");
        login();
        Activity home = tab(R.id.iv_home_bottom_5);
        home.findViewById(R.id.tv_profile_expose).performClick();
        shows(open(next(home)), R.id.swiperefreshlayout, "我的曝光 | " + name + " | " + content);
    }

    @Test
    public void myCollectionsOpenTheArticleAndDeleteDropsTheRow() throws Exception {
        // nanoTime makes the title and URL unique, so this test's row can't be mixed up with rows
        // left by earlier runs.
        String title = "collected " + System.nanoTime(), url = base + "/news/" + System.nanoTime();
        post("/gov/user/usercollect", "userid", userid, "url", url, "title", title, "jpg", base + "/img/c.png");
        login();
        Activity home = tab(R.id.iv_home_bottom_5);
        home.findViewById(R.id.tv_profile_collection).performClick();
        Activity list = open(next(home));
        shows(list, R.id.swiperefreshlayout, "我的收藏 | " + title + " | 删除");
        View row = ((ViewGroup) list.findViewById(R.id.listview)).getChildAt(0);
        row.performClick();
        // Tapping the row opens the web view on the collected URL, which is passed in the
        // "webview_url" extra.
        Intent web = next(list);
        assertEquals(Activity_webview.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("webview_url"));
        // The delete control sits inside the row, so clicking it does not fire the row's own
        // click.
        row.findViewById(R.id.tv_collection_delete).performClick();
        // This waits for the list to finish reloading before checking that the title is gone.
        shows(list, R.id.swiperefreshlayout, "我的收藏");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(TestHost.texts(list).contains(title));
    }

    /**
     * params holds names and values in turn; an odd count makes params[i + 1] throw
     * ArrayIndexOutOfBoundsException. The call is synchronous, makes a new client each time, and
     * returns the body text whatever the HTTP status.
     */
    private static String post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(base + path).post(form.build()).build()).execute().body().string();
    }

    private static JSONArray mine() throws Exception {
        // The server's list of this user's reports, read as a JSON array.
        return new JSONArray(post("/gov/mycontribute", "userid", userid));
    }

    /** A report of this class's user, contributed as another session of the app would, as the server lists it. */
    private static JSONObject contribute(String column, String jpg) throws Exception {
        // The nanoTime in the content makes each report unique, so a test can find its own report
        // among those left by others.
        post("/gov/contribute", "userid", userid, "content", "report " + System.nanoTime(), "columnid", column, "jpg", jpg);
        // Entry 0 is taken to be the report just posted.
        return mine().getJSONObject(0);
    }

    private static void login() {
        // commit writes the prefs at once, before the next click reads them.
        MyApplication.getUserInfoPrefs().edit().putString("USER_ID", userid).putString("USER_PHONE", PHONE)
                .putString("USER_NICKNAME", name).putString("USER_AVATAR", avatar).commit();
    }

    private static Activity tab(int tab) {
        // setup takes the screen through create, start and resume. The bottom tab is clicked, and
        // idling the main looper runs the work that click posted.
        Activity home = Robolectric.buildActivity(Activity_home.class).setup().get();
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Activity open(Intent intent) throws Exception {
        // Works for any screen an intent names: the class comes from the component name and must
        // be an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static View column(Activity home, int index) {
        // The column tiles are the children of ll_expose_columns, in the order shown.
        return ((ViewGroup) home.findViewById(R.id.ll_expose_columns)).getChildAt(index);
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call gives the next started screen,
        // or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the screen shows text and its refresh layout is done. */
    private static void shows(final Activity activity, final int refresh, final String text) throws Exception {
        // When waitFor gives up with an AssertionError, the failure is raised again naming the
        // texts that were on screen.
        try {
            TestHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return TestHost.texts(activity).contains(text) && !((SwipeRefreshLayout) activity.findViewById(refresh)).isRefreshing();
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + TestHost.texts(activity));
        }
    }

    private static void gone(final Activity activity, final int view) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The progress bar is GONE once the submit or upload has ended.
                return activity.findViewById(view).getVisibility() == View.GONE;
            }
        });
    }

    /** Waits until Picasso has put a loaded picture into the view. */
    private static void pictured(final ImageView view) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Matching the PicassoDrawable class name accepts only a picture that Picasso
                // loaded, not a placeholder or a resource drawable.
                return view.getVisibility() == View.VISIBLE && view.getDrawable() != null
                        && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
    }

    /** A picture file on the device: a small PNG, or an empty file. */
    private static String picture(String fileName, boolean png) throws Exception {
        // createNewFile leaves an existing file as it is; for a PNG, ImageIO then writes over it a
        // black 40 by 30 picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        file.createNewFile();
        if (png) ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Taps the first photo tile, grants the storage permission it asks for, and answers the picker it opens with the paths. */
    private static void pick(Activity write, String... paths) {
        write.findViewById(R.id.iv_add1).performClick();
        // The first tap only asks for the storage permission, with request code 202; the picker
        // opens after the grant.
        assertEquals(202, shadowOf(write).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is recorded in the shadow first, so a permission check the screen makes on the
        // callback passes; the callback is then called directly.
        write.onRequestPermissionsResult(202, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(104, picker.requestCode);
        // The picker's answer carries the paths as the "select_result" list, with request code 104
        // and RESULT_OK.
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }
}
