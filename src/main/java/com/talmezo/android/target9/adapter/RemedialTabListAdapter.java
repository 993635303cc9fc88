/*
 * Backs a tabbed ViewPager with fragments and titles added in pairs, so index i in both lists
 * belongs to the same page. getItem, getCount and getPageTitle read those lists by position. The
 * order of addFragment calls sets the tab order.
 */
package com.talmezo.android.target9.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding one fragment and one tab title per remedial category.
 */
public class RemedialTabListAdapter extends FragmentPagerAdapter {

    /**
     * Kept the same length as mFragmentTitleList, because the only way to add to either list is
     * addFragment.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public RemedialTabListAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Pages added after the adapter is attached to a pager are not seen until notifyDataSetChanged
     * is called.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
