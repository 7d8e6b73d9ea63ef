/*
 * Shows a points-payment screen for one of two purchases, chosen by the "type" extra: "1" buys a
 * shop item with a delivery name, phone, address and note, and null or any other value buys a
 * course identified by cid. onCreate binds the views, then fills them from the intent extras, then
 * wires the buttons, so the fields read in initdata are the shared state that every later call
 * uses. A goods purchase is posted through HttpClient, and its callback opens the exchange detail
 * screen. A course purchase runs integralbuy on TaskExecutor, and integralbuyhandParseJson turns
 * the JSON reply into a Message for integralbuymHandler. Each onResume re-reads the user's point
 * balance into score_all_tv.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.okhttp.utils.GsonResultokdata;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGoodsActivity extends BaseActivity {
    public TextView score_tv;
    public TextView score_all_tv;
    public Button buy_score_bt;
    public Button recharge_score_bt;
    public LinearLayout top_back2;
    public TextView score_all_message_tv;
    /**
     * Purchase mode from the "type" extra: "1" selects the shop-goods path in initdata and in both
     * click handlers; null or any other value selects the course path.
     */
    public String type;
    public String integral;
    public String cid;
    public String id;
    /**
     * Course flag from the extras; the back button and the purchase-success message test it for
     * "1" and "7", and each branch opens PlayActivity with cid.
     */
    public String islive;
    /**
     * Course point cost, read from the extra key "scroce"; it is only displayed and is not sent
     * with the course purchase request.
     */
    public String price;
    public String class_time;
    /**
     * Point cost of the shop item, read from the "integral" extra and sent as the "num" parameter
     * of the goods order.
     */
    public String integralshop;
    public String address;
    public String phone;
    public String name;
    public String niuyan;
    public TextView title;

    /**
     * Delivery-detail views; only the goods path in initdata writes text into them.
     */
    private TextView shop_niuyan;
    private TextView shop_address;
    private TextView shop_phone;
    private TextView shop_people;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_goods_acitvity);
        UserPrefs.record(PayGoodsActivity.this, "2", AppConstants.RECORD_TAG);
        // Views must be bound first: initdata writes into score_tv, title and the shop_* views,
        // and initonclik attaches listeners to the buttons, so running either before initview
        // would call methods on null fields.
        initview();
        initdata();
        initonclik();
    }

    /**
     * When the intent has no extras nothing is read, type stays null, and the screen then behaves
     * as a course purchase with a null cid.
     */
    public void initdata() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            if(("1").equals(type)){
                // Registers this screen so that MApplication.finishWebActivities, called after a
                // successful goods order, closes it together with the other registered screens.
                MApplication.getInstance().addWebActivity(this);
                id=bundle.getString("id");
                integralshop=bundle.getString("integral");
                name=bundle.getString("name");
                phone=bundle.getString("phone");
                address=bundle.getString("address");
                niuyan=bundle.getString("niuyan");
                // Worked example: an "integral" extra of "500" shows as 500 followed by the points
                // label; if the extra is missing, string concatenation shows the word null
                // instead.
                score_tv.setText(integralshop+"积分");
                shop_people.setText(name);
                shop_phone.setText(phone);
                shop_address.setText(address);
                shop_niuyan.setText(niuyan);
                score_all_message_tv.setVisibility(View.GONE);
                title.setText("确认购买");
            }else{
                // The course cost arrives under the key "scroce", so a caller must put it under
                // that exact spelling.
                price = bundle.getString("scroce");
                cid = bundle.getString("cid");
                score_tv.setText(price+"积分");
                islive=bundle.getString("islive");
                class_time=bundle.getString("class_time");
                score_all_message_tv.setVisibility(View.GONE);
                title.setText("购买课程");
            }
        }

    }

    /**
     * Every id looked up here must exist in the inflated layout, because later code calls setText
     * and setOnClickListener on these fields without null checks.
     */
    public void initview() {
        title = (TextView) findViewById(R.id.tv_home_title);
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        score_tv =  (TextView) findViewById(R.id.score_tv);
        score_all_tv = (TextView) findViewById(R.id.score_all_tv);
        buy_score_bt = (Button) findViewById(R.id.buy_score_bt);
        recharge_score_bt = (Button) findViewById(R.id.recharge_score_bt);
        score_all_message_tv = (TextView) findViewById(R.id.score_all_message_tv);
        shop_people = (TextView) findViewById(R.id.shop_people);
        shop_phone = (TextView) findViewById(R.id.shop_phone);
        shop_address = (TextView) findViewById(R.id.shop_address);
        shop_niuyan = (TextView) findViewById(R.id.shop_niuyan);
    }

    public void initonclik() {
        // On the goods path, back only closes the screen. On the course path it starts
        // PlayActivity for cid and then finishes, so leaving lands on a fresh course player for
        // the same cid.
        top_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(("1").equals(type)){
                    finish();
                }else{
                    if (islive != null && "1".equals(islive)) {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (islive != null && "7".equals(islive)) {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }


            }
        });
        // Goods orders go to the asynchronous HttpClient call. Course purchases run integralbuy on
        // TaskExecutor, because that runnable waits for AccountUtils.request to return the reply
        // string.
        buy_score_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(("1").equals(type)){
                    integralBuyshop();
                }else{
                    TaskExecutor.getInstance().execute(integralbuy);
                }
            }
        });

        // Recharge opens WXPayActivity; the shown balance is refreshed when this screen resumes,
        // through the Myintegral call in onResume.
        recharge_score_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayGoodsActivity.this, WXPayActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Sends uid, key, cid and the app version (twice, as androidversion and cv) to the
     * course-purchase URL, and passes the parsed reply to integralbuyhandParseJson. It reaches the
     * UI only through messages sent to integralbuymHandler.
     */
    private Runnable integralbuy = new Runnable() {

        @Override
        public void run() {
            Bundle bdl = new Bundle();
            bdl.putString("uid", UserPrefs.getUid(PayGoodsActivity.this));
            bdl.putString("key", UserPrefs.getKey(PayGoodsActivity.this));
            bdl.putString("cid", cid);
            bdl.putString("androidversion", "" + NetworkUtils.getVersion());
            bdl.putString("cv", "" + NetworkUtils.getVersion());

            try {
                String read = AccountUtils.request(ApiUrls.BUY_COURSE_URL, bdl);
                JSONObject obj = new JSONObject(read);
                integralbuyhandParseJson(obj);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                integralbuymHandler.sendMessage(msg);
            }
        }


    };

    /**
     * Built with the default constructor while the activity is being constructed, so it is bound
     * to that thread's looper. Toasts and navigation triggered from integralbuy therefore run on
     * the UI thread.
     */
    private Handler integralbuymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Success: the data payload in msg.obj is ignored. The screen opens PlayActivity
                // for cid, finishes, and then shows the success toast.
                case 0:
                    if (islive != null && "1".equals(islive)) {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (islive != null && "7".equals(islive)) {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PayGoodsActivity.this, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(PayGoodsActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                    break;

                // Codes 1 to 4 carry the server's msg text, or the local timeout text sent as 2,
                // and only show it as a toast; the screen stays open.
                case 1:
                    Toast.makeText(PayGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PayGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PayGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(PayGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    };

    /**
     * Maps the reply's integer code to a handler message with the same what value and only
     * forwards codes 0 to 4. A reply with no code or with another code sends nothing. A reply
     * whose code is 0 but has no data, or whose code is 1 to 4 but has no msg, also sends nothing,
     * because getString throws into the catch.
     */
    public  void integralbuyhandParseJson(JSONObject jsonObject) {

        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                // Message.obtain takes a message from the shared pool; it is sent at most once,
                // inside the matching case.
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        String data = jsonObject.getString("data");
                        msg.what = 0;
                        msg.obj = data;
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 4;
                        msg.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(msg);

                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the goods order with the fields read in initdata: integralshop goes as num, phone as
     * number and niuyan as remarks. The reply is parsed as GsonResultokdata and branched on its
     * code.
     */
    public void integralBuyshop(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(PayGoodsActivity.this));
        params.put("key", UserPrefs.getKey(PayGoodsActivity.this));
        params.put("id", id);
        params.put("num", integralshop);
        params.put("name", name);
        params.put("address", address);
        params.put("number", phone);
        params.put("remarks", niuyan);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.BUY_GOODS_URL;
        RequestBuilder builder = HttpClient.post().url(url);
        builder.params(params).headers(headers).build().execute(
                new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.show(PayGoodsActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultokdata bean = gson.fromJson(response, GsonResultokdata.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            Intent intent = new Intent(PayGoodsActivity.this,ConvertDetilActivity.class);
                            Bundle budle=new Bundle();
                            // Whatever getData returns is turned into text by concatenation and
                            // passed to ConvertDetilActivity as gid, together with type "1".
                            budle.putString("gid",bean.getData()+"");
                            budle.putString("type","1");
                            intent.putExtras(budle);
                            startActivity(intent);
                            // Runs after ConvertDetilActivity has been started and closes every
                            // screen registered through addWebActivity, including this one on the
                            // goods path.
                            MApplication.getInstance().finishWebActivities();
                            Toast.makeText(PayGoodsActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                        } else if (code == 99) {
                            AccountUtils.logout();
                            finish();
                        } else {
                            Toast.makeText(PayGoodsActivity.this, bean.getMsg() + "!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
        );
    }

    /**
     * Fetches the current point balance for the stored uid and key, shows it in score_all_tv and
     * caches it with UserPrefs.setIntegral. A request error shows the server_error string
     * resource.
     */
    public void Myintegral(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(PayGoodsActivity.this));
        params.put("key", UserPrefs.getKey(PayGoodsActivity.this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.MY_INTEGRAL_URL;
        RequestBuilder builder = HttpClient.post().url(url);
        builder.params(params).headers(headers).build().execute(
                new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.show(PayGoodsActivity.this, PayGoodsActivity.this.getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
                        int code = bean.getCode();
                        if(code==0){
                            score_all_tv.setText("当前积分:   "+bean.getData().getIntegral()+"积分");
                            UserPrefs.setIntegral(PayGoodsActivity.this, "" + bean.getData().getIntegral());
                        } else  if (code == 99) {
                            AccountUtils.logout();
                            finish();
                        } else {
                            Toast.makeText(PayGoodsActivity.this, bean.getMsg() + "!", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume refreshes the total after the user comes back from
        // WXPayActivity or from any other screen.
        Myintegral();
        MobclickAgent.onPageStart("积分付款详情"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume, so that the two
        // calls form a pair.
        MobclickAgent.onPageEnd("积分付款详情");
        MobclickAgent.onPause(this);
    }
}
