/*
 * Holds one row's text views and image view; it fills none itself.
 */
package com.school.mountliterazee;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public TextView textView,textView2,textView1,textView3,textView4;
	public ImageView imageView;
}
