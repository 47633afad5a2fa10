/*
 * Robolectric tests of the discovery tab, the live and on-demand players and the environment tab,
 * checked against the channels, programs and sites the test server returns. homeTab and open build
 * screens, tap waits for a list to lay out the given number of rows and then clicks one, and
 * waitText polls the screen's joined texts. MediaOfflineTest reuses homeTab and open. The player's
 * url, title and live, audio and loading flags are checked after each tap.
 */
package com.dramedex.bbs.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_EnvirMap;
import com.dramedex.bbs.activity.Activity_Live;
import com.dramedex.bbs.activity.Activity_VOD;
import com.dramedex.bbs.activity.Activity_home;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    /**
     * Same steps as ForumTest.tab: the home screen is built, the bottom tab clicked, and the main
     * looper idled so the tab's posted work runs.
     */
    static Activity homeTab(int tab) {
        Activity home = Robolectric.buildActivity(Activity_home.class).setup().get();
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The screen reads "isAudio" to choose between TV and radio.
     */
    static <T extends Activity> T open(Class<T> screen, boolean isAudio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("isAudio", isAudio);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the list has n rows, then taps row i. */
    static void tap(Activity a, int list, final int n, int i) throws Exception {
        final ListView lv = (ListView) a.findViewById(list);
        // getChildCount counts laid-out rows, not adapter items, so n must be the number of rows
        // the list shows.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getChildCount() == n;
            }
        });
        // Position i and id i are passed as the row's position and id.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    static void waitText(final Activity a, final String text) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // TestHost.texts joins the screen's texts with " | ", so text may span several
                // views in order.
                return TestHost.texts(a).contains(text);
            }
        });
    }

    @Test
    public void discoveryOpensTvAndRadioLiveAndOnDemand() {
        Activity home = homeTab(R.id.iv_home_bottom_4);
        String texts = TestHost.texts(home);
        assertTrue(texts, texts.contains("电视直播 | 广播直播 | 电视点播 | 广播点播"));
        int[] entries = {R.id.tv_discovery_tv_live, R.id.tv_discovery_radio_live, R.id.tv_discovery_tv_vod, R.id.tv_discovery_radio_vod};
        // Entries 0 and 1 start the live screen and 2 and 3 the on-demand one, and odd entries are
        // radio. Example: i = 2 gives the on-demand screen with isAudio false.
        for (int i = 0; i < 4; i++) {
            home.findViewById(entries[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals((i < 2 ? Activity_Live.class : Activity_VOD.class).getName(), next.getComponent().getClassName());
            // The default passed is the opposite of the expected value, so a missing "isAudio"
            // extra fails.
            assertEquals(i % 2 == 1, next.getBooleanExtra("isAudio", !(i % 2 == 1)));
        }
    }

    @Test
    public void liveChannelTapPlaysItAndItsScheduleIsListed() throws Exception {
        Activity_Live live = open(Activity_Live.class, false);
        // Two TV channels are listed, and the second is tapped.
        tap(live, R.id.lv_channel, 2, 1);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) live.findViewById(R.id.jcvideo);
        assertEquals("http://live.example/live/life.m3u8", player.url);
        assertEquals("生活频道", player.title);
        assertTrue(player.live && !player.audio && player.loading);
        // Idling lets the list redraw, so the row colors show the new selection.
        shadowOf(Looper.getMainLooper()).idle();
        ListView channels = (ListView) live.findViewById(R.id.lv_channel);
        // The selected row is blue and the other stays 0xff333333.
        assertEquals(Color.parseColor("#1E6FD9"), ((TextView) channels.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xff333333, ((TextView) channels.getChildAt(0)).getCurrentTextColor());
        ((TabLayout) live.findViewById(R.id.tab_title)).getTabAt(1).select();
        waitText(live, "00:00 - 10:00 | 健康生活 | 10:00 - 18:00 | 美食地图 | 18:00 - 24:00 | 家庭剧场");
        assertTrue(TestHost.texts(live), !TestHost.texts(live).contains("早间新闻"));
    }

    @Test
    public void radioLiveListsRadioChannelsAndPlaysThemAsAudio() throws Exception {
        Activity_Live live = open(Activity_Live.class, true);
        // Radio has a single channel, tapped at row 0, and TV channel names must not be listed.
        tap(live, R.id.lv_channel, 1, 0);
        assertTrue(TestHost.texts(live), TestHost.texts(live).contains("交通广播") && !TestHost.texts(live).contains("新闻综合频道"));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) live.findViewById(R.id.jcvideo);
        assertEquals("http://live.example/live/traffic_fm.m3u8", player.url);
        assertTrue(player.audio);
        // An audio stream shows the bg_audio picture as the player's cover.
        assertEquals(R.drawable.bg_audio, shadowOf(player.coverImageView2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onDemandChannelListsProgramsAndATapPlaysIt() throws Exception {
        // One row per mode, indexed by audio (0 for TV, 1 for radio): the group text to wait for,
        // then the expected title and URL.
        String[][] expect = {{"新闻回看", "晚间新闻 4月30日", "http://media.example/vod/2024/04/1102.mp4"},
                {"广播节目", "晚高峰路况 4月30日", "http://media.example/vod/audio/1202.mp3"}};
        for (int audio = 0; audio < 2; audio++) {
            Activity_VOD vod = open(Activity_VOD.class, audio == 1);
            waitText(vod, expect[audio][0]);
            // TV lists 2 channels and 3 programs and radio 1 and 2, hence 2 - audio and 3 - audio;
            // the second program is the one played.
            tap(vod, R.id.lv_channel, 2 - audio, 0);
            tap(vod, R.id.lv_program, 3 - audio, 1);
            JCVideoPlayerStandard player = (JCVideoPlayerStandard) vod.findViewById(R.id.jcvideo);
            assertEquals(expect[audio][2], player.url);
            assertEquals(expect[audio][1], player.title);
            assertEquals(audio == 1, player.audio);
            assertTrue(player.loading);
            // With no cover drawable the value counts as 0, so TV must have no resource cover and
            // radio must have bg_audio.
            assertEquals(audio == 1 ? R.drawable.bg_audio : 0,
                    player.coverImageView2.getDrawable() == null ? 0 : shadowOf(player.coverImageView2.getDrawable()).getCreatedFromResId());
        }
        // 纪录片: 12 programs, 10 a page; the second page comes once the list is scrolled to its last row
        Activity_VOD vod = open(Activity_VOD.class, false);
        tap(vod, R.id.lv_channel, 2, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView channels = (ListView) vod.findViewById(R.id.lv_channel), programs = (ListView) vod.findViewById(R.id.lv_program);
        assertEquals(Color.parseColor("#1E6FD9"), ((TextView) channels.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xff333333, ((TextView) channels.getChildAt(0)).getCurrentTextColor());
        // The first page of the channel's programs is 10 rows.
        TestHost.waitFor(() -> programs.getCount() == 10);
        // Scrolling to row 9, the last one, makes the list load the second page, which brings the
        // count to 12.
        programs.setSelection(9);
        TestHost.waitFor(() -> programs.getCount() == 12);
        // With no view, position 11 picks the twelfth program, the last one on the second page.
        programs.performItemClick(null, 11, 11);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) vod.findViewById(R.id.jcvideo);
        assertEquals("http://media.example/vod/docs/1312.mp4", player.url);
        assertEquals("第12期", player.title);
    }

    @Test
    public void environmentListsSitesWithTheirAqiLevelAndOpensTheMap() throws Exception {
        Activity home = homeTab(R.id.iv_home_bottom_2);
        // Each site is listed with its AQI number and level text, in this order.
        waitText(home, "市监测站 | AQI 42 优 | 城东站 | AQI 86 良 | 开发区站 | AQI 135 轻度污染 | 工业园站 | AQI 212 重度污染");
        home.findViewById(R.id.tv_envir_map).performClick();
        // The map button starts Activity_EnvirMap.
        assertEquals(Activity_EnvirMap.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playerBackControlClosesLiveAndOnDemand() throws Exception {
        // Both screens need something playing before the back control shows: live needs a channel,
        // and on-demand a channel and a program.
        Activity live = open(Activity_Live.class, false), vod = open(Activity_VOD.class, false);
        tap(live, R.id.lv_channel, 2, 0);
        tap(vod, R.id.lv_channel, 2, 0);
        tap(vod, R.id.lv_program, 3, 0);
        for (Activity a : new Activity[]{live, vod}) {
            JCVideoPlayerStandard player = (JCVideoPlayerStandard) a.findViewById(R.id.jcvideo);
            // The back control must be visible before the click, and the screen must finish only
            // after it.
            assertTrue(player.backButton.isShown() && !a.isFinishing());
            player.backButton.performClick();
            assertTrue(a.isFinishing());
        }
    }
}
