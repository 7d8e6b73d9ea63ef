package com.galtavex.beisu.ui.pay;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.CourseBean;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.me.BuyCourseActivity;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.commonwebview.utils.X5WebView;
import com.galtavex.beisu.ui.pay.utils.Payinfo;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles its own clicks through onClick, so the back arrow, the retry button and the check/return
 * button all go through one switch.
 */
public class PayInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PayInfoActivity";
    /**
     * Countdown thread, started only when the page enters the paid state "3".
     */
    private TimeThreadfinish finishTimeThread;
    /**
     * Poll thread. startTimeThread replaces it only when it is null or has ended.
     */
    private TimeThread timeThread;
    public TextView title, score_tv, tv_payinfo_back, score_all_tv, score_all_message_tv;
    /**
     * Order fields come from the Intent extras. Any key missing from the bundle leaves its field
     * null, and userinitPay sends whatever value the field holds.
     */
    public String cid, type, money,goods_id,spoken_goods_id,video_type, integral, price;
    /**
     * Filled only by a successful userinitPay response. trade_url is reloaded by the retry button,
     * and trade_no is the only parameter each payment check posts.
     */
    private String trade_url,trade_no;

    public Button buy_score_bt, recharge_score_bt;
    /**
     * Carries the Referer header for loads of trade_url. It is built in onCreate after initview
     * has set referer, so the order of those calls matters.
     */
    public Map<String, String> extraHeaders;
    public ImageView iv_payinfo_img;

    private String referer;
    public LinearLayout top_back2, li_payinfo_all, li_payinfo_ture, li_payinfo_success, li_payinfo_button;
    /**
     * Serves two purposes: it is the toast shown when no app can open a WeChat pay link, and it is
     * the body of the leave dialog. initTitle swaps its text as the state changes.
     */
    public String tanchuang = "调起微信失败！";
    private ViewGroup mViewParent;
    private X5WebView mWebView;
    /**
     * stop keeps the poll thread looping, and stopf keeps the countdown thread looping. jumpstop
     * lets the countdown call userBackPay only once. is_show is true while neither dialog is open,
     * so at most one dialog is shown at a time.
     */
    private boolean jumpstop = true, stop = true, stopf = true, is_show = true;
    /**
     * paytype holds the page state "0" to "3" that initTitle draws. payinfotype records which
     * goods extra was passed ("1" video, "2" spoken, "0" none) and picks the extra request params.
     */
    private String paytype = "0", payinfotype = "0";
    /**
     * timeback is the seconds left on the paid-page countdown. checkNum counts failed payment
     * checks since the last retry prompt.
     */
    private int timeNum = 1, timeInterval = 1, timeback = 3, checkNum = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_info_acitvity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is read only when present. If both video_type and spoken_goods_id are passed,
        // the later check wins and payinfotype ends as "2".
        if (null != intent) {
            try {
                if (null != bundle && bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                if (null != bundle && bundle.containsKey("money")) {
                    money = bundle.getString("money");
                }
                if (null != bundle && bundle.containsKey("video_type")) {
                    payinfotype="1";
                    video_type = bundle.getString("video_type");
                }
                if (null != bundle && bundle.containsKey("goods_id")) {
                    goods_id = bundle.getString("goods_id");
                }
                if (null != bundle && bundle.containsKey("spoken_goods_id")) {
                    payinfotype="2";
                    spoken_goods_id = bundle.getString("spoken_goods_id");
                }
            } catch (Exception e) {
            }
        }

        // initview sets referer, so it must run before the Referer header is stored. The order
        // request comes last, once the web view exists to receive trade_url.
        initview();
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        userinitPay();
    }

    public void initview() {
        title = (TextView) findViewById(R.id.tv_home_title);
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        li_payinfo_all = (LinearLayout) findViewById(R.id.li_payinfo_all);
        score_all_tv = (TextView) findViewById(R.id.score_all_tv);
        iv_payinfo_img = (ImageView) findViewById(R.id.iv_payinfo_img);
        tv_payinfo_back = (TextView) findViewById(R.id.tv_payinfo_back);
        initTitle();
        buy_score_bt = (Button) findViewById(R.id.buy_score_bt);
        recharge_score_bt = (Button) findViewById(R.id.recharge_score_bt);
        li_payinfo_button = (LinearLayout) findViewById(R.id.li_payinfo_button);
        li_payinfo_ture = (LinearLayout) findViewById(R.id.li_payinfo_ture);
        li_payinfo_success = (LinearLayout) findViewById(R.id.li_payinfo_success);
        //单击事件
        recharge_score_bt.setOnClickListener(this);
        buy_score_bt.setOnClickListener(this);
        top_back2.setOnClickListener(this);

        mViewParent = (ViewGroup)findViewById(R.id.webView1);
        // The web view is created in code and added to the webView1 container, filling it in both
        // directions.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        referer="http://www.payapp.example";
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // WeChat pay links are handed to whatever app handles the scheme, through an
                // ACTION_VIEW intent. If none is installed, the toast shows tanchuang, which in
                // state "0" reads as a WeChat launch failure.
                if (url.startsWith("weixin://wap/pay?")) {
                    // 调起至微信
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        PayInfoActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show((Context) PayInfoActivity.this, (CharSequence) tanchuang);
                    }
                    return true;
                } else {
                    // Every other URL stays in this web view and is reloaded with the same Referer
                    // header, so redirects keep it. Returning true stops the default load, which
                    // would go out without the header.
                    Map extraHeaders = new HashMap();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url,extraHeaders);
                }
                return true;
            }
        });
    }

    //标题数据
    public void initTitle() {
        // State "0" is the starting value and only sets the title and hides the info panel. This
        // is why initview can call initTitle as soon as those two views are found.
        switch (paytype) {
            case "0":
                title.setText("正在调起微信...");
                li_payinfo_all.setVisibility(View.INVISIBLE);
                break;
            // userinitPay only sets paytype to "1". onResume then calls initTitle when the user
            // comes back from WeChat, and that is when this confirm screen appears.
            case "1":
                title.setText("确认支付");
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_ture);
                li_payinfo_all.setVisibility(View.VISIBLE);
                li_payinfo_button.setVisibility(View.VISIBLE);
                li_payinfo_ture.setVisibility(View.VISIBLE);
                li_payinfo_success.setVisibility(View.GONE);
                tanchuang = "请检查支付结果";
                break;
            // State "2" hides the buttons and sets stop so the poll loop keeps running. Callers
            // start the thread themselves.
            case "2":
                title.setText("查询支付结果");
                li_payinfo_button.setVisibility(View.INVISIBLE);
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_search);
                li_payinfo_ture.setVisibility(View.VISIBLE);
                li_payinfo_success.setVisibility(View.GONE);
                timeInterval = 2;
                score_all_tv.setText("正在查询支付结果，请稍等...");
                stop = true;
                tanchuang = "还未查询到支付结果\n如果退出可能导致支付失败";
                break;
            // State "3" is the paid page: it stops polling and starts a one-second countdown.
            // timeback is reset after the thread starts, which still comes before the first tick
            // because the thread sleeps a second before posting.
            case "3":
                title.setText("查询支付结果");
                timeInterval = 1;
                stop = false;
                stopf = true;
                finishTimeThread=new TimeThreadfinish();
                finishTimeThread.start();
                li_payinfo_success.setVisibility(View.VISIBLE);
                li_payinfo_ture.setVisibility(View.GONE);
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_success);
                li_payinfo_button.setVisibility(View.VISIBLE);
                buy_score_bt.setVisibility(View.GONE);
                timeback = 3;
                recharge_score_bt.setText("返回");
                break;
            default:
                break;
        }
    }

    //按鈕單击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back2:
                // While polling, leaving asks for confirmation first. In every other state the
                // page returns at once.
                if ("2".equals(paytype)) {
                    showBackDialog();
                } else {
                    userBackPay();
                }

                break;
            case R.id.buy_score_bt:
                // Retry reloads the stored trade URL so the web view can reach the WeChat link
                // again.
                mWebView.loadUrl(trade_url, extraHeaders);
                break;
            case R.id.recharge_score_bt:
                // On the paid page the same button reads "返回" and returns. Otherwise it marks the
                // user's claim that payment is done: the page switches to state "2" and starts
                // polling.
                if ("3".equals(paytype)) {
                    userBackPay();
                } else {
                    paytype = "2";
                    initTitle();
                    timeThread=new TimeThread();
                    timeThread.start();
                }
                break;
        }
    }

    public void userinitPay() {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(PayInfoActivity.this));
        params.put("key", UserPrefs.getKey(PayInfoActivity.this));
        params.put("type", type);
        params.put("money", money);
        // Goods params follow payinfotype. With neither goods extra, only uid, key, type and money
        // are sent.
        if("1".equals(payinfotype)){
            params.put("video_type", video_type);
            params.put("goods_id", goods_id);
        }else if("2".equals(payinfotype)){
            params.put("spoken_goods_id", spoken_goods_id);
        }
        String url = ApiUrls.payUrl;
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show((Context) PayInfoActivity.this, (CharSequence) "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Payinfo payinfo = new Gson().fromJson(response, Payinfo.class);
                // Code 0 means an order exists. Its trade number is kept for userCheckPay, and the
                // trade URL is loaded with the Referer header. Any other code ends the page. A
                // network error only shows a toast and leaves the page in state "0".
                if (payinfo.getCode() == 0) {
                    trade_url=payinfo.getData().getTrade_url();
                    trade_no=payinfo.getData().getTrade_no();
                    paytype="1";
                    mWebView.loadUrl(trade_url, extraHeaders);
                } else {
                    ToastUtils.show((Context) PayInfoActivity.this, (CharSequence) "支付订单创建失败,请稍后再试");
                    finish();
                }
            }
        });
    }

    //友盟埋点
    @Override
    public void onResume() {
        super.onResume();
        // Coming back in state "1" shows the confirm page. In state "2", polling that onPause
        // halted resumes here unless a dialog is open; the dialog's buttons restart polling
        // themselves.
        if ("1".equals(paytype)) {
            initTitle();
        } else if("2".equals(paytype)){
            stop = true;
            if (is_show) {
                startTimeThread();
            }
        }
        MobclickAgent.onPageStart( "支付确认页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both flags ends each loop after its current sleep. Because each loop posts
        // before it tests its flag, one more message can still arrive after the pause.
        stop = false;
        stopf = false;
        MobclickAgent.onPageEnd( "支付确认页面");
        MobclickAgent.onPause(this);
    }





    public void userCheckPay() {
        final Map<String, String> params = new HashMap<>();
        // Runs on the main thread, because only mHandler's poll message and nothing else calls it.
        params.put("trade_no", trade_no);
        String url = ApiUrls.checkPayUrl;
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show((Context) PayInfoActivity.this, (CharSequence) "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse baseResponse= new Gson().fromJson(response, BaseResponse.class);
                // A paid result is taken only when no dialog is open. While a dialog shows, the
                // result is dropped, and the dialog's choices decide what happens next.
                if (baseResponse.getCode()==0) {
                    if(is_show){
                        paytype="3";
                        initTitle();
                        stop=false;
                    }
                } else {
                    // Failed checks accumulate. At the fourth failure, roughly eight seconds of
                    // two-second polls, the retry prompt opens and resets the count.
                    checkNum++;
                    if(checkNum==4){
                        showreBackDialog();
                    }
                }
            }
        });
    }


    /**
     * Clears all three flags first. This ends both loops and keeps the countdown from calling here
     * a second time.
     */
    public void userBackPay() {
        stop = false;
        stopf = false;
        jumpstop = false;
        // The route back depends on the stored pay origin. "1" rebuilds the course from its saved
        // JSON and opens LessonListActivity with its type and title. "4" opens BuyCourseActivity.
        // "6" opens CourseCoverActivity with the saved vid and name. "5" sends a broadcast. "3"
        // and any other value only close stacked activities.
        if ("1".equals(UserPrefs.getPayFrom(PayInfoActivity.this))) {
            CourseBean bean = new Gson().fromJson(UserPrefs.getCourseJson(PayInfoActivity.this), CourseBean.class);
            MApplication.getInstance().finishPayActivities();
            Intent intent = new Intent(PayInfoActivity.this, LessonListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", bean.getType());
            bundle.putString("typename", bean.getTitle());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("4".equals(UserPrefs.getPayFrom(PayInfoActivity.this))) {
            MApplication.getInstance().finishPayActivities();
            startActivity(new Intent(PayInfoActivity.this, BuyCourseActivity.class));
        } else if ("3".equals(UserPrefs.getPayFrom(PayInfoActivity.this))) {
            MApplication.getInstance().finishShareActivities();
        } else if ("5".equals(UserPrefs.getPayFrom(PayInfoActivity.this))) {
            sendBroadcast(new Intent("com.galtavex.exampay"));
        } else if ("6".equals(UserPrefs.getPayFrom(PayInfoActivity.this))) {
            MApplication.getInstance().finishPayActivities();
            Bundle bundle = new Bundle();
            Intent intent=new Intent(PayInfoActivity.this, CourseCoverActivity.class);
            bundle.putString("vid", UserPrefs.getVid(PayInfoActivity.this));
            bundle.putString("name", UserPrefs.getVideoName(PayInfoActivity.this));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            MApplication.getInstance().finishDetailActivities();
            MApplication.getInstance().finishShareActivities();
        }
        // Every branch ends this page, including the broadcast one.
        finish();
    }


    public void showBackDialog() {
        // Returns without a dialog when the activity is already closing.
        if (isFinishing()) {
            return;
        }
        // Polling and the countdown are halted before the is_show test, so a repeated request
        // still leaves them stopped until a dialog button restarts them.
        stop = false;
        stopf = false;
        if (!is_show) {
            return;
        } else {
            is_show = false;
        }
        // The dialog is shown first, and then its window gets the custom layout. The three text
        // views are looked up inside that layout.
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);// 设置布局
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv1, tv_alerttv1, tv3;
        tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        tv_alerttv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        tv3 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_alerttv1.setText(tanchuang);
        tv3.setText("确定退出");
        tv1.setText("取消");
        // The dialog cannot be cancelled, so the user must pick one of the two buttons, and each
        // button sets is_show back to true.
        myDialog.setCancelable(false);
        tv1.setTextColor(getResources().getColor(R.color.text_c4_bg_282828));
        tv3.setTextColor(getResources().getColor(R.color.text_c4_bg_282828));

        // The view with id buyactivity_cancel is labelled "确定退出" here and leaves the page.
        // buyactivity_sure, labelled "取消", keeps waiting.
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {// 退出
            public void onClick(View v) {
                stop = false;
                is_show = true;
                myDialog.dismiss();
                userBackPay();
            }

        });
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Staying sets stop again before startTimeThread, so the new loop keeps running
                // past its first tick.
                stop = true;
                myDialog.dismiss();
                is_show = true;
                startTimeThread();
            }
        });
    }


    public void showreBackDialog() {
        if (isFinishing()) {
            return;
        }
        if (!is_show) {
            return;
        } else {
            is_show = false;
        }
        stopf = false;
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        // Because checkNum is reset here, another four failed checks are needed before this prompt
        // shows again.
        checkNum = 0;
        stop = false;
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);// 设置布局
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv1, tv_alerttv1, tv3;
        tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        tv_alerttv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        tv3 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_alerttv1.setText("暂时未查询到支付结果，\n是否继续查询？");
        tv3.setText("取消查询");
        tv1.setText("继续查询");
        myDialog.setCancelable(false);
        tv1.setTextColor(getResources().getColor(R.color.text_c4_bg_282828));
        tv3.setTextColor(getResources().getColor(R.color.text_c4_bg_282828));

        // Cancelling the query leaves through userBackPay, which routes by pay origin like every
        // other exit.
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {// 退出
            public void onClick(View v) {
                stop = false;
                myDialog.dismiss();
                is_show = true;
                userBackPay();
            }

        });
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stop = true;
                myDialog.dismiss();
                is_show = true;
                // Continuing starts a fresh poll thread unless the earlier one is still running.
                startTimeThread();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In state "2" the back key opens the leave dialog and skips the superclass handling. In
        // other states it returns through userBackPay and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("2".equals(paytype)) {
                showBackDialog();
                return false;
            } else {
                userBackPay();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startTimeThread() {
        // A new thread is made only when none exists or the last one has ended. A Thread cannot be
        // started twice, and two loops would double the checks.
        if (timeThread == null || !timeThread.isAlive()) {
            timeThread = new TimeThread();
            timeThread.start();
        }
    }



    public class TimeThread extends Thread {
        public void run() {
            do {
                try {
                    // Sleeps first, then asks the handler for a check. The do-while posts once
                    // even if stop is already false. An interrupt skips that round's message but
                    // still tests stop.
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (stop);
        }
    }

    public class TimeThreadfinish extends Thread {
        public void run() {
            do {
                try {
                    // Ticks once a second for the paid-page countdown, with the same
                    // post-then-test order as TimeThread.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (stopf);
        }
    }


    /**
     * Created while the activity is being built on the main thread, so this handler runs there.
     * The threads' messages therefore reach the network calls and the views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    userCheckPay();
                    timeNum++;
                    break;
                case 1:
                    // Trace from timeback = 3: the first two ticks show 2 and 1. The tick reaching
                    // 0 shows no text but keeps the loop alive. The tick reaching -1 calls
                    // userBackPay, about four seconds after payment is confirmed.
                    timeback=timeback-1;
                    if (timeback > 0&&stopf) {
                        tv_payinfo_back.setText(timeback+"秒后自动返回");
                    }
                    // jumpstop stops a second return if another tick arrives. userBackPay also
                    // clears it and ends the loop.
                    if(timeback<0){
                        if(jumpstop) {
                            userBackPay();
                            stopf=false;
                            jumpstop=false;
                        }
                    }else{
                        // While time remains, the loop flag is set again. The countdown goes on
                        // even if onPause cleared stopf while the thread was still looping.
                        stopf=true;
                    }
                    break;
            }
        }
    };
}
