/*
 * Runs the phone-number sign-up screen and, when launched with type "2", a password-reset screen
 * built on the same layout. The user first asks for an SMS code. A successful request starts a
 * background countdown thread that posts a tick to the main-thread handler once a second until the
 * resend button comes back. Submitting sends either a registration or a reset request, and a
 * successful reset is followed by a login request that reuses postRegister's response handling.
 * That handling stores the user data, binds a push alias, closes the activities registered with
 * MApplication and then finishes or opens MainActivity. isRun and mThread are shared by the
 * countdown thread and the handler and decide which ticks count.
 */
package com.galtavex.beisu.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private static final int TOTAL_TIME = 60;

    private String phone;
    private String pwd;

    /**
     * Tracks whether the password field currently shows plain text; the eye icon flips it and the
     * input type together.
     */
    private boolean isShowPsw = false;
    private Toolbar toolbar;
    private TextView tv_home_title;
    /**
     * Shown in the header and used as the page name for the analytics start/end calls, so it must
     * be settled in onCreate before onResume runs.
     */
    private String title = "注册";
    private EditText tv_login_phone;
    private EditText tv_login_code ;
    private TextView tv_login_getCode ;
    private EditText tv_login_pwd ;
    private EditText tv_login_yaoqing ;
    private Button tv_login_sure;
    private ImageView iv_login_pswd_off ;
    private ImageView iv_icon_select ;
    private ImageView iv_login_phone_clear ;
    private TextView tv_reg_xieyi ;
    private RelativeLayout re_reg_xieyi;
    private RelativeLayout re_reg_yaoqing;

    /**
     * "1" means a successful sign-up or login only closes this screen; any other value, including
     * the default, opens MainActivity first.
     */
    private String finishStr = "0";
    /**
     * "1" is sign-up and "2" is password reset. Any other value from the extras gets the reset
     * title, but neither request branch matches it.
     */
    private String regiestType = "1";
    /**
     * Message code for countdown ticks; the handler ignores any other what value.
     */
    private final int DOWN = 8;
    /**
     * Seconds left on the resend button; it counts down from 60 and is reset to 60 when it reaches
     * zero.
     */
    private int time = 60;
    /**
     * Volatile because the countdown thread reads it to see whether it is still the current
     * countdown while the main thread replaces it.
     */
    private volatile CountdownThread mThread;
    /**
     * Shared stop flag. The countdown thread and the handler both check it, and it is cleared on
     * destroy, on the last tick and on a successful sign-up or login.
     */
    private volatile boolean isRun = true;
    /**
     * Agreement checkbox state; it starts checked, and submitting is refused while it is false.
     */
    private boolean isRead = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        // Registering here lets finishCartActivities close this screen together with the others
        // after a successful sign-up.
        MApplication.getInstance().addCartActivity(this);
        Bundle extras = getIntent().getExtras();
        // Type "1" keeps the sign-up title; anything else switches the title, which InitView then
        // copies into the header.
        if(extras != null &&
                extras.containsKey("type")){
            regiestType = extras.getString("type");
            if("1".equals(regiestType)){
                title = "注册";
            }else{
                title = "忘记密码";
            }
        }
        // Read separately so a caller can pass isfinish with or without type.
        if(extras != null &&
                extras.containsKey("isfinish")){
            finishStr = extras.getString("isfinish");
        }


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
        // Clearing the flag makes a running countdown thread exit after its current sleep, and the
        // handler drops any tick still queued.
        isRun = false;
    }

    private void InitView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The toolbar title is blanked first because the visible title comes from tv_home_title.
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
        tv_reg_xieyi = (TextView) findViewById(R.id.tv_reg_xieyi);
        tv_login_pwd = (EditText) findViewById(R.id.tv_login_pwd);
        tv_login_yaoqing = (EditText) findViewById(R.id.tv_login_yaoqing);
        tv_login_sure = (Button) findViewById(R.id.tv_login_sure);
        iv_login_pswd_off = (ImageView) findViewById(R.id.iv_login_pswd_off);
        iv_icon_select = (ImageView) findViewById(R.id.iv_icon_select);
        iv_login_phone_clear = (ImageView) findViewById(R.id.iv_login_phone_clear);
        re_reg_xieyi = (RelativeLayout) findViewById(R.id.re_reg_xieyi);
        re_reg_yaoqing = (RelativeLayout) findViewById(R.id.re_reg_yaoqing);


        iv_login_phone_clear.setOnClickListener(this);
        iv_login_pswd_off.setOnClickListener(this);
        tv_login_sure.setOnClickListener(this);
        tv_login_getCode.setOnClickListener(this);
        tv_reg_xieyi.setOnClickListener(this);
        iv_icon_select.setOnClickListener(this);
        // Reset mode reuses the sign-up layout: it relabels the button and password hint and hides
        // the agreement and invite-code rows.
        if("2".equals(regiestType)) {
            tv_login_sure.setText("重置密码");
            tv_login_pwd.setHint("重新设置登录密码");
            re_reg_xieyi.setVisibility(View.GONE);
            re_reg_yaoqing.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_select:
                // Each tap flips isRead and swaps the checkbox image to match.
                if (isRead) {
                    isRead = false;
                    iv_icon_select.setImageResource(R.drawable.iv_login_select);
                } else {
                    isRead = true;
                    iv_icon_select.setImageResource(R.drawable.iv_login_selectd);
                }
                break;
            case R.id.iv_login_phone_clear:
                tv_login_phone.setText("");
                break;
            case R.id.iv_login_pswd_off:
                if (isShowPsw) {
                    // Both modes need the text class plus the password or visible-password variation.
                    tv_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_login_pswd_off.setBackgroundResource(R.drawable.iv_login_pwd);//眼睛闭上
                    isShowPsw = false;
                } else {
                    tv_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPsw = true;
                    iv_login_pswd_off.setBackgroundResource(R.drawable.iv_login_pwd_open);
                }

                break;
            case R.id.tv_login_getcode:
                // The number is trimmed before both checks, so surrounding spaces never block a
                // request.
                if (StringUtils.isNotEmpty(tv_login_phone.getText().toString().trim())) {
                    if (StringUtils.isMobile(tv_login_phone.getText().toString().trim())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", tv_login_phone.getText().toString().trim());
                        // Sign-up asks the server for type "0" and reset for type "1"; other
                        // values send no type.
                        if("1".equals(regiestType)) {
                            params.put("type", "0");
                        }else if("2".equals(regiestType)){
                            params.put("type", "1");
                        }
                        // Disabled before the request goes out so repeated taps cannot send
                        // duplicate codes. Only the countdown end, an error or a non-zero result
                        // code re-enables it.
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
                // Only phone and password are checked here; an empty SMS code or invite code is
                // still sent as an empty string.
                if (isRead) {
                    phone = tv_login_phone.getText().toString().trim();
                    pwd = tv_login_pwd.getText().toString().trim();
                    if (StringUtils.isNotEmpty(phone) &&
                            StringUtils.isNotEmpty(pwd)) {
                        Map<String, String> params = new HashMap<>();
                        // When offline nothing is sent and no message is shown.
                        if (NetworkUtils.isConnected()) {
                            // The sign-up payload also carries the invite code and the build
                            // channel reported by SystemUtil.
                            if("1".equals(regiestType)) {
                                params.put("username", tv_login_phone.getText().toString().trim());
                                params.put("password", tv_login_pwd.getText().toString().trim());
                                params.put("code", tv_login_code.getText().toString().trim());
                                params.put("regsource", "1");
                                params.put("invite_code", tv_login_yaoqing.getText().toString().trim());
                                params.put("regchannel", SystemUtil.CHANNEL(this));
                                params.put("token_id", "5000");
                                postRegister(ApiUrls.REGISTER_URL, params);
                            }else if("2".equals(regiestType)){
                                //重置密码
                                params.put("username", tv_login_phone.getText().toString().trim());
                                params.put("type", "1");
                                params.put("code", tv_login_code.getText().toString().trim());
                                params.put("password", tv_login_pwd.getText().toString().trim());
                                // On success postResetPassword logs in with the same phone and new
                                // password.
                                postResetPassword(ApiUrls.RESET_PASSWORD_URL, params);
                            }
                        }
                    } else {
                        ToastUtils.show((Context) this, (CharSequence) "请您完善信息！");
                    }
                }else{
                    ToastUtils.show((Context) this, (CharSequence) "请您勾选协议");
                }
                break;
            case R.id.tv_reg_xieyi:
                // Opens the user agreement in the in-app web activity, passing the page title and
                // address as extras.
                Intent intent_xieyi = new Intent(RegisterActivity.this, Othersx5WebActivity.class);
                Bundle bundle_xieyi = new Bundle();
                bundle_xieyi.putString("title", "用户协议");
                bundle_xieyi.putString("URL", "https://app.example/userapp/article/reginfo/aid/13");
                intent_xieyi.putExtras(bundle_xieyi);
                startActivity(intent_xieyi);
                break;
            default:
                break;
        }

    }

    //倒计时
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, the main thread during activity
        // construction, so it may touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN:
                    // Drops ticks after a stop, and ticks from an older thread whose countdown was
                    // replaced by a newer code request.
                    if (!isRun || msg.obj != mThread) {
                        break;
                    }
                    // The first tick turns 60 into 59 and shows "59秒后重新获取". The sixtieth tick
                    // reaches 0 and is handled below.
                    time--;
                    tv_login_getCode.setText(time+ "秒后重新获取");

                    // At zero the counter goes back to 60 for the next request, the button text
                    // and enabled state are restored, and isRun stops the thread.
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
         * Sleeps one second, posts a tick, then checks whether to stop. One more tick can be
         * posted after a stop, and the handler's guard discards it.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = DOWN;
                    // Tags each tick with its sender so the handler can tell current ticks from
                    // stale ones.
                    msg.obj = this;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only isRun or a newer countdown does.
                    e.printStackTrace();
                }
                // Exits when the countdown is stopped or when a newer CountdownThread has replaced
                // this one in mThread.
                if (!isRun || mThread != this) {
                    break;
                }
            }
        }
    }


    //注册接口
    public void postRegister(String url, Map<String, String> params) {
        // The same fixed header pair is attached to every request from this screen.
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");//添加Header
        headers.put("APP-Secret", "APP-Secret");

        // Enqueued asynchronously; the callbacks below update views, so they rely on
        // ResultCallback being delivered on the main thread.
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
                        ToastUtils.show((Context) RegisterActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                    }

                    // Shared by sign-up and by the login sent after a reset. The response is
                    // parsed as UserInfoBean, and the server message is shown for every result
                    // code.
                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        UserInfoBean userInfoBean = gson.fromJson(response, UserInfoBean.class);
                        int code = userInfoBean.getCode();
                        ToastUtils.show((Context) RegisterActivity.this, (CharSequence) userInfoBean.getMsg());
                        UserInfoBean.DataBean uidBean = userInfoBean.getData();
                        if(code == 0) {
                            // Stops the resend countdown because the screen is about to close.
                            isRun = false;

                            // Stores the returned user data, then marks the user as logged in and
                            // saves session and key state through UserPrefs.
                            UserPrefs.saveUserInfo(RegisterActivity.this, uidBean);
                            UserPrefs.setLoggedIn(RegisterActivity.this);
                            UserPrefs.saveSession(RegisterActivity.this);
                            UserPrefs.saveUserKey(RegisterActivity.this);
                            // Xiaomi devices get the alias through MiPush and all others through
                            // JPush; both use "beisu_" plus the uid, for example uid 42 gives
                            // "beisu_42".
                            if(android.os.Build.BRAND.trim().toLowerCase().equals("xiaomi")) {//小米
                                MiPushClient.setAlias(RegisterActivity.this, "beisu_" + uidBean.getUid(), null);
                            }else{
                                JPushInterface.setAlias(RegisterActivity.this, "beisu_" + uidBean.getUid(),
                                        new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int i, String s, Set<String> set) {
                                            }
                                        });
                            }
                            // Closes every activity registered with MApplication, including this
                            // one, before the optional jump to MainActivity.
                            MApplication.getInstance().finishCartActivities();
                            UserPrefs.saveLoginType(RegisterActivity.this, "2", AppConstants.LOGIN_TYPE_KEY);
                            if("1".equals(finishStr)) {
                                finish();
                            }else {
                                //跳转主界面
                                Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }
                        }
                    }
                });
    }

    //密码重置（找回密码）
    public void postResetPassword(String url, Map<String, String> params) {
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
                        ToastUtils.show((Context) RegisterActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                    }

                    // Parses the reset result as BaseResponse. A non-zero code is neither shown
                    // nor retried, so the user sees no message for it.
                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse userInfoBean = gson.fromJson(response, BaseResponse.class);
                        int code = userInfoBean.getCode();
                        // Logs in by sending the current phone and password fields to postRegister
                        // with LOGIN_URL, so the login result takes the same save-and-close path
                        // as sign-up.
                        if(code == 0) {
                            Map<String, String> loginparams = new HashMap<>();
                            loginparams.put("username", tv_login_phone.getText().toString().trim());
                            loginparams.put("password", tv_login_pwd.getText().toString().trim());
                            postRegister(ApiUrls.LOGIN_URL, loginparams);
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
                        ToastUtils.show((Context) RegisterActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                        tv_login_getCode.setEnabled(true);
                    }

                    // Shows the server message, then either starts the countdown or re-enables the
                    // button so the user can try again.
                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                        int code = baseResponse.getCode();
                        ToastUtils.show((Context) RegisterActivity.this, (CharSequence) baseResponse.getMsg());
                        if(code == 0) {
                            tv_login_getCode.setText("60s后重新获取");
                            //开启线程
                            isRun = true;
                            // Replacing mThread makes any older countdown thread exit at its next
                            // check, and its ticks are ignored from then on.
                            mThread = new CountdownThread();
                            mThread.start();
                        } else {
                            tv_login_getCode.setEnabled(true);
                        }
                    }
                });
    }


}
