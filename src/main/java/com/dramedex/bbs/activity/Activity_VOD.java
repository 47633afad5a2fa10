/*
 * Video-on-demand player screen for TV or radio content, depending on the isAudio intent extra
 * read in preInit. onCreate sizes the player to a 4:3 box across the screen width and puts a
 * channel page and a program page in tabs. setChannel stores the chosen channel and reloads the
 * program list from page 0. setPlayingProgram then loads a program into the player and uses the
 * stored channel to decide on audio mode. Player resources are released on pause and destroy, and
 * the player gets the first chance to handle back presses.
 */
package com.dramedex.bbs.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.VodPagerAdapter;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.VOD_Channel;
import com.dramedex.bbs.beans.VOD_program;
import com.dramedex.bbs.fragment.ChannelFragment;
import com.dramedex.bbs.fragment.ProgramFragment;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.CircleCropTransform;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class Activity_VOD extends BaseActivity implements JCUserActionStandard {

    private TabLayout tabLayout;
    private ViewPager viewPager;


    private JCVideoPlayerStandard player;
    private ChannelFragment channelFragment;
    private ProgramFragment programFragment;
    private VOD_Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zhibo);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_title);
        player = (JCVideoPlayerStandard) findViewById(R.id.jcvideo);

        ViewGroup.LayoutParams lp = player.getLayoutParams();
        // The height is three quarters of the screen width, computed in integer arithmetic before
        // the 0.5 is added: a 1080 px wide screen gives 3240 / 4 = 810 px.
        lp.height = (int) (getResources().getDisplayMetrics().widthPixels * 3 / 4 + 0.5);
        player.setLayoutParams(lp);

        player.setJcUserAction(this);
        JCVideoPlayerManager.setFirstFloor(player);

        // isAudio must already be set by preInit here, since the channel fragment is built from
        // it.
        channelFragment = ChannelFragment.newInstance(isAudio);
        programFragment = new ProgramFragment();
        VodPagerAdapter pagerAdapter = new VodPagerAdapter(getSupportFragmentManager(), channelFragment, programFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public final int getChannelId() {
        // 0 stands for no channel selected yet.
        return channel != null ? channel.id : 0;
    }

    public final void setChannel(VOD_Channel channel) {
        this.channel = channel;
        // If the program fragment does not exist yet, only the channel is stored.
        if (programFragment != null) programFragment.loadPrograms(0);
    }

    public final void setPlayingProgram(VOD_program program) {
        if (player != null) {
            player.setUp(program.video.getFullPath(), 0, program.title);
            player.showBack(true);
            // Audio mode changes only when a channel is known. Audio channels show the channel
            // image cropped to a 120 dp circle plus a fixed background. Without a channel the
            // previous mode stays.
            if (channel != null) {
                if (channel.is_audio == 1) {
                    Picasso.with(this).load(channel.indexpic.toString()).transform(new CircleCropTransform(AppUtils.dp2px(this, 120.0F), false)).into(player.coverImageView, null);

                    player.coverImageView2.setImageResource(R.drawable.bg_audio);

                    player.setAudio(true);
                }else player.setAudio(false);
            }
            player.startLoading();
        }
    }

    @Override
    protected final void preInit() {
        this.isAudio = getIntent().getBooleanExtra("isAudio", false);
    }

    @Override
    protected final String getPageName() {
        return this.isAudio ? "广播点播" : "电视点播";
    }

    @Override
    protected void onPause() {
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared so the player no longer calls back into this finishing activity.
        if (player!=null)player.setJcUserAction(null);
        JCVideoPlayer.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player may consume the back press itself; only if it does not does the activity
        // close.
        if (!JCVideoPlayer.backPress()) super.onBackPressed();
    }

    private boolean isAudio;

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        // player action 103 closes this screen
        if (type == 103) finish();
    }


}
