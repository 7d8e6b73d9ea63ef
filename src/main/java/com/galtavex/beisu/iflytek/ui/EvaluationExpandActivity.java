/*
 * Shows one grade's evaluation chapters as an expandable list and collapses the other groups
 * whenever the adapter reports that a group has expanded. onCreate reads the grade id, title and
 * type from the intent, binds the adapter to an empty list, routes the adapter's expansion
 * callback to expandOnlyOne and posts the chapter request. When the response has code 0,
 * GetVersionInfo hands the new data to the adapter and redraws the list; an error only shows a
 * toast.
 */
package com.galtavex.beisu.iflytek.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.EvaluationExpandableListAdapter;
import com.galtavex.beisu.iflytek.adapter.OnGroupExpandedListener;
import com.galtavex.beisu.iflytek.bean.EvaluationGradeBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @描述：可折叠的视图的列表界面
 */

public class EvaluationExpandActivity extends BaseActivity{
    private static final String TAG = "NormalExpandActivity";
    private Toolbar toolbar;
    private EvaluationExpandableListAdapter adapter;
    private ExpandableListView mExpandableListView;
    private String gradeid;
    private List<EvaluationGradeBean.DataBean> itemList = new ArrayList<>();
    private String type ="1";
    private String title = "机考评测";
    private TextView tv_home_title; // 标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_grade);
        Bundle bundle = this.getIntent().getExtras();
        // 接收内容
        if (bundle != null&&bundle.containsKey("id")) {
            // Without an id extra gradeid stays null and is put into the request as a null
            // grade_id value, which HashMap accepts.
            gradeid = bundle.getString("id");
        }
        if (bundle != null&&bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        if (bundle != null&&bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText(title);

        mExpandableListView = (ExpandableListView) this.findViewById(R.id.expandable_list);

        // The adapter starts with the empty itemList; GetVersionInfo later swaps in the server
        // data through ExpandableListdata.
        adapter = new EvaluationExpandableListAdapter(this, itemList, type);

        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth()- 140, mExpandableListView.getWidth() -10);

        // Expansions are reported by the adapter, not the list view, so the one-open-group
        // behaviour depends on the adapter calling this listener.
        adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {

                expandOnlyOne(groupPosition);
            }
        });
        GetVersionInfo();

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets ExpandableListView do its default expand or collapse when a
                // group is tapped.
                return false;
            }
        });
    }
    /**
     * 一次仅仅展开一个父级item
     *
     * @param index 保持展开的父级位置
     * @return 其他父级是否都已折叠
     */
    private boolean expandOnlyOne(int index) {
        // Starts true so the method reports success when no other group is open, and each collapse
        // result is ANDed in. Example: with four groups, group 1 open and index 2, only group 1 is
        // collapsed and its result is returned; the caller ignores the value.
        boolean todo = true;
        ExpandableListAdapter ela = mExpandableListView.getExpandableListAdapter();
        int groupCount = ela.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (i != index) {
                if (mExpandableListView.isGroupExpanded(i)) {
                    boolean collapseGroup = mExpandableListView.collapseGroup(i);
                    todo &= collapseGroup;
                }
            }
        }
        return todo;
    }

    // 查询章节
    public void GetVersionInfo() {
        Map<String, String> params = new HashMap();// post上传参数
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        // type is fixed at "2" for this request, regardless of the type field passed to the
        // adapter.
        params.put("type", "2");
        params.put("grade_id", gradeid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.EVALUATION_CHAPTERS;
        // Both callbacks run after the request finishes; onError leaves the current list
        // unchanged.
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(EvaluationExpandActivity.this,"网络连接失败,请稍后再试");
            }
            @Override
            public void onResponse(String s, int i) {
                Gson gson = new Gson();
                EvaluationGradeBean versionEntity;
                try {
                    versionEntity = gson.fromJson(s,
                        EvaluationGradeBean.class);
                } catch (JsonParseException e) {
                    versionEntity = null;
                }
                int code = versionEntity == null ? -1 : versionEntity.getCode();

                // A non-zero code, or a body that is empty or not this JSON, leaves the list
                // unchanged and shows no message.
                if(code == 0){
                    itemList = new ArrayList<>();
                    itemList = versionEntity.getData();
                    // The adapter receives the new list, and notifyDataSetChanged then makes the
                    // view redraw; without that call the old groups would stay on screen.
                    adapter.ExpandableListdata(itemList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Uses a different page name from the chapter list screen, so the analytics count the two
        // screens separately.
        super.onResume();
        // statistics onResume
        MobclickAgent.onPageStart("英语口语");
        MobclickAgent.onResume(this);// 需要手动添加
    }

    @Override
    public void onPause() {
        super.onPause();
        // statistics onPause
        MobclickAgent.onPageEnd("英语口语");
        MobclickAgent.onPause(this);// 需要手动添加
    }
}
