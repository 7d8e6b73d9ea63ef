/*
 * Shows the page given by the "URL" extra in a WebView with JavaScript and DOM storage on, under a
 * header titled "AR". Its WebViewClient handles every navigation itself. Addresses starting with
 * "http" are loaded in the same view, and anything else is parsed as JSON into JsCommandBean. The
 * settings layout closes the activity. onResume and onPause report analytics page start and end
 * through MobclickAgent.
 */
package com.galtavex.beisu.find;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.f;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.JsCommandBean;

@SuppressLint("SetJavaScriptEnabled")
public class HiARActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout settingLayout;
	
	private WebView webView;
	private String url,title;
	
	private static final String TAG = "HiARActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_find_hiar);
		
		Bundle bundle = getIntent().getExtras();
		// The URL is read only when a "title" extra is present, so an intent carrying "URL" alone
		// leaves url null.
		if (bundle!=null && bundle.containsKey("title")){
			title = bundle.getString("title");
			url = bundle.getString("URL");
		}

		f.b(TAG, url);
		
		webView=(WebView)findViewById(R.id.web_home_ziliao);
		// The first load is requested before the client and settings below are installed.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
		// Returning true for every address means the WebView never navigates by itself; both http
		// and https match the prefix and are loaded explicitly.
		public boolean shouldOverrideUrlLoading(WebView view,String url) {
				
				if(!url.startsWith("http")){
					Gson gson = new Gson();
					try{
					// Text that is not valid JSON for JsCommandBean throws here; the catch keeps
					// the current page unchanged.
					JsCommandBean commandBean = gson.fromJson(url, JsCommandBean.class);
					}catch(Exception e){
						f.b("beisu", e.toString());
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
		
		initViews();
	}
	
	private RelativeLayout searchLayout;
	private TextView titleView;
	private ImageView backImage;
	
	private void initViews(){
		
		settingLayout = (RelativeLayout)findViewById(R.id.re_home_setting);
		
		backImage=(ImageView)findViewById(R.id.iv_top_back);
		backImage.setImageResource(R.drawable.icon_me_ziliao_back);
		
		searchLayout=(RelativeLayout)findViewById(R.id.re_home_sreach);
		// INVISIBLE hides the search bar but keeps its space in the header layout.
		searchLayout.setVisibility(View.INVISIBLE);
		
		titleView=(TextView)findViewById(R.id.tv_home_title);
		titleView.setText("AR");
		
		settingLayout.setOnClickListener(this);
	}
	
	/**
	 * Does the same as the http branch of the client: it loads the address into the given view and
	 * returns true.
	 */
	public boolean openUrlInView(WebView view,String url){
		view.loadUrl(url);
		return true;
	}
	
	 /**
	  * Reloads the current page, then pauses the WebView before ending the analytics page.
	  */
	 public void onPause() {  
        webView.reload();  
        webView.onPause();  
         
        MobclickAgent.onPageEnd("HiAR"); 
        super.onPause();  
   }

	/**
	 * After destroy the WebView must not be touched, so this is the last use of webView.
	 */
	@Override
	protected void onDestroy() {

		//清空内存
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("intentgo1"); 
	}  
	
	@Override
	public void onClick(View v) {
		// Only the settings layout registers this listener, and it closes the screen.
		switch(v.getId()){
		case R.id.re_home_setting:
			finish();
			break;
		}
	}
}
