package com.school.mountliterazee;

import android.content.Context;

/**
 * One drawer entry: a title, an icon, a colour and a target, which is either an androidx
 * Fragment or an Intent. The fragments also make detached sections only to keep a title, so a
 * section works without a drawer.
 */
public class MaterialSection<T> {

    int iconType;
    boolean hasSectionColor;
    int targetType;

    String title;
    int icon;
    int sectionColor;
    Object target;

    public MaterialSection(Context ctx, int iconType, boolean hasSectionColor, int target) {
        this.iconType = iconType;
        this.hasSectionColor = hasSectionColor;
        this.targetType = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    void setSectionColor(int sectionColor) {
        this.sectionColor = sectionColor;
    }

    void setTarget(Object target) {
        this.target = target;
    }
}
