/*
 * Shows the user's points balance and links to the points record, a recharge payment screen and a
 * task screen. onCreate builds the views and stores "1" under AppConstants.CREDIT_FLAG in
 * UserPrefs. Each onResume then calls loadIntegral, which sends the saved uid and key to
 * ApiUrls.USER_INFO and writes the returned integral both into the text view and into UserPrefs. A
 * response code of 99 logs the account out and closes the screen, and any other non-zero code
 * shows the server's message in a toast. Analytics page tracking opens in onResume and closes in
 * onPause.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的积分
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleText;
    private Button chargeButton;
    private RelativeLayout integralRecordLayout;//积分记录
    /**
     * Holds the balance text; only a code-0 response from loadIntegral writes to it, so it keeps
     * the layout's text until then.
     */
    private TextView integralText;
    private Button taskButton;//任务按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_main);
        MApplication.getInstance().addSearchActivity(this);
        initViews();
        // Writes "1" under CREDIT_FLAG on every creation, after initViews and whether or not the
        // balance request later succeeds.
        UserPrefs.putString(CreditActivity.this, "1", AppConstants.CREDIT_FLAG);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Finds each view and routes the three clickable ones to this activity's onClick; the
        // toolbar's navigation icon finishes the activity directly instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_home_title);
        titleText.setText("我的积分");
        integralText = (TextView) findViewById(R.id.tv_me_integral);
        chargeButton = (Button) findViewById(R.id.bt_quit_chare);
        integralRecordLayout = (RelativeLayout) findViewById(R.id.re_me_xuefen_jilu);//积分记录
        taskButton = (Button) findViewById(R.id.btn_task);
        taskButton.setOnClickListener(this);
        integralRecordLayout.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the record row opens IntegralListActivity, the
        // charge button opens WXPayActivity and the task button opens TaskActivity, each stacked
        // on top of this screen.
        switch (v.getId()) {
            case R.id.re_me_xuefen_jilu:
                Intent i = new Intent(this, IntegralListActivity.class);
                startActivity(i);
                break;
            case R.id.bt_quit_chare:
                Intent i2 = new Intent(this, WXPayActivity.class);
                startActivity(i2);
                break;
            case R.id.re_home_setting:
                finish();
                break;
            case R.id.btn_task:
                Intent intent = new Intent(this, TaskActivity.class);
                startActivity(intent);
                break;
        }
    }


    //加载积分
    public void loadIntegral() {
        // The stored uid and key are the only request parameters; the JSON reply is parsed as
        // UserInfoBean in handleResponse.
        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", UserPrefs.getUid(CreditActivity.this));
        params.put("key", UserPrefs.getKey(CreditActivity.this));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.USER_INFO;
        HttpClient.newRequest()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback hands over the body as an Object, and it is cast to String
                        // here, so handleResponse expects the raw response text.
                        handleResponse((String) response, id);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows the generic server_error toast; the balance
                        // text and the cached integral keep their previous values.
                        ToastUtils.show(CreditActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                    }

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The parsed code field picks one of the three branches below.
                        UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
                        int Code = bean.getCode();

                        if (Code == 0) {
                            // Code 0 turns the integer balance into text by appending "", so 120
                            // becomes "120", which is shown and also cached through
                            // UserPrefs.setIntegral.
                            integralText.setText(bean.getData().getIntegral() + "");
                            UserPrefs.setIntegral(CreditActivity.this, bean.getData().getIntegral() + "");

                        } else if (Code == 99) {
                            // Code 99 clears the account through AccountUtils.logout and closes
                            // this screen instead of showing an error.
                            AccountUtils.logout();
                            finish();
                        } else {
                            // Any other code shows the server's msg with "!" appended, and the
                            // balance is left unchanged.
                            Toast.makeText(CreditActivity.this, bean.getMsg() + "!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的积分");
        // Loading here rather than in onCreate refreshes the balance every time the screen returns
        // to the front, for example after the payment or task screen closes.
        loadIntegral();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the start and end calls for this
        // page match.
        MobclickAgent.onPageEnd("我的积分");
        MobclickAgent.onPause(this);
    }
}
