package com.school.mountliterazee;

import android.content.Context;

import java.util.ArrayList;

/**
 * Video grid cells of the Video Gallery section (VideoCommActivity); as Imgedapter, on
 * VideoCommActivity's lists and font.
 */
public class Imgedapter_one extends Imgedapter {

    public Imgedapter_one(Context context) {
        super(context);
    }

    @Override
    ArrayList<String> titles() {
        return VideoCommActivity.TITLE;
    }

    @Override
    ArrayList<String> paths() {
        return VideoCommActivity.IMAGE_PATH;
    }

    @Override
    String videoId(String url) {
        return VideoCommActivity.getYoutubeVideoId(url);
    }

    @Override
    TypefaceManager font() {
        return VideoCommActivity.font;
    }
}
