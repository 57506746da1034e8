/*
 * Feeds a ViewPager with one FrSlider fragment per Category, in list order. The page count is the
 * list size.
 */
package com.selbera.coaching.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selbera.coaching.model.Category;
import com.selbera.coaching.view.fragment.FrSlider;

import java.util.ArrayList;

public class SliderPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Category> slides;

    public SliderPagerAdapter(FragmentManager fm, ArrayList<Category> slides) {
        super(fm);
        this.slides = slides;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this when a page is needed and may destroy off-screen
        // pages, keeping only their saved state.
        return FrSlider.newInstance(slides.get(position));
    }

    @Override
    public int getCount() {
        return slides.size();
    }
}
