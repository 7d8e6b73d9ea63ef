// Stand-in for Banner's Transformer (com.youth.banner, not served by any registry): the page animations that
// Banner.setBannerAnimation takes; DepthPage moves pages away smaller and fading.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = Depth.class;

    public static class Depth implements ViewPager.PageTransformer {
        @Override public void transformPage(View page, float position) {
            float away = Math.min(1, Math.abs(position));
            page.setAlpha(1 - away / 2);
            page.setScaleX(1 - away / 4);
            page.setScaleY(1 - away / 4);
        }
    }
}
