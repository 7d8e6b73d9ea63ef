package com.galtavex.beisu.widget.util;

import android.content.Context;
import android.view.ViewGroup;

/** Layout params as wide as the screen, with the height that keeps the given width:height aspect. */
public class AspectLayoutParams {
    public static ViewGroup.LayoutParams create(Context context, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return new ViewGroup.LayoutParams(screenWidth, screenWidth * height / width);
    }
}
