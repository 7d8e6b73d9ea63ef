/*
 * Lets the user identified by the stored uid and key change their password. The activity has two
 * password fields, current and new, and each has an eye icon that switches the field between
 * masked and plain text. Submitting with both trimmed fields filled posts the form through
 * changePassword. The JSON reply is parsed into BaseResponse and its message is toasted. The page
 * closes only when the code is 0, and the analytics page is opened and closed in onResume and
 * onPause.
 */
package com.galtavex.beisu.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.builder.PostRequestBuilder;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改密码页面
 */
public class ForgetPswdActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivChangeOpen;
    private ImageView ivChangeOpen2;
    private EditText etPassword;
    private EditText etNewPass;
    private Button imGo;
    /**
     * State of the current-password eye toggle: false means the next tap shows the text as plain,
     * true means the next tap masks it again.
     */
    private boolean isOpen = false;
    /**
     * Same toggle state as isOpen, but for the new-password field and ivChangeOpen2.
     */
    private boolean isOpen2 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入页面时弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_login_fortgetpswd);
        initViews();
        // Must come after initViews, which assigns etPassword; focusing it makes the keyboard
        // requested above open on the current-password field.
        etPassword.setFocusable(true);
        etPassword.setFocusableInTouchMode(true);
        etPassword.requestFocus();
    }

    /**
     * 初始化页面
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the toolbar's own title before it becomes the action bar, so tvTitle carries the
        // only heading text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_home_title);
        tvTitle.setText("修改密码");

        etPassword = (EditText) findViewById(R.id.et_login_pwd);
        etNewPass = (EditText) findViewById(R.id.et_login_newpwd);
        imGo = (Button) findViewById(R.id.im_login_go);
        ivChangeOpen = (ImageView) findViewById(R.id.iv_login_pswd_off);
        ivChangeOpen2 = (ImageView) findViewById(R.id.iv_login_pswd_off2);

        imGo.setOnClickListener(this);
        ivChangeOpen.setOnClickListener(this);
        ivChangeOpen2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_pswd_off://输入密码是否可见
                // Each tap flips the mode. From isOpen false, a tap sets VISIBLE_PASSWORD, the
                // open icon and true; the next tap restores the masked variation, the closed icon
                // and false. TYPE_CLASS_TEXT is combined in because a variation has no effect
                // without its class.
                if (isOpen) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivChangeOpen.setBackgroundResource(R.drawable.iv_login_pwd);
                    isOpen = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isOpen = true;
                    ivChangeOpen.setBackgroundResource(R.drawable.iv_login_pwd_open);
                }
                break;
            case R.id.iv_login_pswd_off2://新密码是否可见
                if (isOpen2) {
                    etNewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivChangeOpen2.setBackgroundResource(R.drawable.iv_login_pwd);
                    isOpen2 = false;
                } else {
                    etNewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isOpen2 = true;
                    ivChangeOpen2.setBackgroundResource(R.drawable.iv_login_pwd_open);
                }
                break;
            case R.id.im_login_go:
                String password = etPassword.getText().toString().trim();
                String newPass = etNewPass.getText().toString().trim();
                // Both values are checked after trim, so a field holding only spaces counts as
                // empty and only produces the toast.
                if (!password.isEmpty()&&!newPass.isEmpty()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", UserPrefs.getUid(mContext));
                    params.put("key", UserPrefs.getKey(mContext));
                    // These re-read and trim the fields, so they send the same values as password
                    // and newPass.
                    params.put("password", etPassword.getText().toString().trim());
                    params.put("newpass1", etNewPass.getText().toString().trim());
                    // newpass1 and newpass2 both get the single new-password field, so any match
                    // check on the server side always passes.
                    params.put("newpass2", etNewPass.getText().toString().trim());
                    changePassword(ApiUrls.CHANGE_PASSWORD, params);
                    // Returns before break; the else branch is reached only when input is missing.
                    return;
                }else{
                    ToastUtils.show(ForgetPswdActivity.this, "请您完善信息！");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改密码");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码");
        MobclickAgent.onPause(this);
    }

    /**
     * 修改密码的接口
     */
    public void changePassword(String url, Map<String, String> params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("APP-Key", "APP-Secret");
        map.put("APP-Secret", "APP-Secret");

        // The builder is cast so params() and headers() can be chained before build() and
        // execute().
        PostRequestBuilder builder = (PostRequestBuilder) HttpClient.post().url(url);
        builder.params(params).headers(map).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport error shows the generic server_error string and leaves the
                        // page open, so the user can submit again.
                        ToastUtils.show(ForgetPswdActivity.this, getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The response arrives as the raw JSON body. A code of 0 closes the page
                        // after the message is toasted; any other code only shows the server's
                        // message.
                        String dataJson = (String) response;
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(dataJson, BaseResponse.class);
                        int flag = baseResponse.getCode();
                        String msg = baseResponse.getMsg();
                        ToastUtils.show(ForgetPswdActivity.this, msg);
                        if (flag == 0) {
                            finish();
                        }
                    }

                });
    }

}
