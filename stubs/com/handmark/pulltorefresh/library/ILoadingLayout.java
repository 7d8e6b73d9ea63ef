// Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh; Maven serves only an apklib):
// the labels shown while pulling, once past the release point, and while refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
