/*
 * Supplies a ViewPager with pages from the fragment list given at construction, where page i is
 * the i-th fragment and the page count is the list size.
 */
package com.ralritec.supers.wawa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器
 */

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragLists;

    public HomeViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        fragLists = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragLists.get(i);
    }

    @Override
    public int getCount() {
        return fragLists.size();
    }
}
