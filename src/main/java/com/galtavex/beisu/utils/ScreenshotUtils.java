/*
 * Renders a View into a white-backed PNG under a folder at the external storage root and returns
 * the file path, or null on failure. Views not on screen must go through layoutView first, because
 * saving uses the view's current size. saveScrollViewBitmap uses the children's summed height, so
 * content outside the visible area is captured as well.
 */
package com.galtavex.beisu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把界面保存成分享图片（存储卡/<dir>/<时间>.png）
 */
public class ScreenshotUtils {
    /** 按给定宽高测量并布局一个未显示的 View */
    public static void layoutView(View view, int width, int height) {
        // EXACTLY forces the given size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static String saveViewToFile(View view, String dir) {
        // A view that has not been laid out has width and height 0 and yields a 1x1 image.
        return save(view, view.getWidth(), view.getHeight(), dir);
    }

    /** 保存 ScrollView 的全部内容，不只是可见部分 */
    public static String saveScrollViewBitmap(ScrollView scrollView, String dir) {
        // Adds up the children's heights, since the ScrollView's own height covers only the
        // visible part.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        return save(scrollView, scrollView.getWidth(), height, dir);
    }

    private static String save(View view, int width, int height, String dir) {
        // createBitmap rejects zero sizes, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        // Named by the current millisecond time, so two saves in the same millisecond write to the
        // same file.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value of 100. A false result is turned into an IOException
            // so that it takes the same cleanup path.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partial file before returning null.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
