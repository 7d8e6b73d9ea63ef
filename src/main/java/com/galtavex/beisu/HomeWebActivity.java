/*
 * Shows one web page in a WebView under a title bar. The title and the address can come from the
 * starting Intent's extras, and a back area closes the screen.
 */
package com.galtavex.beisu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HomeWebActivity extends BaseActivity implements OnClickListener {

	private ImageView goback;
	private String tTitle = "";
	private RelativeLayout back, sreach;
	/**
	 * Page loaded when the Intent has no URL extra. LoginActivity passes only a title, so it gets
	 * this page.
	 */
	private String URL = "http://www.sample.example/app/article/reginfo/aid/13";
	private TextView title;
	private ImageView off;
	private EditText text;
	private Button summit;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_xieyi_web);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each extra is read only if present, so a missing title keeps the empty string and a
		// missing URL keeps the default.
		if (bundle != null && bundle.containsKey("title")) {
			tTitle = bundle.getString("title");
		}
		if (bundle != null && bundle.containsKey("URL")) {
			URL = bundle.getString("URL");
		}
		// initView must run after tTitle is set, because it copies the title into the TextView
		// once.
		initView();
		webView = (WebView) findViewById(R.id.web_home_ziliao);
		webView.loadUrl(URL);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.re_home_setting);
		goback = (ImageView) findViewById(R.id.iv_top_back);
		goback.setImageResource(R.drawable.icon_me_ziliao_back);
		sreach = (RelativeLayout) findViewById(R.id.re_home_sreach);
		// INVISIBLE hides the search area but keeps its space in the layout.
		sreach.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.tv_home_title);
		title.setText(tTitle);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_home_setting:
			finish();
			break;
		default:
			break;
		}
	}
}
