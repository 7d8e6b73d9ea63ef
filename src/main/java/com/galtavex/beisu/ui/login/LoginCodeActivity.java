/*
 * Handles the verification-code step of registration. On creation it starts a one-second countdown
 * thread and requests a code for the number passed in the extras. When four digits have been
 * entered, it submits the registration with the number, password, invite code, grade, channel and
 * device id. Background Runnables make the HTTP calls, and the handle*Response methods map the
 * JSON "code" to Message.what for three main-thread Handlers: timerHandler for code sending and
 * ticks, registerHandler for registration, and pushHandler for the push-token upload. countdown,
 * the volatile counting flag and submittedCode are shared between the ticks and the submission. On
 * success the user is saved, a push alias is set according to the device brand, and the screen
 * either finishes or opens the main page.
 */
package com.galtavex.beisu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.f;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.GridPasswordView;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.RequestHelper;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码页面
 */
public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "LoginCodeActivity";
    public final static int STATE_READY = 1;
    /**
     * Used as the starting countdown and as the reset value when the user taps resend.
     */
    private final static int COUNTDOWN_SECONDS = 60;
    private String phoneNumber;
    private String password;
    private String inviteCode;
    /**
     * When it is "1", a successful registration only finishes this screen instead of opening
     * MainActivity.
     */
    private String isFinish = "0";

    /**
     * Sent as token_id. onResume or the permission callback replaces it with the telephony device
     * id once READ_PHONE_STATE is granted.
     */
    private String tokenId = "00000";
    /**
     * Decremented once per tick message on the main thread and shown in countdownText.
     */
    private int countdown = COUNTDOWN_SECONDS;
    /**
     * Volatile because the main thread writes it and CountdownThread reads it in its loop
     * condition. It also gates automatic submission in the tick handler.
     */
    private volatile boolean counting = true;

    /**
     * Filled from preferences only on Huawei-brand devices; pushTask uploads it.
     */
    public String deviceToken;

    private TextView tipText;
    private TextView countdownText;
    private Button resendButton;
    private GridPasswordView codeInput;
    /**
     * Holds the last code that was queued for registration, so each one-second tick does not send
     * the same four digits again.
     */
    private String submittedCode;
    private CountdownThread countdownThread;

    private RequestHelper helper;

    private static String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);

        Bundle bundle = getIntent().getExtras();
        // The number, invite code and password are read only when "photoNumber" is present;
        // otherwise all three stay null.
        if (bundle != null && bundle.containsKey("photoNumber")) {
            phoneNumber = bundle.getString("photoNumber");
            inviteCode = bundle.getString("invite_code");
            password = bundle.getString("password");
        }

        if (bundle != null && bundle.containsKey("isfinish")) {
            this.isFinish = bundle.getString("isfinish");
        }

        // Ticks are delivered to timerHandler on the main thread, so they are handled only after
        // onCreate returns and the views are bound.
        countdownThread = new CountdownThread();
        countdownThread.start();
        initViews();

        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();

        // The code request is sent from here, and again from the resend button in onClick.
        BackgroundExecutor.getInstance().execute(sendCodeTask);
        // Updates the tip text right away; it does not wait for the send result, which arrives
        // later as its own toast.
        tipText.setText("验证码已发送至" + phoneNumber);
        codeInput.focusInput();
        codeInput.setOnClickListener(this);

        // The brand check is case-insensitive and ignores surrounding spaces. Any exception while
        // reading or logging the token is caught, so onCreate still completes.
        if ("huawei".equals(android.os.Build.BRAND.trim().toLowerCase())) {
            try {
                deviceToken = UserPrefs.getDeviceToken(this);
                Log.e("HuaWeiPushReceiver2", deviceToken);
            } catch (Exception e) {
                Log.e("HuaWeiPushReceiver2", e.toString());
            }
        }

    }

    private void initViews() {
        codeInput = (GridPasswordView) findViewById(R.id.gv_login_code);
        tipText = (TextView) findViewById(R.id.tv_login_title);
        countdownText = (TextView) findViewById(R.id.tv_login_code);
        resendButton = (Button) findViewById(R.id.bt_login_code);
        resendButton.setOnClickListener(this);
    }

    /**
     * Reads the device id from TelephonyManager. onResume and the permission callback call it only
     * once READ_PHONE_STATE is not denied.
     */
    private String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();
        return tmDevice;
    }

    /**
     * Below API 23 this always reports not denied, because permissions there are granted at
     * install time.
     */
    private boolean isPermissionDenied(String permission) {
        return Build.VERSION.SDK_INT >= 23 && android.support.v4.content.ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns the UMENG_CHANNEL manifest meta-data. The default value is kept only when the
     * package lookup throws. If the key is absent, getString returns null, which replaces the
     * default.
     */
    private String getChannel() {
        String value = "yingyongbao";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Resend puts countdown back to 60, sets counting to true, hides the button, shows the
     * countdown text and queues a new send.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login_code:
                countdown = COUNTDOWN_SECONDS;
                counting = true;
                countdownText.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.INVISIBLE);
                BackgroundExecutor.getInstance().execute(sendCodeTask);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private Runnable sendCodeTask = new Runnable() {
        // Sends the mobile number with type "0". Any exception is reported to timerHandler as what
        // 2 with the timeout text.
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", phoneNumber);
            bundle.putString("type", "0");
            try {
                String result = HttpClient.submit(ApiUrls.SEND_CODE, bundle);
                JSONObject jsonObject = new JSONObject(result);
                handleSendCodeResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                timerHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 发送验证码结果处理
     */
    public void handleSendCodeResponse(JSONObject jsonObject) {
        // Server code 0 becomes what 10, which timerHandler treats the same as 0. Codes 1 to 3
        // carry the server "msg", and other codes or a reply with no "code" produce no message.
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 10;
                        msg.obj = jsonObject.getInt("code");
                        timerHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        timerHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        timerHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        timerHandler.sendMessage(msg);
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
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 opens the register screen with the number and the typed code, then finishes
            // this one. What 2 and 3 show the carried text, and what 8 is a countdown tick.
            switch (msg.what) {
                case 0:
                case 10:
                    Toast.makeText(LoginCodeActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //跳转到注册页面
                    Intent intent = new Intent(LoginCodeActivity.this, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoNumber", phoneNumber);
                    bundle.putString("code", codeInput.getPassWord());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    Toast.makeText(LoginCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    // Example: starting from 60, the 60th tick brings countdown to 0. The resend
                    // button is shown, the text is hidden and countdown is set to 30, so the
                    // hidden text reads 30 and keeps falling on later ticks.
                    countdown--;
                    if (countdown == 0) {
                        resendButton.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.INVISIBLE);
                        countdown = 30;
                    }
                    countdownText.setText(countdown + "秒后重新获取验证码");
                    // Once four digits are entered, registerTask is queued once for that code while
                    // counting is true. Changing the digits allows another submission.
                    String enteredCode = codeInput.getPassWord();
                    if (enteredCode.length() == 4 && counting && !enteredCode.equals(submittedCode)) {
                        submittedCode = enteredCode;
                        BackgroundExecutor.getInstance().execute(registerTask);
                    } else if (enteredCode.length() != 4) {
                        submittedCode = null;
                    }
                    break;
            }
        }
    };

    /**
     * 发送注册请求
     */
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            // Reads the code and grade_id at the moment the task runs, and sends whatever tokenId
            // holds then. regsource is always "1".
            Bundle bundle = new Bundle();
            bundle.putString("username", phoneNumber);
            bundle.putString("password", password);
            bundle.putString("code", codeInput.getPassWord());
            bundle.putString("invite_code", inviteCode);
            bundle.putString("grade_id", getIntent().getStringExtra("grade_id"));
            bundle.putString("regsource", "1");
            bundle.putString("regchannel", getChannel());
            bundle.putString("token_id", tokenId);
            try {
                String result = HttpClient.submit(ApiUrls.REGISTER, bundle);
                JSONObject jsonObject = new JSONObject(result);
                handleRegisterResponse(jsonObject);
            } catch (Exception e) {
                // Any exception from the request or from parsing is shown through registerHandler
                // as what 2 with the timeout text.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                registerHandler.sendMessage(msg);
            }
        }
    };

    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //注册成功，跳转到主页面
                    counting = false;
                    String userString = (String) msg.obj;
                    f.b(TAG, userString);
                    try {
                        // If "data" is not valid JSON, the catch leaves the screen open with
                        // counting already false, so no more codes are submitted automatically.
                        JSONObject jsonObject = new JSONObject(userString);
                        UserInfo user = new UserInfo();
                        user.parse(user, jsonObject);
                        UserPrefs.saveUser(LoginCodeActivity.this, user);
                        UserPrefs.markLoggedIn(LoginCodeActivity.this);
                        UserPrefs.markRegistered(LoginCodeActivity.this);
                        // Xiaomi devices set a MiPush alias, Huawei devices upload their stored
                        // token through pushTask, and all other brands set a JPush alias with an
                        // empty callback. The alias is "beisu_" followed by the uid; for example,
                        // uid 42 gives "beisu_42".
                        String brand = android.os.Build.BRAND;
                        if ("xiaomi".equals(brand.trim().toLowerCase())) {
                            MiPushClient.setAlias(LoginCodeActivity.this, "beisu_" + user.getUid(), null);
                        } else if ("huawei".equals(brand.trim().toLowerCase())) {
                            BackgroundExecutor.getInstance().execute(pushTask);
                        } else {
                            JPushInterface.setAlias(LoginCodeActivity.this, "beisu_" + user.getUid(), new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                }
                            });
                        }
                        // Follows the same isFinish rule as the login screen: "1" returns to the
                        // screen that launched the flow.
                        if("1".equals(isFinish)){
                            finish();
                        }else {
                            Intent intent = new Intent(LoginCodeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes 1 to 7 all just show the server's message.
                case 1:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Runnable pushTask = new Runnable() {
        @Override
        public void run() {
            // Sends the uid from preferences, the device token and type "1". Failures arrive at
            // pushHandler as what 2.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(LoginCodeActivity.this));
            bundle.putString("devicetoken", deviceToken);
            bundle.putString("type", "1");
            try {
                String result = HttpClient.submit(ApiUrls.PUSH_TOKEN, bundle);
                JSONObject jsonObject = new JSONObject(result);
                handlePushResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                pushHandler.sendMessage(msg);
            }
        }
    };

    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A successful upload is silent. What 1 shows fixed text, and any other code shows the
            // carried text.
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(LoginCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(LoginCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    /**
     * 倒计时线程
     */
    public class CountdownThread extends Thread {
        @Override
        public void run() {
            // Sleeps before each send, so the first tick arrives one second after start. Because
            // this is a do-while loop, at least one sleep runs even if counting is already false.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 8;
                    timerHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (counting);
        }
    }

    public void handleRegisterResponse(JSONObject jsonObject) {
        // Code 0 passes the raw "data" string to registerHandler, and codes 1 to 7 pass "msg". Any
        // other code, a missing "code", or a JSON error sends nothing.
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        registerHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 4;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 5:
                        msg.what = 5;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 6:
                        msg.what = 6;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
                        break;
                    case 7:
                        msg.what = 7;
                        msg.obj = jsonObject.getString("msg");
                        registerHandler.sendMessage(msg);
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
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and send results before stopping the thread, so none of them touch
        // views of a destroyed activity.
        timerHandler.removeMessages(10);
        timerHandler.removeMessages(1);
        timerHandler.removeMessages(2);
        timerHandler.removeMessages(3);
        timerHandler.removeMessages(8);
        counting = false;
        countdownThread.interrupt();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so tokenId is refreshed once the permission exists. Request code
        // 18 is the one matched in onRequestPermissionsResult.
        if (isPermissionDenied(PERMISSIONS[0])) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, PERMISSIONS, 18);
        } else {
            tokenId = getDeviceId2();
        }

        MobclickAgent.onPageStart("注册时的验证码");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册时的验证码");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because PERMISSIONS holds a single entry.
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tokenId = getDeviceId2();
        }

    }

    public void handlePushResponse(JSONObject jsonObject) {
        // Uses the same mapping as the other response methods. Code 0 carries "data", codes 1 to 3
        // carry "msg", and anything else is dropped.
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        pushHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        pushHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        pushHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        pushHandler.sendMessage(msg);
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
