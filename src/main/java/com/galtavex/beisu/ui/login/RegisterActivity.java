/*
 * Collects a password and an optional invite code for a new account, for the phone number passed
 * in the intent. Nothing is sent to a server here. The go button checks that the password is not
 * blank, then hands the number, password, invite code and isfinish flag to LoginCodeActivity and
 * closes this screen. The password field takes focus on creation, and the soft keyboard is
 * requested shortly afterwards.
 */
package com.galtavex.beisu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：注册界面，填写密码和邀请码
 */
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener {
    private ActivityInfo activityInfo;
    private static final String TAG = "RegisterActivity";
    private String mobile;// 手机号
    private TextView titleView;
    private EditText inviteCodeEdit, passwordEdit;// 邀请码和密码输入框
    private RelativeLayout gradeLayout;
    private ImageView goButton, spareIcon, eyeToggle;// 登录按钮
    private String isFinish = "0";// 向后续页面传递的关闭标记
    private boolean passwordHidden = true;// 密码不可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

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
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
        // 延时弹出软键盘
        final Timer timer = new Timer();
        // The keyboard request runs once, on the Timer's own thread, about 598 ms after onCreate.
        // Cancelling the timer inside the task ends that thread after the single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordEdit, 0);
                timer.cancel();
            }
        }, 598);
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
     * 描述：控件的绑定
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_login_title);
        // Appending "" turns a null mobile into the text "null" rather than passing null to
        // setText.
        titleView.setText(mobile + "");
        eyeToggle = (ImageView) findViewById(R.id.iv_login_pswd_off);
        inviteCodeEdit = (EditText) findViewById(R.id.tv_login_grade);
        passwordEdit = (EditText) findViewById(R.id.et_login_pwd);
        goButton = (ImageView) findViewById(R.id.im_login_go);
        gradeLayout = (RelativeLayout) findViewById(R.id.re_login_grade);


        goButton.setOnClickListener(this);

        eyeToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_pswd_off:
                // Each tap alternates the input type between the masked and the visible password
                // variation and swaps the icon. passwordHidden only records which of the two the
                // next tap applies.
                if (passwordHidden) {
                    passwordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeToggle
                            .setBackgroundResource(R.drawable.login_pswd_off);
                    passwordHidden = false;
                } else {
                    passwordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordHidden = true;
                    eyeToggle
                            .setBackgroundResource(R.drawable.login_pswd_open);
                }
                break;
            case R.id.im_login_go:
                // A blank or whitespace-only password shows a toast and keeps the user here. The
                // invite code is not checked and may be passed on empty.
                if (passwordEdit.getText().toString().trim() == null
                        || passwordEdit.getText().toString().trim().isEmpty()


                        ) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    // Password and invite code are trimmed before being passed on. This screen
                    // finishes, so leaving the code screen with back does not return here.
                    Intent intent = new Intent(RegisterActivity.this,
                            LoginCodeActivity.class);
                    Bundle data = new Bundle();
                    data.putString("photoNumber", mobile);
                    data.putString("password", passwordEdit
                            .getText().toString().trim());

                    data.putString("invite_code", inviteCodeEdit
                            .getText().toString().trim());
                    data.putString("isfinish", isFinish);
                    intent.putExtras(data);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
