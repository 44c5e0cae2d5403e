package com.school.mountliterazee;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The app's lazy image loader. Picasso downloads off the main thread, caches in memory and on
 * disk, and shows the loading image until the picture arrives.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for a null or empty url.
     */
    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.length() == 0) {
            return;
        }
        Picasso.with(context).load(url).placeholder(R.drawable.loading).into(imageView);
    }
}
