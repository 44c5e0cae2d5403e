package com.school.mountliterazee;

import android.view.View;

/**
 * The pages of an auto-sliding pager. Positions here are real page indexes, from 0 to
 * getPageCount() - 1; AutoSlideViewPageAdapter maps the pager's endless positions onto them.
 */
public interface IAutoSlideViewPagerAdapter {

    View instantiatePageItem(int position);

    int getPageCount();

    CharSequence getCurrentPageTitle(int position);
}
