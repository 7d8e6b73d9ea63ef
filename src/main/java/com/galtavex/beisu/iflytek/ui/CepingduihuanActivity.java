/*
 * Lets the user enter how many units to exchange for points, shows the live cost as count times
 * the per-unit price, and posts the count to the server. onCreate reads the "integral" and "money"
 * extras before initView, because initView prints the price label from money. The button handler
 * saves the typed text in num, and Integralduihuan then sends that same text. On the server reply,
 * code 0 closes every activity registered through addShareActivity. Code 2 offers a dialog leading
 * to TaskActivity, and any other code shows the server message. onRestart reloads the displayed
 * balance from UserPrefs.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.TaskActivity;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 积分兑换评测页面
 *
 */
public class CepingduihuanActivity extends BaseActivity {
    private TextView tv_ceping_cishu;
    /**
     * Raw text of the count field as captured on the last button press; Integralduihuan sends it
     * unchanged as the "num" parameter.
     */
    private String num;
    private Button bt_ceping_duihuan;
    private EditText et_ceping_num;
    private TextView tv_ceping_integral;
    private String integral="0";
    /**
     * Points per unit; stays 2 unless the launching intent supplies "money", and feeds both the
     * price label and the live cost in the text watcher.
     */
    private int money=2;
    private TextView tv_ceping_price;
    private Toolbar toolbar;
    private TextView tv_home_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_duihuan);
        ButterKnife.bind(this);
        // Registering here lets finishShareActivities on a successful exchange close this page
        // together with the other registered pages, such as the package list.
        MApplication.getInstance().addShareActivity(this);
        Bundle b = this.getIntent().getExtras();
        if(b!=null && b.containsKey("integral")){
            integral=b.getString("integral");
        }
        if(b!=null && b.containsKey("money")){
            money=b.getInt("money");
        }
        initView();
        UserPrefs.saveState(this,"2",AppConstants.STATE_KEY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another activity, such as TaskActivity opened from the dialog, re-reads
        // the stored balance so points earned there are shown.
        tv_ceping_integral.setText(UserPrefs.getIntegral(this));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("积分兑换");

        bt_ceping_duihuan = (Button) findViewById(R.id.bt_ceping_duihuan);
        et_ceping_num = (EditText) findViewById(R.id.et_ceping_num);
        tv_ceping_cishu = (TextView) findViewById(R.id.tv_ceping_cishu);
        tv_ceping_integral = (TextView) findViewById(R.id.tv_ceping_integral);
        tv_ceping_price = (TextView) findViewById(R.id.tv_ceping_price);
        tv_ceping_integral.setText(UserPrefs.getIntegral(this));
        tv_ceping_price.setText("1次="+money+"积分");
        bt_ceping_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = et_ceping_num.getText().toString();
                // The text is parsed before the empty check, so empty or non-numeric input leaves
                // a at 0. Empty text gets the fill-in prompt, "abc" gets the minimum-10 prompt,
                // and "12" goes on. No trim is done here, so " 12" fails to parse and is treated
                // as 0.
                int a = 0;
                try {
                    //如果str不是数字的话，这里会抛出异常
                    a = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if ("".equals(num)) {
                    ToastUtils.show(CepingduihuanActivity.this, "请填写兑换次数");
                } else if(a < 10){
                    ToastUtils.show(CepingduihuanActivity.this, "最少兑换10次");
                }else {
                    // When offline the press does nothing and shows no message.
                    if(NetworkUtils.isConnected()){
                        Integralduihuan();
                    }
                }
            }
        });

        et_ceping_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims and parses the field to show the cost, e.g. "15" with money 2 shows 30.
                // Text that fails to parse, including numbers beyond int range, shows 0.
                String strNotice = et_ceping_num.getText().toString().trim();
                if (!"".equals(strNotice)) {
                    int strNum = 0;
                    try {
                        strNum = Integer.parseInt(strNotice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    tv_ceping_cishu.setText("需要积分：" + strNum * money);
                } else {
                    tv_ceping_cishu.setText("需要积分：" + 0);
                }
            }
        });
    }
    //积分兑兑换服务
    public void Integralduihuan() {
        // Sends uid and key from UserPrefs plus num, so Integralduihuan must only run after the
        // button handler has set num.
        Map<String, String> upPamars = new HashMap<String, String>();
        upPamars.put("uid", UserPrefs.getUid(this));
        upPamars.put("key", UserPrefs.getKey(this));
        upPamars.put("num", num);

        Map<String, String> head = new HashMap<String, String>();
        head.put("APP-Key", "APP-Secret");
        head.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.INTEGRAL_EXCHANGE;
        HttpClient.request().url(url)
                .params(upPamars)
                .headers(head)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(CepingduihuanActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is read as a BaseResponse, and its code decides between
                        // success, insufficient points, and a plain message.
                        BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                        int code = baseResponse.getCode();
                        if (code == 0) {
                            ToastUtils.show(CepingduihuanActivity.this, baseResponse.getMsg());
                            // Closes all registered share activities and then this one, so the
                            // user lands behind the package list page.
                            MApplication.getInstance().finishShareActivities();
                            finish();
                        } else if (code == 2) {
                            //弹出是否去做任务的弹框
                            if (!isFinishing()) {
                                showIntegralDialog();
                            }

                        } else {
                            ToastUtils.show(CepingduihuanActivity.this, baseResponse.getMsg());
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // These page names must match the onPageEnd call in onPause for the page statistics to
        // pair up.
        MobclickAgent.onPageStart("兑换评测的次数");   //统计页面
        MobclickAgent.onResume(this);                  //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换评测的次数");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 积分不足，是否做任务得积分弹框
     */
    public void showIntegralDialog() {
        // show() is called before setContentView so the dialog window exists when its content is
        // replaced. The layout's views are then found through that window. The empty
        // BitmapDrawable draws nothing, so only the layout's own background is visible.
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_task);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        final TextView tv_msg = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        final TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        final TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_cancel.setText("取消");

        tv_sure.setText("做任务赚积分");
        tv_msg.setText("积分不足，请先充值或做任务赚积分");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity stays open underneath, and onRestart refreshes the balance when
                // the user returns.
                Intent i = new Intent(CepingduihuanActivity.this,TaskActivity.class);
                startActivity(i);
                myDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

}
