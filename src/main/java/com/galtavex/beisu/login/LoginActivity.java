/*
 * Signs the user in with phone and password. Saved credentials are prefilled, and clear icons
 * follow whether each field has text. The eye icon toggles password visibility, and the register
 * and forgot links open RegisterActivity with a type extra. A successful login stores the user
 * data, sets a push alias, saves the credentials and login state, then either closes or opens
 * MainActivity, depending on the isfinish extra and the "from" extra. loadingDialog is shared by
 * the click handler, the timeout handler, the response callback and the lifecycle methods, and
 * each of these can dismiss it.
 */
package com.galtavex.beisu.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.okhttp.builder.PostRequestBuilder;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvRegister;
    private Button tvLoginSure;
    private TextView tvForget;
    private TextView tvJump;
    private EditText etPhone;
    private EditText etPwd;
    private ImageView ivChangeOpen;
    private ImageView iv_phone_clear, iv_pwd_clear;
    /**
     * Same toggle semantics as the password toggle on the change-password page: it tracks which
     * input type the next tap will switch away from.
     */
    private boolean isOpen = false;//false为隐藏，true为可见
    /**
     * Shown during skip and login. It is dismissed by timeoutHandler, by the response callbacks
     * and by onPause or onDestroy, whichever comes first.
     */
    private Dialog loadingDialog;
    /**
     * Defaults to "0". When the caller sends "1", both skip and a successful login just finish and
     * return to the caller instead of opening MainActivity. The value is also forwarded to
     * RegisterActivity.
     */
    private String isfinish = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MApplication.getInstance().addCartActivity(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // isfinish is replaced only when the extra exists, so a plain launch keeps "0".
            if (bundle.containsKey("isfinish")) {
                isfinish = bundle.getString("isfinish");
            }
        }

        MobclickAgent.onEvent(this, "shourushoujihao001");
        // Must run before the watchers are attached, because it assigns etPhone, etPwd and the
        // clear icons.
        initViews();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the phone also empties the password. That setText fires the etPwd
                // watcher, which hides iv_pwd_clear as well.
                if (s.length() == 0) {
                    etPwd.setText("");
                    iv_pwd_clear.setVisibility(View.GONE);
                    iv_phone_clear.setVisibility(View.GONE);
                } else {
                    iv_phone_clear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    iv_pwd_clear.setVisibility(View.GONE);
                } else {
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watchers fire only on later edits, and the prefill in initViews happened before they
        // were attached. So the clear icons are set once here from the current text.
        if (etPhone.getText().length() == 0) {
            iv_phone_clear.setVisibility(View.GONE);
        } else {
            iv_phone_clear.setVisibility(View.VISIBLE);
        }

        if (etPwd.getText().length() == 0) {
            iv_pwd_clear.setVisibility(View.GONE);
        } else {
            iv_pwd_clear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化页面
     */
    public void initViews() {

        tvRegister = (TextView) findViewById(R.id.tv_login_register);
        etPhone = (EditText) findViewById(R.id.tv_login_phone);
        etPwd = (EditText) findViewById(R.id.tv_login_pwd);
        tvLoginSure = (Button) findViewById(R.id.tv_login_sure);
        tvForget = (TextView) findViewById(R.id.tv_login_forget);
        tvJump = (TextView) findViewById(R.id.tv_login_jump);
        ivChangeOpen = (ImageView) findViewById(R.id.iv_login_pswd_off);
        iv_phone_clear = (ImageView) findViewById(R.id.iv_login_phone_clear);
        iv_pwd_clear = (ImageView) findViewById(R.id.iv_login_pwd_clear);

        iv_pwd_clear.setOnClickListener(this);
        iv_phone_clear.setOnClickListener(this);
        tvJump.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivChangeOpen.setOnClickListener(this);
        tvLoginSure.setOnClickListener(this);
        tvForget.setOnClickListener(this);

        // Prefills from the values that a successful login saved. This runs before the watchers
        // exist, so it does not trigger them.
        if (StringUtils.isNotBlank(UserPrefs.getSavedPhone(this))) {
            etPhone.setText(UserPrefs.getSavedPhone(this));
        }
        if (StringUtils.isNotBlank(UserPrefs.getSavedPassword(this))) {
            etPwd.setText(UserPrefs.getSavedPassword(this));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the skip and the login paths post message 1, so this cancels whichever timeout is
        // still pending before the activity goes away.
        timeoutHandler.removeMessages(1);
        DialogUtils.dismiss(loadingDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        DialogUtils.dismiss(loadingDialog);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_login_phone_clear:
                // Clears both fields; the phone watcher would also clear the password once the
                // phone text is empty.
                etPhone.setText("");
                etPwd.setText("");
                break;
            case R.id.iv_login_pswd_off:
                if (isOpen) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivChangeOpen.setBackgroundResource(R.drawable.iv_login_pwd);
                    isOpen = false;
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isOpen = true;
                    ivChangeOpen.setBackgroundResource(R.drawable.iv_login_pwd_open);
                }
                break;
            case R.id.iv_login_pwd_clear:
                etPwd.setText("");
                break;
            case R.id.tv_login_forget://忘记密码
                // Forgot-password and register share RegisterActivity: type "2" here, type "1" for
                // registration, and both pass isfinish on.
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                bundle.putString("isfinish", isfinish);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_login_jump://跳转
                // With isfinish "1", skip just closes. Otherwise it shows the loading dialog with
                // a 5-second timeout, refreshes the home data, opens MainActivity and closes.
                if ("1".equals(isfinish)) {
                    finish();
                } else {
                    loadingDialog = DialogUtils.showLoading(LoginActivity.this, true, false);
                    timeoutHandler.sendEmptyMessageDelayed(1, 5000);
                    MobclickAgent.onEvent(this, "tiaoguo001");
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                    UserPrefs.refreshHomeData(this);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_login_register://立即注册
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "1");
                bundle2.putString("isfinish", isfinish);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            case R.id.tv_login_sure:
                String phone = etPhone.getText().toString().trim();
                String password = etPwd.getText().toString().trim();

                // Both values must be non-empty after trim. When NetworkUtils reports no
                // connection, no dialog is shown and no request is sent.
                if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(password)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", phone);
                    params.put("password", password);
                    if (NetworkUtils.isConnected()) {
                        loadingDialog = DialogUtils.showLoading(LoginActivity.this, true, false);
                        // After 8 seconds the dialog is dismissed even if no reply has come; a
                        // late reply is still handled by login's callback.
                        timeoutHandler.sendEmptyMessageDelayed(1, 8000);
                        login(phone, password, ApiUrls.LOGIN, params);
                    }
                } else {
                    ToastUtils.show(LoginActivity.this, "请完善登录信息！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread
     * creating the activity. Message what 1 is the only one handled, and it dismisses
     * loadingDialog.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismiss(loadingDialog);
            }
        }
    };

    /**
     * 登录的接口
     */
    public void login(final String phone,final String password,String url, Map<String, String> params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("APP-Key", "APP-Secret");
        map.put("APP-Secret", "APP-Secret");

        PostRequestBuilder builder = (PostRequestBuilder) HttpClient.post().url(url);
        builder.params(params).headers(map).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtils.show(LoginActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String dataJson = (String) response;
                        Gson gson = new Gson();
                        // The body is parsed into UserInfoBean, and its msg is toasted for every
                        // code, success or not.
                        UserInfoBean baseResponse = gson.fromJson(dataJson, UserInfoBean.class);
                        int flag = baseResponse.getCode();
                        String msg = baseResponse.getMsg();
                        ToastUtils.show(LoginActivity.this, msg);
                        UserInfoBean.DataBean data = baseResponse.getData();
                        //保存用户信息
                        if (flag == 0) {
                            UserPrefs.saveUserInfo(LoginActivity.this, data);
                            UserPrefs.initUserState(LoginActivity.this);
                            UserPrefs.fetchUserCounts(LoginActivity.this);
                            UserPrefs.syncSettings(LoginActivity.this);
                            String brand = android.os.Build.BRAND;
                            // The uid is concatenated to an empty string to pass it as the profile
                            // id, whatever its declared type.
                            MobclickAgent.onProfileSignIn("" + data.getUid());
                            //小米手机用小米推送设置别名，其余用极光推送
                            if ("xiaomi".equals(brand.trim().toLowerCase())) {
                                MiPushClient.setAlias(LoginActivity.this, "beisu_" + data.getUid(), null);
                            } else {
                                JPushInterface.setAlias(LoginActivity.this, "beisu_" + data.getUid(), new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {

                                    }
                                });
                            }
                            // Only the exact value "1" counts as read; any other value, including
                            // null, takes the unread branch.
                            if ("1".equals(data.getIstasklistread())) {
                                UserPrefs.handleTaskListRead(LoginActivity.this);
                            } else {
                                UserPrefs.handleTaskListUnread(LoginActivity.this);
                            }

                            // These trimmed values are what initViews prefills on the next visit.
                            UserPrefs.setSavedPhone(LoginActivity.this, phone);
                            UserPrefs.setSavedPassword(LoginActivity.this, password);
                            String from = getIntent().getStringExtra("from");

                            // Records login state "2" under KEY_LOGIN_STATE.
                            UserPrefs.saveString(LoginActivity.this, "2", AppConstants.KEY_LOGIN_STATE);

                            // Routing after success: isfinish "1" finishes. Otherwise "from" equal
                            // to ReciteMainActivity sets result code 2 and finishes, and
                            // ReciteSelectContentActivity or ReciteResultsActivity just finish.
                            // Any other value, including a missing extra, opens MainActivity
                            // first. For example, isfinish "0" with no "from" lands on
                            // MainActivity.
                            if ("1".equals(isfinish)) {
                                DialogUtils.dismiss(loadingDialog);
                                finish();
                            } else {
                                if (from != null && from.equals("ReciteMainActivity")) {
                                    Intent intent = new Intent();
                                    // Result code 2 with an empty intent lets the caller that
                                    // started this page for a result tell a completed login from a
                                    // back press.
                                    LoginActivity.this.setResult(2, intent);
                                    DialogUtils.dismiss(loadingDialog);
                                    finish();
                                } else if (from != null && from.equals("ReciteSelectContentActivity")){
                                    DialogUtils.dismiss(loadingDialog);
                                    finish();
                                }else if (from != null && from.equals("ReciteResultsActivity")){
                                    DialogUtils.dismiss(loadingDialog);
                                    finish();
                                }else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    DialogUtils.dismiss(loadingDialog);
                                    finish();
                                }

                            }
                        } else {
                            // On a non-zero code only the dialog is dismissed; the screen stays
                            // open with the server message shown.
                            DialogUtils.dismiss(loadingDialog);
                        }
                    }

                });
    }

}
