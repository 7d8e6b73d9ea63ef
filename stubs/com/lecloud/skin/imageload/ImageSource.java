// Stand-in for the Lecloud skin's ImageSource (not served by any registry): where a SmartImageView's bitmap comes from.
package com.lecloud.skin.imageload;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
    // Runs off the main thread.
    Bitmap getBitmap(Context context) throws Exception;
}
