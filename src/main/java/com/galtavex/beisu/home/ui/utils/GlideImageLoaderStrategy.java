/*
 * Loads an ImageLoader's URL into its ImageView with Glide, choosing between two private loaders.
 * loadImage reads the global ImageLoaderUtil.wifiFlag and the request's own wifi strategy. Only
 * when both are on does it ask for the network type, sending the value 4 to loadNormal and any
 * other value to loadCache.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide 加载策略
 */

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    /**
     * 简单的加载图片
     */
    @Override
    public void loadImage(Context ctx, ImageLoader imgLoader) {
        if (!ImageLoaderUtil.wifiFlag) {//没有开启wifi策略
            loadNormal(ctx, imgLoader);
        } else {//开启了wifi策略模式
            if (imgLoader.getWifiStrategy() == 1) {//开启了wifi策略，需要缓存图
                // The network type is looked up on every call, so the choice follows the
                // connection at load time rather than one fixed earlier.
                if (ImageLoaderUtil.getNetWorkType(ctx) == 4) {//如果是wifi加载动作
                    loadNormal(ctx, imgLoader);
                } else {//如果不是wifi加载动作
                    loadCache(ctx, imgLoader);
                }
            } else {//不需要加载缓存图
                loadNormal(ctx, imgLoader);
            }
        }
    }

    private void loadNormal(Context ctx, ImageLoader imgLoader) {
        Glide.with(ctx)
                .load(imgLoader.getUrl())
                .into(imgLoader.getImgView());
    }

    private void loadCache(Context ctx, ImageLoader imgLoader) {
        Glide.with(ctx)
                .load(imgLoader.getUrl())
                .into(imgLoader.getImgView());
    }
}
