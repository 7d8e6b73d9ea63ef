/*
 * Shows one points-shop activity item that the launching Intent passes in, and lets the user
 * redeem it for points. onCreate binds the views, fills them from the NewShopDetil extra and the
 * phone and explain string extras, then wires the clicks. Confirming the redemption dialog stores
 * the request fields and hands the integralbuy runnable to TaskExecutor, which posts to the
 * INTEGRAL_BUY endpoint off the UI thread. integralbuyhandParseJson turns the JSON reply into a
 * Message for integralbuymHandler. That handler runs on the main thread and either opens
 * ConvertDetilActivity with the returned id, shows the server message as a toast, or sends the
 * login broadcast.
 */
package com.galtavex.beisu.Integralshop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.bean.ConverCode;
import com.galtavex.beisu.Integralshop.bean.NewShopDetil;
import com.galtavex.beisu.R;
import com.galtavex.beisu.adapter.common.CommonAdapter;
import com.galtavex.beisu.adapter.common.ItemViewHolder;
import com.galtavex.beisu.customview.MyListView;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城——活动详情
 */
public class ActivityDetilActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mback;
    private TextView mTitle;
    private TextView activitydeitl_exchange_tv;
    private ImageView activitydetil_iv;
    private TextView activitydetil_old_tv;
    private TextView activitydetil_activity_tv,activitydetil_activity_tv2;
    private MyListView activitydeitl_mlv;
    private TextView activity_phone_tv;
    /**
     * Copied from the intent in initdata. They stay null when the shopdetil extra is absent.
     * integral already carries the 积分 suffix, so a points value of 100 becomes "100积分".
     */
    private String img, original_price, id, name, explain, integral,phone,activity_price;
    /**
     * Parameters of the latest exchange request. requestexchangedata writes them on the UI thread,
     * and integralbuy reads them on the worker thread when it runs.
     */
    public String uids, keys, ids, nums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitydetil_activity);
        // Order matters: initdata writes into the views looked up here, and initlistener registers
        // listeners on them.
        initview();
        initdata();
        initlistener();
    }

    private void initview() {
        mTitle = (TextView) findViewById(R.id.tv_home_title);
        mback = (LinearLayout) findViewById(R.id.top_back2);
        activitydeitl_exchange_tv = (TextView) findViewById(R.id.activitydeitl_exchange_tv);
        activitydetil_iv = (ImageView) findViewById(R.id.activitydetil_iv);
        activitydetil_old_tv = (TextView) findViewById(R.id.activitydetil_old_tv);
        activitydetil_activity_tv = (TextView) findViewById(R.id.activitydetil_activity_tv);
        activitydeitl_mlv = (MyListView) findViewById(R.id.activitydeitl_mlv);
        activity_phone_tv = (TextView) findViewById(R.id.activity_phone_tv);
        activitydetil_activity_tv2=(TextView)findViewById(R.id.activitydetil_activity_tv2);
    }

    private void initdata() {
        mTitle.setText("活动详情");
        // The extra must be a NewShopDetil or absent. A null result skips the block below and
        // leaves the image, price, id, name and points fields null.
        NewShopDetil shopDetil = (NewShopDetil) getIntent().getSerializableExtra("shopdetil");
        phone = getIntent().getStringExtra("phone");
        explain = getIntent().getStringExtra("explain");
        if (shopDetil != null) {
            img = shopDetil.getImgurl();
            original_price = shopDetil.getShopprice();
            id = shopDetil.getId();
            name = shopDetil.getName();
            integral = shopDetil.getIntegral()+"积分";
            activity_price=shopDetil.getShopdisprice();
        }
        // The explain text is split on the full-width semicolon into one list row per clause, so
        // "A；B" gives two rows. String.split drops trailing empty pieces, so a closing "；" adds no
        // blank row. A null or empty explain leaves the list without an adapter.
        if (explain != null && !"".equals(explain)) {
            String[] split = explain.split("；");
            List<String> exlist = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                exlist.add(split[i]);
            }
            // Each row's TextView gets its text only when the item is a String, which every
            // element of exlist is.
            CommonAdapter adapter = new CommonAdapter(this, R.layout.activitydetil_explain_item, exlist) {
                @Override
                protected void convert(ItemViewHolder viewHolder, Object item) {
                    TextView h_tv = (TextView) viewHolder.getView(R.id.activity_explain_item_tv);
                    if (item instanceof String) {
                        String data = (String) item;
                        h_tv.setText(data);
                    }
                }
            };
            activitydeitl_mlv.setAdapter(adapter);
        }
        // Concatenating with "" turns a missing phone extra into the visible text "null".
        activity_phone_tv.setText("" + phone);
        Picasso.with(this).load(img).placeholder(R.drawable.icon_index1).error(R.drawable.icon_index1).into(activitydetil_iv);
        activitydetil_old_tv.setText(original_price);
        activitydetil_old_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        // The discounted shop price goes into the second activity view and the points cost into
        // the first.
        activitydetil_activity_tv2.setText(activity_price);
        activitydetil_activity_tv.setText(integral);
    }

    private void initlistener() {
        // All three clickable views go to onClick below, which branches on the view id.
        mback.setOnClickListener(this);
        activitydeitl_exchange_tv.setOnClickListener(this);
        activity_phone_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back2:
                finish();
                break;
            case R.id.activity_phone_tv://拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // The call is placed only when CALL_PHONE is already granted. Otherwise the tap
                // does nothing, and no permission prompt is shown.
                if (ActivityCompat.checkSelfPermission(ActivityDetilActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            case R.id.activitydeitl_exchange_tv:
                final AlertDialog myDialog = new AlertDialog.Builder(ActivityDetilActivity.this)
                        .create();
                // show() must come first. AlertDialog builds its own layout when it is first
                // shown, so content set afterwards replaces that layout, and the findViewById
                // calls below need this content in place.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.activitydetil_alert);
                // An empty BitmapDrawable replaces the dialog window's default background, so only
                // the custom layout's own background is drawn.
                myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                TextView alert_tv = (TextView) myDialog.getWindow().findViewById(R.id.activity_detil_aler_tv);
                alert_tv.setText("此次兑换将使用"+integral+",确认兑换吗？");
                myDialog.getWindow().findViewById(R.id.activitydeitl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.activitydeitl_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uid and key are not declared in this class and resolve to inherited
                        // members. The points text, suffix included, is sent as the num value. The
                        // dialog closes at once while the request continues in the background.
                        requestexchangedata(uid, key, id, integral);
                        myDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Stores the arguments in fields because the shared integralbuy runnable takes no parameters.
     * A second call made before the worker reads them replaces the first call's values.
     */
    public void requestexchangedata(String uids, String keys, String ids, String nums) {
        this.uids = uids;
        this.keys = keys;
        this.ids = ids;
        this.nums = nums;
        TaskExecutor.getInstance().execute(integralbuy);
    }

    /**
     * Posts uid, key, id and num to INTEGRAL_BUY on a TaskExecutor thread. Any exception, from the
     * request or from parsing the reply as JSON, is reported as what 2 with the network-timeout
     * text, so the user sees it the same way as a server code 2.
     */
    private Runnable integralbuy = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", uids);
            params.putString("key", keys);
            params.putString("id", ids);
            params.putString("num", nums);
            try {
                String result = HttpHelper.request(ApiUrls.INTEGRAL_BUY, params);
                JSONObject jsonObject = new JSONObject(result);
                integralbuyhandParseJson(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                integralbuymHandler.sendMessage(message);
            }
        }
    };
    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread. It is therefore bound to the main looper and may update views and start activities.
     */
    private Handler integralbuymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    try {
                        // Code 0 carries the data text. Its id is forwarded as the gid extra, and
                        // this screen finishes so that back navigation skips it. A parse failure
                        // is only logged, which leaves the user on this screen with no feedback.
                        ConverCode converCode = new Gson().fromJson(data, ConverCode.class);
                        Intent intent = new Intent(ActivityDetilActivity.this, ConvertDetilActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", converCode.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Codes 1 through 6 all show msg.obj as a short toast; the branches behave
                // identically.
                case 1:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(ActivityDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Code 99 ignores the message text and sends the app's login broadcast action for
                // a receiver to handle.
                case 99:
                    Intent intent = new Intent("com.galtavex.dealer.login");
                    sendBroadcast(intent);
                    break;
            }
        }
    };

    /**
     * Maps the reply's code to a Message with the same what value and sends it to
     * integralbuymHandler, which carries the worker-thread result to the UI thread. Code 0
     * forwards the data field as text; getString stringifies a nested object, which Gson then
     * parses. Codes 1 to 6 and 99 forward msg. A reply with no code, or with any other code, sends
     * nothing. A JSONException, such as a missing msg or data field, is only logged.
     */
    public void integralbuyhandParseJson(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message message = Message.obtain();
                switch (code) {
                    case 0:
                        message.what = 0;
                        message.obj = jsonObject.getString("data");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 4:
                        message.what = 4;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 5:
                        message.what = 5;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 6:
                        message.what = 6;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
                        break;
                    case 99:
                        message.what = 99;
                        message.obj = jsonObject.getString("msg");
                        integralbuymHandler.sendMessage(message);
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
        // Page name reported to the Umeng analytics session. onPause ends the same name, so the
        // two strings have to match.
        MobclickAgent.onPageStart("活动详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动详情");
        MobclickAgent.onPause(this);
    }
}
