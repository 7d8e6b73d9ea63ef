/*
 * Binds a video stream to a SurfaceView and keeps every live instance in a static registry. The
 * constructor registers it, setupView or attachView store the view and its Surface as
 * decodeTarget, and release clears both and unregisters it. getSnapshot copies the surface's
 * pixels with PixelCopy where it can, and otherwise draws the view into a bitmap. releaseAll
 * releases every registered stream.
 */
package info.emm.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A video stream shown on a SurfaceView: decodeTarget is the view's surface, where the decoder draws. */
public class BaseVideo {
    protected static final String LOG_TAG = "emmsdk";
    /**
     * Shared by every thread that creates or releases streams, so each access is synchronized on
     * the list itself.
     */
    private static final List<BaseVideo> videos = new ArrayList<>();
    public int port, slot;
    protected Object decodeTarget;
    protected SurfaceView view;

    public BaseVideo() {
        synchronized (videos) {
            videos.add(this);
        }
    }

    protected void setupView(SurfaceView view, float left, float top, float width, float height, int order, boolean relative, int mode) {
        this.view = view;
        decodeTarget = view.getHolder().getSurface();
    }

    protected void attachView(SurfaceView view, float left, float top, float width, float height, int zOrder, boolean fullScreen, int uid) {
        setupView(view, left, top, width, height, zOrder, fullScreen, uid);
    }

    protected void releaseView() {
        view = null;
        decodeTarget = null;
    }

    protected void release() {
        releaseView();
        synchronized (videos) {
            videos.remove(this);
        }
    }

    /** What the view shows now, or null without a view. */
    public Bitmap getSnapshot() {
        // A view not yet laid out has width 0, and Bitmap.createBitmap rejects a zero width, so
        // null is returned before that call.
        if (view == null || view.getWidth() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (copySurface(view, bitmap)) return bitmap;
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean copySurface(SurfaceView source, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !source.getHolder().getSurface().isValid()) return false;
        final int[] result = {PixelCopy.ERROR_UNKNOWN};
        final CountDownLatch done = new CountDownLatch(1);
        // The callback gets its own looper thread because this method blocks on the latch.
        // Delivered to the caller's looper, such as the main thread's, it could never run while
        // await waits.
        HandlerThread thread = new HandlerThread("snapshot");
        thread.start();
        try {
            PixelCopy.request(source, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    result[0] = copyResult;
                    done.countDown();
                }
            }, new Handler(thread.getLooper()));
            done.await();
        } catch (IllegalArgumentException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            thread.quitSafely();
        }
        return result[0] == PixelCopy.SUCCESS;
    }

    public static void releaseAll() {
        synchronized (videos) {
            // Iterates over a copy because release removes entries from videos; the nested
            // synchronized block in release re-enters the lock this thread already holds.
            for (BaseVideo video : new ArrayList<>(videos)) video.release();
        }
    }
}
