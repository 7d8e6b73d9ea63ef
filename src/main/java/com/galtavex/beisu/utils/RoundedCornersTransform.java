/*
 * Rounds all four corners and fills the area outside them with the given colour.
 */
package com.galtavex.beisu.utils;

/**
 * Glide 变换：四角圆角（半径 radius 像素），圆角外的部分填成 color（如白色底上的头像）。
 */
public class RoundedCornersTransform extends RoundedCornersTransform2 {

    public RoundedCornersTransform(int radius, int color) {
        super(radius, CornerType.ALL, color);
    }
}
