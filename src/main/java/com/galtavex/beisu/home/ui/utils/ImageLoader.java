package com.galtavex.beisu.home.ui.utils;

import android.widget.ImageView;

/** One image to load: its url, the view, and whether it follows the Wi-Fi strategy (1). */
public class ImageLoader {
    private String url;
    private ImageView imgView;
    private int wifiStrategy;

    public ImageLoader(String url, ImageView imgView, int wifiStrategy) {
        this.url = url;
        this.imgView = imgView;
        this.wifiStrategy = wifiStrategy;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public int getWifiStrategy() {
        return wifiStrategy;
    }
}
