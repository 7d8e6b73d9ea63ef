/*
 * Lets the user spend points on a course or, when the "type" extra is "1", on a shop item, and
 * shows the current point balance. onCreate must bind the views before initdata runs, because
 * initdata writes into them and starts the balance request. Each network call runs as a Runnable
 * through TaskExecutor. A parse method turns the reply's "code" into a Message and sends it to a
 * Handler, which updates the screen. The extras copied into fields are read by the click
 * listeners, Runnables and Handlers, and they decide which request is sent and which screen
 * follows.
 */
package com.galtavex.beisu.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.ConvertDetilActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    public TextView title;
    public LinearLayout top_back2;
    public TextView score_tv;
    public TextView score_all_tv;
    public TextView score_all_message_tv;
    public Button buy_score_bt;
    public Button recharge_score_bt;
    /**
     * Course mode only: price comes from the "scroce" extra and is shown as the cost. cid names
     * the course in the purchase request and is passed on to PlayActivity.
     */
    public String price;
    public String cid;
    public String class_time;
    /**
     * Read in course mode, but every branch that tests it ends up doing the same thing.
     */
    public String islive;
    /**
     * Mode switch: "1" selects the shop exchange. Any other value, including null when there are
     * no extras, selects the course purchase.
     */
    public String type;
    /**
     * Shop mode only: id, name, phone, address and niuyan are sent as the "id", "name", "number",
     * "address" and "remarks" fields of the exchange request.
     */
    public String id;
    public String name;
    public String phone;
    public String address;
    public String niuyan;
    /**
     * Balance read from the user-points reply. It stays null until the first reply parses.
     */
    public String integral;
    /**
     * Shop mode only: the point cost from the "integral" extra. It is shown on screen and sent as
     * "num".
     */
    public String integralshop;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initview fills the view fields, which initdata and initonclik then
        // use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_acitvity);
        initview();
        initdata();
        initonclik();
    }

    public void initdata(){
        // With no extras, every field stays null and the screen acts as a course purchase with a
        // null cid. The balance is still fetched.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            type=bundle.getString("type");
            if ("1".equals(type)){
                id=bundle.getString("id");
                integralshop=bundle.getString("integral");
                name=bundle.getString("name");
                phone=bundle.getString("phone");
                address=bundle.getString("address");
                niuyan=bundle.getString("niuyan");
                score_tv.setText(integralshop + "积分");
                score_all_message_tv.setVisibility(View.GONE);
                title.setText("确认购买");
            }else {
                price=bundle.getString("scroce");
                cid=bundle.getString("cid");
                score_tv.setText(price + "积分");
                islive=bundle.getString("islive");
                class_time=bundle.getString("class_time");
                score_all_message_tv.setVisibility(View.GONE);
                title.setText("购买课程");
            }
        }
        // Starts the balance request. Its result reaches score_all_tv through
        // integralhandParseJson and integralmHandler.
        TaskExecutor.getInstance().execute(integralmRunable);
    }
    public void  initview(){
        title=(TextView)findViewById(R.id.tv_home_title);
        top_back2=(LinearLayout)findViewById(R.id.top_back2);
        score_tv=(TextView)findViewById(R.id.score_tv);
        score_all_tv=(TextView)findViewById(R.id.score_all_tv);
        buy_score_bt=(Button)findViewById(R.id.buy_score_bt);
        recharge_score_bt=(Button)findViewById(R.id.recharge_score_bt);
        score_all_message_tv=(TextView)findViewById(R.id.score_all_message_tv);
    }
    public void initonclik(){
        // Back button: shop mode only closes this screen. Course mode opens PlayActivity for cid
        // and then closes this screen.
        top_back2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ("1".equals(type)){
                    finish();
                }else {
                    // The "1", "7" and other islive branches build the same Intent, so every
                    // islive value gives the same result.
                    if (islive != null && "1".equals(islive)) {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (islive != null && "7".equals(islive)) {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        // Sends the POST exchange request in shop mode, or the GET course purchase in any other
        // mode.
        buy_score_bt.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(type)){
                    TaskExecutor.getInstance().execute(integralbuyshop);
                }else {
                    TaskExecutor.getInstance().execute(integralbuy);
                }

            }
        });
        recharge_score_bt.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the user comes back from the recharge screen, onResume fetches the balance
                // again, so a top-up shows on screen.
                Intent intent = new Intent(PayActivity.this, WXPayActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Buys the course cid with the user's uid and key. The reply goes through
     * integralbuyhandParseJson to integralbuymHandler.
     */
    private Runnable integralbuy = new Runnable() {

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(PayActivity.this));
            bundle.putString("key", UserPrefs.getKey(PayActivity.this));
            bundle.putString("cid",cid);
            try {
                String jsonStr = HttpUtils.get(ApiUrls.INTEGRAL_BUY_COURSE, bundle);
                JSONObject json = new JSONObject(jsonStr);
                integralbuyhandParseJson(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                integralbuymHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Handlers are created along with the activity, so they run on the main thread, where the
     * views and startActivity may be used. what 0 means success; what 1 to 4 toast the message
     * text; other values are ignored.
     */
    private Handler integralbuymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Every islive branch opens PlayActivity with cid and closes this screen.
                    if (islive != null && "1".equals(islive)) {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (islive != null && "7".equals(islive)) {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PayActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    // For example, a reply {"code":0,...} leads here: PlayActivity opens, this
                    // screen closes, and a success toast shows.
                    Toast.makeText(PayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Posts the exchange order with the shop fields from the extras. The reply goes through
     * integralbuyshophandParseJson to integralbuyshopmHandler.
     */
    private Runnable integralbuyshop = new Runnable() {

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(PayActivity.this));
            bundle.putString("key", UserPrefs.getKey(PayActivity.this));
            bundle.putString("id", id);
            bundle.putString("num", integralshop);
            bundle.putString("name", name);
            bundle.putString("address", address);
            bundle.putString("number", phone);
            bundle.putString("remarks", niuyan);
            try {
                String jsonStr = HttpUtils.post(ApiUrls.INTEGRAL_SHOP_BUY, bundle);
                JSONObject json = new JSONObject(jsonStr);
                integralbuyshophandParseJson(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                integralbuymHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Any what other than 0 toasts msg.obj, so every error code from the server shows its text.
     */
    private Handler integralbuyshopmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply's "data" string is passed on as the "gid" of the order details screen.
                case 0:

                    Intent intent = new Intent(PayActivity.this,ConvertDetilActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gid", (String) msg.obj);
                    bundle.putString("type","1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    Toast.makeText(PayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Fetches the user's point balance. It runs from initdata and from every onResume.
     */
    private Runnable integralmRunable = new Runnable() {

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(PayActivity.this));
            bundle.putString("key", UserPrefs.getKey(PayActivity.this));
            try {
                String jsonStr = HttpUtils.get(ApiUrls.USER_INTEGRAL, bundle);
                JSONObject json = new JSONObject(jsonStr);
                integralhandParseJson(json);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                integralmHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Only what 0 and 1 to 2 do anything. A reply with code 3 arrives as what 3, hits the default
     * case and is dropped silently.
     */
    private Handler integralmHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str=(String) msg.obj;
                    try {
                        JSONObject object=new JSONObject(str);
                        // The "data" string is parsed again as JSON. For example, data
                        // {"integral":"120"} displays "当前积分:   120积分".
                        integral=object.getString("integral");
                    } catch (JSONException e) {
                        // If parsing fails, the text below still updates with the earlier value.
                        // On a first fetch that value is null and shows as the word null.
                        e.printStackTrace();
                    }
                    score_all_tv.setText("当前积分:   " + integral + "积分");
                    break;
                case 1:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 积分购买课程
     */
    public void integralbuyhandParseJson(JSONObject json) {
        // Maps the reply's "code" to a Message: 0 carries "data", while 1 to 3 carry "msg".
        // Replies without a "code" key, or with any other code, send nothing, so the screen stays
        // as it was.
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                // Message.obtain reuses a pooled Message. It is only sent in the matching cases.
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("data");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // A missing "data" or "msg" field, or a non-numeric code, ends here with nothing sent
            // and no toast.
            e.printStackTrace();
        }
    }
    /**
     * 商品兑换
     */
    public void integralbuyshophandParseJson(JSONObject json) {
        // Same code mapping as the course purchase, but sent to integralbuyshopmHandler. There the
        // "data" string becomes the gid of the order details screen.
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("data");
                        integralbuyshopmHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        integralbuyshopmHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        integralbuyshopmHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        integralbuyshopmHandler.sendMessage(msg);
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
     * Same code mapping, sent to integralmHandler. integralmHandler ignores what 3.
     */
    public void integralhandParseJson(JSONObject json) {
        try {
            if (json.has("code")) {
                int code = json.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = json.getString("data");
                        integralmHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = json.getString("msg");
                        integralmHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        integralmHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = json.getString("msg");
                        integralmHandler.sendMessage(msg);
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
        super.onResume();
        // onResume runs right after onCreate, so the balance is requested twice when the screen
        // first opens. Later resumes refresh it.
        TaskExecutor.getInstance().execute(integralmRunable);
        // The page names match onPause so analytics can pair the start and end of each visible
        // period.
        MobclickAgent.onPageStart("视频播放页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频播放页");
        MobclickAgent.onPause(this);
    }
}
