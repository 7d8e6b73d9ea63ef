/*
 * Shows the user's point balance and a grid of goods that can be bought with points. Each onResume
 * queues two independent loads on BackgroundExecutor: loadGoodsRunnable fetches the goods list and
 * loadIntegralRunnable fetches the balance, and both send uid and key. Each reply goes through its
 * own response method, which maps the server code to a Message. Its own Handler then updates the
 * views on the main thread. The two replies may arrive in either order, since neither load waits
 * for the other.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.IntegralShopAdapter;
import com.galtavex.beisu.me.utils.IntegralShopModel;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout settingButton, searchLayout;
    private TextView titleView, integralView, integralGoButton;
    private GridView gridView;
    /**
     * Replaced by a new list on every successful goods reply, so reloading on resume never appends
     * duplicates.
     */
    private List<IntegralShopModel> goods;
    /**
     * Last balance read from the server; it starts empty and keeps its old value when a reply
     * cannot be parsed.
     */
    private String integral = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("积分商城");
        // Both loads rerun every time the screen returns to the foreground, so the balance and the
        // goods are refreshed after the user leaves and comes back.
        BackgroundExecutor.getInstance().execute(loadGoodsRunnable);
        BackgroundExecutor.getInstance().execute(loadIntegralRunnable);
    }

    private void initViews() {
        integralView = (TextView) findViewById(R.id.tv_me_integral);
        integralGoButton = (TextView) findViewById(R.id.tv_me_integralgo);
        settingButton = (RelativeLayout) findViewById(R.id.re_home_setting);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setImageResource(R.drawable.icon_me_ziliao_back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
        // INVISIBLE rather than GONE keeps the search area's space in the top bar layout.
        searchLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("积分商城");
        settingButton.setOnClickListener(this);
        integralGoButton.setOnClickListener(this);
        // The grid has no adapter until the first goods reply succeeds.
        gridView = (GridView) findViewById(R.id.gv_lessom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The re_home_setting area serves as this screen's back control.
        case R.id.re_home_setting:
            finish();
            break;
        case R.id.tv_me_integralgo:
            Intent intent = new Intent(this,TaskActivity.class);
            startActivity(intent);
            // Finishing here keeps this screen off the back stack below TaskActivity.
            finish();
            break;
        default:
            break;
        }
    }
    
    private Runnable loadGoodsRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(IntegralShopActivity.this)); // 用户id
            params.putString("key", UserPrefs.getKey(IntegralShopActivity.this));
            String jsonString = null;
            JSONObject response = null;
            try {
                jsonString = HttpClient.request(ApiUrls.INTEGRAL_GOODS, params);
                response = new JSONObject(jsonString);
                System.out.println("--------------" + jsonString);
                handleGoodsResponse(response);
            } catch (Exception e) {
                // A network or parsing failure becomes what 2 with a timeout text, which
                // goodsHandler shows as a toast because its case 2 displays msg.obj.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                goodsHandler.sendMessage(message);
            }
        }
    };
    /**
     * Created with the activity, so it is bound to the main looper and may set the adapter.
     */
    private Handler goodsHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                //服务器返回成功
                String j = (String) msg.obj;
                JSONArray nOfficeJSonArray;
                try {
                    nOfficeJSonArray = new JSONArray(j);
                    // getString throws on any missing field, which ends parsing before the adapter
                    // is set, so the grid keeps whatever adapter it already had.
                    goods = new ArrayList<IntegralShopModel>();
                    for (int i = 0; i < nOfficeJSonArray.length(); i++) {
                        JSONObject oJSonObject = nOfficeJSonArray.getJSONObject(i);
                        IntegralShopModel integralShopModel = new IntegralShopModel(oJSonObject.getString("id"),oJSonObject.getString("name"),oJSonObject.getString("img"),oJSonObject.getString("integral"),oJSonObject.getString("start_time"),oJSonObject.getString("end_time"),oJSonObject.getString("type"),oJSonObject.getString("status"));
                        goods.add(integralShopModel);
                    }
                    // A fresh adapter is built for each reply instead of notifying an existing
                    // one.
                    IntegralShopAdapter adapter = new IntegralShopAdapter(IntegralShopActivity.this,goods);
                    gridView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:// 参数错误
                // Shows a fixed text rather than the server's msg.
                Toast.makeText(IntegralShopActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                break;
            case 2:// 数据为空
            case 3:
                Toast.makeText(IntegralShopActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
    private Runnable loadIntegralRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(IntegralShopActivity.this)); // 用户id
            params.putString("key", UserPrefs.getKey(IntegralShopActivity.this));
            String jsonString = null;
            JSONObject response = null;
            try {
                // Runs on a background thread; failures map to what 2 as in the goods load, and
                // integralHandler shows the timeout text as a toast.
                jsonString = HttpClient.request(ApiUrls.USER_INTEGRAL, params);
                response = new JSONObject(jsonString);
                handleIntegralResponse(response);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                integralHandler.sendMessage(message);
            }
        }
    };
    /**
     * what 1 is ignored here, so a parameter error leaves the shown points unchanged.
     */
    private Handler integralHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                //服务器返回成功
                String j = (String) msg.obj;
                JSONObject oJSonObject;
                try {
                    oJSonObject = new JSONObject(j);
                    // If the reply is not an object or lacks "integral", the catch leaves integral
                    // at its previous value, and the lines below still display and save it. On the
                    // first load that value is the empty string.
                    integral = oJSonObject.getString("integral");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                integralView.setText(integral);
                // Persists the balance through UserPrefs after every what 0 reply.
                UserPrefs.saveIntegral(IntegralShopActivity.this, integral);
                break;
            case 2:// 数据为空
            case 3:
                Toast.makeText(IntegralShopActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 处理服务器返回结果
     */
    public void handleGoodsResponse(JSONObject response) {
        try {
            if (response.has("code")) {
                // A code outside 0 to 3, or no "code" at all, sends nothing, so goodsHandler
                // leaves the grid as it is and shows no toast.
                int code = response.getInt("code");
                Message message = Message.obtain();
                switch (code) {
                case 0:
                    message.what = 0;
                    // "data" is read as a string and parsed as a JSON array in goodsHandler.
                    message.obj = response.getString("data");//返回成功
                    goodsHandler.sendMessage(message);
                    break;
                case 1:
                    message.what = 1;
                    message.obj = response.getString("msg");
                    goodsHandler.sendMessage(message);
                    break;
                case 2:
                    message.what = 2;
                    message.obj = response.getString("msg");//数据为空
                    goodsHandler.sendMessage(message);
                    break;
                case 3:
                    message.what = 3;
                    message.obj = response.getString("msg");
                    goodsHandler.sendMessage(message);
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
     * Uses the same mapping as handleGoodsResponse but sends to integralHandler, which acts only
     * on what 0, 2 and 3.
     */
    public void handleIntegralResponse(JSONObject response) {
        try {
            if (response.has("code")) {
                int code = response.getInt("code");
                Message message = Message.obtain();
                switch (code) {
                case 0:
                    message.what = 0;
                    // Here "data" is parsed as a JSON object holding an "integral" field.
                    message.obj = response.getString("data");//返回成功
                    integralHandler.sendMessage(message);
                    break;
                case 1:
                    message.what = 1;
                    message.obj = response.getString("msg");
                    integralHandler.sendMessage(message);
                    break;
                case 2:
                    message.what = 2;
                    message.obj = response.getString("msg");//数据为空
                    integralHandler.sendMessage(message);
                    break;
                case 3:
                    message.what = 3;
                    message.obj = response.getString("msg");
                    integralHandler.sendMessage(message);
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
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd("积分商城");
    }
}
