/*
 * Hosts an X5 web view that loads a start URL taken from the intent, with the user's uid, key,
 * version code and channel appended, and exposes a bridge object named webviewShare through which
 * page scripts open native screens, start payments, share content and read login data. onCreate
 * reads the extras, then initView, init and initErrorPage build the toolbar, the web view with its
 * chrome and page clients, and the error view. The flags is_stop, is_re, is_taobao, AutoPlay and
 * is_reload are written by bridge methods and page clients and read by onPause and onRestart; they
 * decide whether leaving the screen stops and reloads the page and whether returning loads a fresh
 * URL. Load errors, or an 8000 ms timer that fires before any progress above 10, swap the web view
 * for an error view whose retry button reloads it. Share data comes from intent extras, from
 * bridge calls, or from the page's beisuShare value read after each page finishes, and is shown
 * through the Umeng share board.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.CourseBean;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.bean.TaoUrlBean;
import com.galtavex.beisu.bean.VideoType;
import com.galtavex.beisu.bean.WePayBean;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.CoursevipListActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.me.BuyCourseActivity;
import com.galtavex.beisu.me.CreditActivity;
import com.galtavex.beisu.me.DownLoadActivity;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.PostRequestBuilder;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.scan.CaptureActivity;
import com.galtavex.beisu.speech.ReciteSelectContentActivity;
import com.galtavex.beisu.speech.bean.Content;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonwebview.utils.X5WebView;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.DownloadService;
import com.galtavex.beisu.utils.ImageLoaderEngine;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.NetworkUtils2;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.wxapi.WxPayHelper;
import com.galtavex.beisu.youzan.YouzanActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles its own toolbar clicks and the error view's retry button through onClick; every other
 * action is driven by the page through JSInterface or by lifecycle callbacks.
 */
public class Othersx5WebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Othersx5WebActivity";
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private View mErrorView;
    private Button bt_main_again;
    /**
     * Full URL last loaded by init or reLoadWeb, that is mHomeUrl plus the query built by
     * getUrlInfo; getUidKey compares its host with shownHost.
     */
    private String cUrl;
    // host of the page now shown, set as each page starts; getUidKey answers only pages of cUrl's host
    private volatile String shownHost;
    /**
     * Base URL from the URL extra; getUrlInfo calls indexOf on it, so it has to be set before init
     * runs.
     */
    private String mHomeUrl;
    private String title;
    /**
     * "1" makes every back and close action go through gotoMainActivity instead of only leaving
     * this screen.
     */
    private String is_main;
    /**
     * "1" shows the share icon and hides the close icon in initView.
     */
    private String is_share;
    /**
     * When true, onPause stops and reloads the page; the granted camera path and goLogin clear it
     * before leaving, and onRestart sets it back.
     */
    private boolean is_stop=true;
    /**
     * Cleared by getDianduData and packageFreeVideo before they open native screens, so onPause
     * leaves the page running; onRestart sets it back to true.
     */
    private boolean is_re=true;
    /**
     * Set when a shop-app link is handed off; onPause then still stops loading but skips the
     * reload, and onRestart clears it.
     */
    private boolean is_taobao=false;
    private FrameLayout webParentView;
    private FrameLayout loadingLayout;
    private ImageView iv_web_back;
    private TextView tv_home_title;
    private ImageView tv_web_off;
    private ImageView iv_ziliao_home_shoucang;
    private LinearLayout li_ziliao_home_shoucang;
    /**
     * Link shared by initPopupWindow; replaced by mHomeUrl when the is_share extra exists and by
     * the link field of any share data the page sends.
     */
    private String SHAREURL = "https://www.beisu100.com";
    /**
     * "-1" keeps the favourite icon hidden, "0" shows it as favourited and any other value as not;
     * a successful actionShare flips it between "0" and "2".
     */
    private String is_like = "-1";
    private ImageView iv_ceping_home_share;
    private ShareAction mShareAction;
    private String share_image;
    private String aid;
    private boolean ftype = false;
    /**
     * When true, onPause leaves the page loading and running; it is set from page share data and
     * cleared before most native screens and payments.
     */
    private Boolean AutoPlay = false;
    /**
     * Set by the retry button and by goLogin; reLoadWeb acts only while it is true and the network
     * is up, and clears it when it does.
     */
    private boolean is_reload=false;
    /**
     * Becomes true once progress passes 10; the HANDLERTIME timeout shows the error page only
     * while it is still false.
     */
    private boolean Progressflag=false;
    private Dialog mDialog;
    private List<Content.DataBean.AllcontentBean> list;
    private List<String> list_select;
    /**
     * Last exam download URL passed from the page to getExam.
     */
    private String datadown;
    /*定义标记访问相机的请求码*/
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 102;
    /**
     * Pending callback of the older single-file input path; answered once with the picked image or
     * with null, then cleared so it is never answered twice.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser; follows the same one-answer rule as uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Result of the last camera permission request; getFile sends the user to the app's settings
     * page and closes this screen when it is false.
     */
    private boolean ix_permission = true;
    /**
     * Request code for the permission settings screen; onActivityResult has no case for it, so
     * only the Umeng forwarding and the cancel branch see it.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a translucent window format before any content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        //获取intent的数据
        try {
            if (intent != null) {
                if (bundle != null && bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
                if (bundle != null && bundle.containsKey("URL")) {
                    mHomeUrl = bundle.getString("URL");
                }
                if (bundle != null && bundle.containsKey("ftype")) {
                    ftype = bundle.getBoolean("ftype");
                }
                if (bundle != null && bundle.containsKey("is_main")) {
                    is_main = bundle.getString("is_main");
                }
                if (bundle != null && bundle.containsKey("is_share")) {
                    is_share = bundle.getString("is_share");
                    // With is_share present the share link is the start URL, the description is
                    // the title extra and the share title is a fixed app name; this relies on URL
                    // being read above.
                    SHAREURL = mHomeUrl;
                    dec=title;
                    titles="倍速课堂";
                }
                if (bundle != null && bundle.containsKey("is_like")) {
                    // aid identifies the item that the favourite button sends to the server in
                    // actionShare.
                    is_like = bundle.getString("is_like");
                    aid = bundle.getString("aid");
                }
            }
        }catch (Exception i){}
        MApplication.getInstance().addPayActivity(this);
        try {
            // Build.VERSION.SDK is a string, so it is parsed here; if parsing fails the catch
            // skips hardware acceleration and the screen still opens.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // initView reads is_share and is_like from the extras read above, init creates mWebView
        // and webParentView, and initErrorPage creates mErrorView, which the tv_loading lookup
        // below needs.
        setContentView(R.layout.activity_ziliao_others2_web);
        mViewParent = findViewById(R.id.webView1);
        initView();
        init();
        initErrorPage();
        // Registered for a custom pay broadcast action; each broadcast runs sendInfoToJs, and
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.galtavex.exampay");
        registerReceiver(broadcastReceiver, intentFilter);
        tv_loading = mErrorView.findViewById(R.id.tv_loading);
        // When connected, a HANDLERTIME message 8000 ms later shows the error page if the page has
        // not passed 10 percent progress by then; when offline, the error page shows at once with
        // a network message.
        if (NetworkUtils2.isConnected(Othersx5WebActivity.this)) {
            mHandler2.sendEmptyMessageDelayed(HANDLERTIME, 8000);
        } else {
            showErrorPage();
            tv_loading.setText("网络中断请检查网络");
        }
    }

    /**
     * Looks up the toolbar views and routes their clicks to onClick, then sets the share and
     * favourite icons from is_share and is_like.
     */
    private void initView() {
        tv_home_title = findViewById(R.id.tv_home_title);
        iv_web_back = findViewById(R.id.iv_web_back);
        iv_ceping_home_share = findViewById(R.id.iv_ceping_home_share);
        tv_web_off = findViewById(R.id.tv_web_off);
        iv_ziliao_home_shoucang = findViewById(R.id.iv_ziliao_home_shoucang);
        li_ziliao_home_shoucang = findViewById(R.id.li_ziliao_home_shoucang);
        iv_ceping_home_share.setOnClickListener(this);
        li_ziliao_home_shoucang.setOnClickListener(this);
        iv_web_back.setOnClickListener(this);
        tv_web_off.setOnClickListener(this);
        if ("1".equals(is_share)) {
            iv_ceping_home_share.setVisibility(View.VISIBLE);
            tv_web_off.setVisibility(View.INVISIBLE);
        }
        // is_like is "-1" by default, so the icon is shown only when the is_like extra was given.
        if (!"-1".equals(is_like)) {
            iv_ziliao_home_shoucang.setVisibility(View.VISIBLE);
        }
        // "0" shows the favourited image; any other value, including the hidden "-1", sets the
        // not-favourited image.
        if (is_like.equals("0")) {
            iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_shou);
        } else {
            iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_noshou);
        }
    }

    @Override
    protected void onRestart() {
        // reLoadWeb does something only when is_reload was set by retry or goLogin; the three
        // flags are then reset so the next onPause stops and reloads the page again.
        super.onRestart();
        reLoadWeb();
        LogUtils.d(TAG,"onRestart");
        is_stop=true;
        is_taobao=false;
        is_re=true;
    }
    /**
     * Set by reLoadWeb; the next onPageFinished on API 19 and above clears the back history once,
     * so back leaves the screen instead of returning to pages from before the reload.
     */
    private boolean is_clearhistory=false;
    /**
     * Creates the X5WebView full size inside mViewParent, installs the chrome client, settings,
     * bridge and page client, and loads the start URL; the page client is set after loadUrl, and
     * the error and success page swaps later reuse the web view's parent.
     */
    @SuppressLint("JavascriptInterface")
    private void init() {
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        loadingLayout = findViewById(R.id.loading_layout);
        // webParentView is the container just filled, kept so showErrorPage and showSuccessPage
        // can swap its child between the web view and the error view.
        webParentView = (FrameLayout) mWebView.getParent();
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Hold the fullscreen video view and the layout it replaced, so onHideCustomView can
            // put the layout back.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback)// 视频播放的方法
            {
                // Fullscreen video replaces the web_filechooser layout inside its parent; the
                // layout and callback are kept for onHideCustomView.
                FrameLayout normalView = findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }
            @Override
            public void onHideCustomView() {
                // Tells the player the custom view is gone and drops the callback, so it is
                // notified only once per shown view.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A received title means the page is answering, so the retry loading dialog is
                // closed and the toolbar shows the page title.
                DialogUtils.dismiss(mDialog);
                tv_home_title.setText("" + title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // At 100 the loading overlay and retry dialog go away; above 10 the page counts as
                // having made progress for the 8000 ms timeout check.
                if (i == 100) {
                    DialogUtils.dismiss(mDialog);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (i > 10) {
                    Progressflag = true;
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                // Older file input path: stores the single-Uri callback and opens the picker
                // directly, without asking for camera permission first.
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Asks for camera permission and opens the picker only from the granted callback;
                // returning true means this activity will answer uploadFiles, which
                // onActivityResult or the denied path does.
                checkPermission();
                uploadFiles = valueCallback;
                return true;
            }
        });
        // Enables JavaScript, DOM storage, app cache, zoom and file access; cache, database and
        // geolocation data are kept in the app's private directories.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);// 设置是否支持多窗口
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 加载插件
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 混合内容只加载图片等被动内容，不加载http脚本
        // Page scripts reach JSInterface as the global webviewShare; its methods are not called on
        // the UI thread, which is why view work inside them goes through runOnUiThread.
        mWebView.addJavascriptInterface(new JSInterface(), "webviewShare");
        long time = System.currentTimeMillis();
        // Headers built once here and sent with each loadUrl from init and reLoadWeb.
        extraHeaders = new HashMap<>();
        if ("4.4.3".equals(android.os.Build.VERSION.RELEASE)||"4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
            extraHeaders.put("Referer ", "http://www.beisu100.com");
        } else {
            extraHeaders.put("Referer", "http://www.beisu100.com");//设置请求头
        }
        extraHeaders.put("Referer", "http://www.beisu100.com");//设置请求头
            // cUrl keeps the URL with the login and version query, so getUidKey can later compare
            // its host with the page being shown.
            cUrl = getUrlInfo();
            mWebView.loadUrl(cUrl, extraHeaders);

        // 同步cookie
        CookieSyncManager.createInstance(this);
        // createInstance must come before getInstance, or there is no manager to sync cookies
        // with.
        CookieSyncManager.getInstance().sync();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // From API 21 the URL is read from the request; below that the request's string
                // form is used.
                String url;
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                   url= webResourceRequest.getUrl().toString();
                }else{
                    url = webResourceRequest.toString();
                }
                if (url.startsWith("taobao://https:")) {
                   url= url.replace("taobao://https:","taobao://");
                }
                // Shop-app schemes are not loaded in the page: with the app installed the link
                // opens it in a new task, otherwise the shop page opens through openByUrl, and
                // is_taobao keeps onPause from reloading; returning true stops the web view, while
                // an exception returns false and lets it try the URL.
                if (url.startsWith("taobao://") || url.startsWith("tbopen://") || url.startsWith("tmall://")) {
                    try {
                        if (SystemUtil.checkAppInstalled(Othersx5WebActivity.this, "com.taobao.taobao")) {
                            is_taobao = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            is_taobao = true;
                            String WEB_URL = "https://galtavex.tmall.com/";
                            openByUrl(WEB_URL);
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                // Every other URL keeps loading inside the web view.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Records the host of the page being loaded so getUidKey can refuse pages from
                // another host; a URL without a host gives null, which never equals cUrl's host.
                shownHost = Uri.parse(url).getHost();
                LogUtils.d("开始Othersx5WebActivity",url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Any load error hides the web view behind the error view until retry calls
                // reLoadWeb, which shows it again.
                showErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("结束Othersx5WebActivity",url);
                // evaluateJavascript exists from API 19, so older versions skip the share lookup,
                // history clearing and title update.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    try {
                        // Reads the page's beisuShare value; a non-empty JSON result fills
                        // description, title, link and AutoPlay and shows the share icon, while an
                        // empty result keeps the previous share data.
                        mWebView.evaluateJavascript("javascript:beisuShare", new com.tencent.smtt.sdk.ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Gson gson = new Gson();
                                if (StringUtils.isNotEmpty(value)) {
                                    ShareBean sb = gson.fromJson(value, ShareBean.class);
                                    dec = sb.getDesc();
                                    titles = sb.getTitle();
                                    SHAREURL = sb.getLink();
                                    if (sb.getAutoPlay() != null) {
                                        AutoPlay = sb.getAutoPlay();
                                    }
                                    iv_ceping_home_share.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                       // Clearing only after the reloaded page finished leaves that page as the
                       // sole history entry, so back from it reaches onKeyDown's default path.
                       if(is_clearhistory){
                           mWebView.clearHistory();
                           is_clearhistory=false;
                       }
                        // The finished page's title replaces whatever onReceivedTitle or
                        // htmlPageTitle set before.
                        tv_home_title.setText("" + mWebView.getTitle());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    // 选择图片，结果在onActivityResult中以请求码0返回
    private void openFileChooseProcess() {
        // Lets the user pick one JPEG, PNG or GIF or take a photo stored through the app's
        // FileProvider; the picked Uri comes back in onActivityResult.
        Matisse.from(Othersx5WebActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new ImageLoaderEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.galtavex.beisu.FileProvider"))
                .forResult(0);
    }
    /**
     * 获取相机权限
     */
    public void checkPermission() {
        // Granted: records the permission and clears is_stop, so the trip to the picker does not
        // make onPause stop and reload the page, then opens the picker. Denied: records the
        // refusal, toasts, answers uploadFiles and may offer the settings dialog.
        AndPermission.with(Othersx5WebActivity.this)
                .runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                ix_permission = true;
                is_stop = false;
                openFileChooseProcess();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                ix_permission = false;
                Toast.makeText(Othersx5WebActivity.this, "相机权限申请失败！", Toast.LENGTH_SHORT).show();
                // The page's file input gets an empty answer, so it can be used again.
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
                // When the denial is permanent the system prompt cannot be shown again, so a
                // dialog offers the app's permission settings instead.
                if (AndPermission.hasAlwaysDeniedPermission(Othersx5WebActivity.this, data)) {
                    showSettingDialog(data);
                }
            }
        }).start();
    }

    /**
     * Confirm opens the permission settings screen through setPermission and closes the dialog;
     * cancel only closes it.
     */
    private void showSettingDialog(List<String> permissions) {
        final CommonDialog dialog = new CommonDialog.Builder(this).setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定").setText(R.id.buyactivity_cancel, "取消").setText(R.id.buyactivity_sure_aler_tv1, "需要存储的权限")
                .build();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    private void setPermission() {
        // Opens the system permission settings for this app; the result comes back in
        // onActivityResult under REQUEST_CODE_SETTING.
        AndPermission
                .with(this).runtime().setting().start(REQUEST_CODE_SETTING);
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes the web view that onPause may have paused; the null check and catch cover a
            // web view already destroyed.
            if (null != mWebView) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG,"onResume");
        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("通用WebView");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("通用WebView");
        // Stops and pauses the page only when nothing asked to keep it running: AutoPlay is false
        // and neither the picker, goLogin, the reading screen nor the video screen cleared is_stop
        // or is_re. A reload follows the stop unless a shop link was just opened, so returning
        // shows the page from its start.
        if (!AutoPlay&&is_stop&&is_re) {
            mWebView.stopLoading();
            if(!is_taobao){
                mWebView.reload();
            }
            LogUtils.d(TAG,"onPause2222");
            try {
                if (null != mWebView) {
                    mWebView.onPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DialogUtils.dismiss(mDialog);
        MobclickAgent.onPause(this);
        LogUtils.d(TAG,"onPause");
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        LogUtils.d(TAG,"onDestroy");
        // Matches the registerReceiver in onCreate; the receiver must be removed before the
        // activity goes away.
        unregisterReceiver(broadcastReceiver);
        if (mWebView != null) {
            mWebView.stopLoading();
            // 退出时调用此方法，移除绑定的服务，否则某些特定系统会报错
            mWebView.getSettings().setJavaScriptEnabled(false);
            // History and child views are dropped before destroy, so the web view holds nothing of
            // this screen when it is torn down.
            mWebView.clearHistory();
            mWebView.removeAllViews();
            try {
                // Any Throwable from destroy is ignored so the share and dialog teardown below
                // still runs; mWebView then stays non-null.
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ex) {
            }
        }
        // Releases the Umeng share resources held for this activity.
        UMShareAPI.get(this).release();
        DialogUtils.dismiss(mDialog);
        super.onDestroy();
    }

    public void sendInfoToJs() {
        // Posting queues the call on the web view's thread; the page's global weChatPaySuccess
        // function then learns that the pay broadcast arrived.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:weChatPaySuccess()");

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history: is_main "1" goes to the main or login screen, ftype closes the
        // screen, otherwise the page steps back. Back without history: is_main "1" still goes to
        // gotoMainActivity, and otherwise the default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if ("1".equals(is_main)) {
                gotoMainActivity();
            } else if (ftype) {
                finish();
            } else {
                // 返回上一个页面
                mWebView.goBack();
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && "1".equals(is_main)) {
            gotoMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in init before the first load and reused by reLoadWeb.
     */
    private Map<String, String> extraHeaders;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0://图片相册
                    // Each callback is cleared after its first answer, so when several Uris come
                    // back only the first reaches the page.
                    for (Uri uri : Matisse.obtainResult(resultIntent)) {
                        if (uploadFile != null) {
                            uploadFile.onReceiveValue(uri);
                            uploadFile = null;
                        }
                        if (uploadFiles != null) {
                            uploadFiles.onReceiveValue(new Uri[]{uri});
                            uploadFiles = null;
                        }
                    }
                    break;
                case 666:
                    Bundle bundle1 = resultIntent.getExtras();
                    // DownLoadActivity returns is_ok "1" when the file was saved; only then is the
                    // saved-location notice shown.
                    if (null != bundle1 && "1".equals(bundle1.getString("is_ok"))) {
                        showAlertDialogRecharge();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
        // Umeng needs every activity result to deliver its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, resultIntent);
    }
    //接收广播消息
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendInfoToJs();
        }
    };
    // 加载tao页面
    private void openByUrl(String openUrl) {
        // 提供百川统一openBySDK入口，此处提供URL跳转
        AlibcShowParams showParams = new AlibcShowParams(); // 可以设置OpenType
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD); // 设置Native唤起失败后的动作，可选跳转下载Tip页或H5页面
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        Map<String, String> exParams = new HashMap<>();
        LogUtils.d("taobao", "阿里百川" + openUrl);
        // Success and failure are only logged; the page and toolbar get no feedback from this
        // call.
        AlibcTrade.openByUrl(this, "", openUrl, null, new android.webkit.WebViewClient(), new android.webkit.WebChromeClient(), showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                LogUtils.d("taobao", "阿里百川onTradeSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
                LogUtils.d("taobao", "阿里百川code=" + code + ", msg=" + msg);
            }
        });
    }
    //微信支付
    public void Wxpay(String type, String money, String video_type, String goods_id) {
        // Posts uid, key, pay channel, amount, video type and goods id to the pay endpoint; on
        // code 0 the prepay id, sign, partner id, nonce and timestamp go to WxPayHelper, and any
        // other code shows the server's message in a dialog.
        String wxpay = null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("type", type);//支付渠道
        params.put("money", money);//支付金额
        params.put("video_type", video_type);
        params.put("goods_id", goods_id);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        wxpay = ApiUrls.wxPayUrl;
        ((PostRequestBuilder) HttpClient.post().url(wxpay)).params(params)
                .headers(headers).build()
                .execute(new ResultCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                ToastUtils.show(Othersx5WebActivity.this, "网络连接失败,请稍后再试");
            }
            @Override
            public void onResponse(String response, int id) {
                WxpayData wpd = new Gson().fromJson(response, WxpayData.class);
                if (wpd.getCode() == 0) {
                    // AutoPlay is cleared so the page stops and reloads on pause while the pay app
                    // is in front.
                    AutoPlay=false;
                    WxPayHelper wph = new WxPayHelper(Othersx5WebActivity.this);
                    wph.pay(wpd.getData().getPrepayid(), wpd.getData().getSign(), wpd.getData().getPartnerid(), wpd.getData().getNoncestr(), wpd.getData().getTimestamp());
                } else {
                    // Both dialog buttons only close the dialog; nothing is retried.
                    showAlertDialog("系统提示", wpd.getMsg(), "", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    }, true);
                }
            }
        });
    }
    //章节收藏
    public void actionShare(String contype) {
        // Sends aid and contype to the collect endpoint; onClick sends "2" when is_like is "0"
        // (favourited) and "1" otherwise. The server message is toasted either way, and on code 0
        // the icon and is_like flip.
        String url = null;
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(this));
        map.put("key", UserPrefs.getKey(this));
        map.put("aid", aid);
        map.put("contype", contype);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        url = ApiUrls.collectUrl;
        HttpClient.request().url(url).params(map)
                .headers(headers).build()
                .execute(new ResultCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                ToastUtils.show(Othersx5WebActivity.this, "网络连接失败,请稍后再试");
            }
            @Override
            public void onResponse(String response, int id) {
                BaseResponse bm = new Gson().fromJson(response, BaseResponse.class);
                int errcode = bm.getCode();
                ToastUtils.show(Othersx5WebActivity.this, bm.getMsg());
                if (errcode == 0) {
                    // Success flips the state: "0" becomes "2" with the not-favourited icon, any
                    // other value becomes "0" with the favourited icon.
                    if (is_like.equals("0")) {
                        iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_noshou);
                        is_like = "2";
                    } else {
                        iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_shou);
                        is_like = "0";
                    }
                }
            }
        });
    }

    /**
     * Last favourite action chosen in onClick and sent by actionShare.
     */
    private String contype;

    /**
     * Shows a one-button notice telling where the downloaded image was saved; called from
     * onActivityResult when DownLoadActivity returns is_ok "1".
     */
    public void showAlertDialogRecharge() {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, since an AlertDialog sets up
        // its window content when first shown.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);
        // An empty BitmapDrawable gives the window a transparent background so only the custom
        // layout shows.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView text = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView textView = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_head_tv);
        textView.setText("温馨提示");
        TextView button = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        text.setText("图片保存在存储卡/beisu100/");
        button.setText("我知道了");
        // 点击确认按钮
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Loads the data URI of a new intent in the existing web view; intents without data are
        // ignored, and the URI is loaded as given, without the query from getUrlInfo.
        if (intent == null || mWebView == null || intent.getData() == null) {
            return;
        }
        mWebView.loadUrl(intent.getData().toString());
    }

    public void gotoMainActivity() {
        // Users who are logged in or have stored login data go to MainActivity, others to
        // LoginActivity; both ways slide in from the left and close this screen.
        if (UserPrefs.isLoggedIn(this) || UserPrefs.hasLoginInfo(this)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toolbar back: is_main "1" goes to the main screen, otherwise the page steps back, or
            // the screen closes when there is no history.
            case R.id.iv_web_back:
                if ("1".equals(is_main)) {
                    gotoMainActivity();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            // Close always leaves the page, through gotoMainActivity when is_main is "1".
            case R.id.tv_web_off:
                if ("1".equals(is_main)) {
                    gotoMainActivity();
                } else {
                    finish();
                }
                break;
            case R.id.iv_ceping_home_share:
                initPopupWindow();
                break;
            // contype follows the current state, and actionShare runs only when checkLogin passes.
            case R.id.li_ziliao_home_shoucang:
                if (is_like.equals("0")) {
                    contype = "2";
                } else {
                    contype = "1";
                }
                if (NetworkUtils.checkLogin(this)) {
                    actionShare(contype);
                }
                break;
            // Retry shows a loading dialog that the HANDLERTAG message closes after 2000 ms and
            // sets is_reload; reLoadWeb then reloads at once when online, and offline the error
            // view stays.
            case R.id.bt_main_again:
                mDialog = DialogUtils.showLoading(Othersx5WebActivity.this,true,true);
                mHandler2.sendEmptyMessageDelayed(HANDLERTAG, 2000);
                is_reload=true;
                reLoadWeb();
        }
    }
    /**
     * Share description and title used by initPopupWindow; filled from the is_share extra, the
     * page's beisuShare value and the bridge share methods.
     */
    private String dec;
    private String titles;
    /**
     * Shares SHAREURL as a web card with titles, dec and the launcher icon as thumbnail, offered
     * to four targets; results go to umShareListener.
     */
    private void initPopupWindow() {
        ShareBoardConfig sharboard = new ShareBoardConfig();
        sharboard.b(ShareBoardConfig.f, 5);
        sharboard.c(false);
        sharboard.b(false);
        sharboard.d(false);
        // The thumbnail is always the app's launcher icon, whatever image the page shows.
        UMImage audioimage = new UMImage(Othersx5WebActivity.this, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb(SHAREURL);
        web.setTitle(titles);
        web.setThumb(audioimage);//缩略图
        web.setDescription(dec);
        mShareAction = new ShareAction(Othersx5WebActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener);
        mShareAction.open(sharboard);
    }

    /**
     * Shares one remote image; the thumbnail is the same URL with a resize query added after "?",
     * which assumes the image URL carries no query of its own.
     */
    private void initPopupWindowbyimage(String share_image) {
        this.share_image = share_image;
        ShareBoardConfig sharboard = new ShareBoardConfig();
        sharboard.b(ShareBoardConfig.f, 5);
        sharboard.c(false);
        sharboard.b(false);
        sharboard.d(false);
        UMImage image = new UMImage(Othersx5WebActivity.this, this.share_image); // 网络图片
        UMImage thumb = new UMImage(Othersx5WebActivity.this, this.share_image + "?x-oss-process=image/resize,w_150,limit_0");
        image.setThumb(thumb);
        mShareAction = new ShareAction(Othersx5WebActivity.this)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener);
        mShareAction.open(sharboard);
    }

    /**
     * onStart only warns when the chosen platform's app is not installed; success, error and
     * cancel each show their own toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if (!UMShareAPI.get(Othersx5WebActivity.this).isInstall(Othersx5WebActivity.this, platform)) {
                Toast.makeText(Othersx5WebActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(Othersx5WebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Othersx5WebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Othersx5WebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Message codes for mHandler2: HANDLERTAG closes the retry dialog, HANDLERTIME runs the load
     * timeout.
     */
    private static final int HANDLERTAG = 2;
    private static final int HANDLERTIME = 1;
    private TextView tv_loading;
    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLERTAG:
                    DialogUtils.dismiss(mDialog);
                    break;
                case HANDLERTIME:
                    // Without progress above 10 within 8000 ms the error view replaces the page; a
                    // page that already made progress is left alone, and later failures reach
                    // onReceivedError instead.
                    if(!Progressflag){
                        showErrorPage();
                        tv_loading.setText("网络开小差啦~~~");
                    }
                    break;
            }
        }
    };

    private void showSuccessPage() {
        // The same web view is put back, so its history and loaded page survive the swap.
        webParentView.removeAllViews();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webParentView.addView(mWebView, 0, mParams);
    }

    private void showErrorPage() {
        // The web view is only detached, not destroyed, so showSuccessPage can restore it.
        webParentView.removeAllViews();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webParentView.addView(mErrorView, 0, mParams);
    }

    private void initErrorPage() {
        // The error view is inflated once; later calls keep the first view and its retry listener.
        if (null == mErrorView) {
            mErrorView = View.inflate(this, R.layout.main_loading,
                    null);
            bt_main_again = mErrorView.findViewById(R.id.bt_main_again);
            bt_main_again.setOnClickListener(this);
        }
    }

    private void reLoadWeb(){
        // Rebuilds cUrl so a login done in the meantime puts the new uid and key in the query,
        // loads it, marks the history to be cleared when the page finishes, and shows the web
        // view; does nothing unless is_reload is set and the network is up.
        if (is_reload&&NetworkUtils2.isConnected(this)) {
            is_reload=false;
            is_clearhistory=true;
            cUrl = getUrlInfo();
                mWebView.loadUrl(cUrl, extraHeaders);
            showSuccessPage();
        }
    }

    /**
     * Appends uid, key, version=1, code_version and channel to mHomeUrl, starting with "?" when it
     * has no query and "&" when it does. For example, a base page becomes
     * page?uid=U&key=K&version=1&code_version=V&channel=C, while page?a=1 becomes
     * page?a=1&uid=U&key=K&version=1&code_version=V&channel=C.
     */
    private String getUrlInfo() {
        String c_url;
        String channel = UserPrefs.getChannel(Othersx5WebActivity.this);
        if (mHomeUrl.indexOf("?") == -1) {
            c_url = mHomeUrl + "?uid=" + UserPrefs.getUid(Othersx5WebActivity.this) + "&key=" + UserPrefs.getKey(Othersx5WebActivity.this) + "&version=1&code_version=" + NetworkUtils.getVersionCode(Othersx5WebActivity.this) + "&channel="+channel;
        } else {
            c_url = mHomeUrl + "&uid=" + UserPrefs.getUid(Othersx5WebActivity.this) + "&key=" + UserPrefs.getKey(Othersx5WebActivity.this) + "&version=1&code_version=" + NetworkUtils.getVersionCode(Othersx5WebActivity.this) + "&channel="+channel;
        }
        return c_url;
    }

    /**
     * Methods reachable from page scripts as webviewShare; they are not called on the UI thread,
     * so view work is posted with runOnUiThread, and most of them catch their exceptions so a bad
     * payload is only logged.
     */
    class JSInterface {
        @JavascriptInterface
        public void getShare(String titles) {
            // Parses ShareBean JSON and opens the share board at once; here dec takes the title
            // and titles takes the description, the reverse of shareWebPage.
            try {
                Gson gson = new Gson();
                ShareBean sb = gson.fromJson(titles, ShareBean.class);
                dec = sb.getTitle();
                Othersx5WebActivity.this.titles = sb.getDesc();
                SHAREURL = sb.getLink();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPopupWindow();
                    }
                });
                if (sb.getAutoPlay() != null) {
                    AutoPlay = sb.getAutoPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 测评分享
        @JavascriptInterface
        public void shareWebPage(String titles) {
            // Same as getShare but maps title to titles and description to dec, and sets AutoPlay
            // before posting the share board.
            try {
                Gson gson = new Gson();
                ShareBean sb = gson.fromJson(titles, ShareBean.class);
                Othersx5WebActivity.this.titles = sb.getTitle();
                dec = sb.getDesc();
                SHAREURL = sb.getLink();
                if (sb.getAutoPlay() != null) {
                    AutoPlay = sb.getAutoPlay();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPopupWindow();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 动态更新分享内容
        @JavascriptInterface
        public void updateShareContent(String title) {
            // Updates the share data and shows the share icon without opening the board; empty
            // input changes nothing.
            try {
                Gson gson = new Gson();
                LogUtils.d(TAG, "title=" + title);
                if (StringUtils.isNotEmpty(title)) {
                    ShareBean sb = gson.fromJson(title, ShareBean.class);
                    dec = sb.getDesc();
                    titles = sb.getTitle();
                    SHAREURL = sb.getLink();
                    if (sb.getAutoPlay() != null) {
                        AutoPlay = sb.getAutoPlay();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_ceping_home_share.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 图片分享
        @JavascriptInterface
        public void shareImage(String imgame) {
            // Opens the image share board for the given image URL on the UI thread.
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPopupWindowbyimage(imgame);
                    }
                });
                LogUtils.d("shareImage", "" + imgame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getfinish() {
            try {
                // Lets the page close this screen.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //打开已购买课程
        @JavascriptInterface
        public void pushBoughtCourse() {
            // Opens the bought-course list only for logged-in users; AutoPlay is cleared so
            // leaving the screen stops the page.
            try {
                if (NetworkUtils.checkLogin(Othersx5WebActivity.this)) {
                    Intent intent = new Intent(Othersx5WebActivity.this, BuyCourseActivity.class);
                    startActivity(intent);
                    AutoPlay=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void weChatPay(String msg) {
            // Marks the pay origin as "4" in the prefs, then starts Wxpay with the channel, price,
            // package type and id from WePayBean.
            try {
                Gson gson = new Gson();
                WePayBean pb = gson.fromJson(msg, WePayBean.class);
                UserPrefs.setPayFrom(Othersx5WebActivity.this, "4");
                Wxpay(pb.getPayType(), pb.getPrice(), pb.getPackageType(), pb.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void goIntegral() {
            try {
                // Opens the points screen and clears AutoPlay so the page stops while it is in
                // front.
                Intent intent = new Intent(Othersx5WebActivity.this, CreditActivity.class);
                startActivity(intent);
                AutoPlay=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getFile() {
            try {
                // When the last camera request was refused, sends the user to the app's system
                // settings page and closes this screen; otherwise nothing happens.
                if (!ix_permission) {
                    Toast.makeText(Othersx5WebActivity.this, "请打开相机的权限！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void goLogin() {
            try {
                // is_reload makes onRestart reload the page with the new login query, and clearing
                // is_stop keeps onPause from stopping it; the login screen receives isfinish "1".
                is_reload=true;
                is_stop=false;
                AutoPlay=false;
                Intent intent = new Intent(Othersx5WebActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void openYouzanShop(String url) {
            try {
                // Opens YouzanActivity with the URL given by the page and clears AutoPlay.
                Intent intent = new Intent();
                intent.setClass(Othersx5WebActivity.this, YouzanActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                AutoPlay=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getDianduData(String dianduData) {
            // Null data is ignored; clearing is_re keeps the page running while the reading screen
            // is open.
            if (dianduData != null) {
                try {
                    is_re=false;
                    Intent intent = new Intent(Othersx5WebActivity.this, IfiytekMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dianduData", dianduData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 免费视频
        @JavascriptInterface
        public void packageFreeVideo(String id) {
            // An empty id only toasts; a null id throws inside the try and is only logged.
            try {
                if (!id.isEmpty()) {
                    Intent intent = new Intent(Othersx5WebActivity.this, PlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    is_re=false;
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //购买课程界面
        @JavascriptInterface
        public void buyVideoPackage(String videoAll) {
            // Stores the raw JSON in the prefs for the next screen and passes its type to
            // CoursevipListActivity; empty input only toasts.
            try {
                if (!videoAll.isEmpty()) {
                    Gson gson = new Gson();
                    CourseBean cb = gson.fromJson(videoAll, CourseBean.class);
                    UserPrefs.setCourseData(Othersx5WebActivity.this, videoAll);
                    Intent intent = new Intent(Othersx5WebActivity.this, CoursevipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cb.getType());
                    AutoPlay=false;
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //课程列表
        @JavascriptInterface
        public void packageVideoList(String videoAll) {
            // Stores the raw JSON like buyVideoPackage and passes its type and title to
            // LessonListActivity.
            try {
                if (!videoAll.isEmpty()) {
                    Gson gson = new Gson();
                    CourseBean cb = gson.fromJson(videoAll, CourseBean.class);
                    UserPrefs.setCourseData(Othersx5WebActivity.this, videoAll);
                    Intent intent = new Intent(Othersx5WebActivity.this, LessonListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cb.getType());
                    bundle.putString("typename", cb.getTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AutoPlay=false;
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void weChatRecharge(String weChatRecharge) {
            // Recharge pay with empty video type and goods id; the pay origin "5" is stored after
            // Wxpay sends its request but before its response arrives.
            try {
                if (!weChatRecharge.isEmpty()) {
                    Gson gson = new Gson();
                    WePayBean pb = gson.fromJson(weChatRecharge, WePayBean.class);
                    Wxpay(pb.getPayType(), pb.getPrice(), "", "");
                    UserPrefs.setPayFrom(Othersx5WebActivity.this, "5");
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void htmlPageTitle(String pageTitle) {
            // Sets the toolbar title on the UI thread; a later onReceivedTitle or onPageFinished
            // may overwrite it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_home_title.setText(pageTitle);
                }
            });
        }

        @JavascriptInterface
        public void openTaobaoDetail(String url) {
            // Parses TaoUrlBean JSON and opens its url through openByUrl, then clears AutoPlay.
            try {
                Gson gs = new Gson();
                TaoUrlBean pb = gs.fromJson(url, TaoUrlBean.class);
                String openUrl = pb.getUrl();
                openByUrl(openUrl);
                AutoPlay=false;
            } catch (Exception e) {
         e.printStackTrace();
            }
        }
        //试卷
        @JavascriptInterface
        public void getExam(String examDown) {
            // Starts DownloadService with the exam URL and opens DownLoadActivity for result 666,
            // whose return with is_ok "1" shows the saved-location notice.
            try {
                if (!examDown.isEmpty()) {
                    datadown = examDown;
                    Intent intent = new Intent(Othersx5WebActivity.this, DownloadService.class);
                    intent.putExtra("Exam_Down_Url", datadown);
                    startService(intent);
                    Intent intent2 = new Intent(Othersx5WebActivity.this, DownLoadActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "1");
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2, 666);
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openScanCode(String type) {
            // Opens the scanner with the page's type string and clears AutoPlay.
            try {
                Intent intent = new Intent();
                intent.setClass(Othersx5WebActivity.this, CaptureActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                AutoPlay=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 选择背诵内容
        @JavascriptInterface
        public void chooseReciteContent(String shishi_id) {
            // Opens recitation content selection with the given id and marks this screen as the
            // caller.
            try {
                Intent intent = new Intent();
                intent.setClass(Othersx5WebActivity.this, ReciteSelectContentActivity.class);
                intent.putExtra("Shi_id", shishi_id);
                intent.putExtra("from", "Othersx5WebActivity");
                startActivity(intent);
                AutoPlay=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void CourseCoverList(String courseBean) {
            try {
                // Parses VideoType and passes video_type as vid and title as name to
                // CourseCoverActivity; empty input only toasts.
                if (!courseBean.isEmpty()) {
                    VideoType pb = new Gson().fromJson(courseBean, VideoType.class);
                    Intent in = new Intent(mContext, CourseCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("vid", pb.getVideo_type());
                    bundle.putString("name", pb.getTitle());
                    in.putExtras(bundle);
                    startActivity(in);
                    AutoPlay=false;
                } else {
                    ToastUtils.show(Othersx5WebActivity.this, "拉取信息失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public String getClientVersion() {
            // The empty-string prefix turns the version into text whatever type getAppVersion
            // returns.
            return "" + NetworkUtils.getAppVersion();
        }
        @JavascriptInterface
        public String getUidKey() {
            // Real uid and key go only to a page whose host equals cUrl's host while a uid is
            // stored; otherwise the page gets uid=0&key=0. For example, after the page moves to
            // another host shownHost differs and zeros come back; shownHost is volatile because it
            // is written on the UI thread and read here.
            if (StringUtils.isEmpty(UserPrefs.getUid(Othersx5WebActivity.this)) || !TextUtils.equals(Uri.parse(cUrl).getHost(), shownHost)) {
                return "uid=0&key=0";
            } else {
                return "uid=" + UserPrefs.getUid(Othersx5WebActivity.this) + "&key=" + UserPrefs.getKey(Othersx5WebActivity.this);
            }
        }
        @JavascriptInterface
        public void gotodownload(String url) {
            // Hands a non-empty URL to the system ACTION_VIEW handler; when no app can open it the
            // exception is only logged.
            try {
            if(!url.isEmpty()){
                Uri uri = Uri.parse(url);
                Intent intent= new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }else{
                ToastUtils.show(Othersx5WebActivity.this, "获取信息失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
}
