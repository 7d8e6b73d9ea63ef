// Stand-in for Banner's OnBannerClickListener (com.youth.banner, not served by any registry); position counts
// the images from 0.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
