/*
 * Shows the signed-in user's purchased lessons as a paged pull-to-refresh list and opens the
 * player for a tapped row. onCreate wires the views and queues loadRunnable on TaskExecutor. The
 * runnable sends the HTTP request with the session uid and key, the page number and the
 * coursetypeid extra, and handleResponse turns the reply into one Message for handler.
 * handleMessage runs on the main thread, appends parsed lessons to the list the adapter shows,
 * clears loading and closes the pull indicator through RefreshDoneTask. page and loading are
 * shared by the worker and main threads, and every queued load is preceded by setting loading to
 * true.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.SingleLessonAdapter;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.user.UserSession;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.LessonItem;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于我购买的课程列表中
 *
 */
public class HistorybuyLessonListActivity extends BaseActivity{
    protected static final String TAG = "HistorybuyLessonListActivity";
    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private TextView mainTitleView;
    private Toolbar toolbar;
    private TextView homeTitleView;
    /**
     * Taken from the coursetypeid extra and left null when that extra is absent; string
     * concatenation then sends the four letters null as the parameter.
     */
    private String courseTypeId;
    //用于数据加载
    private int page = 1;
    /**
     * Set true on the main thread just before each load is queued and cleared in handleMessage for
     * every reply, so pull-up and scroll-to-bottom will not start a second load while one is
     * pending.
     */
    private boolean loading = false;
    /**
     * Stays true until the first code 0 reply; while true, a code 2 reply shows the no-data layout
     * instead of the all-loaded toast. Pull-down does not reset it.
     */
    private Boolean firstLoad = true;
    private SingleLessonAdapter lessonAdapter;
    /**
     * Backing list of the adapter; only main-thread code (the handler and pull-down) changes it,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<LessonItem> lessons;
    /**
     * Runs on a TaskExecutor thread, so it does no UI work itself; its outcome reaches the main
     * thread only through handler messages.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserSession.getUid(HistorybuyLessonListActivity.this));
            bundle.putString("key", UserSession.getKey(HistorybuyLessonListActivity.this));
            // page is read when the runnable runs, not when it is queued; it is not advanced
            // while a load is pending.
            bundle.putString("page", ""+page);
            bundle.putString("coursetypeid", ""+courseTypeId);
            try {
                // handleResponse catches its own JSON errors, so only this request and the parse
                // on the next line reach the catch below.
                String jsonResponse = HttpHelper.request(ApiUrls.HISTORY_BUY_LESSON_LIST, bundle);
                JSONObject resultJson = new JSONObject(jsonResponse);
                handleResponse(resultJson);
            } catch (Exception e) {
                // Every failure here, whether network or non-JSON text, is reported as code 3 and
                // the page just requested is given back.
                if (page > 1) {
                    page--;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "网络连接超时";
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * touch views and lessons.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, ends the pending load, which lets pull-up and
            // scroll loading start again.
            loading = false;
            switch (msg.what){
                case 0:
                    if (firstLoad == true) {
                        firstLoad =false;
                    }
                    //获取数据并存入数据集合
                    String jsonData = (String)msg.obj;
                    JSONArray jsonArray = null;
                    try {
                        // msg.obj is the text of the data field; each array element becomes one
                        // LessonItem appended after the rows already shown, so page 2 follows page
                        // 1.
                        jsonArray = new JSONArray(jsonData);
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject result = jsonArray.getJSONObject(i);
                            // getString throws when any listed field is missing or null, which
                            // jumps to the catch; elements added before the bad one stay, and the
                            // rest of the page is dropped. A null is_like4 becomes an empty
                            // string.
                            LessonItem lesson = new LessonItem(
                                    "推荐",
                                    result.getString("id"),
                                    result.getString("title"),
                                    result.getString("subtitle"),
                                    result.getString("titleimg"),
                                    result.getString("videourl"),
                                    result.getString("dis_id"),
                                    result.getString("name"),
                                    result.getString("gradename"),
                                    result.getString("pressname"),
                                    result.getString("looknum"),
                                    result.getString("replynum"),
                                    result.getString("thumbnum"),
                                    result.isNull("is_like4") ? "" : result.getString("is_like4"));
                            // is_live and class_time are optional; when absent they stay as
                            // LessonItem leaves them, and the click handler checks is_live for
                            // null.
                            if(!result.isNull("is_live")){
                                lesson.setIslive(result.getString("is_live"));
                            }
                            if(!result.isNull("class_time")){
                                lesson.setClassTime(result.getString("class_time"));
                            }
                            lessons.add(lesson);
                        }
                        lessonAdapter.notifyDataSetChanged();
                        (new RefreshDoneTask()).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lessonAdapter.notifyDataSetChanged();
                        (new RefreshDoneTask()).execute();
                    }
                    break;
                case 1:
                    Toast.makeText(HistorybuyLessonListActivity.this ,"参数错误",Toast.LENGTH_SHORT).show();
                    (new RefreshDoneTask()).execute();
                    break;
                case 2:
                    // Code 2 means this page has no rows. On the first load it shows the empty
                    // state without closing the indicator; later it tells the user everything is
                    // loaded.
                    if (firstLoad == true) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mainTitleView.setText("您还没有观看过的视频");
                    } else {
                        Toast.makeText(HistorybuyLessonListActivity.this ,"已经加载全部",Toast.LENGTH_SHORT).show();
                        (new RefreshDoneTask()).execute();
                    }
                    break;
                // Code 3 lands here, whether it comes from the server or from the runnable's
                // catch, and its text is shown as given.
                default:
                    Toast.makeText(HistorybuyLessonListActivity.this ,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    (new RefreshDoneTask()).execute();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_listview_single);
        //获取coursetypeid参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("coursetypeid")) {
            courseTypeId = bundle.getString("coursetypeid");
        }
        //初始化显示控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeTitleView = (TextView) findViewById(R.id.tv_home_title);
        homeTitleView.setText("我购买的课程");
        mainTitleView = (TextView) findViewById(R.id.tv_main_title);
        //无数据时显示的布局
        noDataLayout = (LinearLayout)findViewById(R.id.li_main_nodata);
        //初始化lesson listview
        listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
        //从网络获取课程数据
        lessons = new ArrayList<LessonItem>();

        // The adapter is created after this load is queued; that order works because the reply is
        // handled on the main thread only after onCreate returns.
        loading = true;
        TaskExecutor.getInstance().execute(loadRunnable);
        lessonAdapter = new SingleLessonAdapter(this,lessons);
        //设置单个lesson listview
        listView.setAdapter(lessonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // position is one past the lessons index because of the row above the items, so
                // position 1 maps to lessons index 0. Each is_live branch starts PlayActivity with
                // the same extras.
                if (lessons.get(position - 1).getIslive() != null && "1".equals(lessons.get(position - 1).getIslive())){
                    intent = new Intent(HistorybuyLessonListActivity.this, PlayActivity.class);
                }else if (lessons.get(position - 1).getIslive() != null && "7".equals(lessons.get(position - 1).getIslive())) {
                    intent = new Intent(HistorybuyLessonListActivity.this, PlayActivity.class);
                } else {
                    intent = new Intent(HistorybuyLessonListActivity.this, PlayActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("cid", lessons.get(position - 1).getId());
                // class_time is passed as text; an unset value becomes the string null through
                // concatenation.
                bundle.putString("class_time", ""+lessons.get(position-1).getClassTime());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setupPullLabels();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Resets paging and empties the list before the request, so the reply replaces the
                // rows instead of adding to them.
                page = 1;
                lessons.clear();
                lessonAdapter.notifyDataSetChanged();
                loading = true;
                TaskExecutor.getInstance().execute(loadRunnable);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // Pull-up and reaching the bottom while scrolling both add one to page and request
                // the next page, unless a load is still pending.
                if (loading) {
                    (new RefreshDoneTask()).execute();
                    return;
                }
                page++;
                loading = true;
                TaskExecutor.getInstance().execute(loadRunnable);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row shown, unless a pull is still
                // showing its refresh. getCount counts every row, not only lessons, so with a
                // count of 12 it fires when position 11 is visible.
                synchronized(this) {
                    //判断是否滚动到底部
                    if(scrollState == 0 && !loading && !listView.isRefreshing() && view.getLastVisiblePosition() == view.getCount() -1) {
                        // Uses the same page counter as pull-up; the loading check above keeps the
                        // two from both advancing it for one pending load.
                        page++;
                        loading = true;
                        TaskExecutor.getInstance().execute(loadRunnable);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Sets the labels of the top (pull-down) and bottom (pull-up) loading layouts separately; the
     * boolean pair selects the start or end layout.
     */
    private void setupPullLabels() {
        ILoadingLayout loadingLabelsDown = listView.getLoadingLayoutProxy(true, false);
        loadingLabelsDown.setPullLabel("下拉刷新...");
        loadingLabelsDown.setRefreshingLabel("正在载入...");
        loadingLabelsDown.setReleaseLabel("放开刷新...");
        ILoadingLayout loadingLabelsUp = listView.getLoadingLayoutProxy(false, true);
        loadingLabelsUp.setPullLabel("上拉刷新...");
        loadingLabelsUp.setRefreshingLabel("正在载入...");
        loadingLabelsUp.setReleaseLabel("放开刷新...");
    }

    /**
     * Waits about one second off the main thread, then calls onRefreshComplete on the main thread
     * in onPostExecute. A new instance is made for each use because an AsyncTask runs only once.
     */
    private class RefreshDoneTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            listView.onRefreshComplete();
        }
    }

    /**
     * Called on the worker thread. Every response posts one message; any other code, a missing
     * code or a missing field is reported like code 3.
     */
    public void handleResponse(JSONObject resultJson) {

        try {
            if (resultJson.has("code")) {
                int code = resultJson.getInt("code");
                // Taken from the message pool and sent for each recognised code; if getString
                // throws first, this message is dropped and a fresh one is sent from the catch.
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        // data is passed on as text, and its rows are parsed later in
                        // handleMessage on the main thread.
                        msg.obj = resultJson.getString("data");
                        handler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = resultJson.getString("msg");
                        handler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = resultJson.getString("msg");
                        handler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = resultJson.getString("msg");
                        handler.sendMessage(msg);
                        break;
                    default:
                        msg.what = 3;
                        // optString gives a fixed text when msg is absent, so a missing msg does
                        // not throw here.
                        msg.obj = resultJson.optString("msg", "数据错误");
                        handler.sendMessage(msg);
                        break;
                }
            } else {
                handler.sendMessage(handler.obtainMessage(3, "数据错误"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3, "数据错误"));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span this
        // screen is in the foreground.
        MobclickAgent.onPageStart("购买的课程");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买的课程");
    }
}
