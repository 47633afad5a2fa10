/*
 * Drives the article web screen through Robolectric against the local server that TestHost starts.
 * Once per class, the setup registers a user, logs them in and posts one comment on the article.
 * The tests then open the screen from the home list or from intents built by hand. They check the
 * title, the comment-count badge and the favourite toggle for a signed-in user, the login redirect
 * when signed out, full-screen video, the query of the comment page, a cancelled confirm dialog
 * and the storage-permission step before sharing. pageLoads stands in for the web engine, so any
 * check that waits for a finished page must call it first.
 */
package com.dramedex.bbs.core;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.*;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.webview.FullscreenHolder;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Arrays;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    static final String TITLE = "城区新增三处口袋公园 市民休闲有去处";
    static final String URL = "http://bbs.newsportal.example/mobileportal/graphic/index.php?id=1001";
    /**
     * server is set by TestHost.start in the class setup and userId from the login reply; post
     * reads server, so it works only after that setup has run.
     */
    static String server, userId;

    /**
     * Fields come as alternating name/value pairs, and the reply body is parsed as JSON; an odd
     * argument count throws on the missing value, and a non-JSON reply fails in the JSONObject
     * constructor.
     */
    static JSONObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(server + path).post(body.build()).build())
                .execute().body().string());
    }

    @BeforeClass
    public static void signUpAndComment() throws Exception {
        server = TestHost.start();
        // The same form goes to message, register and login, in that order, so the account exists
        // before login returns its userid.
        String[] user = {"phone", "13900007001", "password", "pw1234", "appid", "1"};
        post("/gov/user/message", user);
        post("/gov/user/register", user);
        userId = post("/gov/user/login", user).getString("userid");
        // One comment on URL gives the badge a server-side count to compare with.
        post("/gov/user/usercomment", "userid", userId, "url", URL, "title", TITLE, "content", "好地方");
    }

    /**
     * setup runs create, start and resume, so the returned screen has already read its intent.
     */
    private static Activity_webview open(Intent intent) {
        return Robolectric.buildActivity(Activity_webview.class, intent).setup().get();
    }

    /** What the web engine does with the page: starts it, finishes it, and the screen is idle again. */
    private static void pageLoads(Activity_webview web) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing itself, so the client's start and finish callbacks
        // are called by hand with the URL the screen asked for.
        shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        waitIdle(web);
    }

    private static void waitIdle(Activity_webview web) throws Exception {
        // The swipe-refresh spinner is the busy signal: waitFor polls until it is no longer
        // refreshing.
        TestHost.waitFor(() -> !((SwipeRefreshLayout) web.findViewById(R.id.swiperefreshlayout_webview)).isRefreshing());
    }

    /**
     * Gives the resource id the favourite icon was created from, so icons are compared by id
     * instead of by bitmap.
     */
    private static int favIcon(Activity_webview web) {
        return shadowOf(((ImageView) web.findViewById(R.id.iv_web_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleOfTheHomeListShowsTitleCommentCountAndFavourite() throws Exception {
        // The user id is stored before home starts, so the article screen counts the user as
        // signed in.
        MyApplication.getUserInfoPrefs().edit().putString("USER_ID", userId).commit();
        Activity_home home = Robolectric.buildActivity(Activity_home.class).setup().get();
        TestHost.waitFor(() -> TestHost.texts(home).contains(TITLE));
        ((ListView) home.findViewById(R.id.lv_home_news)).getChildAt(0).performClick(); // news.json's first: the article
        // The intent home sent is kept and used for both opens, so the second screen gets the same
        // extras as the first.
        Intent article = shadowOf(home).getNextStartedActivity();
        Activity_webview web = open(article);
        assertEquals(TITLE, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        pageLoads(web);
        // The badge is found as the second child of the comment icon's parent, so changing that
        // layout breaks this lookup.
        TextView badge = (TextView) ((ViewGroup) web.findViewById(R.id.iv_web_comment).getParent()).getChildAt(1);
        TestHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The expected count is asked from the server at check time, so extra comments on URL do
        // not break the test.
        assertEquals(post("/gov/user/getcommentnumber", "url", URL).getString("number"), badge.getText().toString());
        assertEquals(R.drawable.web_fav, favIcon(web));
        web.findViewById(R.id.iv_web_fav).performClick();
        waitIdle(web);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen for the same article must show the filled icon, which proves the
        // favourite outlived the first screen; the click after that must turn it back.
        Activity_webview again = open(article);
        pageLoads(again);
        assertEquals(R.drawable.web_fav_ed, favIcon(again));
        again.findViewById(R.id.iv_web_fav).performClick();
        waitIdle(again);
        assertEquals(R.drawable.web_fav, favIcon(again));
    }

    @Test
    public void signedOutFavouriteAndCommentAskForTheLogin() throws Exception {
        // Robolectric gives each test a new application, so no user id is stored here and the
        // screen counts as signed out.
        Activity_webview web = open(new Intent(RuntimeEnvironment.getApplication(), Activity_webview.class)
                .putExtra("isArticle", true).putExtra("webview_url", URL).putExtra("indexpic_url", ""));
        pageLoads(web);
        // Both entries must start the login screen for a result with request code 100; class and
        // code are compared as one string so a failure shows both.
        for (int id : new int[]{R.id.iv_web_fav, R.id.ll_web_content}) {
            web.findViewById(id).performClick();
            ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(Activity_login.class.getName() + " 100", login.intent.getComponent().getClassName() + " " + login.requestCode);
        }
    }

    private static Activity_webview openPage() {
        return open(new Intent(RuntimeEnvironment.getApplication(), Activity_webview.class)
                .putExtra("webview_url", "http://forum.example/envir/weather1.php").putExtra("column_name", "天气预报"));
    }

    @Test
    public void fullScreenVideoIsHeldOverTheScreenAndTakenAway() {
        Activity_webview web = openPage();
        WebChromeClient client = shadowOf((WebView) web.findViewById(R.id.webview)).getWebChromeClient();
        ViewGroup decor = (ViewGroup) web.getWindow().getDecorView();
        // The child count before the video is kept, so the holder's position and its later removal
        // can be checked.
        int views = decor.getChildCount();
        View video = new View(web);
        // Each slot is set when the callback for that custom view is told to hide.
        boolean[] hidden = new boolean[2];
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, ((FullscreenHolder) decor.getChildAt(views)).getChildAt(0));
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // While one view is shown, the second one is turned away by calling its hide callback at
        // once; the first stays up.
        client.onShowCustomView(new View(web), () -> hidden[1] = true); // one at a time
        assertTrue(hidden[1]);
        client.onHideCustomView();
        // Hiding removes the holder, which brings the count back, and tells the first callback.
        assertEquals(views, decor.getChildCount());
        assertTrue(hidden[0]);
    }

    @Test
    public void commentPageAsksForTheWholeUrlAndTitle() {
        // The URL carries ? & = and the title carries &, so they come back whole only if the
        // screen encodes them as query values; unencoded, getQueryParameter("url") would stop at
        // id=7.
        String url = "http://forum.example/page.php?id=7&page=2", title = "问 & 答";
        WebView view = open(new Intent(RuntimeEnvironment.getApplication(), Activity_webview.class).putExtra("isComment", true)
                .putExtra("webview_url", url).putExtra("webview_title", title)).findViewById(R.id.webview);
        android.net.Uri loaded = android.net.Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals(url, loaded.getQueryParameter("url"));
        assertEquals(title, loaded.getQueryParameter("title"));
    }

    @Test
    public void pageConfirmDismissedWithoutAnAnswerIsCancelled() {
        Activity_webview web = openPage();
        // A JsResult with no receiver; the shadow only records whether it was confirmed or
        // cancelled.
        JsResult result = new JsResult(null);
        shadowOf((WebView) web.findViewById(R.id.webview)).getWebChromeClient().onJsConfirm(null, null, "删除?", result);
        // Cancel fires the dialog's cancel path and no button; draining the main looper then lets
        // the cancel listener run.
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back or a tap outside
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void shareOpensThePlatformListOnceStorageMayBeWritten() {
        Activity_webview web = openPage();
        web.findViewById(R.id.iv_web_share).performClick();
        // The denial is fed in by hand, using the permissions the screen asked for, request code
        // 202 and -1 (denied).
        web.onRequestPermissionsResult(202, shadowOf(web).getLastRequestedPermission().requestedPermissions, new int[]{-1});
        assertEquals("无读写设备存储权限", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the second click goes straight to the platform list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.findViewById(R.id.iv_web_share).performClick();
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[新浪微博, QQ, QQ空间, 微信, 微信朋友圈, 微信收藏, 邮件]", Arrays.toString(list.getItems()));
        // Picks the fourth entry; the test expects a success toast right after the item click.
        list.clickOnItem(3);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
