/*
 * Lets the user report an item by picking one of four reasons and submitting it. The item id, rid,
 * comes from the launching intent. Each reason row sets type to "1"–"4" and highlights only its
 * own icon. Submitting posts uid, key, rid and type on a background executor. The JSON reply's
 * code is turned into a Message for replymHandler, which shows a toast and, on success, closes the
 * screen.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class JuBaoActivity extends Activity implements View.OnClickListener {


    private LinearLayout Li_jubao_se;
    private LinearLayout Li_jubao_shua;
    private LinearLayout Li_jubao_man;
    private LinearLayout Li_jubao_wu;
    private LinearLayout re_content;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private Button bt_jubao;
    /**
     * Null until one of the reason rows is tapped; each tap replaces it.
     */
    private String type;
    /**
     * Null when the intent has no extras or no "rid" key.
     */
    private String rid;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("rid")) {
                rid = data.getString("rid");
            }
        }
        initView();
    }
    private void initView(){
        Li_jubao_se= (LinearLayout) findViewById(R.id.Li_jubao_se);
        Li_jubao_shua= (LinearLayout) findViewById(R.id.Li_jubao_shua);
        Li_jubao_man= (LinearLayout) findViewById(R.id.Li_jubao_man);
        Li_jubao_wu= (LinearLayout) findViewById(R.id.Li_jubao_wu);
        re_content= (LinearLayout) findViewById(R.id.re_content);
        iv1= (ImageView) findViewById(R.id.iv1);
        iv2= (ImageView) findViewById(R.id.iv2);
        iv3= (ImageView) findViewById(R.id.iv3);
        iv4= (ImageView) findViewById(R.id.iv4);
        bt_jubao= (Button) findViewById(R.id.bt_jubao);
        Li_jubao_se.setOnClickListener(this);
        Li_jubao_shua.setOnClickListener(this);
        Li_jubao_wu.setOnClickListener(this);
        Li_jubao_man.setOnClickListener(this);
        bt_jubao.setOnClickListener(this);
        // Tapping re_content closes the screen without sending anything.
        re_content.setOnClickListener(this);

    }
    /**
     * Resets all four icons so that, after the caller highlights one, exactly one appears
     * selected.
     */
    private void initImage(){
        iv1.setBackgroundResource(R.drawable.icon_jubao_no);
        iv2.setBackgroundResource(R.drawable.icon_jubao_no);
        iv3.setBackgroundResource(R.drawable.icon_jubao_no);
        iv4.setBackgroundResource(R.drawable.icon_jubao_no);
    }
    @Override
    public void onClick(View v) {
        // Mapping: Li_jubao_se gives "1" with iv1, Li_jubao_man "2" with iv2, Li_jubao_shua "3"
        // with iv3 and Li_jubao_wu "4" with iv4. The order differs from the order in which
        // listeners are set in initView.
        switch (v.getId()){
            case R.id.re_content:
                finish();
                break;
            case R.id.Li_jubao_se:
                initImage();
                type="1";
                iv1.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_man:
                initImage();
                type="2";
                iv2.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_shua:
                initImage();
                type="3";
                iv3.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_wu:
                initImage();
                type="4";
                iv4.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.bt_jubao:
                // The network call runs off the main thread; rid and type are read when the
                // runnable runs, so the last selection made before then is sent.
                TaskExecutor.getInstance().execute(replymRunable);
                break;

        }

    }
    /**
     * Any exception, whether from the POST or from the reply not being a JSON object, becomes
     * message 2 with a fixed network-timeout text.
     */
    private Runnable replymRunable = new Runnable() {

        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(JuBaoActivity.this));
            params.putString("key", UserPrefs.getKey(JuBaoActivity.this));
            params.putString("rid", rid);
            params.putString("type", type);
            String APP_URL = ApiUrls.JU_BAO_URL;
            try {
                String replyResult = HttpUtils.post(APP_URL, params);
                JSONObject jsonObject = new JSONObject(replyResult);
                replyhandParseJson(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                replymHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Runs on the executor thread and only forwards to replymHandler. Codes 0–3 pass on the
     * server's "msg" text. A missing "code", any other code, or a JSONException such as a missing
     * "msg" sends nothing, so the user sees no response.
     */
    public void replyhandParseJson(JSONObject doc) {
        try {
            if (doc.has("code")) {
                int code = doc.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = doc.getString("msg");
                        replymHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = doc.getString("msg");
                        replymHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = doc.getString("msg");
                        replymHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = doc.getString("msg");
                        replymHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the main thread because the handler is created with the activity. Code 0 closes the
     * screen and then shows the server's text. Code 1 shows fixed text instead of the server's
     * text. Code 2 and code 3 show the message text.
     */
    private Handler replymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // finish runs before the toast; the toast still uses this activity as its
                    // context.
                    finish();
                    Toast.makeText(JuBaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(JuBaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(JuBaoActivity.this,  (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(JuBaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Page tracking: "举报" starts here and ends in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("举报");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("举报");
        MobclickAgent.onPause(this);
    }


}
