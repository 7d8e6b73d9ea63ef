/*
 * Displays one article in a WebView and lets the user collect it and share it. When the launching
 * extras contain "aid", onCreate starts two background requests on TaskExecutor, one for the
 * detail and one to NEWS_IS_LIKE; a tap on the collect icon starts a third. Each runnable passes
 * the JSON reply to its own parse method, which posts a Message with what 0 to 3 to its paired
 * Handler; what 2 with a timeout text also stands for any request or parse failure. The is_like
 * field is shared: the detail reply sets it, a collect tap reads it to pick contype, and the
 * collect reply updates it. Sharing goes through ShareAction and UMShareAPI, and analytics through
 * MobclickAgent in onResume and onPause.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.session.UserSession;
import com.galtavex.beisu.teacher.share;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习技巧
 */
public class NewsWeb1Activity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    /**
     * Article id sent in every request; it is set only when the extras contain "aid", and is null
     * otherwise.
     */
    private String aid;
    private ImageView imis_like;
    private LinearLayout share, shou, back;
    private ImageView iv_ziliao_home_share;
    private TextView tv_ziliao_title;
    /**
     * is_like is the collect state from the server, where "0" pairs with icon_ziliao_shou; contype
     * is the value sent to NEWS_COLLECT, chosen from is_like on each tap.
     */
    private String is_like, contype;
    // 分享
    private String title;
    private String subtitle;
    private String titleimg;
    private String sharetitle;
    /**
     * URL is both the page loaded into the WebView and the link wrapped in the UMWeb for sharing.
     */
    private String URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_home_web);
        Bundle bundle = getIntent().getExtras();
        // Without extras or without "aid", no request starts and every share field, URL included,
        // stays null.
        if (bundle != null) {
            if (bundle.containsKey("aid")) {
                aid = bundle.getString("aid");
                title = bundle.getString("title");
                subtitle = bundle.getString("subtitle");
                titleimg = bundle.getString("titleimg");
                sharetitle = bundle.getString("sharetitle");
                URL = bundle.getString("URL");
                // The requests run on TaskExecutor threads, and their results reach views only
                // through the Handlers. Those were built with the activity on the main thread, so
                // their messages are handled after onCreate returns, by which time initview has
                // found imis_like.
                TaskExecutor.getInstance().execute(mRunable);
                TaskExecutor.getInstance().execute(mRunable2);
            }
        }
        Log.e("DDDDD", title + "title***" + subtitle);
        initview();
        webView = (WebView) findViewById(R.id.web_home_ziliao);
        tv_ziliao_title = (TextView) findViewById(R.id.tv_ziliao_title);
        // Concatenating "" turns a null subtitle into the text "null" rather than passing null to
        // setText.
        tv_ziliao_title.setText(subtitle + "");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings ws = webView.getSettings();
        // DOM storage and JavaScript are enabled for the loaded page.
        webView.getSettings().setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        webView.loadUrl(URL);
        // The client is installed after loadUrl. From then on it decides how link navigation
        // inside the page is handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL not starting with "http" is never loaded. Gson tries to read the URL
                // string as JSON into a share object, and any exception from that is swallowed.
                if (!url.startsWith("http")) {
                    Gson gson=new Gson();
                    try {
                        share share = gson.fromJson(url, share.class);
                    }catch (Exception e){

                    }

                } else {
                    // Links starting with "http" load in the same WebView. Returning true in both
                    // branches tells the WebView not to handle the URL itself.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void initview() {
        share = (LinearLayout) findViewById(R.id.li_ziliao_home_share);
        shou = (LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
        back = (LinearLayout) findViewById(R.id.li_ziliao_home_back);
        imis_like = (ImageView) findViewById(R.id.iv_ziliao_home_shoucang);
        iv_ziliao_home_share = (ImageView) findViewById(R.id.iv_ziliao_home_share);

        // Only the back, collect and share-icon ids have their own case in onClick.
        share.setOnClickListener(this);
        shou.setOnClickListener(this);
        back.setOnClickListener(this);
        iv_ziliao_home_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_ziliao_home_back:
                finish();
                break;
            case R.id.li_ziliao_home_shoucang:
                // Any is_like other than "0" sends contype "1". That includes null, which is what
                // is_like holds if the detail reply has not yet arrived or did not carry the
                // field.
                if ("0".equals(is_like)) {
                    contype = "2";
                } else {
                    contype = "1";
                }
                // The request reads the contype field when it runs, off the main thread.
                TaskExecutor.getInstance().execute(mRunable1);
                break;
            case R.id.iv_ziliao_home_share:
                initUmentShare();
                break;
            default:
                break;
        }
    }

    /**
     * Posts uid, key and aid to NEWS_DETAIL. Any exception, from the request or from building the
     * JSONObject, is sent to mHandler as what 2 with a timeout text, which it shows as a toast.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("uid", UserSession.getUid(NewsWeb1Activity.this));
            data.putString("key", UserSession.getKey(NewsWeb1Activity.this));
            data.putString("aid", aid);
            try {
                // 传递data作为参数
                String doPost = HttpHelper.request(ApiUrls.NEWS_DETAIL, data);
                JSONObject json = new JSONObject(doPost);
                handParseJson(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler.sendMessage(msg);
            }

        }
    };

    /**
     * Turns the server code into a message for mHandler. Code 0 carries "data", and codes 1 to 3
     * carry "msg". A reply without "code", or with any other code, sends nothing. If the
     * expected key is missing, the exception is caught and nothing is sent.
     */
    public void handParseJson(JSONObject json) {
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("data");
                        mHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles detail results on the main thread: what 0 sets the collect icon, what 1 shows a
     * fixed parameter-error toast, and what 2 or 3 toast the server or timeout text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    JSONObject json;
                    try {
                        // The data string is parsed again here because handParseJson passes it on
                        // as a String.
                        json = new JSONObject(data);
                        // If is_like is missing, getString throws and the field and icon keep
                        // their previous values.
                        is_like = json.getString("is_like");
                        if (is_like.equals("0")) {
                            imis_like.setImageResource(R.drawable.icon_ziliao_shou);
                        } else {
                            imis_like.setImageResource(R.drawable.icon_ziliao_noshou);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, msg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sends the collect request with the contype chosen in onClick. Results and failures go to
     * mHandler1, so they change only the collect state and never the detail handling.
     */
    private Runnable mRunable1 = new Runnable() {
        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("uid", UserSession.getUid(NewsWeb1Activity.this));
            data.putString("key", UserSession.getKey(NewsWeb1Activity.this));
            data.putString("aid", aid);
            data.putString("contype", contype);
            String doPost;
            try {
                doPost = HttpHelper.request(ApiUrls.NEWS_COLLECT, data);
                JSONObject json = new JSONObject(doPost);
                handParseJson1(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler1.sendMessage(msg);
            }

        }
    };

    /**
     * Maps codes just as handParseJson does, but code 0 carries "msg" rather than "data", and
     * mHandler1 shows it as a toast. A missing "code", an unknown code or a missing key sends
     * nothing.
     */
    public void handParseJson1(JSONObject json) {
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("msg");
                        mHandler1.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        mHandler1.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        mHandler1.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        mHandler1.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles collect results. Only what 0 changes is_like and the icon; what 1 to 3 show toasts
     * and leave the state as it was.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Local state changes only after the server accepts the request and follows
                    // the contype sent. "2" gives "2" with icon_ziliao_noshou, and any other
                    // contype gives "0" with icon_ziliao_shou, so the next tap sends the opposite contype.
                    if ("2".equals(contype)) {
                        imis_like.setImageResource(R.drawable.icon_ziliao_noshou);
                        is_like = "2";
                    } else {
                        imis_like.setImageResource(R.drawable.icon_ziliao_shou);
                        is_like = "0";
                    }
                    break;
                case 1:
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, msg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Share entry point used by onClick; it only opens the share board.
     */
    private void initUmentShare() {
        initPopupWindow();
    }

    /**
     * Builds the share board config and a UMWeb from the share fields, with titleimg as the
     * thumbnail. It then opens a board limited to the four SHARE_MEDIA targets listed, with
     * umShareListener receiving the outcome.
     */
    private void initPopupWindow() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.b(ShareBoardConfig.f, 5);
        config.c(false);
        config.b(false);
        config.d(false);
        com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(this, titleimg);
        UMWeb web = new UMWeb(URL);
        // sharetitle becomes the shared title, and title becomes the description.
        web.setTitle(sharetitle);
        web.setThumb(image);//缩略图
        web.setDescription(title);

        new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener).open(config);
    }

    //分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            // Asks UMShareAPI whether the app for the chosen platform is installed, and shows a
            // toast when it is not.
            UMShareAPI umShareAPI = UMShareAPI.get(NewsWeb1Activity.this);
            boolean isInstall = umShareAPI.isInstall(NewsWeb1Activity.this, platform);
            if (!isInstall){
                Toast.makeText(NewsWeb1Activity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(NewsWeb1Activity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewsWeb1Activity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsWeb1Activity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which handles the return from the platform app
        // after a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    public void onResume() {
        super.onResume();
        // page statistics
        MobclickAgent.onPageStart("学习技巧详情页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学习技巧详情页");
        // Ends the page visit begun in onResume and reports the activity pause.
        MobclickAgent.onPause(this);
    }

    /**
     * Posts the same uid, key and aid to NEWS_IS_LIKE. It runs alongside mRunable, so either reply
     * may arrive first, and its results go to mHandler2.
     */
    private Runnable mRunable2 = new Runnable() {
        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("uid", UserSession.getUid(NewsWeb1Activity.this));
            data.putString("key", UserSession.getKey(NewsWeb1Activity.this));
            data.putString("aid", aid);
            try {
                // 传递data作为参数
                String doPost = HttpHelper.request(ApiUrls.NEWS_IS_LIKE, data);
                JSONObject json = new JSONObject(doPost);
                handParseJson2(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler2.sendMessage(msg);
            }

        }
    };
    /**
     * Uses the same code mapping as handParseJson, with code 0 carrying "data", but sends to
     * mHandler2.
     */
    public void handParseJson2(JSONObject json) {
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("data");
                        mHandler2.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        mHandler2.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        mHandler2.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        mHandler2.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles NEWS_IS_LIKE results: what 1 to 3 show toasts, and the collect icon and is_like are
     * set only from the detail reply in mHandler.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    break;
                case 1:
                    Toast.makeText(NewsWeb1Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(NewsWeb1Activity.this, msg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
