/*
 * Shows the purchase screen for the course whose id arrives as the "vid" extra. loadCourseInfo
 * fetches the price data and fills in the views. Its success callback also sets the shared state
 * that onClick reads: payBean, userIntegral, realPayIntegral, goodsId and payMode. The confirm
 * button sends points and free purchases through purchaseCourse, which on success opens
 * CourseCoverActivity and closes the registered pay screens. A WeChat purchase is handed to
 * PayInfoActivity instead. The data is reloaded in onRestart, so the points balance and prices
 * refresh after the user returns from another screen, such as the task screen.
 */
package com.galtavex.beisu.course.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.bean.CourseVideoPayBean;
import com.galtavex.beisu.me.TaskActivity;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.pay.PayInfoActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.wxapi.WxPayHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CourseCoverPayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MasterInfoActivity";
    /**
     * Holds the last response whose code was 0. It stays null until the first successful load, and
     * the confirm button and WeChat row read it to get real_pay_money.
     */
    private CourseVideoPayBean payBean; // 详情 Bean
    private TextView toolbarTitle; // 标题
    private Toolbar toolbar; // 标题
    private ImageView coverImageView; // 封面图
    private TextView courseTitleView; // 课程标题
    private TextView originPriceView; // 原价
    private TextView priceView; // 价格
    private TextView discountNameView; // 优惠 标题
    private TextView discountPriceView; // 优惠 金额
    private TextView discountExplainView; // 优惠 Headline 内容
    private TextView integralTextView; // 剩余积分
    private TextView noticeView; // 注意事项内容
    private ImageView weixinCheckView; // 支付方式选中框
    private ImageView integralCheckView; // 支付方式选中框
    private TextView payButton; // 确认支付
    private RelativeLayout weixinLayout; // 支付布局
    private RelativeLayout integralLayout; // 支付布局
    private RelativeLayout payLayout; // 支付布局
    private TextView payTypeView; // 支付方式
    private RelativeLayout payContainer; // 布局
    private RelativeLayout explainLayout; // 布局

    private String videoId; // 视频id
    /**
     * userIntegral and realPayIntegral are copied from each successful load. They are compared
     * both in onClick and in the load callback to decide whether the user has too few points.
     */
    private int userIntegral = 0; // 用户积分
    private int realPayIntegral = 0; // 实际支付积分
    private String goodsId; // 商品id

    /**
     * Starts as "0". Selecting the points row sets it to "1", and a load with a zero or negative
     * price sets it to "3". The confirm button dispatches on it, and any value other than "1" or
     * "3" takes the WeChat path.
     */
    String payMode = "0"; // 支付类型：0微信、1积分、3免费


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_cover_pay);
        // Registers this screen with the application so that finishPayActivities, called after a
        // successful purchase, closes it along with the other payment screens.
        MApplication.getInstance().addPayActivity(this); //添加activity
        // 获取上个页面传递过来的参数 vid
        Bundle bundle = getIntent().getExtras();
        // If the extra is missing, videoId stays null and is passed on unchanged as video_type in
        // every request.
        if (bundle != null && bundle.containsKey("vid")) {
            videoId = bundle.getString("vid");
        }
        initToolbar(); // 初始化顶部导航
        initViews(); // 初始化视图
        loadCourseInfo(videoId); // 请求详情数据
    }

    /**
     * 初始化顶部导航
     */
    private void initToolbar() {
        // 初始化标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the built-in title because the custom tv_home_title TextView shows the title
        // text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.tv_home_title);
        toolbarTitle.setText("购买");
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        payTypeView = (TextView) findViewById(R.id.tv_course_pay_type);
        payContainer = (RelativeLayout) findViewById(R.id.re_course_pay);
        explainLayout = (RelativeLayout) findViewById(R.id.re_explain);
        coverImageView = (ImageView) findViewById(R.id.iv_course_title_img);
        courseTitleView = (TextView) findViewById(R.id.tv_course_title);
        originPriceView = (TextView) findViewById(R.id.tv_course_or_price);
        priceView = (TextView) findViewById(R.id.tv_course_price);
        discountNameView = (TextView) findViewById(R.id.tv_course_cover_youhui);
        discountPriceView = (TextView) findViewById(R.id.tv_course_cover_youhuiprice);
        discountExplainView = (TextView) findViewById(R.id.tv_course_cover_explain);
        integralTextView = (TextView) findViewById(R.id.tv_course_pay_jifen);
        noticeView = (TextView) findViewById(R.id.tv_course_cover_notice);
        weixinLayout = (RelativeLayout) findViewById(R.id.re_pay_weixin);
        integralLayout = (RelativeLayout) findViewById(R.id.re_pay_jifen);
        weixinCheckView = (ImageView) findViewById(R.id.iv_course_pay_type_1);
        integralCheckView = (ImageView) findViewById(R.id.i_course_pay_type_1);
        payButton = (TextView) findViewById(R.id.tv_course_pay_sure);
        payLayout = (RelativeLayout) findViewById(R.id.re_pay);

        payButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);

        // The content stays invisible until a load returns code 0, so empty placeholder fields are
        // never shown.
        payContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_pay_sure: // 确认支付
                //请求支付
                if (payMode.equals("1")) { //积分支付
                    purchaseCourse(videoId, goodsId, payMode);
                } else if (payMode.equals("3")) { //免费支付
                    purchaseCourse(videoId, goodsId, payMode);
                } else {
                    /*------------微信-------------*/
                    if (!UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show((Context) this, (CharSequence) "您未安装微信");
                    } else {
                        // Stores pay type "6" before the handoff; requestWxPay stores the same
                        // value on its success path.
                        UserPrefs.setPayType(this, "6");
                        Intent intent = new Intent(this, PayInfoActivity.class);
                        Bundle bundle = new Bundle();
                        // These bundle keys are what PayInfoActivity receives. "money" is the
                        // server's real_pay_money converted to a string; for example, a value of
                        // 19.9 is sent as "19.9".
                        bundle.putString("type", "bvbtv2");
                        bundle.putString("money", payBean.getData().getReal_pay_money() + "");
                        bundle.putString("video_type", videoId);
                        bundle.putString("goods_id", goodsId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_pay_weixin: // 微信支付
                // Switches back to WeChat by swapping the two check images and showing the cash
                // price on the button.
                payMode = "0";
                weixinCheckView.setImageResource(R.drawable.iv_course_pay_over);
                integralCheckView.setImageResource(R.drawable.iv_course_pay_on);
                payButton.setText("￥" + payBean.getData().getReal_pay_money() + "/确认支付");
                break;
            case R.id.re_pay_jifen: // 积分支付
                // Example: with 50 points and a price of 100, the dialog says 100 points are
                // needed and payMode stays unchanged. The dialog's task button opens TaskActivity,
                // and coming back triggers onRestart, which reloads the balance.
                if (userIntegral < realPayIntegral) { // 积分不足
                    final CommonDialog dialog = new CommonDialog.Builder(this)
                            .setLayout(R.layout.ceping_prompt_task)
                            .setText(R.id.buyactivity_sure, "做任务赚积分")
                            .setText(R.id.buyactivity_sure_aler_tv1, "积分不足\n"
                                    + "购买此课程需要" + realPayIntegral + "分")
                            .build();
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CourseCoverPayActivity.this, TaskActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Points are sufficient, so points mode is selected and the button shows the
                    // points price instead of money.
                    payMode = "1";
                    weixinCheckView.setImageResource(R.drawable.iv_course_pay_on);
                    integralCheckView.setImageResource(R.drawable.iv_course_pay_over);
                    payButton.setText(payBean.getData().getReal_pay_integral() + "积分/确认支付");
                }
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches the course data each time the activity comes back from being stopped, so
        // balance and prices reflect anything that changed elsewhere.
        loadCourseInfo(videoId);
    }

    /**
     * 加载课程详情
     */
    public void loadCourseInfo(String video_type) {
        // The user id and key come from UserPrefs, and the course is identified by video_type.
        Map<String, String> params = new HashMap();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("video_type", video_type);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.videoInfoUrl;
        HttpClient.request().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CourseVideoPayBean loadedBean = gson.fromJson(response, CourseVideoPayBean.class);
                        // Responses with any other code are ignored without a message; on the
                        // first load the content then stays hidden.
                        if (loadedBean.getCode() == 0) {
                            payBean = loadedBean;
                            courseTitleView.setText(payBean.getData().getTitle());
                            discountNameView.setText(payBean.getData().getDiscount_name());
                            discountPriceView.setText("￥" + payBean.getData().getDiscount_price());
                            discountExplainView.setText(payBean.getData().getDiscount_description());
                            userIntegral = payBean.getData().getUser_integral();
                            realPayIntegral = payBean.getData().getReal_pay_integral();
                            integralTextView.setText("剩余：" + userIntegral);
                            // Splits '#'-separated notice items into bulleted lines. For example,
                            // "A#B" becomes "A\n· B", and the added prefix gives "· A\n· B".
                            String notice = payBean.getData().getNotice().replaceAll("#", "\n· ");
                            noticeView.setText("· " + notice);
                            goodsId = payBean.getData().getGoods_id();
                            // Either a zero points price or a zero cash price marks the course as
                            // free: mode "3" is set and the payment-method block is hidden.
                            // Neither check resets payMode when the price is positive.
                            if (payBean.getData().getReal_pay_integral() <= 0) {
                                payLayout.setVisibility(View.GONE);
                                payMode = "3";
                            }
                            // real_pay_money arrives as a string and is parsed to a double for the
                            // comparison.
                            if (Double.valueOf(Double.parseDouble(payBean.getData().getReal_pay_money())) <= 0) {
                                payLayout.setVisibility(View.GONE);
                                payMode = "3";
                            }
                            // Hides the discount explanation only when discount_price is exactly
                            // the string "0"; a value such as "0.00" leaves it visible.
                            if ("0".equals(payBean.getData().getDiscount_price())) {
                                explainLayout.setVisibility(View.GONE);
                            }
                            // Greys out the payment-type label when the balance is below the
                            // points price.
                            if (userIntegral < realPayIntegral) { // 积分不足
                                payTypeView.setTextColor(getResources().getColor(R.color.text_c3_a8a8a8));
                            }
                            // 设置价格、原价
                            originPriceView.setText("￥" + payBean.getData().getOrigin_price());
                            priceView.setText("￥" + payBean.getData().getPrice());
                            // The confirm button is reset to the cash price on every successful
                            // load.
                            payButton.setText("￥" + payBean.getData().getReal_pay_money() + "/确认支付");

                            // The original price is struck through only when it parses above zero;
                            // otherwise it is hidden.
                            if (Double.valueOf(Double.parseDouble(payBean.getData().getOrigin_price())) > 0) {
                                originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                originPriceView.setVisibility(View.GONE);
                            }
                            // Skips the cover image when NetworkUtils says images should not load.
                            // The same drawable serves as placeholder and error image, and the 5dp
                            // corner radius is converted to pixels for the rounded-corner
                            // transform.
                            if (!NetworkUtils.skipImageLoading(CourseCoverPayActivity.this)) {
                                RequestOptions glideOptions = new RequestOptions()
                                        .placeholder(R.drawable.iv_bg_coursefengmain)
                                        .error(R.drawable.iv_bg_coursefengmain)
                                        .centerCrop()
                                        .transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext, 5.0F), RoundedCornersTransform2.CornerType.ALL));
                                GlideTry.glideTry(CourseCoverPayActivity.this, payBean.getData().getImg(), glideOptions, coverImageView);
                            }
                            payContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast appears; the views and payMode keep
                        // their previous values.
                        ToastUtils.show((Context) CourseCoverPayActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                    }
                });
    }


    /**
     * 课程购买
     */
    public void purchaseCourse(String videoid, String goodid, final String mode) {
        Map<String, String> params = new HashMap();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("video_type", videoid);
        params.put("goods_id", goodid);

        Map<String, String> headers = new HashMap();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        // The URL is empty unless mode is "1" or "3", the only values onClick passes here.
        String url = "";
        if (mode.equals("1")) { // 积分支付
            url = ApiUrls.integralPayUrl;
        } else if (mode.equals("3")) { // 免费
            url = ApiUrls.freePayUrl;
        }
        HttpClient.request().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse pBean = gson.fromJson(response, BaseResponse.class);
                        if (pBean.getCode() == 0) {
                            // Saves "2" under KEY_COURSE_PURCHASE for other screens to read. It
                            // then opens CourseCoverActivity with the vid and name stored in
                            // UserPrefs rather than this screen's videoId, and finally closes all
                            // registered pay activities, including this one.
                            UserPrefs.saveString(CourseCoverPayActivity.this, "2", AppConstants.KEY_COURSE_PURCHASE);
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(mContext, CourseCoverActivity.class);
                            bundle.putString("vid", UserPrefs.getVideoId(CourseCoverPayActivity.this));
                            bundle.putString("name", UserPrefs.getVideoName(CourseCoverPayActivity.this));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            MApplication.getInstance().finishPayActivities();
                        } else {
                            // Appending "" turns a null msg into the text "null" instead of
                            // passing null to the toast.
                            ToastUtils.show((Context) CourseCoverPayActivity.this, (CharSequence) (pBean.getMsg() + ""));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show((Context) CourseCoverPayActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                    }
                });
    }

    /**
     * 请求微信支付
     */
    public void requestWxPay(String type, String money, String videoid, String goodid) {
        // Builds a WeChat order from the given type, money, course id and goods id. It is sent
        // through postRequest, unlike the other calls here.
        Map<String, String> params = new HashMap();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("type", type);
        params.put("money", money); // 充值金额
        params.put("video_type", videoid); // 充值课程ID
        params.put("goods_id", goodid); //商品id

        Map<String, String> headers = new HashMap();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.wxPayUrl;
        HttpClient.postRequest().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        WxpayData pBean = gson.fromJson(response, WxpayData.class);
                        // On code 0, the prepay id, sign, partner id, nonce string and timestamp
                        // from the response go straight to WxPayHelper.pay; any other code shows
                        // the server message.
                        if (pBean.getCode() == 0) {
                            UserPrefs.setPayType(CourseCoverPayActivity.this, "6");
                            WxPayHelper wxPayHelper = new WxPayHelper(CourseCoverPayActivity.this);
                            wxPayHelper.pay(pBean.getData().getPrepayid(), pBean.getData().getSign(), pBean.getData().getPartnerid(), pBean.getData().getNoncestr(), pBean.getData().getTimestamp());
                        } else {
                            ToastUtils.show((Context) CourseCoverPayActivity.this, (CharSequence) pBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Appends the callback's request id to the failure toast.
                        ToastUtils.show((Context) CourseCoverPayActivity.this, (CharSequence) ("网络连接失败,请稍后再试code:" + id));
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics pairs onPageStart and onResume here with onPageEnd and onPause, so the
        // same page name must be used in both places.
        MobclickAgent.onPageStart("课程封面购买");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程封面购买");
        MobclickAgent.onPause(this);
    }
}
