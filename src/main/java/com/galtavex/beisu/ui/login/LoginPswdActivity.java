/*
 * Logs in an existing user with the phone number from the intent and a typed password. The go
 * button runs loginTask on BackgroundExecutor, which posts the server's result to loginHandler on
 * the main thread. On success the user data is saved through UserPrefs, and either a push alias is
 * set or a device-token upload is queued, depending on Build.BRAND. The screen then closes or
 * opens MainActivity according to the isfinish extra. The forgot-password link hands the same
 * number and flag to LoginForgetCodeActivity. The token upload follows the same
 * executor-to-Handler pattern through uploadTokenTask and uploadTokenHandler.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录界面（已注册用户）
 */
public class LoginPswdActivity extends BaseActivity implements
        View.OnClickListener {
    private String mobile;// 手机号
    private TextView forgetView,// 忘记密码
            titleView;
    private EditText passwordInput;// 登录密码
    private ImageView goButton;// 登录按钮
    private String isFinish = "0";// 为 "1" 时登录成功后直接关闭页面
    private boolean passwordHidden = true;// 密码不可见
    private ImageView eyeToggle;// 密码是否可见按钮
    private ImageView backIcon;
    // 推送的deviceToken
    private String deviceToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown when the window opens, so the password field can
        // be typed into at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_login_pswd);
        // 接收传入的手机号
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("photoNumber"))
                mobile = extras.getString("photoNumber");
        }
        if (extras != null) {
            if (extras.containsKey("isfinish"))
                isFinish = extras.getString("isfinish");
        }
        initViews();
        // The stored device token is loaded only when the trimmed, lower-cased brand matches this
        // string; otherwise deviceToken stays null, and uploadTokenTask sends it as it is. A read
        // failure is only logged.
        if ("".equals(android.os.Build.BRAND.trim().toLowerCase())){
            // 获取推送的deviceToken
            try {
                deviceToken = UserPrefs.getDeviceToken(this);
            } catch (Exception e) {
                Log.e("HuaWeiPushReceiver2",e.toString());
            }
        }
    }

    /**
     * 描述：控件的绑定
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_login_title);
        // Appending "" turns a null mobile into the text "null" rather than passing null to
        // setText.
        titleView.setText(mobile + "");
        forgetView = (TextView) findViewById(R.id.tv_login_pswd_forget);
        passwordInput = (EditText) findViewById(R.id.et_login_phone);
        goButton = (ImageView) findViewById(R.id.im_login_go);
        eyeToggle = (ImageView) findViewById(R.id.iv_login_pswd_off);

        eyeToggle.setOnClickListener(this);
        goButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
    }

    /**
     * 侦听点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_pswd_off:
                // Each tap alternates the input type between the masked and the visible password
                // variation and swaps the icon. passwordHidden only records which of the two the
                // next tap applies.
                if (passwordHidden) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeToggle
                            .setBackgroundResource(R.drawable.login_pswd_off);
                    passwordHidden = false;
                } else {
                    passwordInput
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordHidden = true;
                    eyeToggle
                            .setBackgroundResource(R.drawable.login_pswd_open);
                }
                break;
            case R.id.im_login_go:
                // Each tap queues a new login request, including while an earlier one is still
                // running.
                BackgroundExecutor.getInstance().execute(loginTask);

                break;
            case R.id.tv_login_pswd_forget:
                // Passes the phone number and close flag on, then finishes this screen so it is
                // not left in the back stack.
                Intent intent = new Intent(LoginPswdActivity.this,
                        LoginForgetCodeActivity.class);

                Bundle data = new Bundle();
                data.putString("photoNumber", mobile);
                data.putString("isfinish", isFinish);
                intent.putExtras(data);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 登录时调用的方法
     */
    private Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread: it reads the trimmed password, posts username and
            // password to the login endpoint and passes the parsed JSON to handleLoginResponse.
            // Any exception, including a reply that is not JSON, posts what=2 with the timeout
            // text.
            Bundle data = new Bundle();
            data.putString("username", mobile);
            data.putString("password", passwordInput.getText()
                    .toString().trim());
            try {
                String json = HttpClient.post(
                        ApiUrls.LOGIN, data);
                JSONObject object = new JSONObject(json);
                System.out.println("----------------"+json);
                handleLoginResponse(object);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                loginHandler.sendMessage(msg);
            }
        }
    };

    private Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    /**
                     * 保存本次登录的数据
                     */
                    String json = (String) msg.obj;
                    // msg.obj holds the "data" value as JSON text, which is parsed again here and
                    // copied into a UserInfo. The user info is saved before the push setup because
                    // uploadTokenTask reads the uid back from UserPrefs.
                    try {
                        JSONObject object = new JSONObject(json);
                        UserInfo userInfo = new UserInfo();
                        userInfo.parseFrom(userInfo, object);
                        UserPrefs.saveUserInfo(LoginPswdActivity.this,
                                userInfo);
                        UserPrefs.markLoggedIn(LoginPswdActivity.this);
                        UserPrefs.saveLastLogin(LoginPswdActivity.this);

                        // The alias is "beisu_" plus the uid, set through one of the push clients
                        // chosen by the brand checks. The JPush callback ignores its result.
                        String manufacturer = android.os.Build.BRAND;
                        if ("".equals(manufacturer.trim().toLowerCase())) {
                            // 小米推送：绑定用户标识
                            MiPushClient.setAlias(LoginPswdActivity.this, "beisu_"
                                    + userInfo.getUid(), null);
                        } else if ("".equals(manufacturer.trim().toLowerCase())) {
                            BackgroundExecutor.getInstance().execute(uploadTokenTask);
                        } else {
                            JPushInterface.setAlias(LoginPswdActivity.this, "beisu_"
                                    + userInfo.getUid(), new TagAliasCallback() {

                                @Override
                                public void gotResult(int resultCode, String alias,
                                                      Set<String> tags) {
                                }
                            });
                        }
                        // With isfinish "1", saveSession is called and the screen just closes,
                        // returning to whatever launched it. Otherwise MainActivity is opened and
                        // this screen is finished.
                        if ("1".equals(isFinish)) {
                            UserPrefs.saveSession(LoginPswdActivity.this, "");
                            finish();
                            break;
                        } else {
                            Intent intent = new Intent(LoginPswdActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A malformed data payload is only logged, so the user stays on this
                        // screen with no toast.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(LoginPswdActivity.this, "",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginPswdActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginPswdActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Translates the server's "code" on the executor thread. Code 0 forwards "data", codes 1 and 2
     * keep their own what values, and codes 3, 4 and 6 all become what=3 so they share one toast.
     * Code 5, any other code or a missing "code" posts nothing; a missing "data" or "msg" throws
     * JSONException, which is logged.
     */
    public void handleLoginResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int state = object.getInt("code");
                Message msg = Message.obtain();

                switch (state) {
                    case 0:
                        msg.what = 0;
                        // org.json's getString coerces a non-string value to its JSON text, so an
                        // object under "data" arrives at loginHandler as a string to be parsed
                        // again.
                        msg.obj = object.getString("data");
                        loginHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = object.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = object.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        loginHandler.sendMessage(msg);
                        break;
                    case 6:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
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

    @Override
    public void onResume() {
        // Page-start tracking here is paired with page-end tracking in onPause.
        super.onResume();

        /*友盟统计*/
        MobclickAgent.onPageStart("");


    }

    @Override
    public void onPause() {
        super.onPause();
        /*友盟统计*/
        MobclickAgent.onPageEnd("");

    }


    /**
     * 上传推送的deviceToken
     */
    private Runnable uploadTokenTask = new Runnable() {
        @Override
        public void run() {
            // Reads the uid that loginHandler has just saved, so it must only be queued after
            // saveUserInfo. deviceToken is whatever onCreate loaded, possibly null, and any
            // exception posts what=2.
            Bundle data = new Bundle();
            data.putString("uid", UserPrefs.getUid(LoginPswdActivity.this));
            data.putString("devicetoken", deviceToken);
            data.putString("type", "1");
            Log.e("HuaWeiPushReceiver1", data.toString());
            try {
                String json = HttpClient.post(ApiUrls.UPLOAD_DEVICE_TOKEN, data);

                JSONObject object = new JSONObject(json);
                Log.e("HuaWeiPushReceiver1", object.toString());
                handleUploadTokenResponse(object);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                uploadTokenHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Success (what=0) is silent; every other what value, including 3 through the default branch,
     * shows msg.obj as a toast.
     */
    private Handler uploadTokenHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    Toast.makeText(LoginPswdActivity.this, "",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginPswdActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(LoginPswdActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Translates the token-upload response the same way as the login one: codes 0 to 3 map
     * one-to-one and other codes are ignored. A missing "data" or "msg" is only logged.
     */
    public void handleUploadTokenResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int state = object.getInt("code");
                Message msg = Message.obtain();
                switch (state) {
                    case 0:
                        msg.what = 0;
                        msg.obj = object.getString("data");
                        uploadTokenHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = object.getString("msg");
                        uploadTokenHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = object.getString("msg");
                        uploadTokenHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        uploadTokenHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}
