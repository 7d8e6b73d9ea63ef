/*
 * Lets the user enter a top-up amount, previews the points it buys, and, once WeChat is installed
 * and the amount passes validation, stores pay type "2" and opens PayInfoActivity with type "cz"
 * and the amount. A second path posts uid, type and amount to ApiUrls.wxPayUrl from
 * summitmRunable. summithandParseJson turns the reply's code into a Message, and summitmHandler
 * either passes the five signing fields to WxPayHelper or shows the returned text in a toast. The
 * money field links the two paths: the buy button writes it and the Runnable reads it. onResume
 * and onPause bracket Umeng page tracking.
 */
package com.galtavex.beisu.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.wxapi.WxPayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayActivity extends BaseActivity {

    public String cid;
    /**
     * Written on every buy click before validation, so it can hold a rejected value;
     * summitmRunable sends whatever value is stored here.
     */
    public String money;
    public TextView title;
    public LinearLayout top_back2;
    public EditText money_et;
    public TextView score_buy_tv;
    public Button wx_buy_btn;
    public LinearLayout ll_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        MApplication.getInstance().addDetailActivity(this);
        // initview must run first because initonclik attaches listeners to the views it looks up;
        // reversing the order would hit null fields.
        initview();
        initonclik();

    }

    /**
     * 初始化view
     */
    private void initview() {
        title = (TextView) findViewById(R.id.tv_home_title);
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        money_et = (EditText) findViewById(R.id.money_et);
        score_buy_tv = (TextView) findViewById(R.id.score_buy_tv);
        wx_buy_btn = (Button) findViewById(R.id.wx_buy_btn);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        title.setText("充值");
    }

    /**
     * 初始化点击事件
     */
    private void initonclik() {
        /**
         * 关闭页面
         */
        top_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayActivity.this.finish();
            }
        });
        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This local shadows the money field, so typing only changes the preview and never
                // the value the Runnable sends.
                String money = money_et.getText().toString().trim();
                if (!"".equals(money)) {
                    ll_score.setVisibility(View.VISIBLE);
                    // "0" gets special handling so it reads "0积分" rather than "000积分"; any other
                    // text simply has "00" appended, so "12" shows "1200积分" with no numeric
                    // parsing.
                    if ("0".equals(money)) {
                        score_buy_tv.setText(money + "积分");
                    } else {
                        score_buy_tv.setText(money + "00积分");
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the row's space, so the layout does not
                    // jump while typing.
                    ll_score.setVisibility(View.INVISIBLE);
                }
            }
        });
        /**
         * 检查微信和金额后跳转到支付信息页面
         */
        wx_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = money_et.getText().toString().trim();
                // The WeChat check comes first; when WeChat is missing the amount is never
                // validated.
                if (!UMShareAPI.get(mContext).isInstall(WXPayActivity.this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.show(WXPayActivity.this, "您未安装微信");
                } else {
                    // Rejects the literal "0", empty input, and anything StringUtils.isNumber
                    // refuses.
                    if ("0".equals(money) || "".equals(money) || !StringUtils.isNumber(money)) {
                        Toast.makeText(WXPayActivity.this, "请输出入大于0的数", Toast.LENGTH_SHORT).show();
                    } else {
                        // The handler's case 0 stores the same value "2" before calling
                        // WxPayHelper.
                        UserPrefs.setPayType(WXPayActivity.this,"2");
                        Intent payinfointent = new Intent(mContext,PayInfoActivity.class);
                        Bundle payinfobundle = new Bundle();
                        // "cz" matches the type that summitmRunable posts to the server.
                        payinfobundle.putString("type","cz");
                        payinfobundle.putString("money", money);
                        payinfointent.putExtras(payinfobundle);
                        startActivity(payinfointent);
                    }
                }
            }
        });
    }

    private Runnable summitmRunable = new Runnable() {

        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(WXPayActivity.this));
            bundle.putString("type", "cz");
            bundle.putString("money", money);
            try {
                // The server reply must be a JSON object with a code field, which
                // summithandParseJson inspects.
                String json = AccountUtils.post(ApiUrls.wxPayUrl, bundle);
                JSONObject object = new JSONObject(json);

                summithandParseJson(object);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                summitmHandler.sendMessage(msg);
            }
        }


    };

    /**
     * 充值网络请求回调函数
     */
    private android.os.Handler summitmHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message message) {
            // Created by a field initializer while the activity is built, this Handler uses that
            // thread's looper, so the toasts and WxPayHelper run there rather than on the
            // Runnable's thread.
            switch (message.what) {
                case 0: {
                    String data = (String) message.obj;
                    try {
                        JSONObject obj = new JSONObject(data);
                        // The data string holds a second JSON object. If any of the five fields is
                        // missing, JSONException is only printed, so the user sees neither a
                        // payment nor a toast.
                        String prepayid = obj.getString("prepayid").toString();
                        String sign = obj.getString("sign").toString();
                        String partnerid = obj.getString("partnerid").toString();
                        String noncestr = obj.getString("noncestr").toString();
                        String timestamp = obj.getString("timestamp").toString();
                        UserPrefs.setPayType(WXPayActivity.this,"2");
                        WxPayHelper helper = new WxPayHelper(WXPayActivity.this);
                        helper.pay(prepayid, sign, partnerid, noncestr, timestamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }//充值
                case 1: {//失败返回
                    Toast.makeText(WXPayActivity.this, ((String) message.obj), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Codes 3 and 2 share the same toast of the message text.
                case 3:
                case 2: {//网络失败返回
                    Toast.makeText(WXPayActivity.this, ((String) message.obj), Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 请求微信参数判断指令
     *
     * @param obj
     */
    public void summithandParseJson(JSONObject obj) {
        try {
            // A reply without a code sends no message at all, so the screen stays silent.
            if (obj.has("code")) {
                int code = obj.getInt("code");
                // A pooled Message is taken up front; the default branch never sends it.
                Message msg = Message.obtain();
                switch (code) {
                    case 0: {//充值
                        msg.what = 0;
                        msg.obj = obj.getString("data");
                        summitmHandler.sendMessage(msg);
                        break;
                    }
                    case 1: {//失败返回
                        msg.what = 1;
                        msg.obj = obj.getString("msg");
                        summitmHandler.sendMessage(msg);
                        break;
                    }
                    case 2: {//网络失败返回
                        msg.what = 2;
                        msg.obj = obj.getString("msg");
                        summitmHandler.sendMessage(msg);
                        break;
                    }
                    case 3: {
                        msg.what = 3;
                        msg.obj = obj.getString("msg");
                        summitmHandler.sendMessage(msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for Umeng to pair them.
        MobclickAgent.onPageStart("购买页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买页面");
        MobclickAgent.onPause(this);
    }

}
