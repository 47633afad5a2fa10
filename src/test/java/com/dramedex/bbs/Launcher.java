/*
 * Drives a full app start in Robolectric: it resolves the entry activity, builds it and grants the
 * permission it asks for, then steps the main looper one second at a time, printing the welcome
 * screen, until that screen starts another activity. That activity is built from the captured
 * intent and watched until its AQI view shows text. start returns the second screen so StartTest
 * can check it, while launch only prints to standard out.
 */
package com.dramedex.bbs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity under Robolectric, as Android would from the manifest,
 * answers the permission request as the user would, lets the clock run and prints what each screen shows.
 * Run through the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        start(System.out);
    }

    /** Runs the start; returns the screen the welcome screen moves on to, once its weather line is filled. */
    public static Activity start(PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving MAIN with LAUNCHER inside the app's own package finds the entry activity from
        // the manifest instead of naming a class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        final Activity welcome = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        // The requested permission is read back from the activity rather than assumed, and only
        // its first entry is used.
        String asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0];
        out.println("[" + welcome.getLocalClassName() + "] asks for " + asked + ": granted");
        // The grant is recorded with the shadow application first, so any later permission check
        // by the app sees it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric shows no dialog, so the permission result is delivered to the activity by
        // hand.
        welcome.onRequestPermissionsResult(201, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The skip view turning visible is taken as the sign that the countdown has begun.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return welcome.findViewById(R.id.ll_skip).getVisibility() == View.VISIBLE;
            }
        });
        Intent next = null;
        // Each pass prints the screen and then advances the looper clock by a second, so each
        // countdown value is printed before the screen moves on.
        while (next == null) {
            out.println("[" + welcome.getLocalClassName() + "] " + TestHost.texts(welcome));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
            // An intent with no component names no screen; it is dropped so the loop keeps waiting
            // for one that does.
            if (next != null && next.getComponent() == null) next = null; // the permission dialog, answered above
        }
        // Robolectric does not start the next activity itself, so it is built from the captured
        // intent to receive the same extras.
        final Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) home.findViewById(R.id.tv_aqi)).getText().length() > 0;
            }
        });
        // A real-time pause followed by an idle lets work finishing on other threads post back to
        // the main thread before the last print.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        out.println("[" + home.getLocalClassName() + "] " + TestHost.texts(home));
        return home;
    }
}
