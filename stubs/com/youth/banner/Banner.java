// Stand-in for Banner (com.youth.banner, not served by any registry): a ViewPager carousel of the given images,
// drawn by the ImageLoader, with dots under it and a page turn every delay while playing. setBannerStyle(0)
// shows no dots; setIndicatorGravity takes 5 (left), 6 (centre) or 7 (right).
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private List<?> images = new ArrayList<>();
    private ImageLoader loader;
    private OnBannerClickListener clickListener;
    private int delay = 2000, style = 1;
    private final Runnable turn = new Runnable() {
        @Override public void run() {
            if (images.size() < 2) return;
            // The turn wraps from the last image straight back to the first, so the pager scrolls
            // back across every page; the library's banner pads its pages with copies so the
            // carousel keeps moving forward.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { markDot(position); }
        });
    }

    public Banner setDelayTime(int delayTime) { delay = delayTime; return this; }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner setImages(List<?> imageUrls) { images = imageUrls; return this; }

    public Banner setBannerStyle(int bannerStyle) { style = bannerStyle; return this; }

    public Banner setIndicatorGravity(int indicatorGravity) {
        int side = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) { loader = imageLoader; return this; }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) { clickListener = listener; return this; }

    public Banner start() {
        pager.setAdapter(new Pages());
        dots.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Any style other than 0 gets plain dots here; the library also has number and title
        // indicator styles, which this stub does not draw.
        for (int i = 0; style != 0 && i < images.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density));
            params.setMargins((int) (3 * density), (int) (8 * density), (int) (3 * density), (int) (8 * density));
            dots.addView(dot, params);
        }
        markDot(0);
        startAutoPlay();
        return this;
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++)
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? 0xffffffff : 0x88ffffff);
    }

    public void startAutoPlay() {
        removeCallbacks(turn);
        postDelayed(turn, delay);
    }

    public void stopAutoPlay() { removeCallbacks(turn); }

    private class Pages extends PagerAdapter {
        @Override public int getCount() { return images.size(); }

        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (loader != null) loader.displayImage(getContext(), images.get(position), image);
            image.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Passes the 0-based page index, while the library's OnBannerClickListener
                    // counts pages from 1.
                    if (clickListener != null) clickListener.OnBannerClick(position);
                }
            });
            return image;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
    }
}
