/*
 * Lets a signed-in user replace their phone number: request an SMS code for the new number, then
 * submit number and code with the uid and key stored in UserPrefs. A successful code request
 * starts a countdown thread that posts a tick each second to the main-thread handler, which counts
 * the resend button down and re-enables it. isRun is shared by both and ends the loop. A
 * successful update saves the new number and closes the screen.
 */
package com.galtavex.beisu.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Not read anywhere here; the countdown length comes from time.
     */
    private static final int TOTAL_TIME = 60;

    private String phone;
    /**
     * Captured at submit; postUpdatePhone's handler saves phone, so later edits to the field do
     * not change what is stored.
     */
    private String code;

    private Toolbar toolbar;
    private TextView tv_home_title;
    private String title = "修改手机号";
    private EditText tv_login_phone;
    private EditText tv_login_code ;
    private TextView tv_login_getCode ;
    private ImageView iv_login_phone_clear ;
    private Button tv_login_sure;

    private final int DOWN = 8;
    /**
     * Seconds left on the resend button; each tick takes one off, and it goes back to 60 at zero.
     */
    private int time = 60;
    private CountdownThread mThread;
    /**
     * Checked by both the countdown thread and the handler. It is set true when a code request
     * succeeds and false on destroy or after the last tick.
     */
    private boolean isRun = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_updatephone);
        // Registered so that MApplication's finishCartActivities, called after a successful
        // sign-up or login, also closes this screen.
        MApplication.getInstance().addCartActivity(this);

        // Saves login type "1" under LOGIN_TYPE_KEY each time the screen is created.
        UserPrefs.saveLoginType(UpdatePhoneActivity.this, "1", AppConstants.LOGIN_TYPE_KEY);
        InitView();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
    }

    private void InitView() {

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
        tv_home_title.setText(title);

        tv_login_phone = (EditText) findViewById(R.id.tv_login_phone);
        tv_login_code = (EditText) findViewById(R.id.tv_login_code);
        tv_login_getCode = (TextView) findViewById(R.id.tv_login_getcode);
        tv_login_sure = (Button) findViewById(R.id.tv_login_sure);
        iv_login_phone_clear = (ImageView) findViewById(R.id.iv_login_phone_clear);


        iv_login_phone_clear.setOnClickListener(this);
        tv_login_sure.setOnClickListener(this);
        tv_login_getCode.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_phone_clear:
                tv_login_phone.setText("");
                break;

            case R.id.tv_login_getcode:
                if (StringUtils.isNotEmpty(tv_login_phone.getText().toString().trim())) {
                    if (StringUtils.isMobile(tv_login_phone.getText().toString().trim())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", tv_login_phone.getText().toString().trim());
                        // Code requests from this screen use type "2", which also goes into the
                        // update request.
                        params.put("type", "2");
                        // Disabled before the request so repeated taps cannot send duplicates; an
                        // error or a non-zero code re-enables it.
                        tv_login_getCode.setEnabled(false);
                        requestSmsCode(ApiUrls.SMS_CODE_URL, params);

                    } else {
                        ToastUtils.show((Context) this, (CharSequence) "手机号格式不正确");
                    }

                } else {
                    ToastUtils.show((Context) this, (CharSequence) "手机号密码为空");
                }
                break;
            case R.id.tv_login_sure:
                phone = tv_login_phone.getText().toString().trim();
                code = tv_login_code.getText().toString().trim();
                if (StringUtils.isNotEmpty(phone) &&
                        StringUtils.isNotEmpty(code)) {
                    Map<String, String> params = new HashMap<>();
                    // When offline nothing is sent and no message is shown.
                    if (NetworkUtils.isConnected()) {
                        // The current user is identified by the uid and key saved in UserPrefs.
                        params.put("uid", UserPrefs.getUid(this));
                        params.put("key", UserPrefs.getKey(this));
                        params.put("phone", phone);
                        params.put("code", code);
                        params.put("type", "2");
                        postUpdatePhone(ApiUrls.UPDATE_PHONE_URL, params);
                    }
                } else {
                    ToastUtils.show((Context) this, (CharSequence) "请您完善信息！");
                }

                break;
            default:
                break;
        }

    }

    //倒计时
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN:
                    // Ticks that arrive after the countdown stops are ignored.
                    if (!isRun) {
                        break;
                    }
                    // The first tick shows 59 seconds; the sixtieth reaches 0 and restores the
                    // button.
                    time--;
                    tv_login_getCode.setText(time+ "秒后重新获取");

                    if (time == 0) {
                        time = 60;
                        tv_login_getCode.setText("发送验证码");
                        tv_login_getCode.setEnabled(true);
                        isRun = false;
                    }
            }
        }
    };

    //倒计时
    public class CountdownThread extends Thread {
        /**
         * Sleeps one second, posts a tick, then stops once isRun is false; a tick posted just
         * before the stop is dropped by the handler.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = DOWN;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isRun) {
                    break;
                }
            }
        }
    }


    //修改手机号码接口
    public void postUpdatePhone(String url, Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");//添加Header
        headers.put("APP-Secret", "APP-Secret");

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show((Context) UpdatePhoneActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                    }

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse userInfoBean = gson.fromJson(response, BaseResponse.class);
                        int code = userInfoBean.getCode();
                        // On success the number captured at submit goes into UserPrefs and the
                        // screen closes without a message.
                        if(code == 0) {
                            UserPrefs.savePhone(UpdatePhoneActivity.this, phone);
                            finish();
                        }else{
                            // Appending "" turns a null message into the text "null" instead of
                            // passing null to the toast.
                            ToastUtils.show((Context) UpdatePhoneActivity.this, (CharSequence) (userInfoBean.getMsg()+""));
                        }
                    }
                });
    }

    //发送验证码接口请求
    public void requestSmsCode(String url, Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");//添加Header
        headers.put("APP-Secret", "APP-Secret");

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show((Context) UpdatePhoneActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                        tv_login_getCode.setEnabled(true);
                    }

                    // Shows the server message for every result code, then starts the countdown on
                    // code 0 or re-enables the button otherwise.
                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                        int code = baseResponse.getCode();
                        ToastUtils.show((Context) UpdatePhoneActivity.this, (CharSequence) baseResponse.getMsg());
                        if(code == 0) {
                            tv_login_getCode.setText("60s后重新获取");
                            //开启线程
                            isRun = true;
                            // Starts a new countdown thread that ticks until isRun is cleared.
                            mThread = new CountdownThread();
                            mThread.start();
                        } else {
                            tv_login_getCode.setEnabled(true);
                        }
                    }
                });
    }


}
