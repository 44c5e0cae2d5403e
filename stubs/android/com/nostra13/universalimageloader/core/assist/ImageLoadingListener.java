/*
 * Stand-in for Universal-Image-Loader's ImageLoadingListener in its old (pre-1.7) API, which the
 * app is written against and no registry serves (1.9.5 has other signatures). Hears one
 * displayImage call; every method runs on the main thread.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;

public interface ImageLoadingListener {

    void onLoadingStarted();

    void onLoadingFailed(FailReason failReason);

    /**
     * bitmap is null when the url was empty.
     */
    void onLoadingComplete(Bitmap bitmap);

    /**
     * The load was dropped: the view got a newer image, or the loader was stopped.
     */
    void onLoadingCancelled();
}
