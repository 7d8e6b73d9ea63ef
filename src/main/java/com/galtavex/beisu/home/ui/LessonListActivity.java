/*
 * Shows a paged list of courses picked from the launching Intent's extras: a course type, a
 * grade/press/subject filter or a keyword search. onCreate reads the extras into fields, sets
 * lisetType to the mode, wires the pull-to-refresh list and triggers the first refresh. Refresh
 * and load-more both go through userCourseType, which posts the mode's parameters and appends the
 * parsed results to the adapter. The fields page and code carry paging state between these
 * callbacks, and the response callback updates them.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.utils.CourseInfo;
import com.galtavex.beisu.me.utils.CourseInfoAdapter;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LessonListActivity extends BaseActivity {

    /**
     * Filter values from the extras: type/grade_id/press_id/dis_id for modes 1 and 2, and
     * keyword/disid/gradeid/pressid/stype for mode 4; name is the title, with a default used when
     * no extra replaces it.
     */
    private String type,grade_id,press_id,dis_id,name="视频课程",disid,gradeid,pressid,stype,keyword,stext;
    private LinearLayout back;
    private View mEmptyView;
    private TextView tv_empty_content,tv_course_count,tv_home_title;
    private RelativeLayout re_home_sreach,header ;
    private LRecyclerView mRecyclerView = null;
    private CourseInfoAdapter mDataAdapter = null;
    private static int mCurrentCounter;
    /**
     * page is the last page requested; code is the last server result code and starts at 1, so
     * load-more ends the list until a response has returned 0; lisetType stays 0 when no known
     * extra is present.
     */
    private int page=1,code=1,lisetType;
    private Boolean flagtype = false;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_course);
        // The checks run in order and each can overwrite lisetType and name, so an Intent with
        // both "type" and "keyword" ends up in keyword mode.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
            name = bundle.getString("typename");
            lisetType=1;
        }
        if (bundle != null && bundle.containsKey("grade_id")) {
            grade_id = bundle.getString("grade_id");
            dis_id = bundle.getString("dis_id");
            press_id = bundle.getString("press_id");
            name = bundle.getString("name");
            lisetType=2;
        }
        if (bundle != null && bundle.containsKey("keyword")) {
            keyword = bundle.getString("keyword");
            disid = bundle.getString("disid");
            gradeid = bundle.getString("gradeid");
            pressid = bundle.getString("pressid");
            stype = bundle.getString("stype");
            lisetType=4;
        }
        back = (LinearLayout) findViewById(R.id.top_back2);
        re_home_sreach = (RelativeLayout) findViewById(R.id.re_home_sreach);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        mEmptyView = findViewById(R.id.empty_view);
        // Keyword results are titled with the keyword and hide the search entry, while the other
        // modes show the category name and offer search.
        if ( lisetType==4){
            tv_home_title.setText(keyword);
            re_home_sreach.setVisibility(View.GONE);
        }else {
            tv_home_title.setText(name);
            re_home_sreach.setVisibility(View.VISIBLE);
        }
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new CourseInfoAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and empties the adapter before the request, so the
                // new results replace the old ones instead of being appended.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType(lisetType, page);
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // More pages are fetched only while the last response reported code 0; any other
                // code, including the initial 1, marks the list as finished.
                if (code == 0) {
                    page++;
                    userCourseType(lisetType,page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent,R.color.dark,android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent,R.color.dark,android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {}
        });
        // The header is added after this call, but the count label is only written once the
        // response arrives, so the label already exists by the time it is set.
        mRecyclerView.refresh();

           // Only the type and filter modes get a header with a course count, which matches the
           // guard around tv_course_count in onResponse.
           if (lisetType==1|lisetType==2){
               header=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_lesson_header, null);
               tv_course_count=(TextView) header.findViewById(R.id.tv_course_count);
               mLRecyclerViewAdapter.addHeaderView(header);
           }
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes the adapter's own data list, and that item's id is
                // passed to the player as "cid".
                CourseInfo.DataBean listbean = mDataAdapter.getDataList().get(position);
                Bundle bundle =new Bundle();
                Intent intent = new Intent(LessonListActivity.this,PlayActivity.class);
                bundle.putString("cid",listbean.getId());
                intent.putExtras(bundle);
                LessonListActivity.this.startActivity(intent);
            }
        });
        re_home_sreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hosearch = new Intent(LessonListActivity.this, SearchActivity.class);
                Bundle bundle =new Bundle();
                // String concatenation turns a null field into the text "null", so the search
                // screen always receives a string for each key.
                bundle.putString("disid",""+dis_id);
                bundle.putString("gradeid",""+grade_id);
                bundle.putString("pressid",""+press_id);
                bundle.putString("stype",""+type);
                hosearch.putExtras(bundle);
                LessonListActivity.this.startActivity(hosearch);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonListActivity.this.finish();
            }
        });
    }

    // type: 1 = by course type, 2 = by grade/press/subject, 4 = keyword search
    public void userCourseType( int type,final  int currentPage) {
       String url = "";
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("version", "1");
        // Each mode posts to its own endpoint with its own parameter names, and all of them send
        // page number p plus the uid, key and version set above.
        switch (type){
            case 1:
                url= ApiUrls.TYPE_COURSE_LIST;
                params.put("tid", this.type);
                params.put("p",""+ currentPage);
                break;
            case 2:
                params.put("grade_id", grade_id);
                params.put("press_id", press_id);
                params.put("dis_id", dis_id);
                params.put("p",""+ currentPage);
                url= ApiUrls.FILTER_COURSE_LIST;
                break;
            case 4:
                params.put("keyword", keyword);
                params.put("gradeid",gradeid);
                params.put("pressid",pressid);
                params.put("disid", disid);
                params.put("type",stype);
                params.put("p",""+ currentPage);
                url= ApiUrls.SEARCH_COURSE;
                break;
            default:
                break;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("APP-Key", "APP-Secret");
        maps.put("APP-Secret", "APP-Secret");
        HttpClient.post().url(url).params(params).headers(maps).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast((Context) LessonListActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                // A failed load-more rolls page back so the next attempt asks for the same page
                // again; for example, if page 3 fails, page returns to 2 and the next load-more
                // requests 3. The check page == currentPage skips the rollback when a refresh has
                // already reset page in the meantime.
                if (currentPage > 1 && page == currentPage) {
                    page = currentPage - 1;
                }
                // Reporting zero items ends the refresh or load-more spinner without adding rows.
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                CourseInfo result = new Gson().fromJson(response, CourseInfo.class);
                // The stored code drives the next load-more decision, so a non-zero reply to a
                // later page also stops further paging.
                code = result.getCode();
                int size = 0;
                if (code == 0) {
                    List<CourseInfo.DataBean> userCommmentList = new ArrayList<CourseInfo.DataBean>();
                    userCommmentList = result.getData();
                    size = userCommmentList.size();
                    mDataAdapter.addAll( userCommmentList );
                    mEmptyView.setVisibility(View.GONE);
                    if(lisetType==1||lisetType==2){
                        // The total is read from the first returned item's count, not from the
                        // size of the page.
                        tv_course_count.setText("共"+userCommmentList.get(0).getCount()+"节课程");
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else if (code == 99) {
                    AccountUtils.logout();
                    LessonListActivity.this.finish();
                }else {
                    // Any other code shows the empty view with the message text, and the rows
                    // already loaded stay in the adapter.
                    mRecyclerView.setEmptyView(mEmptyView );
                    tv_empty_content.setText("内容正在制作中");
                }
                // The list is told how many items arrived, which is 0 unless code was 0.
                mRecyclerView.refreshComplete(size);

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart here and to onPageEnd in onPause must be the same so
        // the analytics SDK pairs the visit.
        MobclickAgent.onPageStart( "课程列表" );
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "课程列表" );
        MobclickAgent.onPause(this);
    }
}
