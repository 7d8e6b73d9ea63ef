/*
 * Collects a phone number, checks it, and sends it to the mobile-check endpoint on a background
 * executor. The server reply decides where the user goes next. handleLoginResponse turns the JSON
 * "code" into a Message for loginHandler, which runs on the main thread. For code 0 it opens
 * RegisterActivity, and for code 3 it opens LoginPswdActivity; both get the number and the
 * isFinish flag. The agreed flag must be true before a request is sent. The skip link either
 * closes this screen or marks login as skipped and opens MainActivity, depending on isFinish.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonality.HomeWebActivity;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.InputValidator;
import com.galtavex.beisu.utils.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面 로그인 화면
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goButton;
    private ImageView readCheckBox;
    private EditText phoneInput;
    private TextView agreementText;
    private TextView jumpText;
    private TextView titleText;

    /**
     * Copied from the "isfinish" extra and passed on unchanged to the next screen. When it is "1",
     * the skip link only closes this screen instead of opening the main page.
     */
    private String isFinish = "0"; //是为1,不是为0



    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox icon;
     * onClick flips it.
     */
    private boolean agreed = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the soft keyboard as soon as the screen opens, so the number can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_login_phone);

        Bundle bundle = getIntent().getExtras();
        // Keeps the default "0" unless the launching intent carries the "isfinish" extra.
        if(bundle!=null&&bundle.containsKey("isfinish")){
            this.isFinish = bundle.getString("isfinish");
            Log.e("LoginActivity",isFinish);

        }

        initViews();
        MobclickAgent.onEvent(LoginActivity.this,"shourushoujihao001");
        // Runs after initViews, because phoneInput is null until findViewById has bound it.
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_login_title);
        jumpText = (TextView) findViewById(R.id.tv_login_jump);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        agreementText = (TextView) findViewById(R.id.tv_kk);
        goButton = (ImageView) findViewById(R.id.im_login_go);
        readCheckBox = (ImageView) findViewById(R.id.im_login_read);
        goButton.setOnClickListener(this);
        readCheckBox.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        jumpText.setOnClickListener(this);
    }

    /**
     * Runs the checks in order: agreement, then non-empty trimmed number, then phone format. The
     * first check that fails shows its toast and stops, and loginTask is queued only when every
     * check passes.
     */
    private void attemptLogin(){
        //如果勾选按钮被选中
        if (agreed) {
            //手机号不能为空
            if (InputValidator.isNotEmpty(phoneInput.getText().toString().trim())) {
                //手机号格式正确
                if (InputValidator.isPhoneNumber(phoneInput.getText().toString().trim())){
                    //用户名不为空
                    if (InputValidator.isNotEmpty(phoneInput.getText().toString().trim())) {
                        // The network call runs off the main thread; its outcome comes back only
                        // as a message to loginHandler.
                        BackgroundExecutor.getInstance().execute(loginTask);
                    }else {
                        Toast.makeText(this,"用户名密码为空",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"用户名格式不正确",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请您勾选协议", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送登录请求
     */
    private Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", phoneInput.getText().toString().trim());
            try {
                String result = HttpClient.fetch(ApiUrls.CHECK_MOBILE, bundle);
                JSONObject jsonObject = new JSONObject(result);
                handleLoginResponse(jsonObject);
            } catch (Exception e) {
                // Any exception from the request or from parsing, including a body that is not
                // JSON, is reported as what 2 with the timeout text.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                loginHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 登录结果处理
     */
    public void handleLoginResponse(JSONObject jsonObject) {
        // Only server codes 0 to 3 produce a message. A reply with no "code", any other code, or a
        // JSON error produces nothing, so the screen gives no feedback. Code 0 carries the integer
        // code, while 1 to 3 carry the server's "msg".
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getInt("code");
                        loginHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受handler消息
     */
    private Handler loginHandler = new Handler() {
        // Created with no explicit Looper during activity construction, so it is bound to the main
        // thread and handleMessage may update views.
        @Override
        public void handleMessage(Message msg) {

            // For what 0 the register screen opens and this screen stays on the back stack. What 1
            // shows fixed text and ignores the server message. What 2 shows the server or timeout
            // text. What 3 opens the password screen and finishes this one.
            switch (msg.what) {
                case 0:
                    //跳转到注册页面
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoNumber", phoneInput.getText().toString().trim());
                    bundle.putString("isfinish",LoginActivity.this.isFinish);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 1:
                    Toast.makeText(LoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //跳转到输入密码页面
                    intent = new Intent(LoginActivity.this, LoginPswdActivity.class);
                    bundle = new Bundle();
                    bundle.putString("photoNumber", phoneInput.getText().toString().trim());
                    bundle.putString("isfinish",LoginActivity.this.isFinish);
                    intent .putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_login_go:
                attemptLogin();
                break;
            case R.id.tv_login_jump:
                // When isFinish is "1", this screen was opened on top of an existing flow, so
                // skipping just returns to it.
                if("1".equals(isFinish)){
                    finish();
                }else {
                    MobclickAgent.onEvent(LoginActivity.this,"tiaoguo001");
                    Intent intent = new Intent(this, MainActivity.class);
                    // Records the skip in preferences before the main screen is started.
                    UserPrefs.markLoginSkipped(LoginActivity.this);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.im_login_read:
                // Flips the agreement flag and swaps the icon to match, so the picture always
                // shows the value attemptLogin will check.
                if (agreed) {
                    //如果已经勾选
                    agreed = false;
                    readCheckBox.setImageResource(R.drawable.icon_login_no);
                } else {
                    //如果未勾选
                    agreed = true;
                    readCheckBox.setImageResource(R.drawable.icon_login_yes);
                }
                break;
            case R.id.tv_kk:
                // Opens the shared web page screen and passes only a title extra.
                Intent intent3 = new Intent(this, HomeWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","用户协议");
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards queued results with these what codes, so they cannot show a toast or start a
        // screen after the activity is gone.
        loginHandler.removeMessages(10);
        loginHandler.removeMessages(1);
        loginHandler.removeMessages(2);
        loginHandler.removeMessages(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, which
        // pairs the two calls.
        MobclickAgent.onPageStart("输入手机号");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("输入手机号");
    }
}
