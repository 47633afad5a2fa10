/*
 * Exercises the account screens against the local backend server: registration with a sent code,
 * login, password change, profile details and posting a comment. Robolectric does not run the
 * platform's glue, so the tests play it: they bind CountService by hand, forward code-carrying
 * service starts to it, build each next activity from its captured intent and report page loads
 * for the web view. Each test uses its own phone number so runs against one server don't collide,
 * and every step waits for a toast or text, since answers arrive off the main thread.
 */
package com.dramedex.bbs.accounts;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.*;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.service.CountService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Application app;
    /**
     * A fresh service per test, registered for binding in host; countdown feeds it start commands
     * directly.
     */
    private CountService service;

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    /** The host's part: CountService is created when the register screen binds to it. */
    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // Creating the service and registering its binder means a bindService from the register
        // screen connects to this same instance.
        service = Robolectric.buildService(CountService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountService.class), service.onBind(null));
    }

    @Test
    public void registeredPhoneLogsIn() throws Exception {
        String phone = phone(1);
        Activity login = Robolectric.buildActivity(Activity_login.class).setup().get();
        click(login, R.id.tv_title_right);
        Activity register = next(login);
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_send_vertification);
        toast("验证码已发送");
        // The code is taken from the extra of the intent the register screen sent to the service.
        type(register, R.id.et_verification, countdown().getStringExtra("decode"));
        click(register, R.id.tv_register_next_btn);
        Activity set = next(register);
        type(set, R.id.et_password1, "pw1");
        type(set, R.id.et_password2, "pw1");
        click(set, R.id.tv_register_confirm_btn);
        toast("注册成功");
        // A successful registration finishes the password screen, leaving the login screen to use.
        assertTrue(set.isFinishing());
        logIn(login, phone, "pw1");
        toast("登录成功");
        assertEquals(phone, prefs().getString("USER_PHONE", null));
        // The login screen must report result 101 to its caller and finish.
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyFields() throws Exception {
        // The user is registered straight over HTTP so only the login screen is exercised.
        user(phone(2));
        Activity login = Robolectric.buildActivity(Activity_login.class).setup().get();
        logIn(login, phone(2), "wrong");
        toast("密码错误");
        assertFalse(login.isFinishing());
        // A refused login must store no user id.
        assertFalse(prefs().contains("USER_ID"));
        // An empty password is refused with its own message.
        logIn(login, phone(2), "");
        toast("请输入手机号码和密码");
    }

    @Test
    public void sendCodeCountsDownAndResumesOnReopen() throws Exception {
        // Both screens are started from the same intent; the second must show the phone and the
        // running countdown left by the first.
        Intent intent = new Intent(app, Activity_register.class).putExtra("register_reset", true);
        ActivityController<Activity_register> first = Robolectric.buildActivity(Activity_register.class, intent).setup();
        type(first.get(), R.id.et_phone, phone(3));
        click(first.get(), R.id.tv_send_vertification);
        toast("验证码已发送");
        String code = countdown().getStringExtra("decode");
        // Waiting for 60 and then 59 proves the service's ticks reach the label.
        shown(first.get(), R.id.tv_send_vertification, "60秒后重试");
        shown(first.get(), R.id.tv_send_vertification, "59秒后重试");
        click(first.get(), R.id.iv_back);
        // The first screen is fully destroyed, so whatever the second shows must come from state
        // that outlived it.
        first.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(Activity_register.class, intent).setup().get();
        assertEquals(phone(3), ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        // Any value from 50 to 59 is accepted, since both real and looper time pass between the
        // steps.
        assertTrue(text(again, R.id.tv_send_vertification).matches("5\\d秒后重试"));
        type(again, R.id.et_verification, code);
        click(again, R.id.tv_register_next_btn);
        // The verified phone must travel to the next screen as its "phone" extra.
        assertEquals(phone(3), shadowOf(again).getNextStartedActivity().getStringExtra("phone"));
        // Sixty simulated seconds end the countdown and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("发送验证码", text(again, R.id.tv_send_vertification));
    }

    @Test
    public void registerRefusesInvalidPhoneBeforeAnyRequest() throws Exception {
        Activity register = Robolectric.buildActivity(Activity_register.class,
                new Intent().putExtra("register_reset", true)).setup().get();
        type(register, R.id.et_phone, "12345678901");
        click(register, R.id.tv_send_vertification);
        toast("请输入正确的手机号码!");
        // The progress bar staying gone and no code intent being sent show the check ran before
        // any request.
        assertEquals(View.GONE, register.findViewById(R.id.progressBar).getVisibility());
        assertNull(countdown());
        click(register, R.id.tv_register_next_btn);
        // Moving on without a verified code is refused with the string resource's text.
        toast(register.getString(R.string.fail_vertify_phone_error));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerRefusesTakenPhoneWithServersReason() throws Exception {
        // The number is registered beforehand, so the server's refusal text is what the toast must
        // show.
        user(phone(4));
        Activity set = Robolectric.buildActivity(Activity_SetPassword.class,
                new Intent().putExtra("phone", phone(4)).putExtra("register_reset", true)).setup().get();
        type(set, R.id.et_password1, "a");
        type(set, R.id.et_password2, "a");
        click(set, R.id.tv_register_confirm_btn);
        toast("该手机号已注册");
        // A refusal keeps the screen open.
        assertFalse(set.isFinishing());
    }

    @Test
    public void commentRaisesCountAndShowsUnderMyComments() throws Exception {
        signIn(phone(5));
        String url = "http://bbs.newsportal.example/mobileportal/graphic/index.php?id=1002";
        Activity web = Robolectric.buildActivity(Activity_webview.class, new Intent().putExtra("isArticle", true)
                .putExtra("webview_url", url).putExtra("webview_title", "本周末全市气温回升 空气质量以良为主")
                .putExtra("column_name", "首页").putExtra("indexpic_url", "").putExtra("indexpic_url1", "")
                .putExtra("indexpic_url2", "")).setup().get();
        // The badge has no id of its own; it is the sibling right after the comment icon.
        TextView badge = (TextView) ((ViewGroup) web.findViewById(R.id.iv_web_comment).getParent()).getChildAt(1);
        // The count before commenting comes from the first page-finished report.
        int before = Integer.parseInt(pageLoaded(web, badge, null));
        click(web, R.id.ll_web_content);
        shadowOf(web).setCurrentFocus(web.getWindow().getCurrentFocus()); // the host's part: Robolectric keeps no focus of its own
        type(web, R.id.et_comment_content, "说得好");
        click(web, R.id.tv_comment_submit);
        toast("评论成功");
        // A second page-finished report must bring the count up by exactly one.
        assertEquals(String.valueOf(before + 1), pageLoaded(web, badge, String.valueOf(before + 1)));
        final Activity mine = Robolectric.buildActivity(Activity_comment_list.class).setup().get();
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The comment list must show the heading, the article title and the comment text
                // in layout order.
                return TestHost.texts(mine).contains("我的评论 | 本周末全市气温回升 空气质量以良为主 | 说得好");
            }
        });
    }

    @Test
    public void detailsLoadSaveAndRefuseAllEmpty() throws Exception {
        signIn(phone(6));
        Activity settings = Robolectric.buildActivity(Activity_settings.class).setup().get();
        click(settings, R.id.ll_settings_details);
        Activity details = next(settings);
        // A new user's default name is 用户 plus the last four digits of the eleven-digit phone.
        shown(details, R.id.et_name, "用户" + phone(6).substring(7));
        type(details, R.id.et_name, "小明");
        type(details, R.id.et_age, "30");
        click(details, R.id.tv_details_submit);
        toast("资料已保存");
        // The saved nickname must also be written into the user prefs.
        assertEquals("小明", prefs().getString("USER_NICKNAME", null));
        click(settings, R.id.ll_settings_details);
        Activity reopened = next(settings);
        // Reopening the details screen must show the age saved before.
        shown(reopened, R.id.et_age, "30");
        type(reopened, R.id.et_name, "");
        type(reopened, R.id.et_age, "");
        click(reopened, R.id.tv_details_submit);
        // Clearing both fields is refused with its own message.
        toast("请输入相关资料");
    }

    @Test
    public void changePasswordRefusesMismatchAndSignsOut() throws Exception {
        signIn(phone(7));
        Activity settings = Robolectric.buildActivity(Activity_settings.class).setup().get();
        click(settings, R.id.ll_settings_chpwd);
        Activity set = next(settings);
        type(set, R.id.et_password0, "pw");
        type(set, R.id.et_password1, "new1");
        type(set, R.id.et_password2, "new2");
        click(set, R.id.tv_register_confirm_btn);
        // With the right old password, mismatched new passwords are refused.
        toast("两次输入的密码不一致!");
        type(set, R.id.et_password0, "bad");
        type(set, R.id.et_password2, "new1");
        click(set, R.id.tv_register_confirm_btn);
        // Matching new passwords with a wrong old one are refused by the server's check.
        toast("原密码错误");
        type(set, R.id.et_password0, "pw");
        click(set, R.id.tv_register_confirm_btn);
        toast("密码修改成功，请重新登录");
        assertTrue(set.isFinishing());
        // A successful change signs the user out, removing the stored id.
        assertFalse(prefs().contains("USER_ID"));
        // Only the new password logs in afterwards.
        logIn(Robolectric.buildActivity(Activity_login.class).setup().get(), phone(7), "new1");
        toast("登录成功");
    }

    // ---- helpers

    private static String phone(int n) {
        // An eleven-digit number: 137, six digits from the class name's hash, then n as two digits
        // (n = 5 ends in 05), so each test has its own user on the shared server.
        return String.format("137%06d%02d", Math.abs(AccountsTest.class.getName().hashCode()) % 1000000, n);
    }

    private static SharedPreferences prefs() {
        return MyApplication.getUserInfoPrefs();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.et_user, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_login_btn);
    }

    /** A user registered with password "pw", as the register and set-password screens post it. */
    private static void user(String phone) throws Exception {
        // The code request is posted before registration, in the same order the screens send them.
        post("/gov/user/message", "appid=1&phone=" + phone);
        post("/gov/user/register", "appid=1&phone=" + phone + "&password=pw");
    }

    private static void signIn(String phone) throws Exception {
        // Registration and login together leave the user prefs holding this user for the screens
        // that need one.
        user(phone);
        logIn(Robolectric.buildActivity(Activity_login.class).setup().get(), phone, "pw");
        toast("登录成功");
    }

    /** The screen that the given one started, started as the host would. */
    private static Activity next(Activity from) throws Exception {
        // Each call consumes one started intent, so every start must be followed by exactly one
        // next.
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The host's part: a startService with a code reaches the running CountService. Null when none was started. */
    private Intent countdown() {
        Intent i;
        // Started-service intents without a code extra are skipped; the first one with a code is
        // handed to the service.
        do i = shadowOf(app).getNextStartedService(); while (i != null && !i.hasExtra("decode"));
        if (i != null) service.onStartCommand(i, 0, 1);
        return i;
    }

    /** The host's part: the web view reports its page finished; returns the comment badge once it shows (the given text). */
    private static String pageLoaded(Activity web, final TextView badge, final String expected) throws Exception {
        WebView view = (WebView) web.findViewById(R.id.webview);
        // Robolectric never finishes loading a page, so onPageFinished is called by hand with the
        // view's URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A null expected text accepts any visible badge.
                return badge.getVisibility() == View.VISIBLE && (expected == null || expected.contentEquals(badge.getText()));
            }
        });
        return badge.getText().toString();
    }

    private static void toast(final String text) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is read, so a step whose toast repeats the previous
                // toast's text would pass at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void shown(final Activity a, final int id, final String text) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    private static String post(String path, String form) throws Exception {
        // Posts form data straight to the server, bypassing the app, to set up users.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bbs.server") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter reads the whole reply as one token; callers here ignore the reply.
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
