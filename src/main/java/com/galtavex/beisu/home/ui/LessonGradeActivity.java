/*
 * Lists the grades of one course section and opens CourseTotalActivity for the grade that is
 * tapped. The "type" extra ("1", "2" or "3") selects which grade endpoint userCourseType queries,
 * which parameters it sends, and which extras are forwarded on a tap. onCreate reads the intent
 * extras and wires the list, then registers a refresh listener that clears the list and calls
 * userCourseType. It calls refresh() last. The reply code decides between appending grades,
 * logging out (code 99) and showing the empty view with a message.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.user.UserPreferences;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 年级列表，按 type 请求不同的年级接口
 */
public class LessonGradeActivity extends BaseActivity{
    /**
     * Selects the endpoint and the forwarded extras; the search entry is shown only when it is
     * "1".
     */
    private String type;
    /**
     * Sent to the server and forwarded to CourseTotalActivity only for type "2", together with
     * category.
     */
    private String dis;
    private String category;
    /**
     * Sent and forwarded only for type "3".
     */
    private String appcategory;
    /**
     * Default page title, replaced by the "name" extra when one is given; for type "3" it also
     * prefixes the forwarded grade name.
     */
    private String name="视频课程";
    private LinearLayout back;
    private RelativeLayout re_home_sreach;
    private TextView tv_home_title;
    private int lisetType;
    /**
     * Static and shared by all instances; each refresh resets it to 0.
     */
    private static int mCurrentCounter = 0;
    private LRecyclerView mRecyclerView = null;
    private CourseGradeAdapter mDataAdapter = null;
    private int code =1;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TextView tv_empty_content;
    /* 空视图*/
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_course);
        // Each extra is read only if the bundle has it, so missing ones leave their field null (or
        // the default name).
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null && bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
        if (bundle!=null && bundle.containsKey("category")) {
            this.category = bundle.getString("category");
        }
        if (bundle!=null && bundle.containsKey("dis")) {
            this.dis = bundle.getString("dis");

        }
        if (bundle!=null && bundle.containsKey("name")) {
            name = bundle.getString("name");

        }
        if (bundle!=null && bundle.containsKey("appcategory")) {
            appcategory = bundle.getString("appcategory");

        }
        back= (LinearLayout) findViewById(R.id.top_back2);
        re_home_sreach= (RelativeLayout) findViewById(R.id.re_home_sreach);

        tv_home_title= (TextView) findViewById(R.id.tv_home_title);

        mEmptyView = findViewById(R.id.empty_view);



        tv_home_title.setText(name);
        if("1".equals(type)){
            re_home_sreach.setVisibility(View.VISIBLE);

        }
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new CourseGradeAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // The adapter is cleared before the request so that a refresh replaces the grades instead
        // of appending to the old ones; the empty view is hidden until the new reply decides
        // again.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter=0;

                mEmptyView.setVisibility(View.GONE);
                userCourseType(type);
            }
        });

        // Load-more is off, so a single request returns the whole list.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        // userCourseType is called only from the refresh listener above, so the first load depends
        // on this refresh reaching it.
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseGradeBean.DataBean entity = mDataAdapter.getDataList().get(position);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(LessonGradeActivity.this, CourseTotalActivity.class);
                // Type "1" forwards id and type. Type "2" forwards grade_id, category and dis.
                // Type "3" forwards idc and appcategory, and prefixes the grade name with the
                // section name; for example, name "视频课程" and grade "A" give "视频课程-A". Any other
                // type starts CourseTotalActivity with an empty bundle.
                if ("1".equals(type)){
                    bundle.putString("id",entity.getId());
                    bundle.putString("type",type);
                    bundle.putString("gradename",entity.getName());
                }
                else if ("2".equals(type)){
                    bundle.putString("type",type);
                    bundle.putString("category",category);
                    bundle.putString("grade_id",entity.getId());
                    bundle.putString("gradename",entity.getName());
                    bundle.putString("dis",dis);
                }
                else if ("3".equals(type)){
                    bundle.putString("type","3");
                    bundle.putString("idc",entity.getId());
                    bundle.putString("appcategory",appcategory);
                    bundle.putString("gradename",name+"-"+entity.getName());
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

      back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });
        re_home_sreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LessonGradeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }



    /**
     * Sends uid, key and version "1" plus type-specific parameters. Code 0 appends the grades,
     * code 99 logs out and closes the screen, and any other code or a network error shows the
     * empty view with a message.
     */
    public void userCourseType(String type) {
        String url = "";
        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserPreferences.getUid(this));
        params.put("key", UserPreferences.getKey(this));

        params.put("version", "1");
        // The type must not be null, because switching on a null String throws
        // NullPointerException; an unlisted type leaves the url as the empty string.
        switch (type){
            case "1":
                url=ApiUrls.COURSE_GRADE_TYPE_URL;
                params.put("type", type);

                break;
            // Type "2" sends type "1" to the category endpoint, alongside category and dis.
            case "2":
                params.put("category", category);
                params.put("type", "1");
                params.put("dis", dis);
                url=ApiUrls.COURSE_GRADE_CATEGORY_URL;

                break;
            // Type "3" sends step "1" and appcategory to the app endpoint.
            case "3":
                url=ApiUrls.COURSE_GRADE_APP_URL;
                params.put("step", "1");
                params.put("appcategory", appcategory);

                break;
            default:break;
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key","APP-Secret");
        headers.put("APP-Secret","APP-Secret");
        RequestBuilder builder = HttpClient.getInstance().url(url);
        builder.params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(LessonGradeActivity.this, "网络连接失败,请稍后再试");
                // On a network failure the empty view shows the failure text and the refresh ends
                // with 0 items.
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                CourseGradeBean Docode = new Gson().fromJson(response, CourseGradeBean.class);
                LessonGradeActivity.this.code = Docode.getCode();
                int e = 0;
                // Only code 0 adds grades; e holds how many arrived, so an empty data list ends
                // the refresh with 0.
                if(code==0) {
                    List<CourseGradeBean.DataBean> entities = new ArrayList<>();
                    entities = Docode.getData();
                    e = entities.size();
                    mDataAdapter.addAll(entities);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                } else {
                    /*code为99时退出登录*/
                    if(code==99){
                        // refreshComplete below still runs after the logout, with e still 0.
                        AccountUtils.logout();
                        finish();
                    }else {
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("内容正在制作中");
                    }
                }
                // Passes the number of grades added, or 0 for any nonzero code.
                mRecyclerView.refreshComplete(e);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is fixed and does not follow the "name" extra used as the title.
        MobclickAgent.onPageStart("视频课程");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频课程");
        MobclickAgent.onPause(this);
    }
}
