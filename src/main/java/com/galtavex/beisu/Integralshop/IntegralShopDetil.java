/*
 * Shows one points-exchange product, handed in as a serialized ContentBean under "shopdetil". It
 * offers two paths: exchanging points, or opening the item's detail link through the Alibaba trade
 * SDK. onCreate copies the bean's fields before building the views, because initview reads those
 * fields. The buy button checks the login state and the point balance from UserPrefs. A balance
 * that is too low opens a dialog leading to recharge or to tasks; otherwise a confirm dialog
 * starts IntegralShopAddress with the product id and its point cost. Both price views copy the
 * item's code to the clipboard before opening the link.
 */
package com.galtavex.beisu.Integralshop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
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
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.bean.IntegralShopBean;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.TaskActivity;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分换购详情界面
 */
public class IntegralShopDetil extends BaseActivity implements View.OnClickListener{
    private ImageView shop_detail_img;
    private TextView shop_detail_tv;
    private LinearLayout shop_pricer;
    private TextView origin_price;
    private TextView shop_detail_integral;
    private String imgurl;
    private String content;
    private String originprice;
    private String detaillink;
    /**
     * The product's point cost; it stays 0 when no bean was passed.
     */
    private int integral;
    private String save;
    private TextView shop_buy;
    private String id;
    private LinearLayout top_back2;
    private TextView tv_home_title;
    private TextView shop_price_bottom;
    private TextView shop_to_web_tv;
    /**
     * The text copied to the clipboard when either price view is tapped.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        MApplication.getInstance().addWebActivity(this);
        // Must come before initview, which puts these fields into the views.
        initdata();
        initview();
    }

    private void initdata() {
        IntegralShopBean.DataBean.ContentBean data = (IntegralShopBean.DataBean.ContentBean) getIntent().getSerializableExtra("shopdetil");
        // Without a bean, every string field stays null and integral stays 0; the views are still
        // built from those values.
        if (data != null) {
            id = data.getId();
            imgurl = data.getImgurl();
            content = data.getName();
            originprice = data.getShopprice();
            integral = data.getIntegral();
            detaillink = data.getDetaillink();
            save = data.getSave();
            code = data.getCodeX();
        }
    }
    //初始化控件
    private void initview() {
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        shop_detail_img = (ImageView) findViewById(R.id.shop_detail_img);
        shop_detail_tv = (TextView) findViewById(R.id.shop_detail_tv);
        shop_pricer = (LinearLayout) findViewById(R.id.shop_pricer);
        origin_price = (TextView) findViewById(R.id.origin_price);
        shop_detail_integral = (TextView) findViewById(R.id.shop_detail_integral);
        shop_price_bottom = (TextView) findViewById(R.id.shop_price_bottom);
        shop_to_web_tv = (TextView) findViewById(R.id.shop_to_web_tv);
        shop_buy = (TextView) findViewById(R.id.shop_buy);
        tv_home_title.setText("商品详情");
        top_back2.setOnClickListener(this);
        shop_buy.setOnClickListener(this);
        shop_to_web_tv.setOnClickListener(this);

        // A null or empty URL shows the fallback drawable directly; otherwise Picasso loads the
        // image asynchronously, with the same drawable as placeholder and as error image.
        if(imgurl != null && !"".equals(imgurl)){
            Picasso.with(this).load(imgurl).placeholder(R.drawable.icon_index1).error(R.drawable.icon_index1).into(shop_detail_img);
        }else{
                shop_detail_img.setImageResource(R.drawable.icon_index1);
        }

        shop_detail_tv.setText(content);
        origin_price.setText("原价：￥"+originprice+"元");
        origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        try {
            // Converts at 100 points per yuan, so 1250 points shows " 1250积分(12.5元)" and 1000
            // shows " 1000积分(10.0元)".
            double RealIntegral = integral / 100.0;
            shop_detail_integral.setText(" " + integral + "积分(" + RealIntegral + "元)");
        } catch (Exception e) {
            shop_detail_integral.setText(" " + integral + "积分");
        }

        shop_price_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back2://返回按钮
                finish();
                break;
            case R.id.shop_buy://购买按钮
                // State "1" asks the user to log in, "2" asks them to log in again, and "999"
                // continues; any other value leaves the click with no effect.
                if(UserPrefs.getLoginState(IntegralShopDetil.this).equals("1")){//未登录
                    Toast.makeText(IntegralShopDetil.this,"请先登录",Toast.LENGTH_SHORT).show();
                }else if(UserPrefs.getLoginState(IntegralShopDetil.this).equals("2")){
                    Toast.makeText(IntegralShopDetil.this,"请重新登录",Toast.LENGTH_SHORT).show();
                }else if(UserPrefs.getLoginState(IntegralShopDetil.this).equals("999")) {

                    // The balance is stored as a string and parsed here. The comparison is strict,
                    // so a balance equal to the cost, for example 500 against 500, goes to the
                    // exchange dialog.
                    int haveIntegral = Integer.parseInt(UserPrefs.getIntegral(IntegralShopDetil.this));
                    if(integral > haveIntegral){//去充值
                        final CommonDialog dialog = new CommonDialog.Builder(IntegralShopDetil.this)
                                .setContentView(R.layout.common_alert_right)
                                .setText(R.id.buyactivity_sure, "去充值")
                                .setText(R.id.buyactivity_cancel, "做任务")
                                .setText(R.id.buyactivity_sure_aler_tv1, "您当前积分为" + UserPrefs.getIntegral(IntegralShopDetil.this) + "，积分不足。")
                                .create();
                        // Only the shortfall dialog shows this close control; the exchange dialog
                        // leaves it as the layout has it.
                        dialog.findViewById(R.id.buyactivity_sure_cancle).setVisibility(View.VISIBLE);
                        dialog.setClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each dialog button starts its screen first and then dismisses
                                // the dialog.
                                Intent intent = new Intent(IntegralShopDetil.this, WXPayActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.setClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(IntegralShopDetil.this, TaskActivity.class);
                                startActivity(intent1);
                                dialog.dismiss();
                            }
                        });
                        dialog.setClickListener(R.id.buyactivity_sure_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                    }else {//可以正常兑换
                        // The cancel button's text is not set here, so it keeps the text from
                        // common_alert_right.
                        final CommonDialog dialog = new CommonDialog.Builder(IntegralShopDetil.this)
                                .setContentView(R.layout.common_alert_right)
                                .setText(R.id.buyactivity_sure, "确定兑换")
                                .setText(R.id.buyactivity_sure_aler_tv1, "此商品为淘宝促销商品，有时间限制，积分兑换有可能会兑换失败，如急需购买，请点击【打开淘宝购买】，通过您自己的淘宝进行购买。")
                                .create();
                        dialog.setClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(IntegralShopDetil.this, IntegralShopAddress.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id",id);
                                // The cost is sent as a string because IntegralShopAddress reads
                                // it with getString.
                                bundle.putString("integral", integral + "");
                                intent.putExtras(bundle);
                                startActivity(intent);

                                dialog.dismiss();
                            }
                        });
                        dialog.setClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
                break;
            // Both views run the same copy-then-open path.
            case R.id.shop_to_web_tv:
            case R.id.shop_price_bottom:
                //将商品的代码复制到粘贴板中
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is copied before the SDK call, so it is on the clipboard even if
                // opening the link fails.
                ClipData clip = ClipData.newPlainText("Label", code);
                cmb.setPrimaryClip(clip);

                try {
                    AlibcShowParams alibcShowParams = new AlibcShowParams();
                    // Asks the SDK to open natively in the client named by setClientType;
                    // setNativeOpenFailedMode selects the SDK's JumpDOWNLOAD option for when that
                    // fails.
                    alibcShowParams.setOpenType(OpenType.Native);
                    alibcShowParams.setClientType("taobao");
                    alibcShowParams.setBackUrl("alisdk://");

                    alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                    // Passed with all three values empty.
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");

                    Map<String, String> trackParams = new HashMap<>();
                    // Opens detaillink with an empty title and plain WebView clients. Success is
                    // ignored and a failure is only logged with its code and message, so the user
                    // sees no feedback either way.
                    AlibcTrade.openByUrl(IntegralShopDetil.this, "", detaillink, null,
                            new WebViewClient(), new WebChromeClient(), alibcShowParams, taokeParams, trackParams, new
                                    AlibcTradeCallback() {
                                        @Override
                                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
                                        }
                                    });
                } catch (Exception e) {
                    // Any exception raised while building the parameters or opening the link is
                    // only printed, and the screen stays as it is.
                    e.printStackTrace();

                }

                break;
        }
    }


    @Override
    public void onResume() { //页面统计
        super.onResume();
        // Uses its own page name, paired with the same name in onPause.
        MobclickAgent.onPageStart("倍速小店商品详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {//页面统计
        super.onPause();
        MobclickAgent.onPageEnd("倍速小店商品详情");
        MobclickAgent.onPause(this);
    }
}
