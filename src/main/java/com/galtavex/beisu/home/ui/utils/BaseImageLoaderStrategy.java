/*
 * Contract for pluggable image loading: implementations fill an ImageLoader's target view.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;

public interface BaseImageLoaderStrategy {
	public void loadImage(Context context, ImageLoader imgLoader);
}
