/*
 * Lets the user pick a gender and saves the pick at once through the user-update endpoint.
 * onCreate reads the title and current value from the extras, builds the views, then highlights
 * the matching row. Each tap on a row updates both icons, stores "1" or "2" in selectedSex and
 * queues submitTask, which posts field sex with that value. handleResponse turns the reply into a
 * Message, and resultHandler shows it, closing the screen on code 0.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoSexActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private ImageView manImage;
    private ImageView womanImage;
    private Toolbar toolbar;
    private TextView titleView;
    private String title;
    private String content;
    /**
     * Set in onClick before submitTask is queued. submitTask reads it when it runs, so a later tap
     * can change the value that an earlier queued task sends.
     */
    private String selectedSex;

    private Runnable submitTask = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SelfInfoSexActivity.this));
            bundle.putString("key", UserPrefs.getKey(SelfInfoSexActivity.this));
            bundle.putString("k", "sex");
            bundle.putString("v", selectedSex);
            try {
                String response = AccountUtils.post(ApiUrls.USER_UPDATE, bundle);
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
        setContentView(R.layout.activity_self_infosex);

        Bundle bundle = getIntent().getExtras();
        // Extras are read only when title is present; otherwise title and content stay null.
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
            content = bundle.getString("content");
        }
        initViews();
        // Needs initViews to have run first, because initViews assigns manImage and womanImage.
        // Only the exact string 男 selects the man row; any other content, null included,
        // highlights the woman row.
        if ("男".equals(content)) {
            manImage.setImageResource(R.drawable.icon_me_sex_over);
            womanImage.setImageResource(R.drawable.icon_me_sex_no);
        } else {
            womanImage.setImageResource(R.drawable.icon_me_sex_over);
            manImage.setImageResource(R.drawable.icon_me_sex_no);
        }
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

        manLayout = (RelativeLayout) findViewById(R.id.re_me_sex_man);
        womanLayout = (RelativeLayout) findViewById(R.id.re_me_sex_women);
        manImage = (ImageView) findViewById(R.id.iv_me_sex_man);
        womanImage = (ImageView) findViewById(R.id.iv_me_sex_women);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_me_sex_man:
                // There is no confirm step: each tap sends a request, even when the row was
                // already selected.
                manImage.setImageResource(R.drawable.icon_me_sex_over);
                womanImage.setImageResource(R.drawable.icon_me_sex_no);
                selectedSex = "1";
                TaskExecutor.getInstance().execute(submitTask);
                break;
            case R.id.re_me_sex_women:
                womanImage.setImageResource(R.drawable.icon_me_sex_over);
                manImage.setImageResource(R.drawable.icon_me_sex_no);
                selectedSex = "2";
                TaskExecutor.getInstance().execute(submitTask);
                break;
            default:
                break;
        }
    }


    /**
     * 处理服务器返回的结果
     */
    public void handleResponse(JSONObject json) {
        // Codes 0 to 3 forward the server msg; a missing code or any other value sends nothing.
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
            // A missing msg or a non-integer code is only logged, so no toast appears.
            e.printStackTrace();
        }
    }

    /**
     * 接收handler消息
     */
    private Handler resultHandler = new Handler() {
        // Created along with the activity, so handleMessage runs on that thread, where toasts and
        // finish() are allowed.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 成功
                    ToastUtils.show((Context) SelfInfoSexActivity.this, (CharSequence) (String) msg.obj);
                    finish();
                    break;
                // Unlike codes 2 and 3, code 1 shows fixed text and ignores the server msg.
                case 1:// 参数错误
                    ToastUtils.show((Context) SelfInfoSexActivity.this, (CharSequence) "参数错误");
                    break;
                case 2:
                case 3:
                    ToastUtils.show((Context) SelfInfoSexActivity.this, (CharSequence) (String) msg.obj);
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
        MobclickAgent.onPageStart("性别的设置");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("性别的设置");
        MobclickAgent.onPause(this);
    }
}
