/*
 * Shows the signed-in user's recitation records as a paged, pull-to-refresh list, and opens a
 * record's result page when it is tapped. onCreate builds the views and requests page 1. getdata
 * fetches one page with uid, key and page number, parses it into Record, and appends the rows to
 * ReciteRecordsAdapter. The shared page and code fields decide whether load-more asks for the next
 * page. A tap toggles the row's check state when the record's getIsVisibility() is 0; otherwise it
 * fetches that record's detail and forwards it, with the clicked record's fields, to
 * ReciteResultsActivity. A code of "99" from either request calls
 * AccountUtils.handleLoginExpired() and finishes this page.
 */
package com.galtavex.beisu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.adapter.ReciteRecordsAdapter;
import com.galtavex.beisu.speech.bean.Content;
import com.galtavex.beisu.speech.bean.Record;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReciteRecordsActivity extends BaseActivity {

    private Toolbar toolbar;
    private RelativeLayout ll_guanli;
    private LRecyclerView mRecyclerView;
    private ReciteRecordsAdapter mAdapter;
    private View mEmptyView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Last page number requested; onCreate and pull-to-refresh set it to 1, load-more increments
     * it, and a failed load-more steps it back.
     */
    private int page=0;
    private TextView tv_empty_content,guan_li;

    /**
     * Rows of the latest parsed page; getdata replaces it on each call before they are handed to
     * the adapter.
     */
    private List<Record.DataBean> list;
    private ImageView iv_ealuation_top_dao;
    private CardView record_bottom;
    private Button btn_delete;
    private ProgressBar progressbar;
    private ImageView tv_web_off;
    /**
     * record_ischeck is the checkbox inside the row clicked last, assigned in the item click
     * handler before AllChecked reads it.
     */
    private CheckBox checkAll,record_ischeck;
    /**
     * Copied from the clicked record in AllChecked and read later in the detail callback, so they
     * hold whatever the most recent click set.
     */
    private String Dynasty, Course_name, Author, jilu_id, shi_id;
    /**
     * Result code of the latest list response; onLoadMore reads it, and its starting value "1"
     * means no load-more happens until a response sets it to "0".
     */
    private String type,code="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_records);
        // Registers this activity with the application so the close button's
        // finishOrderActivities() call can finish it together with the other registered pages.
        MApplication.getInstance().addOrderActivity(this);
        initView();
        // Page numbering starts at 1; action 1 marks a first load, so an empty result shows the
        // empty view rather than the no-more footer.
        page = 1;
        getdata(page,1);
        listener();
    }

    private void initView() {
        tv_web_off= ((ImageView) findViewById(R.id.tv_web_off));//关闭按钮,结束已打开的页面
        tv_web_off.setVisibility(View.VISIBLE);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        ll_guanli = ((RelativeLayout) findViewById(R.id.ll_guanli));
        mEmptyView=findViewById(R.id.empty_view);
        tv_empty_content = ((TextView) findViewById(R.id.tv_empty_content));
        guan_li = (TextView) findViewById(R.id.guan_li);
        iv_ealuation_top_dao = ((ImageView) findViewById(R.id.iv_ealuation_top_dao));
        toolbar = (Toolbar) findViewById(R.id.toolbar); // 在布局中定义的toolbar
        toolbar.setTitle("");  //设置空标题
        setSupportActionBar(toolbar); // 设置toolbar作为当前activity的actionBar
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MApplication.getInstance().finishOrderActivities();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.lrv_records);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        record_bottom = ((CardView) findViewById(R.id.record_bottom));
        checkAll = (CheckBox) findViewById(R.id.checkAll);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // The adapter is handed the management button, bottom bar, select-all box, delete button,
        // list, empty view and related views, so it can change their state itself.
        mAdapter = new ReciteRecordsAdapter(this,guan_li,record_bottom,checkAll,btn_delete,mRecyclerView,iv_ealuation_top_dao,mEmptyView,tv_empty_content,ll_guanli);
        // LRecyclerView takes the wrapping LRecyclerViewAdapter rather than ReciteRecordsAdapter,
        // and item clicks are registered on the wrapper in listener().
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent,R.color.dark,android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent,R.color.dark,android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
    }

    private void listener() {

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                // Scrolling up shifts the whole list 100 pixels upward, and scrolling down puts it
                // back at 0.
                mRecyclerView.setTranslationY(-100);
            }
            @Override
            public void onScrollDown() {
                mRecyclerView.setTranslationY(0);
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });

        //下拉刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with action 1, so its results replace the cleared
                // list instead of extending it.
                page = 1;
                mAdapter.clear();//刷新之前清空原数据
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                getdata(page,1);
            }
        });
        //上拉加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only a "0" code from the previous list response allows another page; after a "2"
                // or a parse failure, load-more does nothing until a refresh brings "0" back.
                if (code.equals("0")){//上次请求有数据时才加载下一页
                    page++;
                    getdata(page,2);
                }
            }
        });
        //点击item
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                record_ischeck = (CheckBox) view.findViewById(R.id.record_ischeck);//item单个checkbox
                // The position is used directly as an index into the adapter's own data list.
                Record.DataBean model = mAdapter.getDataList().get(position);//获取点击的item的Bean
                AllChecked(model);//处理item点击
            }

        });
    }

    //点击item: getIsVisibility()为0时切换选中状态,否则请求该记录详情并打开结果页
    private void AllChecked(Record.DataBean model) {
        // The record's fields are copied into activity fields before branching, so the detail
        // callback can put them into the intent later.
        Boolean status = model.getCheck();
        Dynasty = model.getDynasty();
        Course_name = model.getCourse_name();
        Author = model.getAuthor();
        jilu_id = model.getRecord_id();
        shi_id = model.getRecite_cn_id();
        type = model.getType();
        if (model.getIsVisibility()==0){
            model.setCheck(!status);//与原来相反
            record_ischeck.setChecked(model.getCheck());//在列表显示选中标记
            // Counts checked rows across the whole list; any unchecked row clears select-all.
            // Example: with 3 rows and 2 checked, count ends at 2, so select-all stays cleared.
            int count = 0;
            for (int i=0;i<mAdapter.getDataList().size();i++){
                if (!mAdapter.getDataList().get(i).getCheck()){//挨个检查是否有未选中的,
                    checkAll.setChecked(false);//有未选中,取消全选
                }else {
                    count++;
                }
            }
            // Select-all is set only when every row is checked, i.e. the count equals the list
            // size.
            if (count==mAdapter.getDataList().size()){//全都选中,设置   全选选中
                checkAll.setChecked(true);
            }
        }else {
            // The progress bar stays visible until the detail response is handled; the error
            // callback, the success path and the catch block each hide it.
            progressbar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("APP-Key", "APP-Secret");
            params.put("APP-Secret", "APP-Secret");
            Map<String, String> parameters = new HashMap<>();//请求参数
            // The detail request uses the same uid and key as the list request, plus the record_id
            // of the tapped row.
            parameters.put("uid", UserPrefs.getUid(this));
            parameters.put("key", UserPrefs.getKey(this));
            parameters.put("record_id", model.getRecord_id());
            String url = ApiUrls.RECITE_RECORD_DETAIL;
            HttpClient.request().url(url).params(parameters).headers(params).build().execute(new ResultCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressbar.setVisibility(View.INVISIBLE);
                    Toast.makeText(ReciteRecordsActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        switch (code) {
                            case "0":
                                // Only code "0" reads data; a missing field or bad JSON throws
                                // into the catch below, which hides the progress bar and shows the
                                // failure toast.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String cuo = data.getString("cuo");
                                String tip = data.getString("tip");
                                String use_time = data.getString("use_time");
                                String position = data.getString("position");
                                JSONArray allcontent = data.getJSONArray("allcontent");
                                Gson gson = new Gson();
                                List<Content.DataBean.AllcontentBean> allcontentBeen = gson.fromJson(allcontent.toString(), new TypeToken<List<Content.DataBean.AllcontentBean>>() {
                                }.getType());
                                // Joins every allcontent entry's text with a trailing newline;
                                // entries "a" and "b" give "a\nb\n", and an empty array gives an
                                // empty string.
                                String content = "";
                                for (int i = 0; i < allcontentBeen.size(); i++) {
                                    Content.DataBean.AllcontentBean allcontentBean = allcontentBeen.get(i);
                                    String c = allcontentBean.getContent();
                                    content = content + c + "\n";
                                }
                                // The intent combines the clicked record's fields captured in
                                // AllChecked with the values returned by the detail request.
                                Intent intent = new Intent(ReciteRecordsActivity.this, ReciteResultsActivity.class);
                                intent.putExtra("jilu_id", jilu_id);
                                intent.putExtra("shi_name", Course_name);
                                intent.putExtra("shi_author", Author);
                                intent.putExtra("shi_dynasty", Dynasty);
                                intent.putExtra("shi_id", shi_id);
                                intent.putExtra("cuo", cuo);
                                intent.putExtra("tip", tip);
                                intent.putExtra("use_time", use_time);
                                intent.putExtra("position", position);
                                intent.putExtra("content", content);
                                intent.putExtra("from", "Record");//从记录页打开
                                intent.putExtra("type", type);
                                // On a successful detail response the progress bar is hidden just
                                // before the results page opens.
                                progressbar.setVisibility(View.INVISIBLE);
                                startActivity(intent);
                                break;
                            case "99":
                                // A "99" code ends the login through AccountUtils and closes this
                                // page.
                                AccountUtils.handleLoginExpired();
                                finish();
                                break;
                        }

                    } catch (Exception e) {
                        progressbar.setVisibility(View.INVISIBLE);
                        Toast.makeText(ReciteRecordsActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    //获取数据
    private void getdata(int pages, final int action) {
        // Each call starts a new list; the adapter keeps the rows already loaded, so a load-more
        // appends to them.
        list = new ArrayList<>();
        Map<String, String> parameters = new HashMap<>();//请求参数
        parameters.put("uid", UserPrefs.getUid(this));
        parameters.put("key", UserPrefs.getKey(this));
        parameters.put("page", pages+"");
        Map<String, String> params = new HashMap<>();
        params.put("APP-Key", "APP-Secret");
        params.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.RECITE_RECORDS;

        HttpClient.request().url(url).params(parameters).headers(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error("网络连接失败,请稍后再试");
                // Rolls back a failed load-more so the next one asks for the same page again:
                // requesting page 3 fails, page returns to 2, and the next load-more tries 3
                // again. The page == pages check skips the rollback when a refresh has reset page
                // in the meantime.
                if (action == 2 && page == pages) {
                    page = pages - 1;
                }
                progressbar.setVisibility(View.INVISIBLE);
                // refreshComplete(0) ends the refresh or load-more indicator with no rows added.
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                    try {
                        Gson gson = new Gson();
                        Record record = gson.fromJson(response, Record.class);
                        // Stored in the shared field, so this response decides whether the next
                        // load-more runs.
                        code = record.getCode();//2:没有数据 99:登录失效 其他:有数据

                        if (code.equals("2")){
                           //没有数据
                            if (action==1){//首次加载
                                Error("您还没有收藏的内容~");
                                progressbar.setVisibility(View.INVISIBLE);
                                mRecyclerView.refreshComplete(0);
                            }else {
                                mRecyclerView.setNoMore(true);//没有更多数据
                            }
                        }else if (code.equals("99")){
                            AccountUtils.handleLoginExpired();
                            finish();
                        }else {
                            // Any code other than "2" or "99" is treated as data; refreshComplete
                            // receives the number of rows just appended.
                            list = record.getData();
                            int size = list.size();
                            mAdapter.addAll(list);
                            progressbar.setVisibility(View.INVISIBLE);
                            mRecyclerView.refreshComplete(size);
                        }
                        // After every parsed response, including "2" and "99", check_guanli() is
                        // called on the adapter when the management button shows this label.
                        if (guan_li.getText().equals("完成")){
                            mAdapter.check_guanli();
                        }
                    } catch (Exception e) {
                        // A response that Gson cannot map to Record, or one whose code is null,
                        // ends here and shows the empty view with the failure message.
                        Error("网络连接失败,请稍后再试");
                        progressbar.setVisibility(View.INVISIBLE);
                        mRecyclerView.refreshComplete(0);
                    }
            }
        });
    }

    //页面没有任何数据
    private void Error(String text) {
        // Shows the empty view with the given text and hides the management and jump buttons;
        // getdata calls it for an empty first page and for failed or unparsable list requests.
        mRecyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(text);
        guan_li.setVisibility(View.INVISIBLE);//管理按钮隐藏
        iv_ealuation_top_dao.setVisibility(View.INVISIBLE);//跳转按钮隐藏
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause under the same page name, so the two
        // names must stay identical.
        MobclickAgent.onPageStart("背诵记录页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵记录页");
        MobclickAgent.onPause(this);
    }


}
