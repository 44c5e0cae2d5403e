/*
 * Holds one static image loader instance shared by every subclass activity.
 */
package com.school.mountliterazee;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
