/*
 * Submits the current password and a new one, together with the stored uid and key, and reports
 * the server's reply. Each of the two password fields has a show/hide toggle. The submit button
 * checks that both fields are filled, then runs submitRunnable on BackgroundExecutor.
 * handleResponse maps the server code to a Message, and messageHandler shows its text on the main
 * thread, closing the screen on code 0.
 */
package com.galtavex.beisu.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwdInput, newPwdInput;
    private ImageView submitButton, pwdToggle, newPwdToggle;

    /**
     * Both start true, so the first tap of each toggle switches its field to masked input and the
     * off drawable. Each later tap flips between masked and visible.
     */
    private boolean pwdVisible = true, newPwdVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard on entry; the focus request below puts it on the
        // current-password field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_login_fortgetpswd);

        bindViews();
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        pwdInput.requestFocus();
    }

    public void bindViews() {
        pwdInput = (EditText) findViewById(R.id.et_login_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_login_newpwd);
        submitButton = (ImageView) findViewById(R.id.im_login_go);
        pwdToggle = (ImageView) findViewById(R.id.iv_login_pswd_off);
        newPwdToggle = (ImageView) findViewById(R.id.iv_login_pswd_off2);
        submitButton.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 切换是否显示密码
            case R.id.iv_login_pswd_off:
                if (pwdVisible) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdToggle.setBackgroundResource(R.drawable.login_pswd_off);
                    pwdVisible = false;
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisible = true;
                    pwdToggle.setBackgroundResource(R.drawable.login_pswd_open);
                }
                break;
            // 切换是否显示新密码
            case R.id.iv_login_pswd_off2:
                if (newPwdVisible) {
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdToggle.setBackgroundResource(R.drawable.login_pswd_off);
                    newPwdVisible = false;
                } else {
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdVisible = true;
                    newPwdToggle.setBackgroundResource(R.drawable.login_pswd_open);
                }
                break;
            // 提交修改密码
            case R.id.im_login_go:
                // Both fields must be non-blank after trimming; e.g. "  " counts as empty and
                // shows the prompt instead of posting.
                if (!pwdInput.getText().toString().trim().isEmpty() && !newPwdInput.getText().toString().trim().isEmpty()) {
                    BackgroundExecutor.getInstance().execute(submitRunnable);
                } else {
                    Toast.makeText(this, "请您完善信息！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs on BackgroundExecutor. newpass1 and newpass2 both take the single new-password field,
     * so they always match, and trimmed values are sent. Any exception from the POST or from
     * building the JSONObject becomes message 2 with a timeout text.
     */
    private Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(ForgetPswdActivity.this));
            bundle.putString("key", UserPrefs.getKey(ForgetPswdActivity.this));
            bundle.putString("password", pwdInput.getText().toString().trim());
            bundle.putString("newpass1", newPwdInput.getText().toString().trim());
            bundle.putString("newpass2", newPwdInput.getText().toString().trim());
            try {
                String result = HttpClient.post(ApiUrls.FORGET_PASSWORD_URL, bundle);
                JSONObject jsonObject = new JSONObject(result);
                handleResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                messageHandler.sendMessage(message);
            }
        }
    };

    /**
     * Codes 3 to 6 share message 3. Any other code, a missing "code" or a missing "msg" sends
     * nothing, so the screen stays as it is with no toast.
     */
    public void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int resultCode = jsonObject.getInt("code");
                Message message = Message.obtain();

                switch (resultCode) {
                    case 0:
                        message.what = 0;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        message.what = 3;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Every message shows its text as a toast. Only message 0 also closes the screen.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 0:
                    finish();
                    Toast.makeText(ForgetPswdActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ForgetPswdActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ForgetPswdActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ForgetPswdActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops result messages still queued when the activity is destroyed.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(6);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to MobclickAgent, paired with onPageEnd under the same page name
        // in onPause.
        MobclickAgent.onPageStart("忘记密码");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("忘记密码");
    }

}
