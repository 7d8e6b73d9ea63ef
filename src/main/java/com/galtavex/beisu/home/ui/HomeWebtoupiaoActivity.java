/*
 * Opens the page whose address arrives in the "cid" extra in a WebView with JavaScript, DOM
 * storage, zoom controls and wide-viewport overview mode. As in the other web screens, the client
 * keeps http links inside the view and tries to parse any other address as JsCommandBean JSON.
 * Analytics page start and end are reported around resume and pause. Before destruction, the
 * WebView is detached from its parent.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.JsCommandBean;

public class HomeWebtoupiaoActivity extends Activity {
	private WebView webView;
	private String cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_others_web);
		
		Bundle bundle = getIntent().getExtras();
		// cid stays null when the extra is missing, and that null is then passed to loadUrl and
		// Log.e.
		if (bundle!=null && bundle.containsKey("cid")) {
			cid = bundle.getString("cid");
		}
		webView=(WebView)findViewById(R.id.web_home_ziliao);
		webView.loadUrl(cid);
		Log.e("kk",cid);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view ,String url) {
				if(!url.startsWith("http")){
					Gson gson = new Gson();
					try {
						// A parse failure is swallowed, so a non-http address that is not valid
						// JSON does nothing.
						JsCommandBean commandBean = gson.fromJson(url, JsCommandBean.class);
					} catch (Exception e) {

					}
				}
				else 
					view.loadUrl(url);

				return true;
			}
		});
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// These two settings lay the page out at its viewport width and zoom it out to fit the
		// screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
	}
	
	public void onResume() {  
		super.onResume();  
		MobclickAgent.onPageStart("分类导航的点读");  
	}  
	
	/**
	 * super.onPause runs first here, and then the page is reloaded and the WebView paused.
	 */
	public void onPause() {  
       super.onPause();
       webView.reload();  
       webView.onPause();  
        
       MobclickAgent.onPageEnd("分类导航的点读"); 
   }
	
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		// The WebView is removed from its parent and its child views are cleared before destroy,
		// so the layout holds no destroyed view.
		if (webView != null) {                
			ViewGroup parentView = (ViewGroup) webView.getParent();                
			if (parentView != null) {                    
				parentView.removeView(webView);                
				}                
				webView.removeAllViews();                
				webView.destroy(); 
			}       
		super.onDestroy();
	}
}
