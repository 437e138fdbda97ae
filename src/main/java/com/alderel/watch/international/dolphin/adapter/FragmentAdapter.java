/*
 * Pager adapter that serves fragments from a list swapped in through setFragments. Both the page
 * count and each page come straight from that list.
 */
package com.alderel.watch.international.dolphin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> list) {
        // The list is stored as given, and notifyDataSetChanged makes the pager read getCount
        // again.
        this.fragments = list;
        notifyDataSetChanged();
    }
}
