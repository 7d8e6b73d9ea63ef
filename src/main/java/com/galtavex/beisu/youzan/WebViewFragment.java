package com.galtavex.beisu.youzan;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.androidsdkx5.YouzanBrowser;

/** A fragment built around one shop browser: subclasses name the layout and the browser's id in it. */
public abstract class WebViewFragment extends Fragment {
    private YouzanBrowser mWebView;

    protected abstract int getLayoutId();

    protected abstract int getWebViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mWebView = (YouzanBrowser) view.findViewById(getWebViewId());
        return view;
    }

    public YouzanBrowser getWebView() {
        return mWebView;
    }

    /** Goes back one page in the browser; false when there is no page to go back to. */
    public boolean onBackPressed() {
        if (mWebView == null || !mWebView.canGoBack()) return false;
        mWebView.goBack();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroyView();
    }
}
