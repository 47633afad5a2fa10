/*
 * Checks the start sequence against the local backend server: TestHost.start runs once before the
 * class so the application is created with bbs.server set, then Launcher.start's printed output
 * and returned screen are inspected.
 */
package com.dramedex.bbs;

import android.app.Activity;
import android.widget.ImageView;

import com.dramedex.bbs.activity.Activity_home;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    @Test
    public void welcomeCountsDownToHomeWithItsWeatherLine() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 so the Chinese texts can be searched in it.
        Activity home = Launcher.start(new PrintStream(printed, true, "UTF-8"));
        String screens = printed.toString("UTF-8");
        // Each countdown value must appear at least once, which relies on Launcher printing once
        // per simulated second.
        assertTrue(screens, screens.contains("跳过 | 3") && screens.contains("跳过 | 2") && screens.contains("跳过 | 1"));
        assertEquals(Activity_home.class, home.getClass());
        String texts = TestHost.texts(home);
        // envir1.php of the stand-in: aqi 86, temp 14~23℃
        assertTrue(texts, texts.contains("14~23℃ | Dramedex | 空气质量:良"));
        assertTrue(texts, texts.contains("首页 | 环境 | 曝光台 | 发现 | 我的"));
        // and its weather codes: day 1 (cloudy), night 2 (overcast); an unknown code leaves the icons be
        ((Activity_home) home).updateWeather("{\"aqi\":86,\"temp\":\"\",\"day\":99,\"night\":99}");
        assertEquals(R.drawable.weather_cloudy, icon(home, R.id.iv_weather1));
        assertEquals(R.drawable.weather_overcast, icon(home, R.id.iv_weather2));
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId recovers which resource the drawable was loaded from, so the icon
        // can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
