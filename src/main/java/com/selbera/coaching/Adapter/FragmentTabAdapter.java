/*
 * Keeps the fragments and tab titles of a FragmentPagerAdapter in two parallel lists. addFragment
 * appends to both lists at once, so index i holds a page and its title. getCount, getItem and
 * getPageTitle all read by that shared index.
 */
package com.selbera.coaching.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public FragmentTabAdapter(FragmentManager f) {
        super(f);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The page count follows the fragment list, so a pair added here shows up only once the pager
     * reads the count again.
     */
    public void addFragment(Fragment fragment,String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
            return titles.get(position);
    }

}
