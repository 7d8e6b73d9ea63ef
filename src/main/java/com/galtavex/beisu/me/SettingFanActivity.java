/*
 * Collects a feedback text and posts it, with device and app details, to the feedback endpoint.
 * initViews sets the fixed title and wires the submit button. onClick trims the input, checks its
 * length and queues submitTask. submitTask sends uid, key, type 1, the device brand, model, system
 * and app versions, and the text. handleResponse turns the reply into a Message, and resultHandler
 * shows it, closing the screen on code 0.
 */
package com.galtavex.beisu.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFanActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputEdit;
    private Button submitButton;
    private Toolbar toolbar;
    /**
     * Trimmed feedback, set in onClick before submitTask is queued; submitTask reads it when it
     * runs.
     */
    private String content;
    private TextView titleView;

    private Runnable submitTask = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SettingFanActivity.this));
            bundle.putString("key", UserPrefs.getKey(SettingFanActivity.this));
            bundle.putString("type", "1");
            bundle.putString("devicebrand", SystemUtil.getDeviceBrand());
            bundle.putString("systemmodel", SystemUtil.getSystemModel());
            bundle.putString("systemversion", SystemUtil.getSystemVersion());
            bundle.putString("appversion", SystemUtil.getAppVersion(SettingFanActivity.this));
            bundle.putString("content", content);
            try {
                String response = AccountUtils.post(ApiUrls.FEEDBACK, bundle);
                JSONObject json = new JSONObject(response);
                handleResponse(json);
            } catch (Exception e) {
                // Any exception from the post or from parsing the reply is reported as code 2 with
                // the timeout text.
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
        setContentView(R.layout.activity_me_setting_fankui);

        initViews();
        // Toolbar setup runs after initViews; the two touch different views, so their order does
        // not matter here.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("意见反馈");
        inputEdit = (EditText) findViewById(R.id.et_me_text);
        submitButton = (Button) findViewById(R.id.bt_me_self_summit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_me_self_summit:
                content = inputEdit.getText().toString().trim();
                // The emptiness test uses the trimmed text, so input that is only whitespace
                // counts as empty.
                if (!TextUtils.isEmpty(content)) {
                    // Accepted length is 10 to 150 characters inclusive. Example: 9 characters
                    // gets the minimum toast, 150 is sent, and 151 gets the maximum toast.
                    if (content.length() < 10) {
                        Toast.makeText(SettingFanActivity.this, "输入的字数不得小于10个字", Toast.LENGTH_SHORT).show();
                    } else if (content.length() > 150) {
                        Toast.makeText(SettingFanActivity.this, "最多可以输入150个字", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each valid click queues its own post.
                        TaskExecutor.getInstance().execute(submitTask);
                    }

                } else {
                    Toast.makeText(SettingFanActivity.this, "您的输入为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 处理服务器返回的结果
     */
    public void handleResponse(JSONObject json) {
        // Codes 0 to 3 forward the server msg; a missing code or any other value sends nothing,
        // and a JSONException is only logged.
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
            e.printStackTrace();
        }
    }

    /**
     * 接收handler消息
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 成功
                    Toast.makeText(SettingFanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Code 1 shows fixed text instead of the server msg.
                case 1:// 参数错误
                    Toast.makeText(SettingFanActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(SettingFanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause so the start and end tracking calls pair up.
        MobclickAgent.onPageStart("反馈");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("反馈");
        MobclickAgent.onPause(this);
    }
}
