/*
 * Shows a points-shop lucky-draw item that the launching Intent passes in, and lets the user spend
 * points on a draw. Setup follows the redemption screen: views are bound, filled from the
 * NewShopDetil, phone and explain extras, and wired to onClick. Confirming the dialog stores the
 * request fields and runs integralbuy on TaskExecutor, which posts to INTEGRAL_DRAW.
 * integralbuyhandParseJson converts the reply's code into a Message for integralbuymHandler on the
 * main thread. A code 0 reply is parsed as a DrawStateBean and shown by showAlertDialog, whose
 * second button starts another draw with the same parameters. Other codes show a toast or send the
 * login broadcast.
 */
package com.galtavex.beisu.Integralshop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.galtavex.beisu.Integralshop.bean.DrawStateBean;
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
 * 积分商城——活动抽奖详情
 */
public class ActivityDetilActivity1 extends BaseActivity implements View.OnClickListener {

    private LinearLayout mback;
    private TextView mTitle;
    private TextView activitydeitl_exchange_tv;
    private ImageView activitydetil_iv;
    private MyListView activitydeitl_mlv;
    private TextView activity_phone_tv,name_tv,point_tv;
    /**
     * Filled from the intent in initdata. integral holds the points with the 积分 suffix, so 50
     * becomes "50积分", and the same text is both displayed and sent as the draw's num value.
     */
    private String img, original_price, id, name, explain, integral,phone,activity_price;
    /**
     * Parameters of the most recent draw request. requestexchangedata sets them on the UI thread,
     * and integralbuy reads them on a worker thread when it runs.
     */
    public String uids, keys, ids, nums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitydetil1_activity);
        // initdata needs the views from initview, and initlistener attaches to the same views, so
        // the order is fixed.
        initview();
        initdata();
        initlistener();
    }

    private void initview() {
        mTitle = (TextView) findViewById(R.id.tv_home_title);
        mback = (LinearLayout) findViewById(R.id.top_back2);
        activitydeitl_exchange_tv = (TextView) findViewById(R.id.activitydeitl_exchange_tv);
        activitydetil_iv = (ImageView) findViewById(R.id.activitydetil_iv);
        activitydeitl_mlv = (MyListView) findViewById(R.id.activitydeitl_mlv);
        activity_phone_tv = (TextView) findViewById(R.id.activity_phone_tv);
        name_tv=(TextView)findViewById(R.id.activitydeitl_name_tv);
        point_tv=(TextView)findViewById(R.id.activitydeitl_point_tv);
    }

    private void initdata() {
        mTitle.setText("活动详情");
        // Must be a NewShopDetil or absent. When it is absent, every field filled in the block
        // below stays null.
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
        // One list row per clause separated by the full-width semicolon, so "规则一；规则二" becomes two
        // rows. Trailing empty pieces are dropped by split. With no explain text, no adapter is
        // set.
        if (explain != null && !"".equals(explain)) {
            String[] split = explain.split("；");
            List<String> exlist = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                exlist.add(split[i]);
            }
            // The binder sets text only for String items, and exlist holds nothing else.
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
        activity_phone_tv.setText("" + phone);
        // No placeholder or error drawable is given here, unlike the redemption screen.
        Picasso.with(this).load(img).into(activitydetil_iv);
        // "" + concatenation shows the literal text "null" for the name and points when the
        // shopdetil extra is absent.
        name_tv.setText(""+name);
        point_tv.setText(""+integral);
    }

    private void initlistener() {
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
                // The dialer starts only if CALL_PHONE is already granted. Otherwise nothing
                // happens, and no permission is requested.
                if (ActivityCompat.checkSelfPermission(ActivityDetilActivity1.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            case R.id.activitydeitl_exchange_tv://参加抽奖
                final AlertDialog myDialog = new AlertDialog.Builder(ActivityDetilActivity1.this)
                        .create();
                // The dialog is shown before its window content is replaced. AlertDialog installs
                // its own layout on first show, so the custom layout must be set afterwards, and
                // only then can the lookups below find their views.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.activitydetil1_alert);
                // An empty drawable removes the window's default dialog background, leaving just
                // the custom layout.
                myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                TextView alert_tv = (TextView) myDialog.getWindow().findViewById(R.id.activity_detil_aler_tv1);
                alert_tv.setText("此次抽奖将使用"+integral+",您确定参加吗？");
                myDialog.getWindow().findViewById(R.id.activitydeitl1_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.activitydeitl1_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uid and key resolve to inherited members. The points text, suffix
                        // included, becomes num. The dialog closes immediately while the draw
                        // request runs on a worker thread.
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
     * 展示摇奖信息
     * @param state    中奖的状态   1  遗憾   2 中奖
     * @param content  摇中奖的内容
     */
    public void showAlertDialog(int state,String content){
        // Each draw result gets a new dialog, shown before its custom layout is installed for the
        // same reason as in onClick.
        final AlertDialog alertDialog=new AlertDialog.Builder(ActivityDetilActivity1.this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.activitydetil1_alertsure);
        alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView content_tv=(TextView)alertDialog.getWindow().findViewById(R.id.activity_detilsure_aler_tv1);
        content_tv.setText(content);
        TextView head_tv=(TextView)alertDialog.getWindow().findViewById(R.id.activity_detilsure_head_tv);
        // A state other than 1 or 2 leaves the heading with whatever text the layout defines.
        if (state==1){
            head_tv.setText("很遗憾~");
        }else if (state==2){
            head_tv.setText("中奖啦！");
        }
        // This button only closes the result dialog.
        alertDialog.getWindow().findViewById(R.id.activity_detilsure_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // This second button sends another draw request with the same uid, key, id and points. Its
        // result arrives through the handler as a new dialog.
        alertDialog.getWindow().findViewById(R.id.activitydeitlsure_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestexchangedata(uid, key, id, integral);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The runnable takes no arguments, so the values travel through fields. If two calls come in
     * before the worker reads them, the later call's values are the ones used.
     */
    public void requestexchangedata(String uids, String keys, String ids, String nums) {
        this.uids = uids;
        this.keys = keys;
        this.ids = ids;
        this.nums = nums;
        TaskExecutor.getInstance().execute(integralbuy);
    }

    /**
     * Posts the stored fields to INTEGRAL_DRAW off the UI thread. Any exception, whether a failed
     * request or a reply that is not JSON, becomes what 2 with the network-timeout text, shown the
     * same way as a server code 2.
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
                String result = HttpHelper.request(ApiUrls.INTEGRAL_DRAW, params);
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
     * Its no-argument constructor runs during activity construction on the main thread, which
     * binds it to the main looper so it can show dialogs and toasts.
     */
    private Handler integralbuymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    try {
                        // Code 0 data is parsed as a DrawStateBean, and its state and content go
                        // to showAlertDialog. A parse failure is only logged, with nothing shown
                        // to the user.
                        DrawStateBean drawStateBean = new Gson().fromJson(data, DrawStateBean.class);
                        int state = drawStateBean.getState();
                        String content = drawStateBean.getContent();
                        showAlertDialog(state,content);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Each of codes 1 to 6 toasts the server message; the branches are identical.
                case 1:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(ActivityDetilActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Code 99 drops the message text and sends the login broadcast action instead.
                case 99:
                    Intent intent = new Intent("com.galtavex.dealer.login");
                    sendBroadcast(intent);
                    break;
            }
        }
    };

    /**
     * Converts the reply's code into a Message with the same what value for the main-thread
     * handler. Code 0 sends the data value as text, stringified by getString even when it is an
     * object. Codes 1 to 6 and 99 send msg. A reply without code, or with any unlisted code, posts
     * nothing. A JSONException from a missing field is only logged.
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
        // The page name differs from the redemption screen's, so draw views are counted separately
        // in Umeng. It must match the name passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("活动抽奖");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动抽奖");
        MobclickAgent.onPause(this);
    }
}
