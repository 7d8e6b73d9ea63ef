/*
 * Lets the user narrow a course by grade, ceci and edition, then opens the course cover for that
 * choice. onCreate loads the first edition list through a forced refresh. MessageEventBus receives
 * MessageInfo events with content "course", stores the chosen grade or ceci in fields and reloads
 * the list filtered by them. An edition event instead sends all stored choices plus subject and
 * appCategory to openCourseCover, which on code 0 starts CourseCoverActivity with the returned id
 * and name and finishes. Each reload shows a loading dialog that the response, the error path or
 * an 8-second handler message closes, whichever comes first.
 */
package com.galtavex.beisu.course.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.adapter.CourseVersionAdapter;
import com.galtavex.beisu.course.bean.CourseVideoIdBean;
import com.galtavex.beisu.home.ui.utils.BookVewsion;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CourseSelectViewActivity extends AppCompatActivity {

    private static final String TAG = "CourseSelect";
    private LRecyclerView recyclerView = null;
    private CourseVersionAdapter adapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private Toolbar toolbar;
    private TextView titleView;
    private List<BookVewsion.DataBean> dataBeans = new ArrayList<>();
    private List<BookVewsion.DataBean.ValueBean> valueBeans = new ArrayList<>();

    private Dialog loadingDialog;
    /**
     * Selections start as "0", which loadEditions treats as no filter and leaves out of the
     * request. The grade and ceci fields keep their values across events, so choosing a ceci still
     * filters by the grade chosen earlier.
     */
    private String grade = "0";
    private String ceci = "0";
    private String edition = "0";
    /**
     * appCategory and subject come from the intent extras and go with every request; if an extra
     * is absent the "0" default is sent as is, unlike the three filters.
     */
    private String appCategory = "0";
    private String subject = "0";

    /**
     * Message 1 is a timeout: each reload posts it 8 seconds later so the loading dialog closes
     * even if no callback arrives; removing it before posting keeps only the newest timeout
     * pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismissDialog(loadingDialog);
            }
        }
    };
    private com.galtavex.beisu.utils.DataCache progressHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_select);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The extras are read before any request is made, because both requests send subject and
        // appCategory.
        final Bundle bundle = getIntent().getExtras();
        if ((bundle != null) && (bundle.containsKey("appcategory"))) {
            appCategory = bundle.getString("appcategory");
        }
        if ((bundle != null) && (bundle.containsKey("subject"))) {
            subject = bundle.getString("subject");
        }
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without this registration MessageEventBus would receive no selections; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("选择年级册次版本");

        recyclerView = (LRecyclerView) findViewById(R.id.list);
        //禁止嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new CourseVersionAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CourseSelectViewActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        //设置下拉刷新Progress的样式
        recyclerView.setRefreshProgressStyle(22);

        //设置下拉刷新箭头
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh clears the list and reloads with every filter "0", i.e. unfiltered,
                // but leaves the grade, ceci and edition fields as they are, so a later event
                // still combines with earlier picks.
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();

                loadEditions("0", "0", "0");

                loadingDialog = DialogUtils.showLoadingDialog(CourseSelectViewActivity.this, true, true);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 8000);

            }
        });

        // Runs the refresh listener above, so the first unfiltered edition list is requested when
        // the screen is created.
        recyclerView.forceToRefresh();

    }

    /**
     * Builds the query from uid, token, subject and appCategory, adding grade, ceci and edition
     * only when they are not "0"; e.g. loadEditions("3", "0", "0") sends grade=3 and no ceci or
     * edition keys. The parameters shadow the fields of the same name, so callers pass the values
     * they want filtered.
     */
    public void loadEditions(String grade, String ceci, String edition) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getToken(this));
        params.put("subject", subject);
        params.put("appcategory", appCategory);
        if (!"0".equals(grade)) {
            params.put("grade", grade);
        }
        if (!"0".equals(ceci)) {
            params.put("ceci", ceci);
        }
        if (!"0".equals(edition)) {
            params.put("edition", edition);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String temp_url = ApiUrls.editionsUrl;
        HttpClient.getInstance().url(temp_url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(CourseSelectViewActivity.this, "网络连接失败,请稍后再试");
                        // Ends the list's refresh state even on failure, so the user can pull to
                        // refresh again.
                        recyclerView.refreshComplete(10);
                        DialogUtils.dismissDialog(loadingDialog);
                    }

                    public void handleResponse(String response, int id) {

                        Gson gson = new Gson();
                        // The list is cleared on every parsed response, so a non-zero code leaves
                        // it empty instead of showing the previous editions.
                        BookVewsion myInfo = gson.fromJson(response, BookVewsion.class);
                        int resultCode = myInfo.getCode();

                        adapter.clear();
                        wrapperAdapter.notifyDataSetChanged();//清空列表布局，刷新布局

                        if (resultCode == 0) {//成功

                            dataBeans = new ArrayList<>();
                            dataBeans = myInfo.getData();

                            adapter.addAll(dataBeans);

                        }
                        recyclerView.refreshComplete(10);

                        DialogUtils.dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * 根据选择的年级、册次和版本获取课程，并打开课程封面
     *
     * @param grade       年级
     * @param ceci        册次
     * @param edition     版本
     * @param subject     学科
     * @param appCategory 软件应用的目录信息
     */
    public void openCourseCover(String grade, String ceci, String edition, String subject, String appCategory) {

        // Unlike loadEditions, every selection is sent even when it is "0"; e.g. an edition picked
        // before any grade or ceci sends grade=0 and ceci=0.
        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getToken(this));
        params.put("subject", subject);
        params.put("appcategory", appCategory);
        params.put("grade", grade);
        params.put("ceci", ceci);
        params.put("edition", edition);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String temp_url = ApiUrls.courseVideoIdUrl;
        HttpClient.getInstance().url(temp_url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(CourseSelectViewActivity.this, "网络连接失败,请稍后再试");
                        // This path shows no dialog of its own; dismissing here closes one still
                        // open from a reload.
                        DialogUtils.dismissDialog(loadingDialog);
                    }

                    public void handleResponse(String response, int id) {

                        Gson gson = new Gson();
                        CourseVideoIdBean myInfo = gson.fromJson(response, CourseVideoIdBean.class);
                        int resultCode = myInfo.getCode();

                        // On a non-zero code nothing happens: the user stays on this screen and
                        // sees no message.
                        if (resultCode == 0) {//成功
                            Intent intent = new Intent(CourseSelectViewActivity.this, CourseCoverActivity.class);
                            Bundle bundle = new Bundle();

                            // The id and name are turned into strings with + "" because
                            // CourseCoverActivity receives them as string extras.
                            bundle.putString("vid", myInfo.getData().getId() + "");
                            bundle.putString("name", myInfo.getData().getName() + "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the cover does not
                            // return to the selection.
                            finish();
                        }
                    }
                });
    }

    /**
     * 接收课程选择的消息，根据消息ID区分选择的是年级、册次还是版本
     *
     * @param info 选择消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        // ThreadMode.MAIN delivers on the UI thread, so the handler can show dialogs and start
        // requests directly. Events with any other content are ignored.
        if ("course".equals(info.getContent())) {
            if ("2".equals(info.getMsgId())) {//获取版本
                edition = info.getEdition();

                // An edition ends the flow: the list is not reloaded and the stored grade and ceci
                // go straight to openCourseCover.
                openCourseCover(grade, ceci, edition, subject, appCategory);
            }
            else if ("1".equals(info.getMsgId())) {//获取册次

                ceci = info.getCeci();
                // The stored grade is kept while edition is sent as "0", so the list shows
                // editions for this grade and ceci.
                loadEditions(grade, ceci, "0");
                loadingDialog = DialogUtils.showLoadingDialog(this, true, true);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 8000);

            }
            else if ("0".equals(info.getMsgId())) {//获取年级

                grade = info.getGrade();
                // Choosing a grade drops ceci and edition from the request, though the ceci field
                // keeps its old value and is still sent by a later edition pick.
                loadEditions(grade, "0", "0");
                loadingDialog = DialogUtils.showLoadingDialog(this, true, true);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 8000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout messages are dropped because the dialog is dismissed directly on the
        // next line and the activity is going away.
        handler.removeCallbacksAndMessages(null);
        DialogUtils.dismissDialog(loadingDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("选择课程的封面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择课程的封面");
        MobclickAgent.onPause(this);
    }
}
