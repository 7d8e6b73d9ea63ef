// Stand-in for the Lecloud skin's BitmapLoadTask (not served by any registry): loads one ImageSource on a worker thread and
// hands the bitmap (null on failure) to its listener on the main thread, unless cancelled.
package com.lecloud.skin.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class BitmapLoadTask implements Runnable {
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ImageSource source;
    private OnBitmapLoadedListener listener;
    private volatile boolean cancelled;

    public BitmapLoadTask(Context context, ImageSource source) {
        this.context = context;
        this.source = source;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener l) {
        listener = l;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) return;
        Bitmap loaded;
        try {
            loaded = source.getBitmap(context);
        } catch (Exception e) {
            loaded = null;
        }
        final Bitmap bitmap = loaded;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) listener.onBitmapLoaded(bitmap);
            }
        });
    }
}
