/*
 * Shows a web page inside a fragment. onCreateView inflates the layout, loads the "url" argument
 * into the WebView with DOM storage and JavaScript turned on, and hides the title view. onResume
 * and onPause bracket the visible period with analytics page events.
 */
package com.galtavex.beisu.ui.letv.playfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;

public class LianxiFragment extends Fragment {
    private View friendView;
    private WebView webView;
    private String url;
    private TextView Ttitle;
    private String title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        friendView = inflater.inflate(R.layout.activity_tab_friend, container, false);
        // Needs the fragment to be created with an arguments Bundle; without one, getArguments()
        // returns null and this line throws.
        url = getArguments().getString("url");
        title= UserPrefs.getTitle(getActivity());
        MobclickAgent.onEvent(getActivity(), "LianxiFragment");
        webView = (WebView) friendView.findViewById(R.id.web_home_ziliao);
        Ttitle=(TextView)friendView.findViewById(R.id.tv_title);
        Ttitle.setText(title);
        // The title is filled from prefs but kept hidden, so only the web content shows.
        Ttitle.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);// 开启DOM
        // 允许使用js
        webView.getSettings().setJavaScriptEnabled(true);
        return friendView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause so analytics can pair the start and the end.
        MobclickAgent.onPageStart("练习");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("练习");
    }
}
