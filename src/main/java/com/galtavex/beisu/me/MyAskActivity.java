/*
 * Lists the signed-in user's questions in a paged pull-to-refresh list and opens the player for a
 * tapped one. onCreate builds the list and its adapter in initViews, then queues loadRunnable on
 * TaskExecutor. The runnable requests page p with the session uid and key and hands the JSON reply
 * to handleResponse, which posts one message to handler for codes 0 to 3. On the main thread,
 * handleMessage appends replies, steps page back on errors and on an empty later page, and closes
 * the pull indicator through RefreshDoneTask. loading is volatile because the worker clears it in
 * a finally block while the main thread reads it before starting the next load.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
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
import com.galtavex.beisu.home.ui.utils.VideoReplyItem;
import com.galtavex.beisu.me.utils.MyReplyAdapter;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.user.UserSession;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于我的提问列表
 *
 */
public class MyAskActivity extends BaseActivity{
    protected static final String TAG = "MyAskActivity";
    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private TextView mainTitleView;
    private Toolbar toolbar;
    private TextView homeTitleView;
    //用于数据加载
    private int page = 1;
    /**
     * Set by the main thread before the initial, pull-up and scroll loads, and cleared by the
     * worker in finally as soon as the request ends, possibly before its message is handled.
     */
    private volatile boolean loading = false;
    /**
     * True until the first code 0 reply; while true, code 2 shows the no-data layout rather than a
     * toast.
     */
    private Boolean firstLoad = true;
    private MyReplyAdapter replyAdapter;
    /**
     * Backing list of the adapter, changed only in main-thread code.
     */
    private List<VideoReplyItem> replyItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_main_myask);
        replyItems = new ArrayList<VideoReplyItem>();
        //初始化显示控件
        initViews();
        loading = true;
        // The adapter already exists here, made in initViews, and the reply is handled on the main
        // thread after onCreate returns.
        TaskExecutor.getInstance().execute(loadRunnable);
    }

    private void initViews() {
        //顶部工具栏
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
        homeTitleView.setText("我的提问");
        mainTitleView = (TextView) findViewById(R.id.tv_main_title);
        //无数据时显示的布局
        noDataLayout = (LinearLayout)findViewById(R.id.li_main_nodata);
        //listview及适配器
        listView = (PullToRefreshListView)findViewById(R.id.li_news_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyAskActivity.this,PlayActivity.class);
                Bundle bundle = new Bundle();
                // position is one past the list index because of the row shown above the items;
                // the extras are the question's cid and a fixed index1 value.
                bundle.putString("cid",replyItems.get(position-1).getCid());
                bundle.putString("index1", "3");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        replyAdapter = new MyReplyAdapter(this,replyItems);
        listView.setAdapter(replyAdapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setupPullLabels();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and empties the list so the reply replaces the rows; the adapter
                // sees the empty list at once, since the reply can only be handled after this
                // callback returns.
                page = 1;
                replyItems.clear();
                TaskExecutor.getInstance().execute(loadRunnable);
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loading) {
                    (new RefreshDoneTask()).execute();
                    return;
                }
                // Next page; if the reply is an error or an empty page, the handler steps page
                // back so the same page is requested again next time.
                page++;
                loading = true;
                TaskExecutor.getInstance().execute(loadRunnable);
                replyAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row shown, unless a pull is still
                // showing its refresh; getCount includes every row the ListView holds.
                synchronized(this) {
                    //判断是否滚动到底部
                    if(scrollState == 0 && !loading && !listView.isRefreshing() && view.getLastVisiblePosition() == view.getCount() -1) {
                        // Shares the page counter with pull-up; loading keeps both from advancing
                        // it while a request is running.
                        page++;
                        loading = true;
                        TaskExecutor.getInstance().execute(loadRunnable);
                        replyAdapter.notifyDataSetChanged();
                    }
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Top and bottom loading layouts get their own labels; the boolean pair selects the start or
     * end layout.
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
     * Runs on a TaskExecutor thread; it reads page and writes loading, and it touches no views or
     * replyItems.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserSession.getUid(MyAskActivity.this));
            bundle.putString("key", UserSession.getKey(MyAskActivity.this));
            // page is read on this thread when the runnable runs, so the value sent is whatever
            // the main thread left there by then.
            bundle.putString("p",""+page);
            try {
                // handleResponse catches its own JSON errors, so only this call and the parse on
                // the next line reach the catch.
                String jsonResponse = HttpHelper.request(ApiUrls.MY_ASK_LIST, bundle);
                JSONObject resultJson = new JSONObject(jsonResponse);
                handleResponse(resultJson);
            } catch (Exception e) {
                // Any failure is reported as code 4, with a timeout message.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = "网络连接超时";
                handler.sendMessage(msg);
            } finally {
                // Cleared here on the worker thread for every outcome, before the handler has
                // processed the reply.
                loading = false;
            }
        }
    };

    /**
     * Created on the main thread together with the activity, so messages are handled there and may
     * touch views.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    if (firstLoad == true) {
                        firstLoad =false;
                    }

                    //获取数据并存入数据集合
                    String jsonData = (String)msg.obj;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(jsonData);
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject result = jsonArray.getJSONObject(i);
                            // getString throws on any missing field, which drops the rest of the
                            // page; items already added stay in the list.
                            VideoReplyItem item = new VideoReplyItem(result.getString("id"),
                                    result.getString("cid"),
                                    result.getString("replytid"),
                                    result.getString("rid"),
                                    result.getString("replytype"),
                                    result.getString("ruid"),
                                    result.getString("content"),
                                    result.getString("reply_time"),
                                    result.getString("name"),
                                    "weizhi",
                                    result.getString("avatar"));
                            replyItems.add(item);
                        }
                        (new RefreshDoneTask()).execute();
                        replyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        (new RefreshDoneTask()).execute();
                        replyAdapter.notifyDataSetChanged();
                    }
                    break;
                // Code 3 from the server and code 4 from the runnable's catch both give back the
                // page just requested and show the message text.
                case 3:
                case 4:
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(MyAskActivity.this ,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    (new RefreshDoneTask()).execute();
                    break;
                // A parameter error only shows a toast; RefreshDoneTask is not run, so an open
                // pull indicator is not closed by this reply.
                case 1:
                    Toast.makeText(MyAskActivity.this ,"参数错误",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // On the first load, an empty page shows the no-data layout and its title.
                    if (firstLoad == true) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mainTitleView.setText("您还没有提问");
                    } else {
                        // The page past the end is asked for again by the next load-more.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(MyAskActivity.this ,"已经加载全部",Toast.LENGTH_SHORT).show();
                        (new RefreshDoneTask()).execute();
                    }
                    break;
                // Any unknown code is ignored here, and the pull indicator stays open.
                default:
                    break;
            }
        }
    };
    /**
     * Waits about a second off the main thread, then calls onRefreshComplete on the main thread;
     * each use needs a new instance because an AsyncTask runs only once.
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
     * Runs on the worker thread. Only codes 0 to 3 that carry the needed field post a message. A
     * reply with no code, another code or a missing field posts none, so handleMessage is not
     * reached for that load.
     */
    public void handleResponse(JSONObject resultJson) {

        try {
            if (resultJson.has("code")) {
                int code = resultJson.getInt("code");
                // Drawn from the shared message pool and sent only in one of the four cases.
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        // data goes to the handler as text and is parsed into items there.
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
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的提问");
        // Besides the page timing for this screen, session resume is reported here and paired with
        // the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的提问");
        MobclickAgent.onPause(this);
    }
}
