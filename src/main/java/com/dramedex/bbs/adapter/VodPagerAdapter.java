/*
 * Reuses LivePagerAdapter's two-fragment paging for the on-demand page and changes only the tab
 * titles.
 */
package com.dramedex.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 点播的两页：栏目列表和节目列表
 */
public class VodPagerAdapter extends LivePagerAdapter {
    /**
     * Separate from the parent's private TITLES; only getPageTitle here reads it.
     */
    private static final String[] TITLES = new String[]{"栏目", "节目"};

    public VodPagerAdapter(FragmentManager fm, Fragment channelFragment, Fragment programFragment) {
        super(fm, channelFragment, programFragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
