/*
 * Shows the shop web page in a WebView and links it to native sharing and item-detail screens.
 * onCreateView builds the start URL from the stored uid, key and app version code, then loads it.
 * It also arms an 8-second timer that swaps in an error view unless load progress has passed 10
 * percent. When a page finishes, the page's beisuShare value fills the share fields, and the first
 * finished URL decides later whether the back and close buttons show. Page script can also call
 * JSInterface to share, close the activity or open an item detail; both paths write the dec,
 * titles and SHAREURL fields that initPopupWindow reads.
 */
package com.galtavex.beisu.teacher;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.bean.TaoUrlBean;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AppInfoUtils;
import com.galtavex.beisu.utils.DialogUtil;
import com.galtavex.beisu.utils.JsonUtils;
import com.galtavex.beisu.utils.NetworkUtil;

/**
 * 主页书城
 */
public class ShopFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ShopFragment";
    private View parentView;
    private WebView webView;
    /**
     * Set once load progress exceeds 10. Delayed message 1 checks it to decide whether loading
     * stalled.
     */
    private boolean Progressflag = false;
    private TextView tv_loading;
    private View mErrorView;
    private Button bt_main_again;
    /**
     * Base shop page. getUrlInfo appends query parameters to it, and SHAREURL starts from it.
     */
    private String ORURL = "https://study.mall.example/wx_mall/index.html";
    private String cUrl;
    private Dialog mDialog;
    private TextView tv_home_title;
    private ImageView iv_web_back, iv_ceping_home_share;
    private ImageView tv_web_off;
    private String dec, title, titles;
    private String OldUrl;
    /**
     * True until the first page finishes. That page's URL goes into OldUrl, and later finished
     * pages are compared with it.
     */
    private boolean firstflag = true;
    /**
     * Handles the two delayed messages. Message 1 shows the error page with a stall text unless
     * Progressflag was set. Message 2 dismisses the loading dialog.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!Progressflag) {
                        showErrorPage();
                        tv_loading.setText("网络开小差啦~~~");
                    }
                    break;
                case 2:
                    DialogUtil.dismissDialog(mDialog);
                    break;
            }
        }
    };
    /**
     * Field initialisers run in order, so ORURL is already set here, and the share link defaults
     * to the shop page until the page supplies another.
     */
    private String SHAREURL = ORURL;
    /**
     * Reports share progress as toasts. onStart only warns when the chosen app is not installed;
     * it does not stop the share.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            UMShareAPI mShareAPI = UMShareAPI.get(getActivity());
            boolean install = mShareAPI.isInstall(getActivity(), platform);
            if (install == true) {
                Toast.makeText(getActivity(), "准备分享...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_shop_main, container, false);
        MobclickAgent.onEvent(getActivity(), "shucheng");
        webView = (WebView) parentView.findViewById(R.id.web_home_ziliao);
        mErrorView = parentView.findViewById(R.id.shopframent_load_error);
        bt_main_again = (Button) parentView.findViewById(R.id.bt_main_again);
        tv_loading = (TextView) parentView.findViewById(R.id.tv_loading);

        // Retry reloads cUrl, shows a loading dialog and queues message 2, so the dialog closes
        // after 8 seconds even if progress never reaches 100.
        bt_main_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadWeb();
                mDialog = DialogUtil.showLoadingDialog(getActivity(), true, true);
                mHandler2.sendEmptyMessageDelayed(2, 8000);
            }
        });
        // When offline at creation, the error view shows at once and no stall timer is queued.
        // When online, message 1 fires after 8 seconds and shows the error page unless progress
        // has passed 10.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            tv_loading = (TextView) parentView.findViewById(R.id.tv_loading);
            tv_loading.setText("网络中断请检查网络");
        } else {
            mHandler2.sendEmptyMessageDelayed(1, 8000);

        }
        // Must run before any page finishes, because the page callbacks use the title, back, close
        // and share views found here.
        initView();

        //webview配置
        cUrl = getUrlInfo();
        // cUrl is kept so that retry and reLoadWeb reload the same URL with its parameters.
        webView.loadUrl(cUrl);
        if (Build.VERSION.SDK_INT >= 21) {

            // On API 21 and above, lets an https page load some http sub-resources instead of
            // blocking them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript is needed both for evaluateJavascript and for page script to call the
        // webviewShare bridge object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //设置这个属性可以打开网页里面再弹出网页
        webView.getSettings().setSupportMultipleWindows(true);
        // Fixes text at 100 percent so the system font size setting does not rescale the page.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(new WebChromeClient());
        //注册接口方法到JavaScript对象
        webView.addJavascriptInterface(new JSInterface(), "webviewShare");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error view is hidden only if the network is available when a page finishes;
                // otherwise it stays visible.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    mErrorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                //加载完成执行js方法
                if (Build.VERSION.SDK_INT >= 19) {
                    // On API 19 and above, this reads the page's beisuShare value. When the result
                    // is JSON, its desc, title and link fill the share fields and the share button
                    // appears. On older versions this step is skipped.
                    webView.evaluateJavascript("javascript:beisuShare", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Gson gson = new Gson();
                            if (JsonUtils.isJson(value)) {
                                ShareBean bean = gson.fromJson(value, ShareBean.class);
                                dec = bean.getDesc();
                                titles = bean.getTitle();
                                SHAREURL = bean.getLink();
                                iv_ceping_home_share.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                tv_home_title.setText("" + webView.getTitle() + "");
                // Example: the start URL finishes first and becomes OldUrl. Opening an item page
                // then shows back and close, and finishing the start URL again hides them.
                if (firstflag) {
                    OldUrl = url;
                    firstflag = false;
                } else {
                    if (url.equals(OldUrl)) {
                        iv_web_back.setVisibility(View.INVISIBLE);
                        tv_web_off.setVisibility(View.INVISIBLE);
                    } else {
                        iv_web_back.setVisibility(View.VISIBLE);
                        tv_web_off.setVisibility(View.VISIBLE);
                    }
                }
            }

            //证书错误时停止加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // http and https links load in this same WebView and return true. Any other scheme
                // returns false, leaving the WebView's default handling in place.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    flag = true;
                }
                return flag;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


        });

        //创建WebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            // At 100 percent the loading dialog closes. Above 10 percent Progressflag is set, so
            // the pending stall message no longer shows the error page.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 关闭进度对话
                    DialogUtil.dismissDialog(mDialog);
                }
                if (newProgress > 10) {
                    Progressflag = true;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page whose title contains 404 is treated as failed and replaced by the error
                // view.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }
        });
        return parentView;
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the share, back and close views registered in initView.
        switch (v.getId()) {
            //主页微信分享
            case R.id.iv_ceping_home_share:
                initPopupWindow();
                break;
            //返回
            case R.id.iv_web_back:
                webView.goBack();
                break;
            //关闭
            case R.id.tv_web_off:
                // Close rebuilds the start URL from the currently stored uid and key and loads it.
                // The buttons made visible here are hidden again by onPageFinished if the finished
                // URL equals OldUrl.
                cUrl = getUrlInfo();
                webView.loadUrl(cUrl);
                Log.e("cUrl", "cUrl=" + cUrl);
                tv_web_off.setVisibility(View.VISIBLE);
                iv_web_back.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_main_again:
                reLoadWeb();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_home_title = (TextView) parentView.findViewById(R.id.tv_home_title);
        iv_web_back = (ImageView) parentView.findViewById(R.id.iv_web_back);
        iv_ceping_home_share = (ImageView) parentView.findViewById(R.id.iv_ceping_home_share);
        tv_web_off = (ImageView) parentView.findViewById(R.id.tv_web_off);
        // Back and close start hidden until a page other than the first one has finished.
        iv_web_back.setVisibility(View.INVISIBLE);
        tv_web_off.setVisibility(View.INVISIBLE);
        iv_ceping_home_share.setOnClickListener(this);
        iv_web_back.setOnClickListener(this);
        tv_web_off.setOnClickListener(this);

    }

    /**
     * 分享设置
     */
    private void initPopupWindow() {
        // Builds a link share from SHAREURL, titles and dec, with the launcher icon as thumbnail.
        // It then opens the share board for the four listed platforms and reports results to
        // umShareListener. It must run on the UI thread, which is why getShare posts it there.
        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.b(ShareBoardConfig.f, 5);
        shareBoard.c(false);
        shareBoard.b(false);
        shareBoard.d(false);
        //使用链接形式分享
        com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(getActivity(), R.mipmap.ic_launcher);
        UMWeb m_umShareLinkMedia = new UMWeb(SHAREURL);
        m_umShareLinkMedia.setTitle(titles);
        m_umShareLinkMedia.setThumb(image);
        m_umShareLinkMedia.setDescription(dec);
        new ShareAction(getActivity()).withMedia(m_umShareLinkMedia).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ).setCallback(umShareListener).open(shareBoard);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to both CallbackContext and UMShareAPI, so their flows started from
        // this fragment receive it.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    private void reLoadWeb() {
        // Reloads whatever URL onCreateView or the close action last built.
        webView.loadUrl(cUrl);
    }

    private String getUrlInfo() {
        // Example: uid 42, key k1 and version code 7 give
        // ORURL?uid=42&key=k1&version=1&code_version=7. Values are appended as returned, without
        // URL encoding.
        StringBuffer sb = new StringBuffer();
        sb.append(ORURL).append("?uid=").append(UserPrefs.getUid(getActivity())).append("&key=").append(UserPrefs.getKey(getActivity())).append("&version=1").append("&code_version=").append
                (AppInfoUtils.getVersionCode((Context) getActivity()));
        return sb.toString();
    }

    private void showErrorPage() {
        // Used by the stall timer and the 404 title check. Message 1 then replaces the text set
        // here with its own.
        mErrorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        tv_loading = (TextView) parentView.findViewById(R.id.tv_loading);
        tv_loading.setText("网络加载失败，请重试");
    }

    /**
     * Java与js交互 java代码
     */

    class JSInterface {
        //普通分享
        @JavascriptInterface
        public void getShare(final String flagJson) {
            // Page script calls this as webviewShare.getShare with a JSON string. It runs on a
            // WebView background thread, so the share board is posted to the UI thread after the
            // fields are filled. Malformed JSON or a detached fragment only prints a stack trace.
            try {
                Gson gson = new Gson();
                ShareBean mShareBean = gson.fromJson(flagJson, ShareBean.class);
                dec = mShareBean.getTitle();
                titles = mShareBean.getDesc();
                SHAREURL = mShareBean.getLink();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPopupWindow();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //结束界面
        @JavascriptInterface
        public void getfinish() {
            try {
                // Closes the hosting activity when the page asks. A null activity after detach is
                // caught and printed.
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //打开淘宝详情
        @JavascriptInterface
        public void openTaobaoDetail(final String jsons) {
            try {
                Gson gson = new Gson();
                // The JSON must carry a url, which is opened through AlibcTrade with the native
                // open type. Success and failure results take no action.
                TaoUrlBean taoUrlBean = gson.fromJson(jsons, TaoUrlBean.class);
                String code = taoUrlBean.getCode();
                String url = taoUrlBean.getUrl();
                AlibcPage alibcPage = new AlibcPage(url);
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                AlibcTrade.show(getActivity(), alibcPage, alibcShowParams, null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
