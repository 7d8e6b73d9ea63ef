/*
 * Edits one profile field chosen by the launching intent and sends the new value to the
 * user-update endpoint. onCreate reads the screen title, the field key and the current value from
 * the extras. The current value becomes the input hint, and the title picks the length rule
 * checked on submit. Typing enables or disables the submit button, and emoji are stripped as they
 * are typed. A valid submit queues submitTask on TaskExecutor, which posts uid, key, field key and
 * new value; handleResponse then turns the reply into a Message for resultHandler, which shows the
 * text and closes the screen on success.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "SelfInfoActivity";
    private EditText inputEdit;
    private Button submitButton;
    private Toolbar toolbar;
    private ImageView clearButton;
    /**
     * Recomputed on every submit click; it is true only when the title matched a known field and
     * that field's length rule passed.
     */
    private Boolean canSubmit = false;
    private String title;
    /**
     * Trimmed input, captured in onClick just before submitTask is queued; submitTask reads it
     * only when it runs.
     */
    private String value;
    /**
     * Field name sent as parameter k; it comes from the extras.
     */
    private String key;
    /**
     * Current value from the extras: it is shown as the hint and compared with the trimmed input,
     * so an unchanged value cannot be submitted.
     */
    private String content;
    private TextView titleView;
    /**
     * Sends the current key and value fields. It never touches views; every outcome goes through
     * resultHandler instead.
     */
    private Runnable submitTask = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SelfInfoActivity.this));
            bundle.putString("key", UserPrefs.getKey(SelfInfoActivity.this));
            bundle.putString("k", key);
            bundle.putString("v", value);
            try {
                String response = AccountUtils.post(ApiUrls.USER_UPDATE, bundle);
                JSONObject json = new JSONObject(response);
                handleResponse(json);
            } catch (Exception e) {
                // Any exception from the post or from parsing the reply, not only a timeout, is
                // reported as code 2 with the timeout text.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                resultHandler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the soft keyboard when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_self_info);
        Bundle bundle = getIntent().getExtras();
        // Extras are read only when title is present; otherwise title, key and content stay null.
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
            key = bundle.getString("k");
            content = bundle.getString("content");
        }
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText(title);
        clearButton = (ImageView) findViewById(R.id.iv_me_self_off);
        inputEdit = (EditText) findViewById(R.id.et_me_text);
        submitButton = (Button) findViewById(R.id.bt_me_self_summit);
        submitButton.setOnClickListener(this);
        // Starts disabled with the grey style until the watcher sees text.
        submitButton.setBackgroundResource(R.drawable.bg_me_task_bt2);
        submitButton.setClickable(false);
        clearButton.setOnClickListener(this);
        inputEdit.setHint(content);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text enables the button, and the unchanged-value check below can
                // disable it again, so that check must run after this one. Example: with content
                // "Tom", typing "Tom " trims to "Tom" and leaves the button disabled.
                if (inputEdit.length() >= 1) {
                    submitButton.setBackgroundResource(R.drawable.bg_me_task_bt);
                    submitButton.setClickable(true);
                } else if (inputEdit.length() == 0) {
                    submitButton.setBackgroundResource(R.drawable.bg_me_task_bt2);
                    submitButton.setClickable(false);
                }
                // Unchanged input cannot be submitted
                if (inputEdit.getText().toString().trim().equals(content)) {
                    submitButton.setBackgroundResource(R.drawable.bg_me_task_bt2);
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // index is the character just before the cursor; index > 0 needs the cursor at
                // position 2 or later.
                int cursor = inputEdit.getSelectionStart();
                int index = cursor - 1;
                if (index > 0) {
                    boolean isEmoji = false;
                    isEmoji = NetworkUtils.isEmoji(s.charAt(index));
                    if (isEmoji) {
                        // Removes the emoji just before the cursor, two chars for a surrogate
                        // pair. This edit fires the watcher again.
                        inputEdit.getText().delete(Character.isLowSurrogate(s.charAt(index)) ? index - 1 : index, cursor);
                        ToastUtils.show((Context) SelfInfoActivity.this, (CharSequence) "不支持输入表情符号");
                    }
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_me_self_summit:
                // The emptiness test uses the untrimmed text, while value below is trimmed.
                if (StringUtils.isNotEmpty(inputEdit.getText().toString())) {
                    value = inputEdit.getText().toString().trim();
                    // Reset on each click so a pass from an earlier click cannot carry over.
                    canSubmit = false;
                    // Each known title sets a maximum. An unknown title leaves canSubmit false, so
                    // nothing is sent. Example: title 修改年龄 with input "123" has length 3 > 2, so
                    // only the toast shows.
                    switch (title) {
                        case "修改昵称":
                            // Measured with StringUtils.getByteLength against 12, not by character
                            // count.
                            if (StringUtils.getByteLength(value) > 12) {
                                ToastUtils.show((Context) this, (CharSequence) "用户名长度超出限制！");
                            } else {
                                canSubmit = true;
                            }
                            break;
                        case "修改年龄":
                            if (value.length() > 2) {
                                ToastUtils.show((Context) this, (CharSequence) "请输入正确的年龄！");
                            } else {
                                canSubmit = true;
                            }
                            break;
                        case "修改学校":
                            // More than 40 characters blocks the submit without showing any toast.
                            if (value.length() > 40) {
                            } else {
                                canSubmit = true;
                            }
                            break;
                        case "修改QQ":
                            if (value.length() > 14) {
                                ToastUtils.show((Context) this, (CharSequence) "请输入正确的QQ！");
                            } else {
                                canSubmit = true;
                            }
                            break;
                        case "修改微信号":
                            if (value.length() > 30) {
                                ToastUtils.show((Context) this, (CharSequence) "请输入正确的微信！");
                            } else {
                                canSubmit = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (canSubmit) {
                        TaskExecutor.getInstance().execute(submitTask);
                    }
                } else {
                    ToastUtils.show((Context) SelfInfoActivity.this, (CharSequence) "您的输入为空！");
                }
                break;
            case R.id.iv_me_self_off:
                // Emptying the text fires onTextChanged, which disables the submit button.
                inputEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 处理服务器返回的结果
     */
    public void handleResponse(JSONObject json) {
        // Runs on whichever thread runs submitTask and only builds a Message for resultHandler.
        // Codes 0 to 3 forward the server msg text; a missing code or any other value sends
        // nothing, so no feedback appears.
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("msg");
                        resultHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        resultHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        resultHandler.sendMessage(msg);
                        break;
                    // resultHandler shows this text as it does for codes 1 and 2.
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        resultHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // A missing msg or a non-integer code ends up here and is only logged; no message
            // reaches resultHandler.
            e.printStackTrace();
        }
    }

    /**
     * 接收handler消息
     */
    private Handler resultHandler = new Handler() {
        // Created with the activity on the main thread, so toasts and finish() run there. Code 0
        // closes the screen; 1, 2 and 3 only show the text. Code 2 also carries the local timeout
        // text from submitTask.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 成功
                    ToastUtils.show((Context) SelfInfoActivity.this, (CharSequence) (String) msg.obj);
                    finish();
                    break;
                case 1:// 错误
                    ToastUtils.show((Context) SelfInfoActivity.this, (CharSequence) (String) msg.obj);
                    break;
                case 2:
                case 3:
                    ToastUtils.show((Context) SelfInfoActivity.this, (CharSequence) (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name so the two tracking calls pair up.
        MobclickAgent.onPageStart("资料的设置");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资料的设置");
        MobclickAgent.onPause(this);
    }
}
