/*
 * Shows a two-column grid of tools for one discipline, fetched by a POST request whose raw JSON is
 * cached per discipline and reused when the request fails. A flag in UserPrefs under
 * "HomeMoreSelect" switches taps between two modes. In edit mode, taps on items after the first
 * five collect up to four tools into itemListtemp, which the toolbar's right-hand text saves to
 * UserPrefs on confirmation. Otherwise a tap is logged to MobclickAgent and routed by the item's
 * type string to another screen. itemList, filled by initData, and itemListtemp, created in
 * initView, are shared by both click handlers.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.Main2;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.utils.HomeUri;
import com.galtavex.beisu.home.ui.utils.MainMoreAdapter;
import com.galtavex.beisu.iflytek.ui.DianduCepingActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.scan.CaptureActivity;
import com.galtavex.beisu.speech.ReciteMainActivity;
import com.galtavex.beisu.teacher.ZiLiaoMainActivity;
import com.galtavex.beisu.teacher.utils.HomeMoreModel;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeMoreActivity extends BaseActivity {

    private static final String TAG = "HomeMoreActivity";

    private static int mCurrentCounter ;
    private LRecyclerView mRecyclerView = null;
    private MainMoreAdapter mDataAdapter = null;
    private Toolbar toolbar;
    private View mEmptyView;
    /**
     * Default heading, replaced when the intent carries a "title" extra.
     */
    private String title = "学习工具";
    /**
     * Sent as the discipline request parameter and appended to the cache key "homemore", so each
     * discipline keeps its own cached response.
     */
    private String discipline = "1";
    /**
     * Response code from the most recent parse in initData.
     */
    private int code = 1;
    private DataCache mCache;
    private TextView tv_empty_content;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TextView tv_top_home_right;
    private ImageView iv_top_home_right;
    private TextView tv_home_title;
    /**
     * Tool list from the last response with code 0; the grid click handler indexes it by adapter
     * position and flips select_type on its entries.
     */
    private List<HomeUri.DataBean.ListBean> itemList;
    /**
     * Tools picked in edit mode, capped at four by the grid click handler and cleared each time
     * edit mode is entered.
     */
    private List<HomeUri.DataBean.ListBean> itemListtemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_more);

        // Both extras are optional and read independently; a missing key keeps the field's
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("discipline")) {
            discipline = bundle.getString("discipline");

        }
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");

        }
        // Runs after the extras are read because it shows title, and it creates itemListtemp
        // before any click can reach the handlers.
        initView();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);

        // Cache read in the request's error callback as a fallback.
        mCache = DataCache.get(this);

        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        mDataAdapter = new MainMoreAdapter(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式

        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头

        mRecyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载更多的样式


        // Only discipline varies; grade, ceci and bookedition are always sent as "9999".
        userCourseType("9999", "9999", "9999", discipline);


        //setLoadMoreEnabled(false), 有的时候，我们会在网络请求的时候一次性返回所有的列表数据，在这种情况下，我们使用LRecyclerView是没有必要开启“上拉加载”的功能的
        mRecyclerView.setLoadMoreEnabled(false);//是否开启滑动到底部时上拉加载更多，默认开启

        //setPullRefreshEnabled(false), 有的时候，我们需要关闭LRecyclerView的下拉刷新功能，这个功能默认是打开的
        mRecyclerView.setPullRefreshEnabled(false);//是否开启下拉刷新功能，默认开启

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped item is taken from the adapter's own list at the clicked position.
                HomeUri.DataBean.ListBean data = mDataAdapter.getDataList().get(position);

                // An item without a type is rejected before either edit handling or routing.
                if (data.getType() == null) {
                    ToastUtils.show(HomeMoreActivity.this, "类型为空，请重试");
                    return;
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_more_select);
                // Every path in this edit-mode branch returns, so analytics and routing below run
                // only when the flag is not "1".
                if ("1".equals(UserPrefs.getString(HomeMoreActivity.this, "HomeMoreSelect"))) {

                    // Positions 0 to 4 can't be toggled; for example, tapping a selected item at
                    // position 6 marks it "0" and drops the first pick with the same name.
                    if ("1".equals(data.getSelect_type()) && (position > 4)) {
                        imageView.setImageResource(R.drawable.iv_home_more_off);
                        itemList.get(position).setSelect_type("0");
                        for (int i = 0; i < itemListtemp.size(); i++) {
                            if (data.getName().equals(itemListtemp.get(i).getName())) {
                                itemListtemp.remove(i);
                                return;
                            }
                        }
                        return;
                    } else {

                        // Example: with four picks already held, a fifth tap only shows the limit
                        // toast; a tap at position 4 or lower only shows the toast that the first
                        // five can't be edited.
                        if (position > 4) {
                            if (itemListtemp.size() >= 4) {
                                ToastUtils.show(HomeMoreActivity.this, "最多可以选择四个");
                                return;
                            }
                            imageView.setImageResource(R.drawable.iv_home_more_on);
                            itemListtemp.add(data);
                            itemList.get(position).setSelect_type("1");
                        } else {
                            ToastUtils.show(HomeMoreActivity.this, "前五个工具不可编辑");
                        }

                        return;
                    }
                }

                // When offline the tap is ignored with no message.
                if (!NetworkUtils.isConnected()) {
                    return;
                }

                // One event is keyed by the tool id; a second "shouyeitem" event carries id, name
                // and a combined name.
                MobclickAgent.onEvent(HomeMoreActivity.this, "new_home_" + data.getId());
                HashMap<String, String> map = new HashMap<>();
                map.put("new_home_id", data.getId());
                map.put("new_home_name", data.getName() + "");
                // With course set to "1", the combined name is grade + volume + edition + tool
                // name; otherwise the tool name is prefixed with "全学科".
                if ("1".equals(UserPrefs.getCourseSet(HomeMoreActivity.this))) {
                    String cource = (UserPrefs.getGradeName(HomeMoreActivity.this)
                            + UserPrefs.getVolumeName(HomeMoreActivity.this)
                            + UserPrefs.getEditionName(HomeMoreActivity.this) + data.getName()) + "";
                    map.put("new_home_totalname", cource + "");
                } else {
                    map.put("new_home_totalname", "全学科" + data.getName());
                }

                MobclickAgent.onEvent(HomeMoreActivity.this, "shouyeitem", map);

                // The type string selects the target screen; a type with no case here is logged
                // but opens nothing.
                switch (data.getType()) {
                    case "2":

                        if (StringUtils.isNotEmpty(data.getUrl())) {

                            // This name always opens Main2; any other name resolves its screen
                            // class from the URL through ActivityRouter and passes the URL as the
                            // "URL" extra.
                            if ("英语点读".equals(data.getName())) {
                                Intent intent3 = new Intent(HomeMoreActivity.this, Main2.class);
                                startActivity(intent3);
                                MobclickAgent.onEvent(HomeMoreActivity.this, "yuansheng_yingyudiandu");
                            } else {
                                Intent intent3 = new Intent(HomeMoreActivity.this, ActivityRouter.getActivityClass(data.getUrl()));
                                Bundle bundle;
                                bundle = new Bundle();
                                bundle.putString("URL", data.getUrl());
                                intent3.putExtras(bundle);
                                startActivity(intent3);
                                MobclickAgent.onEvent(HomeMoreActivity.this, "xinbanshouye_wangye");
                            }
                        } else {
                            ToastUtils.show(HomeMoreActivity.this, "请联系客服！");
                        }
                        break;


                    case "3":
                        Intent intent2 = new Intent(HomeMoreActivity.this, ZiLiaoMainActivity.class);
                        startActivity(intent2);


                        MobclickAgent.onEvent(HomeMoreActivity.this, "xinbanshouye_xuexijiqiao");


                        break;

                    case "6":
                        // A non-empty URL is passed as "bid" with the grade name as "title";
                        // without one, KouyuPingceActivity opens with no extras.
                        if (StringUtils.isNotEmpty(data.getUrl())) {
                            Intent mIntent = new Intent(HomeMoreActivity.this, DianduCepingActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("bid", "" + data.getUrl());
                            mBundle.putString("title", "" + UserPrefs.getGradeName(HomeMoreActivity.this));
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                        } else {
                            Intent intent = new Intent(HomeMoreActivity.this, KouyuPingceActivity.class);
                            startActivity(intent);
                        }
                        MobclickAgent.onEvent(HomeMoreActivity.this, "xinbanshouye_kouyupingce");

                        break;


                    case "8":

                        // The scanner opens only from the permission callback once camera access
                        // is granted.
                        checkPermission();

                        break;

                    case "9":
                        // Opens another instance of this screen without extras, so it uses the
                        // default discipline "1" and default title.
                        Intent intentMore = new Intent(mContext, HomeMoreActivity.class);
                        mContext.startActivity(intentMore);

                        MobclickAgent.onEvent(mContext, "xinbanshouye_homemore");
                        break;


                    case "10":
                        Intent intentRecite = new Intent(mContext, ReciteMainActivity.class);
                        mContext.startActivity(intentRecite);

                        MobclickAgent.onEvent(mContext, "xinbanshouye_homeRecite");
                        break;


                }

            }
        });

    }

    /**
     * Request code passed when setPermission opens the app's permission settings screen.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Asks for the camera permission at runtime; on grant the scanner opens and an event is
     * logged, on denial a toast appears and, if the denial is permanent, the settings dialog is
     * offered.
     */
    public void checkPermission() {

        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        mContext.startActivity(intent);

                        MobclickAgent.onEvent(mContext, "xinbanshouye_saoma");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        Toast.makeText(HomeMoreActivity.this, "申请相机权限失败！", Toast.LENGTH_SHORT).show();
                        /**
                         * 判断是否拒绝并且勾选永远不再询问
                         */
                        if (AndPermission.hasAlwaysDeniedPermission(HomeMoreActivity.this, data)) {
                            showSettingDialog(data);
                        }
                    }
                })
                .start();


    }

    /**
     * 提醒设置权限
     */
    private void showSettingDialog(List<String> permissions) {
        // Dialog built from the recharge-alert layout with its texts replaced; confirm opens
        // permission settings and cancel only dismisses.
        final CommonDialog dialog = new CommonDialog.Builder(this).setLayout(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要相机的权限")
                .create();

        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the system permission settings for this app through AndPermission, tagged with
     * REQUEST_CODE_SETTING.
     */
    private void setPermission() {
        AndPermission.with(HomeMoreActivity.this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }




    /**
     * Binds the toolbar, sets the back arrow to close the screen and wires the edit-mode toggle.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_top_home_right = (TextView) findViewById(R.id.tv_top_home_right);
        iv_top_home_right = (ImageView) findViewById(R.id.iv_top_home_right);

        toolbar.setTitle("");
        tv_top_home_right.setText("加到首页");
        iv_top_home_right.setVisibility(View.VISIBLE);
        tv_top_home_right.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText(title);

        // Resetting the flag here makes each visit start outside edit mode, whatever a previous
        // visit left stored.
        UserPrefs.putString(this, "0", "HomeMoreSelect");

        tv_top_home_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap enters edit mode and clears earlier picks; the second tap trims
                // the picks, saves them and leaves edit mode.
                if (!"1".equals(UserPrefs.getString(HomeMoreActivity.this, "HomeMoreSelect"))) {
                    UserPrefs.putString(HomeMoreActivity.this, "1", "HomeMoreSelect");
                    itemListtemp.clear();
                    tv_top_home_right.setText("确定");
                    iv_top_home_right.setVisibility(View.INVISIBLE);
                } else {
                    // With fewer than four picks, picks named like the items at positions 5 to 7
                    // are dropped; e.g. three picks [item at position 5, B, C] become [B, C].
                    // These lookups read itemList at index 5 and up, so the list needs more than
                    // five entries.
                    if (itemListtemp.size() != 4) {
                        if (itemListtemp.size() == 3) {
                            for (int i = 0; i < itemListtemp.size(); i++) {
                                if (itemList.get(5).getName().equals(itemListtemp.get(i).getName())) {
                                    itemListtemp.remove(i);
                                }
                            }
                        } else if (itemListtemp.size() == 2) {
                            for (int i = 0; i < itemListtemp.size(); i++) {
                                if (itemList.get(5).getName().equals(itemListtemp.get(i).getName())) {
                                    itemListtemp.remove(i);
                                }
                                if (i < itemListtemp.size() && itemList.get(6).getName().equals(itemListtemp.get(i).getName())) {
                                    itemListtemp.remove(i);
                                }
                            }
                        } else if (itemListtemp.size() == 1) {
                            // A single pick is removed if it matches any of positions 5, 6 or 7,
                            // which leaves nothing to save.
                            for (int i = 5; i <= 7; i++) {
                                if (itemListtemp.size() > 0 && itemListtemp.get(0).getName().equals(itemList.get(i).getName())) {
                                    itemListtemp.remove(0);
                                }
                            }
                        }
                    }

                    // Non-empty picks are stored with a "1" under "HomeMoreidselect" and the
                    // screen finishes; with none left the screen stays open. The reset below runs
                    // either way because finish does not return early.
                    if (itemListtemp != null && itemListtemp.size() != 0) {
                        UserPrefs.putList(HomeMoreActivity.this, "HomeMoreSelectlist", itemListtemp);
                        UserPrefs.putString(HomeMoreActivity.this, "1", "HomeMoreidselect");
                        finish();
                    }
                    tv_top_home_right.setText("加到首页");
                    iv_top_home_right.setVisibility(View.VISIBLE);
                    UserPrefs.putString(HomeMoreActivity.this, "0", "HomeMoreSelect");
                }
                // Redraws every cell so the check images follow the current select_type values and
                // mode.
                mDataAdapter.notifyDataSetChanged();
            }
        });

        itemListtemp = new ArrayList<>();
    }


    /**
     * Sends uid, key and the filters; a response is parsed and then cached as the raw string,
     * while an error shows a toast and falls back to the cached string for this discipline, or to
     * the empty view if none exists.
     */
    public void userCourseType(final String grade, String ceci, String bookedition, final String discipline) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("grade", grade);
        params.put("ceci", ceci);
        params.put("bookedition", bookedition);
        params.put("discipline", discipline);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.USER_COURSE_TYPE;
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.show(HomeMoreActivity.this, getResources().getString(R.string.server_error));
                if (mCache.contains("homemore"+discipline, "String")) {

                    initData(mCache.getAsString("homemore"+discipline));

                } else {
                    tv_empty_content.setText("网络连接失败,请稍后再试");
                    mRecyclerView.setEmptyView(mEmptyView);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int i) {
                // Parsing before caching means a response Gson cannot read throws before it is
                // stored.
                initData(response);
                mCache.put("homemore"+discipline, response);
            }
        });
    }

    /**
     * Parses the JSON with Gson: code 0 loads the items into the adapter and shows the grid, 99
     * logs out and closes the screen, and any other code shows the empty view with "内容正在制作中".
     */
    public void initData(String result) {

        Gson gson = new Gson();
        int mTotal = 0;
        Log.e("response", "response" + result);

        HomeMoreModel model = gson.fromJson(result, HomeMoreModel.class);
        code = model.getCode();
        switch (code) {
            case 0:
                itemList = new ArrayList<>();
                itemList = model.getData();
                mTotal = itemList.size();
                mDataAdapter.addAll(itemList);
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;

            case 99:
                AccountUtils.logout();
                finish();
                break;
            default:
                mRecyclerView.setEmptyView(mEmptyView);
                mRecyclerView.setVisibility(View.INVISIBLE);
                tv_empty_content.setText("内容正在制作中");
                break;
        }

        // Runs for every code; mTotal stays 0 unless code was 0.
        mRecyclerView.refreshComplete(mTotal);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same name.
        MobclickAgent.onPageStart("分类的更多");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类的更多");//统计页面
        MobclickAgent.onPause(this);
    }
}
