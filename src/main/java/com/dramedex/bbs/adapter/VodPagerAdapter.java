package com.dramedex.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 点播的两页：栏目列表和节目列表
 */
public class VodPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = new String[]{"栏目", "节目"};
    private final Fragment channelFragment;
    private final Fragment programFragment;

    public VodPagerAdapter(FragmentManager fm, Fragment channelFragment, Fragment programFragment) {
        super(fm);
        this.channelFragment = channelFragment;
        this.programFragment = programFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? channelFragment : programFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
