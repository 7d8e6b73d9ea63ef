/*
 * Shows the list of spoken-test entries from the server, and falls back to a locally cached copy
 * of the last good response. onCreate builds the LRecyclerView around a KouyuAdapter and calls
 * GetFindDate. A reply with code 0 goes through FindhomeDate, which parses and appends the
 * entries, and the raw JSON is then stored under "espeaklist". On a network error or a nonzero
 * code, the cached JSON is replayed through FindhomeDate; with no cache, the list is hidden and
 * the loading/retry layout is shown, whose button reruns GetFindDate. Tapping an entry opens one
 * of two practice screens chosen by its type.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.ui.EvaluationExpandActivity;
import com.galtavex.beisu.iflytek.ui.NormalExpandActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.user.UserPreferences;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class KouyuPingceActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_home_title;
    private DataCache mCache;//数据缓存类
    /**
     * Static, so it is shared by every instance of this activity; addItems only ever adds to it
     * and nothing in this class resets it.
     */
    private static int mCurrentCounter = 0;
    private LRecyclerView mRecyclerView = null;
    private KouyuAdapter mDataAdapter = null;
    /**
     * Code from the last parsed reply; it starts at 1 so it reads as "not OK" until a reply with
     * code 0 arrives.
     */
    private int code =1;
    /**
     * Set to false when there is neither fresh data nor a cache; aginitview only restores the list
     * while it is true, and nothing sets it back to true.
     */
    private boolean flag=true;
    private Button bt_main_loading;
    /**
     * Layout with the retry button; it is shown in place of the list when nothing can be displayed
     * and is used as the list's empty view on a nonzero code.
     */
    private View main_loading;//加载页面
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview_hui);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        initView();
        main_loading= findViewById(R.id.ly_main_loding);
        mDataAdapter = new KouyuAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);//设置该模式是否能下拉刷新。
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mCache= DataCache.get(this);
        GetFindDate();
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the adapter's data list directly.
                final KouyuModel.DataBean Doentity = mDataAdapter.getDataList().get(position);

                // Type "1" opens NormalExpandActivity and passes type "1" along with the title;
                // type "2" opens EvaluationExpandActivity with only the title; any other type
                // opens nothing.
                if ("1".equals(Doentity.getType())){
                      /*评测*/
                Intent intent = new Intent(KouyuPingceActivity.this, NormalExpandActivity.class);
                Bundle b= new Bundle();
                b.putString("title",Doentity.getTitle());
                b.putString("type","1");
               /*评测*/
                intent.putExtras(b);
                startActivity(intent);

                }
                if ("2".equals(Doentity.getType())){
                    /*评测*/
                    Intent intent = new Intent(KouyuPingceActivity.this, EvaluationExpandActivity.class);
                    Bundle b= new Bundle();
                    b.putString("title",Doentity.getTitle());
                    intent.putExtras(b);
                    startActivity(intent);

                }
                // Logged for every tap, unknown types included; for example, an entry of type "2"
                // sends the event "find_2".
                MobclickAgent.onEvent(KouyuPingceActivity.this,"find_"+Doentity.getType());


            }
        });
        bt_main_loading = (Button) findViewById(R.id.bt_main_again);

        bt_main_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry sends the same request as onCreate, and its results go through the same
                // success/cache paths.
                GetFindDate();
            }
        });
    }


    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//这里注意要放在setSupportActionBar前面,不然默认有个AppName
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title= (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("听说机考");

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.re_home_setting:

                finish();
                break;

        }
    }
    /**
     * Posts uid, key and version "1" to FIND_DATA_URL. Only a reply with code 0 is rendered and
     * written to the cache; every other outcome tries the cache first and otherwise shows the
     * retry layout.
     */
    public void GetFindDate() {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserPreferences.getUid(this));
        params.put("key", UserPreferences.getKey(this));

        params.put("version", "1");
        final Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key","APP-Secret");
        headers.put("APP-Secret","APP-Secret");
        final String url = ApiUrls.FIND_DATA_URL;
        RequestBuilder builder = HttpClient.getInstance().url(url);
        builder.params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(KouyuPingceActivity.this, "网络连接失败,请稍后再试");
                // Ends the refresh indicator before the cache fallback; FindhomeDate then calls
                // refreshComplete again with the real count.
                mRecyclerView.refreshComplete(10);
                if (mCache.contains("espeaklist","String")) {
                    FindhomeDate(mCache.getAsString("espeaklist"));
                }  else {
                    flag=false;
                    initview();

                }

            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed here only to read its code; FindhomeDate parses the same
                // string again to get the entries.
                KouyuModel Docode = new Gson().fromJson(response, KouyuModel.class);
                KouyuPingceActivity.this.code = Docode.getCode();

                if(code==0) {
                    FindhomeDate(response);
                    // The cache is written only after a code-0 reply has been rendered, so
                    // "espeaklist" always holds a reply whose code was 0.
                    mCache.put("espeaklist", response);

                }
                else {



                    if (mCache.contains("espeaklist","String")) {

                        // The cached JSON had code 0 when it was stored, so FindhomeDate takes its
                        // success branch for it.
                        FindhomeDate(mCache.getAsString("espeaklist"));
                        ToastUtils.show(KouyuPingceActivity.this, "使用缓存");
                    } else {
                        flag=false;
                        initview();

                    }

                }
            }

        });

    }
    /**
     * Appends the entries to whatever the adapter already holds and adds their number to the
     * shared counter.
     */
    public void addItems(List<KouyuModel.DataBean> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    /**
     * Hides the list and shows the retry layout.
     */
    private void initview(){

        mRecyclerView.setVisibility(View.GONE);
        main_loading.setVisibility(View.VISIBLE);

    }
    /**
     * Shows the list again unless an earlier load ended with neither data nor a cache.
     */
    private void aginitview(){
        if(flag){
            mRecyclerView.setVisibility(View.VISIBLE);
            main_loading.setVisibility(View.GONE);

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("口语评测");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("口语评测");
        MobclickAgent.onPause(this);
    }
    /**
     * Parses the response and sets code. For code 0, it appends the entries, shows the list and
     * passes their count to refreshComplete; for example, 5 entries give refreshComplete(5). For
     * any other code, it makes main_loading the empty view and passes 0.
     */
    private void FindhomeDate(String response ){

        KouyuModel Docode = new Gson().fromJson(response, KouyuModel.class);
        code = Docode.getCode();
        int e=0;
        if(code==0){
            List<KouyuModel.DataBean> entities = new ArrayList<>();
            // The empty list from the line above is replaced by the parsed data.
            entities = Docode.getData();
            int  onebrnum = entities.size();
            e = onebrnum;
            addItems(entities);
            main_loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            aginitview();

        }
        else {
            mRecyclerView.setEmptyView(main_loading);

        }

        mRecyclerView.refreshComplete(e);




    }
}
