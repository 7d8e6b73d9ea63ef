/*
 * Shows one article in a WebView and lets the user collect it or share it. onCreate reads the
 * article fields from the intent extras, queues the detail and like requests on BackgroundExecutor
 * and loads url into the WebView. Each request runnable runs off the main thread and passes the
 * parsed response to a handleXxxResult method, which turns the response code into a Message for a
 * Handler field; that Handler then updates isLike, the collect icon or a Toast. The collect button
 * sends a contype derived from isLike, so until a detail response sets isLike it is null and a tap
 * sends "1". Share taps set shareChannel and go through ShareThread to shareHandler, which builds
 * a ShareAction for that channel and reports back to shareListener.
 */
package com.galtavex.beisu.ui.commonality.commonweb;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.JsCommandBean;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ShareReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWeb1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * The only what value ShareThread sends; shareHandler ignores any message whose what differs.
     */
    private static final int SUCCESS_CODE = 0;

    private LinearLayout shareLayout, collectLayout, backLayout;

    private WebView webView;

    /**
     * Filled from the intent extras in onCreate only when the "aid" key is present; otherwise they
     * keep their default null, and url is still passed to loadUrl.
     */
    private String articleId, title, subtitle, url, shareTitle, titleImg;
    /**
     * isLike holds the is_like string from the detail response, later overwritten by
     * collectHandler; contentType is written on the main thread in onClick and read by collectTask
     * on a background thread.
     */
    private String isLike, contentType;
    private ImageView collectImage, shareImage;
    /**
     * Replaced by a new PopupWindow on each share tap, so the channel cases in onClick dismiss
     * whichever popup was built last.
     */
    private PopupWindow sharePopup;

    /**
     * Values 0 to 4 select WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA in shareHandler, which reads
     * it when the message is handled, not when ShareThread starts.
     */
    private int shareChannel = 0;//标记当前分享渠道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_home_web);
        // Without extras, or without "aid", neither network task is queued, so isLike stays null
        // and the collect icon keeps its layout default.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("aid")) {
            articleId = extras.getString("aid");
            title = extras.getString("title");
            subtitle = extras.getString("subtitle");
            titleImg = extras.getString("titleimg");
            shareTitle = extras.getString("sharetitle");
            url = extras.getString("URL");
            // The two tasks run with no ordering between them, and each reports only to its own
            // Handler.
            BackgroundExecutor.getInstance().execute(loadDetailTask);
            BackgroundExecutor.getInstance().execute(likeTask);
        }
        // Binds the toolbar views to onClick; the popup's channel buttons are bound later, in
        // showSharePopup.
        initViews();
        webView = (WebView) findViewById(R.id.web_home_ziliao);
        //设置缓存模式
        WebSettings webSettings = webView.getSettings();
        // LOAD_DEFAULT lets cached pages be reused according to their HTTP cache headers, while
        // DOM storage and JavaScript are switched on for the page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    Gson g = new Gson();
                    try {
                        JsCommandBean command = g.fromJson(url, JsCommandBean.class);
                    } catch (Exception e) {
                        //ignore error
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void initViews() {
        shareLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_share);
        collectLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
        backLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_back);
        collectImage = (ImageView) findViewById(R.id.iv_ziliao_home_shoucang);
        shareImage = (ImageView) findViewById(R.id.iv_ziliao_home_share);
        shareLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the toolbar and the share popup, telling the sources apart by view
        // id; ids with no case fall through to default and do nothing.
        switch (v.getId()){
            case R.id.li_ziliao_home_back:
            finish();
            break;
            case R.id.li_ziliao_home_shoucang:
            // The request type is derived from the current state. isLike "0" sends contype "2",
            // and anything else sends "1". collectHandler sets the state the contype asks for, so
            // taps alternate: "0" → send "2" → "2" → send "1" → "0".
            if("0".equals(isLike)){
                contentType="2";
            }else{
                contentType="1";
            }
            // collectTask reads contentType on its own thread, so the value is set above before
            // the task is queued.
            BackgroundExecutor.getInstance().execute(collectTask);
            break;
            // Opens the popup whose buttons lead to the channel cases below.
            case R.id.iv_ziliao_home_share:
                openShareBoard();
                break;
            case R.id.wechat:
                shareChannel = 0;
                new ShareThread().start();
                // sharePopup is non-null here because these five buttons exist only inside the
                // popup that showSharePopup builds and assigns.
                sharePopup.dismiss();
                break;
            case R.id.wechat_circle:
                shareChannel = 1;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.qq:
                shareChannel = 2;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.Qzone:
                shareChannel = 3;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            case R.id.weibo:
                shareChannel = 4;
                new ShareThread().start();
                sharePopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取文章详情
     */
    private Runnable loadDetailTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a BackgroundExecutor thread, so it touches no views and only hands its
            // result on to detailHandler through handleDetailResult.
            Bundle paramMap = new Bundle();
            paramMap.putString("uid", UserPrefs.getUid(NewsWeb1Activity.this));
            paramMap.putString("key", UserPrefs.getKey(NewsWeb1Activity.this));
            paramMap.putString("aid", articleId);
            try {
                String result = HttpClient.post(ApiUrls.DETAIL, paramMap);
                JSONObject jsonObject = new JSONObject(result);
                handleDetailResult(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                detailHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Built on the thread that constructs the activity, so messages from background tasks are
     * handled there and may change views. what 0 carries the data string; its is_like value sets
     * isLike and picks the icon: "0" shows the shou icon, anything else the noshou icon. A data
     * string without is_like throws JSONException and leaves isLike and the icon unchanged.
     */
    private Handler detailHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String string = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        isLike=jsonObject.getString("is_like");
                        if (isLike.equals("0")) {
                            collectImage.setImageResource(R.drawable.icon_ziliao_shou);
                        } else {
                            collectImage.setImageResource(R.drawable.icon_ziliao_noshou);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Shows a fixed text rather than the msg text the message carries.
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, str, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 获取文章详情(handler)
     *
     * @param jsonObject
     */
    public void handleDetailResult(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        detailHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        detailHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        detailHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        detailHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //收藏战况
    private Runnable collectTask = new Runnable() {
        @Override
        public void run() {
            // Sends the contentType picked in onClick as contype, together with the same uid, key
            // and aid as the detail request, to ApiUrls.COLLECT.
            Bundle paramMap = new Bundle();
            paramMap.putString("uid", UserPrefs.getUid(NewsWeb1Activity.this));
            paramMap.putString("key", UserPrefs.getKey(NewsWeb1Activity.this));
            paramMap.putString("aid", articleId);
            paramMap.putString("contype", contentType);
            try {
                String result = HttpClient.post(ApiUrls.COLLECT, paramMap);
                JSONObject jsonObject = new JSONObject(result);
                handleCollectResult(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                collectHandler.sendMessage(msg);
            }
        }
    };

    /**
     * what 0 toasts the server's msg text and then sets the state described below. Cases 1 and 2
     * only toast and leave isLike and the icon as they were, so the next tap sends the same
     * contype again.
     */
    private Handler collectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String string = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    // A successful request sets the state its contype asks for instead of
                    // reloading it: contype "2" gives "2" with the noshou icon, and any other
                    // contype gives "0" with the shou icon.
                    if ("2".equals(contentType)) {
                        collectImage.setImageResource(R.drawable.icon_ziliao_noshou);
                        //收藏后的状态值
                        isLike = "2";
                    } else {
                        collectImage.setImageResource(R.drawable.icon_ziliao_shou);
                        isLike = "0";
                    }
                    break;
                case 1:
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, str, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 收藏状况(handler)
     *
     * @param jsonObject
     */
    public void handleCollectResult(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //分享战况
    private Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SUCCESS_CODE) {
                switch (shareChannel) {
                    case 0:
                        shareChannel = 0;
                        UMImage t3 = new UMImage(NewsWeb1Activity.this, titleImg);
                        new ShareAction(NewsWeb1Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withText(title)
                                .withTargetUrl(url)
                                .withTitle(shareTitle)
                                .withMedia(t3)
                                .share();
                        break;
                    case 1:
                        UMImage t4 = new UMImage(NewsWeb1Activity.this, titleImg);
                        new ShareAction(NewsWeb1Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withText(title)
                                .withTargetUrl(url)
                                .withTitle(shareTitle)
                                .withMedia(t4)
                                .share();
                        break;
                    case 2:
                        UMImage t0 = new UMImage(NewsWeb1Activity.this, titleImg);
                        new ShareAction(NewsWeb1Activity.this)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withText(title)
                                .withTargetUrl(url)
                                .withTitle(shareTitle)
                                .withMedia(t0)
                                .share();
                        break;
                    case 3:
                        UMImage t1 = new UMImage(NewsWeb1Activity.this, titleImg);
                        new ShareAction(NewsWeb1Activity.this)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)
                                .withText(title)
                                .withTargetUrl(url)
                                .withTitle(shareTitle)
                                .withMedia(t1)
                                .share();
                        break;
                    case 4:
                        UMImage t2 = new UMImage(NewsWeb1Activity.this, titleImg);
                        new ShareAction(NewsWeb1Activity.this)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .withText(title)
                                .withTargetUrl(url)
                                .withTitle(shareTitle)
                                .withMedia(t2)
                                .share();
                        break;
                }
            }
        }
    };

    /**
     * Does no work of its own and only posts SUCCESS_CODE to shareHandler, so the ShareAction is
     * built on the handler's thread after the current click handling has returned.
     */
    private class ShareThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = SUCCESS_CODE;
            shareHandler.sendMessage(msg);
        }
    }

    /**
     * Receives the outcome of every ShareAction built in shareHandler. Only onResult calls
     * ShareReporter, always with the fixed argument "3"; onError and onCancel only show a Toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShareReporter.report(NewsWeb1Activity.this, "3");
            Toast.makeText(NewsWeb1Activity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewsWeb1Activity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsWeb1Activity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * @功能描述 : 弹出分享面板
     */
    private void openShareBoard() {
        showSharePopup();
    }

    /**
     * 显示分享PopupWindow, 点击外部关闭, 提供微信好友/微信朋友圈/QQ空间/QQ/sina渠道
     */
    private void showSharePopup() {
        View sharePopupContent = LayoutInflater.from(this).inflate(R.layout.share_custom_board, null);
        sharePopupContent.findViewById(R.id.wechat).setOnClickListener(this);
        sharePopupContent.findViewById(R.id.wechat_circle).setOnClickListener(this);
        sharePopupContent.findViewById(R.id.qq).setOnClickListener(this);
        sharePopupContent.findViewById(R.id.weibo).setOnClickListener(this);
        sharePopupContent.findViewById(R.id.Qzone).setOnClickListener(this);

        //设置PopupWindow的View
        sharePopup = new PopupWindow(sharePopupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the superclass first, then passes every result on to UMShareAPI unchanged so the
        // share SDK gets the results of the screens it opens.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so MobclickAgent
        // counts each span while the screen is resumed as one page view.
        MobclickAgent.onPageStart("教育资讯");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教育资讯");
    }



    private Runnable likeTask = new Runnable() {
        @Override
        public void run() {
            // Posts to ApiUrls.LIKE with the same uid, key and aid as the detail request; on
            // success its result changes no field and nothing on screen.
            Bundle paramMap = new Bundle();
            paramMap.putString("uid", UserPrefs.getUid(NewsWeb1Activity.this));
            paramMap.putString("key", UserPrefs.getKey(NewsWeb1Activity.this));
            paramMap.putString("aid", articleId);
            try {
                String result = HttpClient.post(ApiUrls.LIKE, paramMap);
                JSONObject jsonObject = new JSONObject(result);
                handleLikeResult(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                // A failed request reaches likeHandler as what 2 with the fixed text, the same as
                // the other two tasks.
                likeHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Has no case for what 0 or 3, so only codes 1 and 2 and request failures show anything. Case
     * 1 shows a fixed text and case 2 shows the text the message carries.
     */
    private Handler likeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, str, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 处理likeTask的返回结果(handler)
     *
     * @param jsonObject
     */
    public void handleLikeResult(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        likeHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        likeHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        likeHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        likeHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
