/*
 * Shows a splash ad page in a WebView, reading the title and URL extras that
 * StartActivity.openWebPage puts in. Links stay inside the same WebView, the cache is bypassed,
 * and JavaScript and DOM storage are on. The back key and the back button both go through
 * exitToNextPage. Because the splash finished before this page opened, exitToNextPage picks
 * Welcome, Main or Login using the same preference tests as StartActivity.jumpToNext.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.ui.MainActivity;

/**
 * 广告WebView
 */
public class StartWebActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout backLayout;
    private String pageTitle, pageUrl;
    private TextView titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starweb);
        webView = (WebView) findViewById(R.id.star_web);
        backLayout = (LinearLayout) findViewById(R.id.top_back2);
        titleText = (TextView) findViewById(R.id.tv_home_title);

        Bundle bundle = this.getIntent().getExtras();
        // title is the key that is checked, and URL is read along with it, so extras without a
        // title leave both fields null.
        if (bundle != null && bundle.containsKey("title")) {
            pageTitle = bundle.getString("title");
            pageUrl = bundle.getString("URL");
            titleText.setText("" + pageTitle);
        }

        webView.loadUrl("" + pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true for every url means the WebView never handles a navigation
                // itself: http and https links are loaded here again, and any other scheme is
                // dropped.
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        //支持JavaScript
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToNextPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        //强行释放资源
        webView.stopLoading();
        if (webView != null) {
            // Detaches the WebView from its parent and clears its children before destroy, so the
            // view tree no longer holds it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the ad page for the next app screen instead of stepping back through
        // web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToNextPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitToNextPage() {
        // Same routing as StartActivity.jumpToNext but without the canJump guard or the
        // notification extra; every branch finishes this page.
        if (UserPrefs.hasSeenWelcome(StartWebActivity.this)) {
            if (UserPrefs.isLoggedIn(StartWebActivity.this) | UserPrefs.isSkipLogin(StartWebActivity.this)) {
                Intent intent = new Intent();
                intent.setClass(StartWebActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(StartWebActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(StartWebActivity.this, WelcomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
}
