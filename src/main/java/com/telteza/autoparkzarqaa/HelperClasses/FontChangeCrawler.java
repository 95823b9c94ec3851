/*
 * Applies one typeface from the app's assets to text views by walking a view tree; the font is
 * loaded once in the constructor and reused for every replaceFonts call.
 */
package com.telteza.autoparkzarqaa.HelperClasses;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontChangeCrawler {

    private Typeface typeface;

    public FontChangeCrawler(AssetManager assets, String assetFontName) {
        // Loaded once per crawler, so one instance can restyle many trees without reading the
        // asset again.
        typeface = Typeface.createFromAsset(assets, assetFontName);
    }

    // Sets the font on every TextView (EditText and Button too) under the group, at any depth
    public void replaceFonts(ViewGroup viewTree) {
        View child;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            child = viewTree.getChildAt(i);
            // Containers are tested first, so they are recursed into rather than styled; views
            // that are neither are left unchanged.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
