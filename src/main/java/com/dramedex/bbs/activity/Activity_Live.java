/*
 * Live TV or radio screen with a 4:3 player on top and two pager tabs below, one listing channels
 * and one showing the current channel's details. preInit reads whether the screen is for audio,
 * and that flag decides the page name, the list fragment and the cover art. playChannel starts a
 * stream and records it as the current channel. Switching to the details tab loads that channel by
 * id. Player state is released on pause and destroy, and a player event of type 103 closes the
 * screen.
 */
package com.dramedex.bbs.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.LivePagerAdapter;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.VideoChannel;
import com.dramedex.bbs.fragment.ChannelInfoFragment;
import com.dramedex.bbs.fragment.ChannelListFragment;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.CircleCropTransform;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class Activity_Live extends BaseActivity implements JCUserActionStandard {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public JCVideoPlayerStandard videoPlayer;
    private ChannelListFragment channelListFragment;
    ChannelInfoFragment channelInfoFragment;
    public VideoChannel channel;
    public int playIndex;
    private boolean isAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed so that the player height computed below from the screen width stays
        // valid.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zhibo);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_title);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jcvideo);
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The height is three quarters of the width; for example, a width of 1080 px gives 810 px,
        // a 4:3 box.
        int height = (int) (width * 3 / 4 + 0.5);
        params.height = height;
        videoPlayer.setLayoutParams(params);
        // The activity receives the player's user events in onEvent; onDestroy removes this link.
        videoPlayer.setJcUserAction(this);
        JCVideoPlayerManager.setFirstFloor(videoPlayer);
        channelListFragment = ChannelListFragment.newInstance(isAudio);
        channelInfoFragment = new ChannelInfoFragment();
        viewPager.setAdapter(new LivePagerAdapter(getSupportFragmentManager(), channelListFragment, channelInfoFragment));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the info tab. It is reloaded on every selection with the current
                // channel id, which is 0 when nothing has played yet.
                if (position == 1) {
                    if (channelInfoFragment != null) {
                        channelInfoFragment.loadChannel(getChannelId());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public final int getChannelId() {
        // 0 stands for no channel chosen yet.
        return channel != null ? channel.id : 0;
    }

    public final void playChannel(VideoChannel info) {
        if (videoPlayer != null) {
            // Nothing runs if the player view is missing. Otherwise the channel's m3u8 stream is
            // set up as live, in audio mode when audio_only equals 1.
            videoPlayer.setUp(info.m3u8, 0, info.name);
            videoPlayer.setLive(true);
            videoPlayer.setAudio(info.audio_only == 1);
            videoPlayer.showBack(true);
            // On the audio screen the channel snapshot is cropped to a 120 dp circle in the cover,
            // and coverImageView2 gets a fixed audio background.
            if (isAudio) {
                Picasso.with(this).load(info.snap.toString())
                        .transform(new CircleCropTransform(AppUtils.dp2px(this, 120.0f), false))
                        .into(videoPlayer.coverImageView, null);
                videoPlayer.coverImageView2.setImageResource(R.drawable.bg_audio);
            }
            videoPlayer.startLoading();
            // The started channel becomes current for getChannelId, and playIndex restarts at 0.
            channel = info;
            playIndex = 0;
        }
    }

    @Override
    protected final void preInit() {
        // Reads the intent flag that onCreate and getPageName use; without the extra the screen
        // defaults to TV.
        isAudio = getIntent().getBooleanExtra("isAudio", false);
    }

    @Override
    protected final String getPageName() {
        return !isAudio ? "电视直播" : "广播直播";
    }

    @Override
    protected void onPause() {
        // Releasing all videos on pause stops live playback when the screen goes to the
        // background.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            // Removes the player's reference to this activity before the player library is shut
            // down.
            videoPlayer.setJcUserAction(null);
        }
        JCVideoPlayer.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        // 103: back button of the player
        if (type == 103) {
            Activity_Live.this.finish();
        }
    }


}
