/*
 * Shows a web page in a WebView beneath a title, both taken from the fragment's url and title
 * arguments.
 */
package com.galtavex.beisu.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavex.beisu.R;

public class FriendFragment extends Fragment {
	private View friendView;
	private WebView webView;
	private String url,title;
	private TextView Ttitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		friendView = inflater.inflate(R.layout.activity_tab_friend, container, false);
		Bundle data = getArguments();
		// getArguments must be set with url and title; if no Bundle was set this line throws.
		url = data.getString("url"); 
		title = data.getString("title"); 
		webView = (WebView) friendView.findViewById(R.id.web_home_ziliao);
		Ttitle = (TextView) friendView.findViewById(R.id.tv_title);
		Ttitle.setText(title);
		webView.loadUrl(url);
		// Uses the default cache mode, and turns on DOM storage and JavaScript for pages in this
		// view.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);

		 //启用支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		return friendView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	} 

}
