package com.school.mountliterazee;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The account shown in the drawer header: a title, a subtitle, a photo and a background.
 */
public class MaterialAccount {

    String title;
    String subTitle;
    Drawable photo;
    Drawable background;

    public MaterialAccount(Resources resources, String title, String subTitle, int photo, int background) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = resources.getDrawable(photo);
        this.background = resources.getDrawable(background);
    }
}
