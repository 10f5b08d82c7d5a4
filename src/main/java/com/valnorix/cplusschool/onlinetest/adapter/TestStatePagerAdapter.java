/*
 * Serves an ordered list of fragments from the caller to a ViewPager, one page per entry, with the
 * page position used directly as the list index.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 答题页：每道大题一页，最后一页为答题卡
 */
public class TestStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list change the pages;
     * FragmentStatePagerAdapter sees them only after notifyDataSetChanged.
     */
    private List<Fragment> fragments;

    public TestStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
}
