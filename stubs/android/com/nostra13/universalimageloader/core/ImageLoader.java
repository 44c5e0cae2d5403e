/*
 * Stand-in for Universal-Image-Loader's ImageLoader in its old (pre-1.7) API, which the app is
 * written against and no registry serves (1.9.5 has other signatures). The loading itself is
 * handed to Picasso: one Picasso, made by the first init, downloads, decodes and caches; this
 * class shows the stub image meanwhile, puts the bitmap into the view and tells the listener
 * how the load ended. Call it on the main thread, as Picasso requires.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    private static ImageLoader instance;

    private Picasso picasso;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The pending load of each view; Picasso holds targets only weakly, so they are kept here. */
    private final Map<ImageView, Display> displays = new HashMap<ImageView, Display>();

    /** Why the last load of a url failed, as Picasso reported it. */
    private final Map<String, Exception> failures = new HashMap<String, Exception>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later ones keep the first configuration.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (picasso == null) {
            picasso = new Picasso.Builder(configuration.context).listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    failures.put(uri.toString(), exception);
                }
            }).build();
        }
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    /**
     * A newer call for the same view cancels the older one. An empty url shows the empty-url
     * image and completes with a null bitmap. Null options mean the defaults: no stub, no
     * empty-url image, no caching. FullImage displays without any init before it, so a loader
     * that was never initialised is initialised here with the view's context.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        if (picasso == null) {
            init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder().build();
        }
        cancel(imageView);
        if (listener != null) {
            listener.onLoadingStarted();
        }
        if (uri == null || uri.length() == 0) {
            if (options.imageForEmptyUri != 0) {
                imageView.setImageResource(options.imageForEmptyUri);
            } else {
                imageView.setImageDrawable(null);
            }
            if (listener != null) {
                listener.onLoadingComplete(null);
            }
            return;
        }
        Display display = new Display(uri, imageView, listener);
        displays.put(imageView, display);
        RequestCreator request = picasso.load(uri);
        if (options.stubImage != 0) {
            request.placeholder(options.stubImage);
        }
        if (!options.cacheInMemory) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!options.cacheOnDisc) {
            request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }
        request.into(display);
    }

    /**
     * Cancels every pending load.
     */
    public void stop() {
        for (ImageView view : new ArrayList<ImageView>(displays.keySet())) {
            cancel(view);
        }
    }

    private void cancel(ImageView view) {
        Display display = displays.remove(view);
        if (display != null) {
            picasso.cancelRequest(display);
            if (display.listener != null) {
                display.listener.onLoadingCancelled();
            }
        }
    }

    private static FailReason reason(Exception exception) {
        if (exception instanceof IOException) {
            return FailReason.IO_ERROR;
        }
        // Picasso wraps an OutOfMemoryError in a RuntimeException.
        if (exception != null && exception.getCause() instanceof OutOfMemoryError) {
            return FailReason.OUT_OF_MEMORY;
        }
        return FailReason.UNKNOWN;
    }

    /**
     * One load into one view.
     */
    private class Display implements Target {
        final String uri;
        final ImageView view;
        final ImageLoadingListener listener;

        Display(String uri, ImageView view, ImageLoadingListener listener) {
            this.uri = uri;
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                view.setImageDrawable(placeHolderDrawable);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            displays.remove(view);
            view.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoadingComplete(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            displays.remove(view);
            // Picasso reports the cause to its listener just after this call, so the reason is
            // read in the next main-thread message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FailReason failReason = reason(failures.remove(uri));
                    if (listener != null) {
                        listener.onLoadingFailed(failReason);
                    }
                }
            });
        }
    }
}
