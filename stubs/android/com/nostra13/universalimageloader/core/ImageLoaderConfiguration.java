/*
 * Stand-in for Universal-Image-Loader's ImageLoaderConfiguration in its old (pre-1.7) API,
 * which the app is written against and no registry serves. Only createDefault: it carries the
 * context the loader works in.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context);
    }
}
