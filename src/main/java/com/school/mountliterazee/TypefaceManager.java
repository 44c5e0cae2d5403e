package com.school.mountliterazee;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Gives the app font from assets. The Typeface is created once and shared by every instance,
 * since some adapters make a new manager for each row.
 */
public class TypefaceManager {

    private static final String FONT_PATH = "fonts/DejaVuSans.ttf";
    private static Typeface typeface;

    private AssetManager assets;

    public TypefaceManager(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Falls back to Typeface.DEFAULT when the font file can't be read.
     */
    public Typeface getFont() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assets, FONT_PATH);
            } catch (RuntimeException e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
