/*
 * Handles the verification-code step of password recovery for the phone number passed in the
 * intent. On creation it requests a code and starts a one-second ticker thread. Each tick reaches
 * sendCodeHandler on the main thread, which counts down the resend timer and polls the code grid,
 * sending a newly completed four-character entry to verifyCodeTask. Network calls run on
 * BackgroundExecutor and return their parsed results through two Handlers as Message.what codes. A
 * successful check stops the ticker, forwards the number, finish flag and code to
 * ResetpswdActivity, and closes this screen.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.GridPasswordView;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：忘记密码时输入验证码的界面
 */
public class LoginForgetCodeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Phone number from the "photoNumber" extra. If the extra is absent it stays null, and the
     * title concatenation then shows the text "null".
     */
    private String mobile;
    private TextView titleView, countdownView;
    /**
     * Read from the "isfinish" extra and only passed on to ResetpswdActivity; defaults to "0" when
     * the extra is absent.
     */
    private String finishFlag = "0";
    private GridPasswordView passwordGrid;
    /**
     * Last code handed to verifyCodeTask, so the same entry is not re-sent on every tick. It is
     * reset to null once the grid no longer holds four characters.
     */
    private String submittedCode;
    private Button resendButton;
    private final static int COUNTDOWN_SECONDS = 60;
    /**
     * Seconds shown in countdownView. It is changed only on the main thread, by tick handling and
     * by the resend click.
     */
    private int secondsLeft = COUNTDOWN_SECONDS;
    private CountdownThread countdownThread;
    public static final int CODE_TYPE = 1;
    /**
     * Written on the main thread and read by the ticker thread, hence volatile. While true, the
     * ticker keeps posting ticks and completed codes may be verified. It is cleared on successful
     * verification and in onDestroy.
     */
    private volatile boolean counting=true;
    private RequestHelper helper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("photoNumber"))
                mobile = extras.getString("photoNumber");
        }
        if (extras != null) {
            if (extras.containsKey("isfinish"))
                finishFlag = extras.getString("isfinish");
        }
        // The ticker starts before views are bound, but its first message arrives only after a
        // one-second sleep. It is handled on the main thread after onCreate returns, so
        // countdownView and passwordGrid are set by then.
        countdownThread = new CountdownThread();
        countdownThread.start();

        initViews();
        passwordGrid.setFocusable(true);
        passwordGrid.setFocusableInTouchMode(true);
        passwordGrid.requestFocus();
        /**
         * 进入页面时发送验证码
         */
        BackgroundExecutor.getInstance().execute(sendCodeTask);

        titleView.setText("验证码已发送至" + mobile);
        passwordGrid.forceInputFocus();
        passwordGrid.setOnClickListener(this);
    }

    private void initViews() {
        passwordGrid = (GridPasswordView) findViewById(R.id.gv_login_code);
        titleView = (TextView) findViewById(R.id.tv_login_title);
        countdownView = (TextView) findViewById(R.id.tv_login_code);
        resendButton = (Button) findViewById(R.id.bt_login_code);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Restarts the countdown at 60 seconds, swaps the resend button for the countdown text and
        // requests a new code. Setting counting back to true lets a later completed code be
        // verified again.
        switch (v.getId()) {
            case R.id.bt_login_code:
                secondsLeft = COUNTDOWN_SECONDS;
                counting=true;
                countdownView.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.INVISIBLE);
                BackgroundExecutor.getInstance().execute(sendCodeTask);
                break;

            default:
                break;
        }
    }

    private Runnable sendCodeTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread and requests a code for mobile with type CODE_TYPE. Any
            // failure of the POST or of JSON parsing is reported as the network-timeout toast via
            // what=2.
            Bundle data = new Bundle();
            data.putString("mobile", mobile);
            data.putString("type", CODE_TYPE+"");

            try {
                String json = HttpClient.post(
                        ApiUrls.SEND_CODE, data);
                JSONObject object = new JSONObject(json);
                handleSendCodeResponse(object);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                sendCodeHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 每秒发送一次倒计时消息
     */
    public class CountdownThread extends Thread {

        @Override
        public void run() {
            // Sleeps before each post, so the first tick comes one second after start. Because
            // counting is checked only after the post, one extra tick can follow a clear.
            // onDestroy clears counting before interrupting, so an interrupted sleep is logged and
            // the loop then exits.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 8;

                    sendCodeHandler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (counting);
        }
    }
    /**
     * Created as a field during activity construction, so it runs on the main looper. It handles
     * send-code results (what 0, 1, 2, 3, 10) and the what=8 ticks.
     */
    private Handler sendCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 10:
                    Toast.makeText(LoginForgetCodeActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LoginForgetCodeActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(LoginForgetCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    // When secondsLeft reaches 0 (after 60 ticks from start), the resend button
                    // appears and the counter restarts at 30. While the button is shown it keeps
                    // cycling from 30 down to 0, and pressing resend resets it to 60.
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        resendButton.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.INVISIBLE);
                        secondsLeft = 30;
                    }
                    countdownView.setText(secondsLeft + "");
                    // Polls the grid each tick: a four-character entry is verified once while
                    // counting, and any different four-character entry is verified too. For
                    // example, 1234 is sent once; editing to 123 resets submittedCode, so retyping
                    // 1234 sends it again.
                    String enteredCode = passwordGrid.getPassWord();
                    if (enteredCode.length() == 4&&counting&&!enteredCode.equals(submittedCode)) {
                        submittedCode = enteredCode;
                        BackgroundExecutor.getInstance().execute(verifyCodeTask);
                    } else if (enteredCode.length() != 4) {
                        submittedCode = null;
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Runs on the executor thread and only translates the server's "code" into a Message. Codes
     * other than 0 to 3, or a missing "code", post nothing. Code 0 becomes what=10 for the success
     * toast. For codes 1 to 3, a missing "msg" throws JSONException, which is logged, and no toast
     * appears.
     */
    public void handleSendCodeResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int state = object.getInt("code");
                Message msg = Message.obtain();

                switch (state) {
                    case 0:
                        msg.what = 10;
                        msg.obj = object.getInt("code");
                        sendCodeHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = object.getString("msg");
                        sendCodeHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = object.getString("msg");
                        sendCodeHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        sendCodeHandler.sendMessage(msg);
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
     * 验证验证码是否正确
     */
    private Runnable verifyCodeTask = new Runnable() {
        @Override
        public void run() {
            // Reads the grid's current contents rather than submittedCode, so if the code was
            // edited between the tick and this run, the edited one is checked. The type "1" equals
            // CODE_TYPE, and any exception posts what=2 to verifyCodeHandler.
            Bundle data = new Bundle();
            data.putString("mobile", mobile);
            data.putString("type", "1");
            data.putString("code", passwordGrid.getPassWord());
            try {
                String json = HttpClient.get(
                        ApiUrls.VERIFY_CODE, data);
                JSONObject object = new JSONObject(json);
                handleVerifyCodeResponse(object);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                verifyCodeHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Maps server codes 0 to 7 one-to-one onto what values for verifyCodeHandler. Other codes or a
     * missing "code" are ignored, and a missing "msg" for codes 1 to 7 is only logged.
     */
    public void handleVerifyCodeResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int state = object.getInt("code");
                Message msg = Message.obtain();

                switch (state) {
                    case 0:
                        msg.what = 0;
                        msg.obj = object.getInt("code");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 4;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 5:
                        msg.what = 5;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 6:
                        msg.what = 6;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
                        break;
                    case 7:
                        msg.what = 7;
                        msg.obj = object.getString("msg");
                        verifyCodeHandler.sendMessage(msg);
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
     * Main-thread handler for verification results: what=0 is success, and what 1 to 7 each toast
     * the server's message.
     */
    private Handler verifyCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing counting ends the ticker loop after its next post and stops later
                    // ticks from starting more verification requests.
                    counting=false;
                    Intent intent = new Intent(LoginForgetCodeActivity.this,
                            ResetpswdActivity.class);
                    Bundle data = new Bundle();
                    data.putString("photoNumber", mobile);
                    data.putString("isfinish", finishFlag);
                    // The code is re-read from the grid, so ResetpswdActivity receives it together
                    // with the phone number and the inherited isfinish flag.
                    data.putString("code", passwordGrid.getPassWord());
                    intent.putExtras(data);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 5:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 7:
                    Toast.makeText(LoginForgetCodeActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued send-code results and ticks, then stops the ticker. counting is cleared
        // before interrupt so that the interrupted loop exits on its next check.
        sendCodeHandler.removeMessages(10);
        sendCodeHandler.removeMessages(1);
        sendCodeHandler.removeMessages(2);
        sendCodeHandler.removeMessages(3);
        sendCodeHandler.removeMessages(8);
        this.counting=false;
        countdownThread.interrupt();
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
}
