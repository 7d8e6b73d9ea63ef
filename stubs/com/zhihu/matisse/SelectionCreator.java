// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): the picker's settings. maxSelectable and forResult
// are used; countable, gridExpectedSize, restrictOrientation, thumbnailScale, theme, capture, captureStrategy and
// the image engine shape Matisse's own screen, which the system picker does not use.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public class SelectionCreator {
    private final Activity activity;
    private final String[] mimes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> types) {
        this.activity = activity;
        mimes = new String[types.size()];
        int i = 0;
        for (MimeType type : types) mimes[i++] = type.mime;
    }

    public SelectionCreator maxSelectable(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }

    public SelectionCreator countable(boolean countable) { return this; }

    public SelectionCreator gridExpectedSize(int gridExpectedSize) { return this; }

    public SelectionCreator restrictOrientation(int orientation) { return this; }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator theme(int themeId) { return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { return this; }

    public SelectionCreator capture(boolean capture) { return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimes.length == 1 ? mimes[0] : "image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
