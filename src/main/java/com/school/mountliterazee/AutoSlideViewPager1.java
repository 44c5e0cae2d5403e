package com.school.mountliterazee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that, while started, moves to the next page every interval. Page animations take
 * the pager's usual time multiplied by a factor: one factor for the automatic moves, another for
 * moves after a swipe.
 */
public class AutoSlideViewPager1 extends ViewPager {
    private long intervalTime = 3000;
    private double autoScrollDurationFactor = 1.0;
    private double swipeScrollDurationFactor = 1.0;
    private FactorScroller scroller;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            // startSlide may run before any adapter is set; sliding waits for one.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                scroller.factor = autoScrollDurationFactor;
                setCurrentItem(getCurrentItem() + 1, true);
                scroller.factor = swipeScrollDurationFactor;
            }
            postDelayed(this, intervalTime);
        }
    };

    public AutoSlideViewPager1(Context context) {
        super(context);
        setScroller(context);
    }

    public AutoSlideViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller(context);
    }

    /**
     * ViewPager keeps its Scroller in a private field, so the slower one is put there by
     * reflection. If that fails, pages move at the usual speed.
     */
    private void setScroller(Context context) {
        scroller = new FactorScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts moving to the next page every interval; the first move comes one interval from now.
     */
    public void startSlide() {
        removeCallbacks(slide);
        postDelayed(slide, intervalTime);
    }

    public void stopSlide() {
        removeCallbacks(slide);
    }

    /**
     * Milliseconds between two automatic moves; the next scheduled move already uses it.
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAutoScrollDurationFactor(double factor) {
        autoScrollDurationFactor = factor;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollDurationFactor = factor;
        scroller.factor = factor;
    }

    /**
     * A Scroller whose animations last factor times as long.
     */
    private static class FactorScroller extends Scroller {
        double factor = 1.0;

        FactorScroller(Context context) {
            // ViewPager's own quintic ease-out.
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
