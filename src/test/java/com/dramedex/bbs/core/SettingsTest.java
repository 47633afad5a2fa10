/*
 * Exercises the settings screen as reached from the home profile tab. It covers the cache size
 * shown, clearing the cache (database rows plus the internal, external and html cache folders),
 * the result that makes the profile reload, the about screen's version and the push toggle kept in
 * shared preferences. follow turns the last intent an activity started into a running activity, so
 * chains of screens can be walked.
 */
package com.dramedex.bbs.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.*;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.Pic_IMG;
import com.dramedex.bbs.greendao.*;
import com.dramedex.bbs.util.AppUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    /**
     * The target class is loaded by name from the intent; asSubclass throws if it is not an
     * Activity.
     */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void clearingTheCacheEmptiesTablesAndFoldersAndTheProfileRefreshes() throws Exception {
        // External storage is set to mounted so that getExternalCacheDir gives a folder to write
        // into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File[] cached = {new File(app.getCacheDir(), "a"), new File(app.getExternalCacheDir(), "b"),
                new File(AppUtils.getCachePath(app, "html"), "c.html")};
        // The first file is 1 << 20 bytes (1 MB) and the other two are 1 << 19 (512 KB) each, 2 MB
        // in all, which the screen must show as "2MB".
        for (File f : cached) Files.write(f.toPath(), new byte[f == cached[0] ? 1 << 20 : 1 << 19]);
        DaoSession session = DaoUtils.getSingleTon().getmDaoSession();
        // One picture row, so the clear can be seen emptying the table.
        session.getPic_IMGDao().insert(new Pic_IMG(1L, "http://img.example", "/img/", "a/", "1.png"));
        Activity_home home = Robolectric.buildActivity(Activity_home.class).setup().get();
        home.findViewById(R.id.iv_home_bottom_5).performClick();
        // The profile view appears only after the tab click, so wait until its settings entry
        // exists.
        TestHost.waitFor(() -> home.findViewById(R.id.tv_profile_settings) != null);
        assertTrue(TestHost.texts(home).contains("点击登录"));
        home.findViewById(R.id.tv_profile_settings).performClick();
        // peek leaves the intent queued for follow, and a copy is kept to feed the result back to
        // home later.
        Intent toSettings = shadowOf(home).peekNextStartedActivity();
        Activity settings = follow(home);
        assertEquals("2MB", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
        // the user signs in meanwhile (the settings' details entry leads to the login screen)
        MyApplication.getUserInfoPrefs().edit().putString("USER_ID", "7").putString("USER_NICKNAME", "小林").commit();
        settings.findViewById(R.id.ll_settings_clearcache).performClick();
        assertTrue(settings.isFinishing());
        // The clear must finish the screen with result code 107.
        assertEquals(107, shadowOf(settings).getResultCode());
        assertEquals(0, session.getPic_IMGDao().count());
        for (File f : cached) assertFalse(f.getPath(), f.exists());
        // The result goes to home with the original intent; home must then rebuild the profile
        // with the stored nickname.
        shadowOf(home).receiveResult(toSettings, 107, null);
        assertTrue(TestHost.texts(home).contains("小林"));
    }

    private static Activity open() {
        return Robolectric.buildActivity(Activity_settings.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_settings.class)).setup().get();
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        Activity settings = open();
        settings.findViewById(R.id.ll_settings_about).performClick();
        assertEquals("Version: 1.0", ((TextView) follow(settings).findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void pushToggleIsStoredAndReadBackByTheNextSettingsScreen() {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UmPush_toggle", 0);
        open().findViewById(R.id.tb_UmengPush).performClick();
        // The read defaults to true, so false proves the click wrote false.
        assertFalse(prefs.getBoolean("enable", true));
        // A new screen reads the stored false, so one click must store true; the default of false
        // proves it was written.
        open().findViewById(R.id.tb_UmengPush).performClick(); // shown off, so it turns on
        assertTrue(prefs.getBoolean("enable", false));
    }
}
