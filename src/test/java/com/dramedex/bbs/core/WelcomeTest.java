/*
 * Checks that the welcome screen first shows its built-in image while it downloads a replacement
 * in the background. The download must record its URL in the welcome prefs and leave the file
 * under the external "temp" folder, and the next start must show that image. imageShown starts a
 * fresh screen each time and reads the image only once the skip box is visible.
 */
package com.dramedex.bbs.core;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_welcome;
import com.dramedex.bbs.application.MyApplication;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    /** Starts the welcome screen; once its skip box shows, what its image was drawn from. */
    private static String imageShown() throws Exception {
        Activity_welcome welcome = Robolectric.buildActivity(Activity_welcome.class).setup().get();
        // The skip box becoming visible is taken as the sign that the image has been set.
        TestHost.waitFor(() -> welcome.findViewById(R.id.ll_skip).getVisibility() == View.VISIBLE);
        ImageView image = welcome.findViewById(R.id.iv_welcome);
        // The shadow bitmap's description names its source, so an image decoded from a resource
        // contains that drawable's name.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void downloadedWelcomeImageReplacesTheBuiltInOneOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String first = imageShown();
        assertTrue(first, first.contains("drawable/img_welcome"));
        // The download ends after the first screen shows, so wait for the prefs key before
        // checking the file.
        TestHost.waitFor(() -> MyApplication.getWelcomePrefs().contains("img_welcome_url"));
        assertTrue(new File(app.getExternalFilesDir("temp"), "img_welcome.jpg").length() > 0);
        String next = imageShown();
        // The second start must show an image not decoded from the built-in drawable.
        assertFalse(next, next.contains("drawable/img_welcome"));
    }
}
