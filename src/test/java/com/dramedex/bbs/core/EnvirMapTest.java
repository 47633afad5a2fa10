/*
 * Checks the environment monitoring map against the site list that TestHost serves. Each of the
 * four sites must become a marker whose icon matches its AQI level, and tapping one must open an
 * info window with its readings. Closing the screen must not recycle bitmaps that a reopened
 * screen still draws. A second test ties the home screen's air-quality words to AqiUtils.getLevel.
 */
package com.dramedex.bbs.core;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baidu.mapapi.map.*;
import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_EnvirMap;
import com.dramedex.bbs.activity.Activity_home;
import com.dramedex.bbs.util.AqiUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnvirMapTest {
    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    @Test
    public void eachSiteIsAMarkerOfItsLevelShowingItsReadingsOnTap() throws Exception {
        // opened as the environment tab's entry opens it
        ActivityController<Activity_EnvirMap> controller = Robolectric.buildActivity(Activity_EnvirMap.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_EnvirMap.class)).setup();
        // markers waits until the overlays appear and requires exactly four.
        BaiduMap map = markers(controller.get());
        // envir_sites.json: AQI 42, 86, 135, 212 are levels 1, 2, 3, 5
        int[] icons = {R.drawable.envir_site_1, R.drawable.envir_site_2, R.drawable.envir_site_3, R.drawable.envir_site_5};
        // A marker holds a bitmap and not a resource id, so its icon is matched by finding the
        // drawable's resource name in the shadow bitmap's description.
        for (int i = 0; i < 4; i++)
            assertTrue(shadowOf(((Marker) map.getOverlays().get(i)).getIcon().getBitmap()).getDescription()
                    .contains(RuntimeEnvironment.getApplication().getResources().getResourceName(icons[i])));
        // The listener must return true, which means it handled the tap; overlay 3 is the AQI 212,
        // level-5 site.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick((Marker) map.getOverlays().get(3)));
        String popup = ((TextView) map.getInfoWindow().getBitmapDescriptor().getView()).getText().toString();
        // Readings are joined by \r\n; the assertion message shows the whole popup text on
        // failure.
        assertTrue(popup, popup.startsWith("工业园站\r\nAQI: 212\r\nPM10: 240") && popup.contains("PM2.5: 162"));
        // closed and opened again: the icons the site list draws and the new markers are not recycled
        controller.destroy();
        // After destroy, the shared drawable bitmaps must still be usable, because a reopened
        // screen draws from them again.
        for (int icon : icons)
            assertFalse(((BitmapDrawable) ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), icon)).getBitmap().isRecycled());
        for (Overlay marker : markers(Robolectric.buildActivity(Activity_EnvirMap.class).setup().get()).getOverlays())
            assertFalse(((Marker) marker).getIcon().getBitmap().isRecycled());
    }

    private static BaiduMap markers(Activity_EnvirMap activity) throws Exception {
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // Polls because the markers are added only after the site list arrives, which is after
        // setup returns.
        TestHost.waitFor(() -> map.getOverlays().size() > 0);
        assertEquals(4, map.getOverlays().size());
        return map;
    }

    @Test
    public void levelsFollowTheHomeWeatherWords() {
        Activity_home home = Robolectric.buildActivity(Activity_home.class).setup().get();
        // Each entry is aqi:level:text; the split limit of 3 keeps later colons inside the text,
        // as in the first entry.
        for (String w : new String[]{"42:1:空气质量:优", "160:4:中度污染"}) {
            String[] p = w.split(":", 3);
            // temp, day and night stay fixed, so only aqi changes from one entry to the next.
            home.updateWeather("{\"aqi\":" + p[0] + ",\"temp\":\"\",\"day\":0,\"night\":0}");
            assertEquals(p[2], ((TextView) home.findViewById(R.id.tv_aqi)).getText().toString());
            assertEquals(Integer.parseInt(p[1]), AqiUtils.getLevel(Integer.parseInt(p[0])));
        }
    }
}
