/*
 * Shows a web page, named by the "cid" intent extra, in a WebView and lets the page trigger Umeng
 * social sharing. Page script calls webviewShare.getShare with a JSON string; its title, desc and
 * link fill shared fields, and a bottom popup of five platform buttons opens on the UI thread. A
 * button tap records platformIndex and starts ShareThread, which posts MSG_SHARE to shareHandler;
 * the handler, on the main thread, builds a ShareAction for that index from the fields, and
 * shareListener reports the outcome. Lifecycle callbacks also time the page for analytics and
 * forward activity results to the share SDK.
 */
package com.galtavex.beisu.home.ui;

import android.app.ActionBar;
import android.app.Activity;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.utils.ShareReporter;

public class HomeWebActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private PopupWindow sharePopup;
    /**
     * Page address from the "cid" extra; stays null when the intent carries no such extra.
     */
    private String url;
    // 分享的内容和图片
    private String shareUrl = "www.share.example";
    /**
     * Filled from the JSON "title" field and passed to withText.
     */
    private String shareText;
    /**
     * Filled from the JSON "desc" field and passed to withTitle.
     */
    private String shareTitle;

    /**
     * The only message code shareHandler acts on; ShareThread sends the literal 0, which matches
     * it.
     */
    private static final int MSG_SHARE = 0;
    // 0微信;1微信朋友圈;2QQ;3Qzone；4sina;
    private int platformIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_others_web);

        //1，获取参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cid")) {
                url = extras.getString("cid");

            }
        }

        //2，加载网页
        webView = (WebView) findViewById(R.id.web_home_ziliao);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true in every case keeps the WebView from handling any link itself; only
            // http and https links are reloaded here, so other schemes do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        // 默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 缺省
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes ShareJsInterface to page script under the global name webviewShare; JavaScript
        // must be enabled above for the page to call it.
        webView.addJavascriptInterface(new ShareJsInterface(), "webviewShare");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing; onPause ends it with the same page name, so the two strings
        // must match.
        com.umeng.analytics.MobclickAgent.onPageStart("分类导航的点读");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("分类导航的点读");
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        if (webView != null) {
            // Detaching from the parent and dropping children before destroy() leaves no destroyed
            // WebView in the view hierarchy.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK needs these results to finish share flows that come back through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void openShareBoard() {
        showSharePopup();
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup() {
        // Each call inflates a fresh board and replaces sharePopup; every platform button is
        // routed to onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.share_custom_board, null);
        view.findViewById(R.id.wechat).setOnClickListener(HomeWebActivity.this);
        view.findViewById(R.id.wechat_circle).setOnClickListener(HomeWebActivity.this);
        view.findViewById(R.id.qq).setOnClickListener(HomeWebActivity.this);
        view.findViewById(R.id.Qzone).setOnClickListener(HomeWebActivity.this);
        view.findViewById(R.id.weibo).setOnClickListener(HomeWebActivity.this);
        sharePopup = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        // With a non-null background and focus, the popup closes on an outside touch or the back
        // key.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    @Override
    public void onClick(View v) {
        // Each case stores the index that shareHandler switches on, then starts a ShareThread; the
        // handler reads platformIndex when the message runs, not when it was sent.
        switch (v.getId()) {
            case R.id.wechat:
                // 微信好友
                platformIndex = 0;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            // This case leaves the popup open after starting the share.
            case R.id.wechat_circle:
                // 朋友圈
                platformIndex = 1;
                new ShareThread().start();
                break;
            case R.id.qq:
                // QQ
                platformIndex = 2;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.Qzone:
                // QQ空间
                platformIndex = 3;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.weibo:
                // 微博
                platformIndex = 4;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and can start ShareAction with this activity.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_SHARE) {
                // Cases 0 to 3 attach the same launcher image; case 4 for Sina sends text, link
                // and title without an image. Any other index shares nothing.
                switch (platformIndex) {
                    case 0:
                        // 微信好友
                        platformIndex = 0;
                        UMImage image0 = new UMImage(HomeWebActivity.this, R.drawable.ic_launcher);
                        new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withTargetUrl(shareUrl)
                                .withTitle(shareTitle)
                                .withMedia(image0)
                                .share();
                        break;
                    case 1:
                        // 朋友圈
                        UMImage image1 = new UMImage(HomeWebActivity.this, R.drawable.ic_launcher);
                        new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withTargetUrl(shareUrl)
                                .withTitle(shareTitle)
                                .withMedia(image1)
                                .share();
                        break;
                    case 2:
                        // QQ
                        UMImage image2 = new UMImage(HomeWebActivity.this, R.drawable.ic_launcher);
                        new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withTargetUrl(shareUrl)
                                .withTitle(shareTitle)
                                .withMedia(image2)
                                .share();
                        break;
                    case 3:
                        // Qzone
                        UMImage image3 = new UMImage(HomeWebActivity.this, R.drawable.ic_launcher);
                        new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withTargetUrl(shareUrl)
                                .withTitle(shareTitle)
                                .withMedia(image3)
                                .share();
                        break;
                    case 4:
                        // Sina
                        UMImage image4 = new UMImage(HomeWebActivity.this, R.drawable.ic_launcher);
                        new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withTargetUrl(shareUrl)
                                .withTitle(shareTitle)
                                .share();
                        break;

                    default:
                        break;
                }
            }
        }

        ;
    };
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only success is reported to ShareReporter; error and cancel just show a toast.
            ShareReporter.report(HomeWebActivity.this, "3");
            Toast.makeText(HomeWebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享错误的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HomeWebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HomeWebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Its methods run on a WebView background thread rather than the main thread, which is why
     * getShare hands the popup to runOnUiThread.
     */
    class ShareJsInterface {
        // H5调用js,把需要分享内容在js中组合
        @JavascriptInterface
        public void getShare(String name) {

//            ShareBean 对象的示例：
//            {"title":"分享的标题","desc":"分享的描述","link":"分享的链接"}

            try {
                // Malformed JSON throws, and empty input gives a null bean whose getTitle throws;
                // both land in the catch, so no popup appears.
                ShareBean rencaiBean = new Gson().fromJson(name, ShareBean.class);

                // Title goes to shareText and desc to shareTitle; these fields are written from
                // the bridge thread and read later by shareHandler on the main thread.
                shareText = rencaiBean.getTitle();
                shareTitle = rencaiBean.getDesc();
                shareUrl = rencaiBean.getLink();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openShareBoard();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing but post MSG_SHARE, so the share itself always runs on the main thread through
     * shareHandler.
     */
    private class ShareThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            shareHandler.sendMessage(msg);
        }
    }
}
