/*
 * Exchanges points for a non-physical item. The exchange id and point value are taken from the
 * launch intent, and the point value is shown. On submit, submitTask posts them together with the
 * typed number to the exchange endpoint on a background thread. handleResponse converts the reply
 * code into a Message, and the main-thread handler shows the outcome as a toast, closing the
 * screen on success. onResume and onPause bracket the page for MobclickAgent analytics.
 */
package com.galtavex.beisu.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * 兑换积分
 */
public class QQActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout settingLayout;
    private RelativeLayout searchLayout;
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView subtitleView;
    private EditText numberInput;
    private Button submitButton;
    private String pointsValue;
    private String exchangeId;
    /**
     * Millisecond time of the last accepted submit tap; it starts at 0, so the first tap always
     * passes the one-second check.
     */
    private long lastSubmitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_shop_qq);

        // The values are read only when "id" is present; otherwise exchangeId and pointsValue stay
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            exchangeId = bundle.getString("id");
            pointsValue = bundle.getString("score");
        }
        initViews();
    }

    private void initViews() {
        settingLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setImageResource(R.drawable.icon_me_ziliao_back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
        searchLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        scoreView = (TextView) findViewById(R.id.tv_shop_score);
        titleView.setText("积分兑换");
        settingLayout.setOnClickListener(this);
        numberInput = (EditText) findViewById(R.id.et_me_shop_qq);
        submitButton = (Button) findViewById(R.id.bt_me_shop_summit);
        submitButton.setOnClickListener(this);
        // String concatenation renders a null pointsValue as "null" before the suffix.
        scoreView.setText(pointsValue + "积分");
    }

    @Override
    public void onClick(View v) {
        long eTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
            case R.id.bt_me_shop_summit:
                // ignore repeated taps within one second
                if ((eTime - lastSubmitTime) > 1000) {
                    // The time is recorded even when the input is empty. For example, with the
                    // last accept at 5000 ms, a tap at 5800 is ignored (800 is not more than
                    // 1000), while a tap at 6200 is accepted.
                    lastSubmitTime = System.currentTimeMillis();
                    if (!numberInput.getText().toString().trim().isEmpty()) {
                        BackgroundExecutor.getInstance().execute(submitTask);
                    } else {
                        Toast.makeText(QQActivity.this, "请您输入手机号！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private Runnable submitTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread. "num" sends the point value from the intent, and
            // "number" sends the trimmed text read from the input at run time.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(QQActivity.this));
            bundle.putString("key", UserPrefs.getKey(QQActivity.this));
            bundle.putString("id", exchangeId);
            bundle.putString("num", pointsValue);
            bundle.putString("number", numberInput.getText().toString().trim());
            try {
                String response = HttpClient.submit(ApiUrls.SHOP_EXCHANGE, bundle);
                JSONObject object = new JSONObject(response);
                handleResponse(object);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Called on the worker thread. Every known code carries "msg". Unknown codes send nothing.
     */
    public void handleResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int status = object.getInt("code");
                Message message = Message.obtain();
                switch (status) {
                    case 1:
                        message.what = 1;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                    case 0:
                        message.what = 0;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 shows a fixed toast, codes 2 and 3 show the message text, and code 0 finishes
            // the screen and then shows the server's message.
            switch (msg.what) {
                case 1:
                    Toast.makeText(QQActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    finish();
                    Toast.makeText(QQActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(QQActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The same page name must be passed to onPageStart and onPageEnd so the analytics library
        // pairs the two calls.
        MobclickAgent.onPageStart("无实物兑换");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("无实物兑换");
    }
}
