package com.school.mountliterazee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontally scrolling strip of photo thumbnails in the galleries. It takes a BaseAdapter
 * through setAdapter and reports taps through setOnItemClickListener.
 */
public class HorizontalView extends Gallery {

    public HorizontalView(Context context) {
        super(context);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
