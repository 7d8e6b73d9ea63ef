/*
 * Shows a web page under a back button and title taken from the intent extras. Links are handled
 * as in the home web screen, with zoom controls added. On destroy the WebView is detached and
 * destroyed.
 */
package com.galtavex.beisu.ui.commonality.commonweb;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.utils.f;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.JsCommandBean;

public class IntegralWebActivity extends BaseActivity {
	private static final String TAG = "IntegralWebActivity";

	private String title, url;
	private WebView webView;
	private LinearLayout backLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intergral_web);

		Bundle bundle = getIntent().getExtras();
		// "URL" is read only inside the "title" check, so an intent without "title" leaves url
		// null.
		if (null != bundle && bundle.containsKey("title")) {

			title = bundle.getString("title");
			url = bundle.getString("URL");

		}
		f.b(TAG, url);
		webView = (WebView) findViewById(R.id.web_home_ziliao);

		backLayout = (LinearLayout) findViewById(R.id.top_back2);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		titleView = (TextView) findViewById(R.id.tv_home_title);
		titleView.setText(title);
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("http")) {
					Gson gson = new Gson();
					try {
						JsCommandBean jcb = gson.fromJson(url,
								JsCommandBean.class);
					} catch (Exception e) {
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Zoom support plus the built-in controls let the user pinch or tap to scale.
		webView.getSettings().setSupportZoom(true); // 支持页面缩放 
		webView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小 

		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Loading stops first, and the view is taken out of its parent and cleared before destroy;
		// super.onDestroy runs last.
		webView.stopLoading();
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

}
