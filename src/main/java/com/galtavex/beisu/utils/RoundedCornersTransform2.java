/*
 * Crops and scales the source to the target size, centred, as a Glide bitmap transformation. It
 * paints the source through a shader into a rounded rectangle on a canvas first filled with the
 * background. For TOP_LEFT_TOP_RIGHT it repaints the bottom strip square. getId gives Glide a
 * cache key that reflects all three settings.
 */
package com.galtavex.beisu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：按目标大小居中裁剪，并把所选的角裁成圆角（半径 radius 像素），其余部分透明。
 */
public class RoundedCornersTransform2 extends BitmapTransformation {

    public enum CornerType {
        /**
         * ALL rounds every corner; TOP_LEFT_TOP_RIGHT rounds only the top two.
         */
        ALL, TOP_LEFT_TOP_RIGHT
    }

    private final int radius;
    private final CornerType cornerType;
    /**
     * An ARGB colour; the public constructor passes 0, which is fully transparent.
     */
    private final int background;

    public RoundedCornersTransform2(int radius, CornerType cornerType) {
        this(radius, cornerType, 0);
    }

    RoundedCornersTransform2(int radius, CornerType cornerType, int background) {
        super(new BitmapPoolAdapter());
        this.radius = radius;
        this.cornerType = cornerType;
        this.background = background;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // When the pool has no bitmap of this size, a new one is allocated.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // SRC replaces the pixels instead of blending, so whatever a pooled bitmap held before is
        // cleared.
        canvas.drawColor(background, PorterDuff.Mode.SRC);
        // The larger scale fills both sides, i.e. centre crop. A 200x100 source into 100x100 gets
        // scale 1.0 and is shifted x by (100-200)/2 = -50, so its middle 100 px show.
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2, (outHeight - source.getHeight() * scale) / 2);
        // With CLAMP, edge pixels repeat if rounding leaves a sliver outside the scaled image.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        if (cornerType == CornerType.TOP_LEFT_TOP_RIGHT) {
            // Paints the bottom strip of height radius square over the rounded bottom corners.
            // With height 300 and radius 20 it covers y 280 to 300; max keeps it at 0 when radius
            // exceeds height.
            canvas.drawRect(0, Math.max(0, outHeight - radius), outWidth, outHeight, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Concatenates class name, radius, corner type and background, e.g. radius 10, ALL, 0
        // appends "10ALL0", so different settings never share a cached bitmap.
        return getClass().getName() + radius + cornerType + background;
    }
}
