/*
 * Shows a paged grid of shop items in a pull-to-refresh header grid, with a header row for the
 * item count and a label for the user's points. onResume and a pull-down ask for page 1, while a
 * pull-up or scrolling to the last cell asks for the next page. Each request runs on TaskExecutor,
 * sends uid, key and page to ApiUrls.INTEGRAL_SHOP_LIST through HttpUtils, and hands the reply
 * code to integralbuymHandler as a Message whose arg1 is the requested page. On the main thread
 * the handler replaces the list for page 1, appends for later pages, shows toasts for error codes,
 * logs out on code 99, and steps the page counters back when the newest page fails or comes back
 * empty. The data list and the adapter are updated together so item clicks can index data
 * directly.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.bean.IntergralShopData;
import com.galtavex.beisu.Integralshop.bean.NewShopDetil;
import com.galtavex.beisu.R;
import com.galtavex.beisu.adapter.base.CommonAdapter;
import com.galtavex.beisu.adapter.base.ViewHolder;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AppInfoUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralshopActivity1 extends BaseActivity {

    private PullToRefreshHeadGridView integralshop_prg;
    private CommonAdapter adapter;
    private ImageView empty_imageview_iv;
    /**
     * Total item count from the last successful response; the header text is rebuilt from it after
     * every code-0 message.
     */
    private String totalnum;
    private TextView goodsnum_tv;
    /**
     * Set from each successful response and kept until the next one.
     */
    private String explain;
    private String explain2;
    /**
     * phone and explain2 go into the bundle that opens the detail screen for type 3 items, so they
     * are null until a response has succeeded.
     */
    private String phone;
    /**
     * Copies of the last request's arguments; within this class only the integralbuy runnable
     * reads them back.
     */
    public String keys,uids;
    public int pages;
    private RelativeLayout re_me_kecheng;
    private TextView tv_me_integral;
    private LinearLayout mback;
    private TextView mTitle;

    /**
     * Page of the latest request; pull-up increments it, and the handler sets it back together
     * with page1 when the newest page fails or is empty.
     */
    private int p = 1;
    /**
     * Highest page asked for; the scroll listener grows it, and the handler compares a response's
     * page against it before rolling back, so only a result for the newest page moves the
     * counters.
     */
    private int page1 = 1;
    /**
     * Items shown, in grid order; page 1 replaces it, later pages append, and onItemClick indexes
     * it with the header offset.
     */
    private List<NewShopDetil> data = new ArrayList<NewShopDetil>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three init steps run in this order because initdata and initlistener use the views
        // found in initview; the first data load happens later, in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integralshop_activity);

        initview();
        initdata();
        initlistener();
    }

    private void initview() {
        mTitle = (TextView) findViewById(R.id.tv_home_title);
        mback = (LinearLayout) findViewById(R.id.top_back2);

        integralshop_prg = (PullToRefreshHeadGridView) findViewById(R.id.integralshop_prg);
        empty_imageview_iv = (ImageView) findViewById(R.id.empty_imageview_iv);
        tv_me_integral = (TextView) findViewById(R.id.tv_me_integral);
        re_me_kecheng = (RelativeLayout) findViewById(R.id.re_me_kecheng);
        // The pull labels are set before the header is added; the header goes into the inner grid,
        // so it takes the first positions and shifts the item positions the click listener
        // receives.
        init();
        View view = View.inflate(this,R.layout.list_head_view,null);
        goodsnum_tv = (TextView) view.findViewById(R.id.goodsnum_tv);
        integralshop_prg.getRefreshableView().addHeaderView(view);
    }
    
    private void initdata() {
        mTitle.setText("积分商城");
        // convert binds each cell in two steps: the numeric type picks which price rows are
        // visible, then the type-specific branch fills image and texts; a type other than 1, 2 or
        // 3 gets only its name set.
        adapter = new CommonAdapter(this,R.layout.activity_me_shop_item,data) {
            @Override
            protected void convert(ViewHolder holder, Object item) {
                if(item instanceof NewShopDetil){
                    ImageView content_icon = (ImageView) holder.getView(R.id.content_icon);
                    TextView integralshop_price = (TextView) holder.getView(R.id.integralshop_price);
                    TextView tv_me_shop_score = (TextView) holder.getView(R.id.tv_me_shop_score);
                    TextView tv_me_shop_score1 = (TextView) holder.getView(R.id.tv_me_shop_score1);
                    TextView tv_me_shop_name = (TextView) holder.getView(R.id.tv_me_shop_name);
                    RelativeLayout integralshop_item_original_price_rl = (RelativeLayout) holder.getView(R.id.integralshop_item_original_price_rl);
                    RelativeLayout integralshop_item_activity_price_rl = (RelativeLayout) holder.getView(R.id.integralshop_item_activity_price_rl);
                    RelativeLayout integralshop_item_original_rl = (RelativeLayout) holder.getView(R.id.integralshop_item_original_rl);
                    RelativeLayout integralshop_item_point_rl = (RelativeLayout) holder.getView(R.id.integralshop_item_point_rl);
                    RelativeLayout integralshop_item_youhui_price_rl = (RelativeLayout) holder.getView(R.id.integralshop_item_youhui_price_rl);
                    TextView tv_me_original_price = (TextView) holder.getView(R.id.tv_me_shop_original_price1);
                    TextView integralshop_point_tv = (TextView) holder.getView(R.id.integralshop_point_tv);
                    TextView integralshop_youhui = (TextView) holder.getView(R.id.integralshop_youhui);
                    // getType must hold a decimal integer here, because it is parsed for
                    // selectlayout before the string comparisons below run, and a non-numeric
                    // value throws out of convert.
                    NewShopDetil details= (NewShopDetil) item;

                    /**商品名称**/
                    tv_me_shop_name.setText(details.getName() + "");
                    /**判断显示的布局**/
                    selectlayout(integralshop_item_original_rl, integralshop_item_point_rl,
                            integralshop_item_original_price_rl, integralshop_item_activity_price_rl
                            ,integralshop_item_youhui_price_rl, Integer.parseInt(details.getType()));

                    /**判断商品类型**/
                    if("1".equals(details.getType())) {
                        /**商品图 普通商品**/
                        if (details.getImgurl() != null && !"".equals(details.getImgurl())) {
                            // A null or empty URL skips Picasso and shows the fallback drawable
                            // directly; with a URL the placeholder shows while loading and the
                            // fallback shows on error.
                            Picasso.with(IntegralshopActivity1.this).load(details.getImgurl())
                                    .placeholder(R.drawable.icon_index1).error(R.drawable.icon_shop_inmage).into(content_icon);
                        } else {
                            content_icon.setImageResource(R.drawable.icon_shop_inmage);
                        }
                        content_icon.setBackgroundResource(R.color.white);
                        integralshop_price.setText(details.getShopprice());
                        // The strike-through marks this as the original price; the discount and
                        // the points go to the separate score views shown beside it for type 1.
                        integralshop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        /**活动价**/
                        tv_me_shop_score1.setText(details.getDiscount() + "");
                        /**积分数**/
                        tv_me_shop_score.setText(details.getIntegral() + "");
                    } else if ("2".equals(details.getType())) {
                        /**积分优惠券**/
                        if (details.getImgurl() != null && !"".equals(details.getImgurl())) {
                            Picasso.with(IntegralshopActivity1.this).load(details.getImgurl()).into(content_icon);
                            // The coupon background is set only when an image URL exists; without
                            // one the same drawable becomes the image itself.
                            content_icon.setBackgroundResource(R.drawable.bg_btn_09);
                        } else {
                            content_icon.setImageResource(R.drawable.bg_btn_09);
                        }
                        /**优惠券积分**/
                        tv_me_original_price.setText(details.getShopprice()+"");
                        /**积分数**/
                        integralshop_point_tv.setText(details.getIntegral() + "积分");
                    } else if ("3".equals(details.getType())){
                        /**商品图 标准商品**/
                        if (details.getImgurl() != null && !"".equals(details.getImgurl())) {
                            Picasso.with(IntegralshopActivity1.this).load(details.getImgurl())
                                    .placeholder(R.drawable.icon_index1).error(R.drawable.icon_index1).into(content_icon);
                        } else {
                            content_icon.setImageResource(R.drawable.icon_index1);
                        }
                        content_icon.setBackgroundResource(R.color.main_hui_line_l1);
                        // Shows the price with a yuan suffix; unlike type 1, the points go into
                        // integralshop_youhui rather than the score views.
                        integralshop_price.setText(details.getShopprice()+"元");
                        integralshop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        /**判断是否有积分**/
                        try{
                            // Converts points to yuan at 100 points per yuan: "250" gives 2.5 and
                            // the text "250积分(2.5元)"; a non-integer or null integral falls into
                            // the catch and shows the points alone.
                            double yuan = Integer.parseInt(details.getIntegral())/100.0;
                            integralshop_youhui.setText(details.getIntegral() + "积分(" + yuan+ "元)");
                        }catch (Exception e){
                            integralshop_youhui.setText(details.getIntegral() + "积分");
                        }
                    }
                }
            }
        };

        // data is still empty at this point, so the grid fills only when the first response from
        // onResume arrives.
        integralshop_prg.setAdapter(adapter);
    }

    /**
     * Each case shows one set of price rows and hides the others: 1 shows the original and
     * activity prices, 2 shows the coupon value and points, 3 shows the original price and the
     * discount row; any other value changes nothing, so a recycled cell keeps its previous
     * visibility.
     */
    private void selectlayout(RelativeLayout integralshop_item_original_rl, RelativeLayout integralshop_item_point_rl,
                                    RelativeLayout integralshop_item_original_price_rl, RelativeLayout integralshop_item_activity_price_rl,
                                    RelativeLayout integralshop_item_youhui_price_rl,int type) {
        switch (type){
            case 1:
                /**原始的和积分的布局 隐藏 其他布局显示**/
                integralshop_item_original_rl.setVisibility(View.GONE);
                integralshop_item_point_rl.setVisibility(View.GONE);
                integralshop_item_youhui_price_rl.setVisibility(View.GONE);
                integralshop_item_original_price_rl.setVisibility(View.VISIBLE);
                integralshop_item_activity_price_rl.setVisibility(View.VISIBLE);
                break;
            case 2:
                /**原始价格的 积分优惠券 的布局隐藏**/
                integralshop_item_youhui_price_rl.setVisibility(View.GONE);
                integralshop_item_original_price_rl.setVisibility(View.GONE);
                integralshop_item_activity_price_rl.setVisibility(View.GONE);
                integralshop_item_original_rl.setVisibility(View.VISIBLE);
                integralshop_item_point_rl.setVisibility(View.VISIBLE);
                break;
            case 3:
                /**原始和积分的布局 & 实际价格**/
                integralshop_item_original_rl.setVisibility(View.GONE);
                integralshop_item_point_rl.setVisibility(View.GONE);
                integralshop_item_activity_price_rl.setVisibility(View.GONE);
                integralshop_item_youhui_price_rl.setVisibility(View.VISIBLE);
                integralshop_item_original_price_rl.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        // The stored points show at once; the first successful response overwrites them and saves
        // the new value back to UserPrefs.
        super.onResume();

        /**显示本地保存的积分**/
        tv_me_integral.setText(UserPrefs.getIntegral(this));

        /**请求数据**/
        p = 1;
        // Every return to the screen resets both counters and reloads page 1, so the list is
        // replaced rather than appended.
        page1 = p;
        requestIntergralshopdata(uid, key, p);

        //统计功能：友盟Resume
        MobclickAgent.onPageStart("积分商城");
        // Paired with onPageEnd and onPause in onPause, so each visible period of the screen is
        // counted once.
        MobclickAgent.onResume(this);

    }

    private void initlistener() {
        // Pull-down restarts at page 1; pull-up advances p and copies it to page1, so both
        // counters name the page just requested.
        integralshop_prg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                /**下拉刷新**/
                p = 1;
                page1 = p;
                requestIntergralshopdata(uid, key, p);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                /**上拉刷新**/
                p++;
                page1 = p;
                requestIntergralshopdata(uid, key, p);
            }
        });
        // A second way to load more: when scrolling stops with the last cell visible, page1 grows
        // and is copied to p. For example after page 2 has loaded, reaching the end requests page
        // 3; if page 3 is empty the handler sets both counters back to 2.
        integralshop_prg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {

                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            page1++;
                            p = page1;
                            requestIntergralshopdata(uid, key, p);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        /**
         * 已兑换点击事件
         */
        re_me_kecheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exchange record screen only when checkLogin returns true; otherwise
                // the tap does nothing here.
                if (AppInfoUtils.checkLogin(IntegralshopActivity1.this)){
                    Intent intent = new Intent(IntegralshopActivity1.this, ConvertRecordByTaoActivity.class);
                    startActivity(intent);
                }
            }
        });
        /**
         * 列表点击事件
         */
        integralshop_prg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Positions 0 and 1 are taken as the header row and ignored; position 2 maps to
                // data index 0 and position 5 to index 3.
                if (position < 2) {
                    return;
                }
                NewShopDetil data1 = IntegralshopActivity1.this.data.get(position - 2);

                // Only type 3 items open a detail screen; other types ignore the tap. The item is
                // converted with toContentBean and sent with the phone and explain2 from the last
                // successful response.
                if ("3".equals(data1.getType())){
                    Intent intent = new Intent(IntegralshopActivity1.this,IntegralShopDetil.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopdetil", data1.toContentBean());
                    bundle.putString("phone",phone);
                    bundle.putString("explain",explain2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

    }

    /**
     * 顶部，底部栏的样式－－－
     **/
    private void init() {
        // The start proxy labels the pull-down header and the end proxy labels the pull-up footer;
        // these texts apply to every later refresh.
        ILoadingLayout startLabels = integralshop_prg
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = integralshop_prg
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    /**
     * The arguments are also stored in fields, but each request captures its own values when it is
     * made, so a later call does not change what an earlier request sends.
     */
    public void requestIntergralshopdata(String uids, String keys, int pages) {
        this.uids = uids;
        this.keys = keys;
        this.pages = pages;
        // The response handler uses the page each response was requested for to choose between
        // replacing the list (page 1) and appending to it (later pages); p holds the latest page.
        this.p = pages;
        /**接口（积分商城列表分页请求）**/
        TaskExecutor.getInstance().execute(integralbuyFor(uids, keys, pages));
    }

    /**
     * Reads uids, keys and pages from the fields when it runs, so it sends the arguments of the
     * most recent request rather than values fixed when it was created.
     */
    private Runnable integralbuy = new Runnable() {
        @Override
        public void run() {
            integralbuyFor(uids, keys, pages).run();
        }
    };

    /**
     * Builds the request for one page with its arguments fixed; on the executor thread it sends
     * them with the page as a string, parses the reply and forwards the code, carrying the page
     * through to the handler.
     */
    private Runnable integralbuyFor(final String uids, final String keys, final int pages) {
        return new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                /**接口（积分商城列表分页请求）**/
                bundle.putString("uid", uids);
                bundle.putString("key", keys);
                bundle.putString("page",pages + "");
                try {
                    // Any failure in the request or in building the JSONObject, including a null
                    // or non-JSON reply, lands in the catch and reports what 2 with the page,
                    // which the handler treats like any other failure.
                    String responseText = HttpUtils.request(ApiUrls.INTEGRAL_SHOP_LIST, bundle);
                    JSONObject jsobject = new JSONObject(responseText);
                    integralbuyhandParseJson(jsobject, pages);//解析
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = pages;
                    msg.obj = "网络连接超时";
                    integralbuymHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Each known code (0 to 6, and 99) becomes a message with the same 'what'. Code 0 sends the
     * whole JSON text, which is parsed again with Gson on the main thread; the other codes send
     * the server's "msg". A missing "code" or an unlisted code sends nothing; a missing "msg" or a
     * non-numeric code sends the timeout message (what 2).
     */
    public void integralbuyhandParseJson(JSONObject object) {
        // Uses the field p as the page, so the result is treated as belonging to the latest
        // request.
        integralbuyhandParseJson(object, p);
    }

    /**
     * Message.obtain takes a message from the pool; arg1 carries the page so the handler can
     * choose between replacing and appending and roll back the counters for that page only. For
     * example code 3 with msg "x" sends what 3, obj "x" and the page.
     */
    private void integralbuyhandParseJson(JSONObject object, int page) {
        int code;
        try {
            if (object.has("code")) {
                code = object.getInt("code");
                Message msg = Message.obtain();
                msg.arg1 = page;
                switch (code) {
                    case 0:
                        /**  解析成功**/
                        msg.what = 0;
                        // Only the text is passed; the handler rebuilds the whole model from it
                        // with Gson on the main thread.
                        msg.obj = object.toString();
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 1:
                        /**错误** */
                        msg.what = 1;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 4;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 5:
                        msg.what = 5;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                    case 6:
                        msg.what = 6;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                  /**99 是退出*/
                    case 99:
                        msg.what = 99;
                        msg.obj = object.getString("msg");
                        integralbuymHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = page;
            msg.obj = "网络连接超时";
            integralbuymHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity; every change to the list, the counters and the views happens in
     * handleMessage.
     */
    private Handler integralbuymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                // Any non-zero what is a failure: when it is for the newest page beyond 1, both
                // counters step back one so that page is asked for again. With page1 at 3, a
                // failed page 3 sets p and page1 to 2; a failed page 2 or page 1 leaves them as
                // they are.
                if (msg.arg1 > 1 && msg.arg1 == page1) {
                    page1 = msg.arg1 - 1;
                    p = page1;
                }
                // Ends the refresh indicator for every failure; case 0 ends it at the end of its
                // own branch.
                new FinishRefresh().execute();
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // The page this response was requested for.
                    int p = msg.arg1;
                    String result = (String) msg.obj;
                    try {
                        // The reply is parsed again into the model and its code checked a second
                        // time; on page 1 a non-zero code, a null model or missing data shows the
                        // empty image.
                        IntergralShopData intergralShopData = new Gson().fromJson(result, IntergralShopData.class);
                        if (intergralShopData != null) {
                            int code = intergralShopData.getCode();
                            if (code == 0) {
                                if (intergralShopData.getData() != null) {
                                    tv_me_integral.setText(""+intergralShopData.getData().getIntegral());
                                    UserPrefs.setIntegral(IntegralshopActivity1.this, ""+intergralShopData.getData().getIntegral());
                                    /**设置电话**/
                                    phone = intergralShopData.getData().getPhone();
                                    /**设置积分兑换操作说明*/
                                    explain = intergralShopData.getData().getExplain();
                                    /**设置电话兑换说明**/
                                    explain2 = intergralShopData.getData().getExplain2();
                                    /**设置共有多少笔商品**/
                                    totalnum = intergralShopData.getData().getTotalnum();
                                    List<NewShopDetil> content = intergralShopData.getData().getContent();
                                    // Page 1 clears data and replaces the adapter contents, so an
                                    // empty list clears the grid; a null content list leaves the
                                    // previous items and shows the empty image.
                                    if (p == 1) {
                                        if (content != null) {
                                            data.clear();
                                            data.addAll(intergralShopData.getData().getContent());
                                            adapter.replaceAll(intergralShopData.getData().getContent());
                                        } else {
                                            integralshop_prg.setEmptyView(empty_imageview_iv);
                                        }
                                    } else {
                                        // A later page is appended only when it has items, and
                                        // data and the adapter receive the same list so click
                                        // positions still map into data.
                                        if (content != null && content.size() > 0) {
                                            data.addAll(intergralShopData.getData().getContent());
                                            adapter.addAll(intergralShopData.getData().getContent());
                                            Log.e("积分商城","*******"+content.size());
                                        } else {
                                            // The page past the end is asked for again next time.
                                            if (p == page1) {
                                                page1 = p - 1;
                                                IntegralshopActivity1.this.p = page1;
                                            }
                                            Toast.makeText(IntegralshopActivity1.this, "没有更多商品", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else {
                                    if (p == 1) {
                                        integralshop_prg.setEmptyView(empty_imageview_iv);
                                    }
                                }
                            } else {
                                if (p == 1) {
                                    integralshop_prg.setEmptyView(empty_imageview_iv);
                                }
                            }
                        } else {
                            if (p == 1) {
                                integralshop_prg.setEmptyView(empty_imageview_iv);
                            }
                        }
                        // The count text uses totalnum from the latest response that carried data
                        // and is rewritten even when this response carried none.
                        goodsnum_tv.setText("共"+totalnum+"件商品");
                        /**更新完成后调用该方法结束刷新**/
                        new FinishRefresh().execute();

                    } catch (Exception e) {
                        // A Gson or view error is only printed; the branch stops there, before
                        // FinishRefresh runs.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(IntegralshopActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 99:
                    // Code 99 logs the user out through AppInfoUtils instead of showing the server
                    // message.
                    AppInfoUtils.logout(IntegralshopActivity1.this);
                    break;
            }
        }
    };
    /**
     * 异步任务进行延迟并结束刷新
     *
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits one second off the main thread, then onPostExecute ends the
                // pull-to-refresh state on the main thread; an interrupted sleep just ends the
                // wait sooner.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            integralshop_prg.onRefreshComplete();
        }
    }

    @Override
    public void onPause() {
        // Closes the analytics page period started in onResume.
        super.onPause();

        //统计功能：友盟Pause
        MobclickAgent.onPageEnd("积分商城");
        MobclickAgent.onPause(this);

    }
}
