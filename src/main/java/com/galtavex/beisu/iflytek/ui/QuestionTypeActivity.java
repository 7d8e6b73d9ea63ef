/*
 * Shows a three-column grid of question types for the grade, edition, ceci and unit passed in the
 * launching intent, and opens a practice screen for the type that is tapped. onCreate reads the
 * extras, calls initView for the toolbar, title and empty view, sets up the list, then calls
 * userCourseType. That method posts the user's credentials with those four values and fills the
 * adapter from the Gson-parsed reply. A tap stores the chosen item in UserPrefs under its type
 * string, then starts the activity for that type with the same four values. The analytics agent is
 * told when the page starts and ends.
 */
package com.galtavex.beisu.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.QuestionTypeAdapter;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class QuestionTypeActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private LRecyclerView mRecyclerView = null;
    private QuestionTypeAdapter mDataAdapter = null;
    /**
     * Static, so its value is shared by every instance of this activity; pull-refresh resets it to
     * zero and each successful load adds the number of items it received.
     */
    private static int mCurrentCounter = 0;
    private View mEmptyView;

    /**
     * Result code of the latest reply, starting at 1 and overwritten by every parsed response: 0
     * fills the list, 99 logs the user out, anything else shows the empty message.
     */
    private int code = 1;
    /**
     * grade, edition, ceci and unit come from the intent extras and are used twice: as parameters
     * of the list request and as extras for whichever practice screen is opened. A key absent from
     * the extras leaves its field null.
     */
    private String grade,edition,ceci,unit,type = "3", name;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TextView tv_empty_content,tv_home_title;
    /**
     * Shown as the toolbar title by initView, so it has to be read from the extras before initView
     * runs.
     */
    private String unitname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_questiontype);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            try {

                // Each key is copied only when present, so an absent key keeps the field's
                // default; any exception while reading is swallowed and the screen carries on with
                // whatever was read up to that point.
                if(bundle != null && bundle.containsKey("name")) {
                    name = bundle.getString("name");
                }

                if(bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if(bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if(bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if(bundle != null && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if(bundle != null && bundle.containsKey("unitname")) {
                    unitname = bundle.getString("unitname");
                }

            } catch (Exception e) {


            }
        }

        // Runs after the extras are read because it displays unitname, and before the listeners
        // are attached because the mEmptyView it looks up is used by the refresh listener and both
        // request callbacks.
        initView();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new QuestionTypeAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));


        // The RecyclerView is given this wrapper, and the click listener is registered on it,
        // while items are added to and read back from the inner QuestionTypeAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears both the items and the counter before reloading, so a refresh shows only
                // the new reply rather than appending it to the old list.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType();
            }
        });



        // Load-more and pull-to-refresh are both switched off; the request carries no paging
        // parameter and each reply is added to the list in one call.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark,
                android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark,
                android.R.color.white);

        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的",
                "网络不给力啊，点击再试一次吧");

        // Puts the list into its refreshing state; refreshComplete in either request callback ends
        // it.
        mRecyclerView.refresh();

        //获取数据
        userCourseType();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The position indexes the inner adapter's data list. The item is read before the
                // connectivity check, and with no connection the tap is dropped without any
                // message.
                final QuestionType.DataBean data = mDataAdapter.getDataList().get(i);
                if(!NetworkUtils.isConnected()){
                    return;
                }

                // The single chosen item is wrapped in a list because UserPrefs.saveQuestionList
                // stores a list under the type key, e.g. type "5" stores a one-element list under
                // "5".
                List<QuestionType.DataBean> list = new ArrayList<>();
                list.add(data);

                // The event name is built from the item id, e.g. id 12 yields "tixing_12".
                MobclickAgent.onEvent(QuestionTypeActivity.this, "tixing_"+data.getId());

                // Routes on the type string: "1" and "2" both open Evaluation_1_Activity, and the
                // other six map as 3 to 2, 4 to 3, 5 to 5, 6 to 4, 7 to 6 and 8 to 7. A type
                // outside "1" to "8" matches no case, so after the analytics event nothing is
                // saved or started.
                switch (data.getType()){
                    case "1":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"1",list);
                        Intent intent1 = new Intent(QuestionTypeActivity.this,Evaluation_1_Activity.class);
                        Bundle bundle1 = new Bundle();
                        // Types "1" and "2" pass the item id under "opt"; types "3" to "7" pass it
                        // under "type".
                        bundle1.putString("opt",""+data.getId());
                        bundle1.putString("grade",grade);
                        bundle1.putString("edition",edition);
                        bundle1.putString("ceci",ceci);
                        bundle1.putString("unit",unit);
                        bundle1.putString("title","听后选择-单题");
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                    case "2":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"2",list);
                        Intent intent2 = new Intent(QuestionTypeActivity.this,Evaluation_1_Activity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("opt",""+data.getId());
                        bundle2.putString("grade",grade);
                        bundle2.putString("edition",edition);
                        bundle2.putString("ceci",ceci);
                        bundle2.putString("unit",unit);
                        bundle2.putString("title","听后选择-多题");
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    case "3":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"3",list);
                        Intent intent3 = new Intent(QuestionTypeActivity.this,Evaluation_2_Activity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("type",""+data.getId());
                        bundle3.putString("grade",grade);
                        bundle3.putString("edition",edition);
                        bundle3.putString("ceci",ceci);
                        bundle3.putString("unit",unit);
                        bundle3.putString("title","听后记录");
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        break;
                    case "4":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"4",list);
                        Intent intent4 = new Intent(QuestionTypeActivity.this,Evaluation_3_Activity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("type",""+data.getId());
                        bundle4.putString("grade",grade);
                        bundle4.putString("edition",edition);
                        bundle4.putString("ceci",ceci);
                        // Types "4" and "6" take their screen title from the item's
                        // server-supplied name; every other type uses a fixed title string.
                        bundle4.putString("title",data.getName());
                        bundle4.putString("unit",unit);
                        intent4.putExtras(bundle4);
                        startActivity(intent4);
                        break;
                    case "5":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"5",list);
                        Intent intent5 = new Intent(QuestionTypeActivity.this,Evaluation_5_Activity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("type",""+data.getId());
                        bundle5.putString("grade",grade);
                        bundle5.putString("edition",edition);
                        bundle5.putString("ceci",ceci);
                        bundle5.putString("unit",unit);
                        bundle5.putString("title","情景应答");
                        intent5.putExtras(bundle5);
                        startActivity(intent5);
                        break;
                    case "6":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"6",list);
                        Intent intent6 = new Intent(QuestionTypeActivity.this,Evaluation_4_Activity.class);
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("type",""+data.getId());
                        bundle6.putString("grade",grade);
                        bundle6.putString("edition",edition);
                        bundle6.putString("ceci",ceci);
                        bundle6.putString("unit",unit);
                        bundle6.putString("title",data.getName());
                        intent6.putExtras(bundle6);
                        startActivity(intent6);
                        break;
                    case "7":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"7",list);
                        Intent intent7 = new Intent(QuestionTypeActivity.this,Evaluation_6_Activity.class);
                        Bundle bundle7 = new Bundle();
                        bundle7.putString("type",""+data.getId());
                        bundle7.putString("grade",grade);
                        bundle7.putString("edition",edition);
                        bundle7.putString("ceci",ceci);
                        bundle7.putString("unit",unit);
                        bundle7.putString("title","话题简述");
                        intent7.putExtras(bundle7);
                        startActivity(intent7);
                        break;
                    case "8":
                        UserPrefs.saveQuestionList(QuestionTypeActivity.this,"8",list);
                        Intent intent8 = new Intent(QuestionTypeActivity.this,Evaluation_7_Activity.class);
                        Bundle bundle8 = new Bundle();
                        // Type "8" passes the literal "8" under "type" instead of the item id.
                        bundle8.putString("type","8");
                        bundle8.putString("grade",grade);
                        bundle8.putString("edition",edition);
                        bundle8.putString("ceci",ceci);
                        bundle8.putString("unit",unit);
                        bundle8.putString("title","图片描述");
                        intent8.putExtras(bundle8);
                        startActivity(intent8);
                        break;
                }
            }
        });


    }

    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The toolbar's navigation button closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tv_home_title = (TextView)findViewById(R.id.tv_home_title);
        tv_home_title.setText(unitname);


        mEmptyView = findViewById(R.id.empty_view);


    }

    @Override
    public void onClick(View v) {
        // Only a view with id re_home_setting closes the screen; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Posts the user's uid and key from UserPrefs with the four selection values to the
     * question-type endpoint and handles the reply asynchronously in the callbacks below, which
     * update the adapter, the empty view and the refreshing state.
     */
    public void userCourseType(){
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key",UserPrefs.getKey(this));
        params.put("grade",grade);
        params.put("ceci",ceci);
        params.put("edition",edition);
        params.put("unit",unit);


        Map<String,String> headers = new HashMap<>();
        // The same two fixed header values are sent with every request.
        headers.put("APP-Key","APP-Secret");
        headers.put("APP-Secret","APP-Secret");

        String url = ApiUrls.QUESTION_TYPE_LIST;

        HttpClient.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // On a transport failure the toast and the empty view both show the
                        // network-failure message, and refreshComplete(10) ends the refreshing
                        // state even though nothing was added.
                        ToastUtils.show((Context) QuestionTypeActivity.this,(CharSequence) "网络连接失败,请稍后再试");
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson=new Gson();
                        // The whole reply is parsed into QuestionType and its code kept in the
                        // field, so later code reads the most recent result.
                        QuestionType ta = gson.fromJson(response,QuestionType.class);
                        code = ta.getCode();

                        // count stays 0 unless the code is 0, so refreshComplete reports zero
                        // items for every error code.
                        int count = 0;
                        if(code == 0){
                            List<QuestionType.DataBean> b = new ArrayList<>();
                            b = ta.getData();
                            count = b.size();
                            // Items are appended, not replaced; only the refresh listener clears
                            // the adapter first. For example, a reply with 5 items on a fresh
                            // screen leaves 5 rows and mCurrentCounter at 5.
                            mDataAdapter.addAll(b);
                            mCurrentCounter += b.size();

                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        }else{
                            // Code 99 logs the account out and closes this screen; refreshComplete
                            // below still runs on the finishing activity.
                            if(code == 99){
                                AccountUtils.logout();
                                finish();
                            }else{
                                // Any other non-zero code leaves the list unchanged and shows the
                                // empty view with the no-question-types message.
                                mRecyclerView.setEmptyView(mEmptyView);
                                tv_empty_content.setText("暂时还没有机考题型");
                            }
                        }
                        mRecyclerView.refreshComplete(count);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one given to onPageEnd in onPause so the analytics
        // agent pairs the start and end of each visit.
        MobclickAgent.onPageStart("题型说明列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("题型说明列表");
        MobclickAgent.onPause(this);
    }

}
