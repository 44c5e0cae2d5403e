/*
 * Base pager adapter for an endless slider: it reports a huge page count and folds each position
 * back onto the real pages with modulo getPageCount(). Subclasses supply the pages and their
 * titles.
 */
package com.school.mountliterazee;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class AutoSlideViewPageAdapter extends PagerAdapter implements IAutoSlideViewPagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCurrentPageTitle(position % getPageCount());
    }

    public int getPosition(int position) {
        return position % getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 real pages, position 7 builds page 7 % 3 = 1; a page count of 0 would throw
        // ArithmeticException here.
        View currentView = instantiatePageItem(position % getPageCount());
        container.addView(currentView);
        return currentView;
    }

    // Practically endless page count so the pager can keep sliding; positions wrap around the real pages
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
