package com.school.mountliterazee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: places its children left to right and wraps to the next line when a row is full.
 * Each child is measured wrap_content. The width and height of a child's LayoutParams are read as
 * its horizontal and vertical spacing, so addView(chip, new ViewGroup.LayoutParams(3, 5)) leaves
 * 3 px after the chip and 5 px below its line.
 */
public class PredicateLayout extends ViewGroup {

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit everything goes on one line.
        boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int childWidthSpec = wrap ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int xpos = 0;
        int ypos = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            child.measure(childWidthSpec, childHeightSpec);
            int childw = child.getMeasuredWidth();
            if (wrap && xpos > 0 && xpos + childw > width) {
                xpos = 0;
                ypos += lineHeight;
                lineHeight = 0;
            }
            widest = Math.max(widest, xpos + childw);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.height);
            xpos += childw + lp.width;
        }
        int contentHeight = ypos + lineHeight;

        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int xpos = 0;
        int ypos = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            if (xpos > 0 && xpos + childw > width) {
                xpos = 0;
                ypos += lineHeight;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + xpos;
            int top = getPaddingTop() + ypos;
            child.layout(left, top, left + childw, top + childh);
            lineHeight = Math.max(lineHeight, childh + lp.height);
            xpos += childw + lp.width;
        }
    }
}
