/*
 * Shows a web page in a WebView and lets that page's JavaScript trigger native actions: sharing,
 * closing this screen, and opening the credit, login or IfiytekMainActivity screens. The page URL
 * and title come from the launching intent, or a built-in default URL is used. When the page calls
 * getShare, the bridge stores the title, description and link in fields and then opens a bottom
 * popup with five platform buttons. A tap stores a platform index and starts a ShareThread, which
 * posts message 0 to shareHandler; the handler then builds a Umeng ShareAction for that index on
 * the main thread. onStart reloads the page with the user's uid and key appended when the stored
 * login flag is "0".
 */
package com.galtavex.beisu.ui.commonality.commonweb;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.f;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.me.CreditActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.JsCommandBean;
import com.galtavex.beisu.ui.login.LoginActivity;
import com.galtavex.beisu.utils.ShareReporter;

/**
 * 网页内容（其他页面）
 *
 */
public class OthersWebActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "OthersWebActivity";
    /**
     * Used both as the initial platform index and as the Message.what value that shareHandler
     * treats as a share request.
     */
    private static final int DEFAULT_TYPE = 0;
    /**
     * Kept only when the intent has no "title" extra.
     */
    private  String pageUrl = "http://www.beisu100.com";
    private WebView webView;
    private String pageTitle;
    /**
     * Platform chosen in onClick (0 WeChat, 1 WeChat Moments, 2 QQ, 3 Qzone, 4 Weibo) and read
     * later by shareHandler.
     */
    private int sharePlatformIndex = DEFAULT_TYPE;
    /**
     * These three fields are written by ShareJsBridge.getShare and read by shareHandler; they stay
     * null until the page has called getShare.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    /**
     * 分享弹出框
     */
    private PopupWindow sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_others_web);
        Bundle b = getIntent().getExtras();
        // "URL" is read only when "title" is present, so an intent with a title but no URL leaves
        // pageUrl null.
        if (b != null && b.containsKey("title")) {
            pageTitle = b.getString("title");
            pageUrl = b.getString("URL");
        }
        f.b(TAG, "要操作的页面"+pageUrl);
        webView = (WebView) findViewById(R.id.web_home_ziliao);
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Any URL not starting with "http" (which also covers "https") is tried as
                // JsCommandBean JSON. The result is not used, and true is returned either way, so
                // the WebView never navigates to it. For example, "tel:123" fails to parse and
                // nothing happens.
                if (!url.startsWith("http")) {
                    Gson gson = new Gson();
                    try {
                        JsCommandBean jsCommandBean = gson.fromJson(url,
                                JsCommandBean.class);

                            return true;

                    } catch (Exception e) {


                    }
                } else {
                    // http(s) links are loaded in this same WebView rather than handed to an
                    // external browser.
                    loadUrlInWebView(webView, url);
                }

                return true;
            }




        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置 缓存模式
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays active, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        // Together with overview mode, this lays the page out at its own viewport width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for ShareJsBridge to be callable from the page.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Only the ShareJsBridge methods marked @JavascriptInterface are reachable from page
        // scripts.
        webView.addJavascriptInterface(new ShareJsBridge(), "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ("0".equals(UserPrefs.getLoginFlag(this))) {
            UserPrefs.setLoginFlag(this, "");
            webView.loadUrl(pageUrl+"&uid=" + UserPrefs.getUid(this) +"&key=" + UserPrefs.getKey(this));
            f.b("URL",pageUrl);
        }
    }

    /**
     * Always returns true; shouldOverrideUrlLoading ignores this value and returns its own true.
     */
    public boolean loadUrlInWebView(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
    @Override
    public void onPause() {
        // Pairs with the onPageStart call in onResume, so Umeng analytics times the page while it
        // is visible.
        MobclickAgent.onPageEnd("");
        super.onPause();
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the Umeng share SDK, so shares that return through another app's
        // activity can deliver their callbacks.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);

    }
    @Override
    protected void onDestroy() {
        // Called before the null check below; webView is assigned in onCreate.
        webView.stopLoading();

        // 退出时移除并销毁 WebView
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), so the layout holds no
            // reference to a destroyed view.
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
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");

    }

    /**
     * 打开分享页面
     */
    private void openShareBoard() {
        // Only delegates; the popup is rebuilt on every call.
        showShareBoard();
    }

    /**
     * 显示分享弹出框布局
     */
    private void showShareBoard() {
        // 加载分享需要的Item布局
        View view = LayoutInflater.from(this).inflate(R.layout.share_custom_board, null);
        // All five buttons route to this activity's onClick.
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.Qzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        // 分享弹出框
        sharePopup = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets outside taps and the back key dismiss
        // the popup.
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);
        // Anchored to the window's decor view, so the board sits at the bottom of the whole
        // screen.
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Each case stores the index before starting the thread, so the handler reads the tapped
        // platform. Ids outside these five do nothing.
        switch (v.getId()) {
            case R.id.wechat:/* 分享到微信 */
                sharePlatformIndex = 0;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.wechat_circle:/* 分享到微信朋友圈 */
                sharePlatformIndex = 1;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.qq:/* 分享到qq */
                sharePlatformIndex = 2;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.Qzone:/* 分享到qq空间 */
                sharePlatformIndex = 3;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.weibo:/* 分享到微博 */
                sharePlatformIndex = 4;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
        }
    }
    /**
     * Created in a field initializer of the activity, so it is bound to the main thread's looper.
     * Only what == 0 triggers a share.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    switch (sharePlatformIndex) {
                        case 0:// 微信
                            sharePlatformIndex = 0;
                            UMImage image = new UMImage(OthersWebActivity.this, R.drawable.ic_launcher);
                            new ShareAction(OthersWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withText(shareTitle)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(shareDesc)
                                    .withMedia(image)
                                    .share();
                            break;
                        case 1:// 朋友圈
                            UMImage image1 = new UMImage(OthersWebActivity.this, R.drawable.ic_launcher);
                            new ShareAction(OthersWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .withText(shareTitle)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(shareDesc)
                                    .withMedia(image1)
                                    .share();
                            break;
                        case 2:// qq
                            UMImage image2 = new UMImage(OthersWebActivity.this, R.drawable.ic_launcher);
                            new ShareAction(OthersWebActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .withText(shareTitle)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(shareDesc)
                                    .withMedia(image2)
                                    .share();
                            break;

                        case 3:// qq空间
                            UMImage image3 = new UMImage(OthersWebActivity.this, R.drawable.ic_launcher);
                            new ShareAction(OthersWebActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(shareListener)
                                    .withText(shareTitle)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(shareDesc)
                                    .withMedia(image3)
                                    .share();
                            break;
                        // Unlike the other four platforms, the Weibo share is sent without the
                        // launcher image.
                        case 4:// 新浪
                            UMImage image4 = new UMImage(OthersWebActivity.this, R.drawable.ic_launcher);
                            new ShareAction(OthersWebActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(shareListener)
                                    .withText(shareTitle)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(shareDesc)
                                    .share();
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the outcome of every ShareAction built in shareHandler; only success calls
     * ShareReporter.reportShare, with the code "3".
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param dia 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA dia) {
            ShareReporter.reportShare(OthersWebActivity.this, "3");
            Toast.makeText(OthersWebActivity.this,"",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param dia 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA dia, Throwable t) {
            Toast.makeText(OthersWebActivity.this,"",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param dia 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA dia) {
            Toast.makeText(OthersWebActivity.this,"",Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 启动线程对象
     */
    private class ShareThread extends Thread {

        /**
         * Only posts a message; the share itself runs on the main thread inside
         * shareHandler.handleMessage.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = DEFAULT_TYPE;
            shareHandler.sendMessage(message);
        }
    }

    /**
     * web端调用，传递分享内容
     */
    class ShareJsBridge {
        /**
         * web端点击分享按钮，传递相关分享的信息
         */
        @JavascriptInterface
        public void getShare(final String jsonObj) {
            // Called on the WebView's JavaScript thread rather than the UI thread, hence
            // runOnUiThread for the popup. Malformed JSON, or a null bean from Gson, throws here;
            // the exception is caught and no popup appears.
            try {
                ShareBean shareBean = new Gson().fromJson(jsonObj,
                        ShareBean.class);
                shareTitle = shareBean.getTitle();
                shareDesc = shareBean.getDesc();
                shareUrl = shareBean.getLink();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openShareBoard();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * 返回到上一级页面
         */
        @JavascriptInterface
        public void getfinish() {
            try {

                // Lets the page close this screen and return to the previous activity.
                OthersWebActivity.this.finish();
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        /**
         * 获取积分
         */
        @JavascriptInterface
        public void goIntegral() {
            try {
                Intent intent = new Intent(OthersWebActivity.this, CreditActivity.class);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        /**
         * 跳转登录页面
         */
        @JavascriptInterface
        public void goLogin() {
            try {
                Intent intent = new Intent(OthersWebActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                // Sends "isfinish" = "1" to LoginActivity along with the request.
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        /**
         * 跳转点读
         */
        @JavascriptInterface
        public void getDianduData(final String dianduData) {
            // A null argument is ignored; otherwise the raw string is passed unparsed as the
            // "dianduData" extra.
            if(dianduData!=null){
                try {
                    Intent intent = new Intent(OthersWebActivity.this, IfiytekMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dianduData", dianduData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }catch (Exception e){
                    f.b(TAG,""+e);
                    e.printStackTrace();
                }


            }


        }

    }
}
