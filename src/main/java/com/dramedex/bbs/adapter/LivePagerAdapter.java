/*
 * Supplies the live page's two tabs from fragments built by the caller, with the channel list at
 * position 0, the program schedule at position 1 and a tab title for each.
 */
package com.dramedex.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 直播的两页：频道列表和节目单
 */
public class LivePagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = new String[]{"频道", "节目单"};
    private final Fragment channelFragment;
    private final Fragment programFragment;

    public LivePagerAdapter(FragmentManager fm, Fragment channelFragment, Fragment programFragment) {
        super(fm);
        this.channelFragment = channelFragment;
        this.programFragment = programFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 maps to the program fragment; getCount limits positions to 0
        // and 1.
        return position == 0 ? channelFragment : programFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES must have as many entries as getCount returns.
        return TITLES[position];
    }
}
