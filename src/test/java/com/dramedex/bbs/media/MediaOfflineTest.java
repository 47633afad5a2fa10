/*
 * Checks that the media screens handle an unreachable server: the server property points at a dead
 * loopback port before any screen is built, and the test server is started again after the class.
 * The environment tab, live and on-demand screens must each toast the network error string, and
 * the environment list must stop refreshing.
 */
package com.dramedex.bbs.media;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_Live;
import com.dramedex.bbs.activity.Activity_VOD;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The media screens with the server out of reach. */
@RunWith(RobolectricTestRunner.class)
public class MediaOfflineTest {

    @BeforeClass
    public static void noServer() {
        // Set before any test runs, so the app's requests go to a loopback port where the test
        // expects no server.
        System.setProperty("bbs.server", "http://127.0.0.1:1");
    }

    @AfterClass
    public static void server() throws Exception {
        // The test server is started again for test classes run after this one.
        TestHost.start();
    }

    @Test
    public void unreachableServerToastsTheNetworkErrorAndStopsRefreshing() throws Exception {
        // The expected text is the app's own fail_http_error resource, so the test follows that
        // string if it changes.
        final String error = RuntimeEnvironment.getApplication().getString(R.string.fail_http_error);
        Callable<Boolean> toasted = new Callable<Boolean>() {
            public Boolean call() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        };
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) MediaTest.homeTab(R.id.iv_home_bottom_2)
                .findViewById(R.id.swiperefreshlayout_envir);
        // Waits until the failed load stops refreshing; by then the error toast must already have
        // been shown.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        assertTrue(toasted.call());
        // Clearing the toast means the next wait can't be met by the toast shown before.
        ShadowToast.reset();
        MediaTest.open(Activity_Live.class, false);
        TestHost.waitFor(toasted);
        ShadowToast.reset();
        MediaTest.open(Activity_VOD.class, true);
        TestHost.waitFor(toasted);
    }
}
