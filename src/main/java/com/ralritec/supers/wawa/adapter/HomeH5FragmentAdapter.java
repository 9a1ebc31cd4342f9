package com.ralritec.supers.wawa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralritec.supers.wawa.fragment.BaseFragment;
import com.ralritec.supers.wawa.infos.HomeH5TagItem;

import java.util.List;

/**
 * One page a tag: the tag's fragment, titled with the tag name. A state adapter, so a new adapter
 * after a refresh shows the new fragments instead of reattaching the old ones.
 */
public class HomeH5FragmentAdapter extends FragmentStatePagerAdapter {
    private List<HomeH5TagItem> tags;
    private List<BaseFragment> fragments;

    public HomeH5FragmentAdapter(FragmentManager fm, List<HomeH5TagItem> tags, List<BaseFragment> fragments) {
        super(fm);
        this.tags = tags;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
