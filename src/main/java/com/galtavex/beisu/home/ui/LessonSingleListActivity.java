/*
 * Shows a paged list of video lessons in a pull-to-refresh list and opens PlayActivity for a
 * tapped lesson. Intent extras pick the source: a tag id, grade/subject/publisher ids, a search
 * keyword, or a lesson JSON passed in directly. The first three fetch pages on a thread pool; the
 * JSON is parsed at once. Every source ends in handParseJson, which only posts a Message, so
 * mHandler adds rows to data1 and refreshes the adapter on the main thread. The UI listeners and
 * the worker runnables share the page counter p and the loading flag, and mHandler closes the
 * refresh indicator through FinishRefresh.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.config.UserConfig;
import com.galtavex.beisu.home.ui.utils.SingleLessonAdapter;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.LessonBean;
import com.galtavex.beisu.utils.ThreadPoolManager;
import com.galtavex.beisu.utils.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonSingleListActivity extends BaseActivity {
    private PullToRefreshListView listView;// 刷新listview
    private SingleLessonAdapter customAdapter;// 适配器
    /**
     * Changed only on the main thread: mHandler appends parsed rows and a pull-down clears it.
     */
    private List<LessonBean> data1;// 数据源
    /**
     * Tag id, sent as tid in mode 1 and forwarded as stype when the search bar is tapped.
     */
    private String type;// 数据分类type
    private RelativeLayout re_home_sreach;
    private LinearLayout back;// 回退按钮布局
    private TextView tv_home_title;// 头标
    /**
     * Title text; the "text" source never sets it, so mode 3 keeps this default.
     */
    private String name = "视频课程";
    private String grade_id;// 年级id
    private String dis_id;// 学科id
    private String press_id;// 出版社id
    private TextView maintitle;
    private LinearLayout nodata;
    private String gradeid;// 年级id，搜索
    private String disid;// 学科id，搜索
    private String pressid;// 出版社id，搜索
    private String keyword;// 搜索键值
    private String stext;// 传入的课程列表JSON
    private int lisetType;// listview数据源种类，标签为1，年级/学科/出版社为2，传入JSON为3，搜索为4
    /**
     * Search type, sent as "type" with the search request; only set in mode 4.
     */
    private String stype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_course_single);
        Bundle bundle = getIntent().getExtras();
        data1 = new ArrayList<LessonBean>();
        // The four checks are independent: if the extras hold several keys, each matching branch
        // starts its load and the last match sets lisetType.
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
            name = bundle.getString("typename");
            lisetType = 1;
            // listView is looked up only inside these branches, so the extras must hold one of the
            // four keys before setAdapter runs below.
            listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
            ThreadPoolManager.getInstance().execute(mRunable);
        }
        if (bundle != null && bundle.containsKey("grade_id")) {
            grade_id = bundle.getString("grade_id");
            dis_id = bundle.getString("dis_id");
            press_id = bundle.getString("press_id");
            name = bundle.getString("name");
            listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
            lisetType = 2;
            ThreadPoolManager.getInstance().execute(mRunable2);
        }
        if (bundle != null && bundle.containsKey("keyword")) {
            keyword = bundle.getString("keyword");
            disid = bundle.getString("disid");
            gradeid = bundle.getString("gradeid");
            pressid = bundle.getString("pressid");
            stype = bundle.getString("stype");
            lisetType = 4;
            listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
            ThreadPoolManager.getInstance().execute(mRunable4);
        }
        if (bundle != null && bundle.containsKey("text")) {
            stext = bundle.getString("text");
            listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
            lisetType = 3;
            try {
                // Runs before customAdapter exists. This works because handParseJson only queues a
                // message, which mHandler handles after onCreate returns.
                handParseJson(new JSONObject(stext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        back = (LinearLayout) findViewById(R.id.top_back2);
        re_home_sreach = (RelativeLayout) findViewById(R.id.re_home_sreach);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        // A search shows its keyword as the title and hides the search bar; the other sources show
        // name and keep the bar.
        if (lisetType == 4) {
            tv_home_title.setText(keyword);
            re_home_sreach.setVisibility(View.GONE);
        } else {
            tv_home_title.setText(name);
            re_home_sreach.setVisibility(View.VISIBLE);
        }
        re_home_sreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonSingleListActivity.this, SearchActivity.class);
                Bundle bundle = new Bundle();
                // "" + value turns a null id into the string "null". For example, in mode 1
                // grade_id, dis_id and press_id are never set, so all three reach SearchActivity
                // as "null".
                bundle.putString("disid", "" + dis_id);
                bundle.putString("gradeid", "" + grade_id);
                bundle.putString("pressid", "" + press_id);
                bundle.putString("stype", "" + type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        maintitle = (TextView) findViewById(R.id.tv_main_title);
        nodata = (LinearLayout) findViewById(R.id.li_main_nodata);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customAdapter = new SingleLessonAdapter(LessonSingleListActivity.this, data1);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // List positions run one above data1 indexes, so tapped position 1 reads
                // data1.get(0). class_time is null when the item JSON had no class_time.
                if (data1.get(position - 1).getIsLive() != null && "1".equals(data1.get(position - 1).getIsLive())) {
                    intent = new Intent(LessonSingleListActivity.this, PlayActivity.class);
                } else if (data1.get(position - 1).getIsLive() != null && "7".equals(data1.get(position - 1).getIsLive())) {
                    intent = new Intent(LessonSingleListActivity.this, PlayActivity.class);
                } else {
                    intent = new Intent(LessonSingleListActivity.this, PlayActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("cid", data1.get(position - 1).getId());
                bundle.putString("class_time", data1.get(position - 1).getClassTime());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // BOTH enables the pull-down and pull-up gestures handled by the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Pull-down restarts at page 1 and clears data1, so the fetched page replaces the
                // rows. Mode 3 has nothing to fetch and only closes the indicator after
                // FinishRefresh's delay.
                p = 1;
                switch (lisetType) {
                    case 1:
                        data1.clear();
                        ThreadPoolManager.getInstance().execute(mRunable);
                        break;
                    case 2:
                        data1.clear();
                        ThreadPoolManager.getInstance().execute(mRunable2);
                        break;
                    case 3:
                        new FinishRefresh().execute();
                        break;
                    case 4:
                        data1.clear();
                        ThreadPoolManager.getInstance().execute(mRunable4);
                }
                // Redraws right after the clear, so the list stays empty until the new page
                // arrives in mHandler.
                customAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // Pull up keeps data1 and asks for the next page, whose rows are appended in the
                // handler, unless a load-more is still pending.
                if (loading) {
                    new FinishRefresh().execute();
                    return;
                }
                // Mode 3 sends no request, and nothing would clear the flag, so it is left false.
                // p++ then asks for the next page, for example 1 becomes 2.
                loading = lisetType != 3;
                p++;
                switch (lisetType) {
                    case 1:
                        ThreadPoolManager.getInstance().execute(mRunable);
                        break;
                    case 2:
                        ThreadPoolManager.getInstance().execute(mRunable2);
                        break;
                    case 3:
                        new FinishRefresh().execute();
                        break;
                    case 4:
                        ThreadPoolManager.getInstance().execute(mRunable4);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    // Auto load-more fires when scrolling stops with the last adapter position
                    // (getCount() - 1) visible, no load-more pending and no pull refresh running.
                    // It follows the same steps as pull-up.
                    if (scrollState == SCROLL_STATE_IDLE && !loading && !listView.isRefreshing() &&
                            view.getLastVisiblePosition() == view.getCount() - 1) {
                        Log.e("LOADMORE==========", "loading...");
                        loading = lisetType != 3;
                        p++;
                        switch (lisetType) {
                            case 1:
                                ThreadPoolManager.getInstance().execute(mRunable);
                                break;
                            case 2:
                                ThreadPoolManager.getInstance().execute(mRunable2);
                                break;
                            case 3:
                                new FinishRefresh().execute();
                                break;
                            case 4:
                                ThreadPoolManager.getInstance().execute(mRunable4);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Page number sent as "p". It is 1 after a pull-down and is raised by one before each
     * load-more. The main thread writes it, and the runnables read it when they build their
     * request.
     */
    private int p = 1;
    /**
     * Set by a load-more (mode 3 has no request) and cleared when a list request finishes.
     */
    private volatile boolean loading = false;
    /**
     * 根据标签，分类id获取课程列表
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread. It sends uid and key from UserConfig with the tag id and page
            // to LESSON_LIST, then passes the reply to handParseJson. Any failure, network or JSON
            // parsing, becomes a what=2 message, which mHandler treats like an empty reply.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserConfig.getUid(LessonSingleListActivity.this));
            bundle.putString("key", UserConfig.getKey(LessonSingleListActivity.this));
            bundle.putString("tid", type);
            bundle.putString("p", p + "");
            try {
                String str = HttpUtils.request(
                        UrlConstants.LESSON_LIST, bundle);
                JSONObject mjJsonObject = new JSONObject(str);
                handParseJson(mjJsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                mHandler.sendMessage(message);
            } finally {
                // Clears the flag whether the request worked or not, so the next load-more can
                // start. The result message is already queued by this point.
                loading = false;
            }
        }
    };

    /**
     * 根据年级，学科，出版社获取课程列表
     */
    private Runnable mRunable2 = new Runnable() {
        @Override
        public void run() {
            // Same steps as mRunable, but it sends the grade, publisher and subject ids to
            // LESSON_MORE and logs the raw reply.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserConfig.getUid(LessonSingleListActivity.this));
            bundle.putString("key", UserConfig.getKey(LessonSingleListActivity.this));
            bundle.putString("grade_id", grade_id);
            bundle.putString("press_id", press_id);
            bundle.putString("dis_id", dis_id);
            bundle.putString("p", p + "");
            try {
                String str = HttpUtils.request(
                        UrlConstants.LESSON_MORE, bundle);
                JSONObject mjJsonObject = new JSONObject(str);
                Log.e("LOADMORE==========", str);
                handParseJson(mjJsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                mHandler.sendMessage(message);
            } finally {
                loading = false;
            }
        }
    };

    /**
     * 搜索课程列表
     */
    private Runnable mRunable4 = new Runnable() {
        @Override
        public void run() {
            // Same steps again for LESSON_SEARCH, with the keyword, the three search ids, stype as
            // "type" and the page.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserConfig.getUid(LessonSingleListActivity.this));
            bundle.putString("key", UserConfig.getKey(LessonSingleListActivity.this));
            bundle.putString("keyword", keyword);
            bundle.putString("gradeid", gradeid);
            bundle.putString("pressid", pressid);
            bundle.putString("disid", disid);
            bundle.putString("type", stype);
            bundle.putString("p", p + "");// 当前页数
            try {
                String str = HttpUtils.request(
                        UrlConstants.LESSON_SEARCH, bundle);
                JSONObject mjJsonObject = new JSONObject(str);
                Log.e("mjJsonObject----", str + "");
                handParseJson(mjJsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                mHandler.sendMessage(message);
            } finally {
                loading = false;
            }
        }
    };

    /**
     * 发送消息，处理数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so data1 and the adapter are only touched here and in the
            // UI listeners.
            switch (msg.what) {
                case 0:
                    // A page with data has arrived. From now on, codes 2 and 3 mean the end of the
                    // list instead of an empty list. Nothing here sets the flag back to true.
                    dataFlag = false;
                    String jsonArray = (String) msg.obj;
                    try {
                        JSONArray array = new JSONArray(jsonArray);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each item must carry these thirteen keys, since getString throws
                            // when one is missing. A JSONException stops the loop: rows already
                            // added stay in data1, but the adapter is not notified and
                            // FinishRefresh is not started.
                            LessonBean lessonItem = new LessonBean(
                                    "推荐", obj.getString("id"), obj
                                    .getString("title"), obj
                                    .getString("subtitle"), obj
                                    .getString("titleimg"), obj
                                    .getString("videourl"), obj
                                    .getString("ls_id"), obj
                                    .getString("name"), obj
                                    .getString("gradename"), obj
                                    .getString("pressname"), obj
                                    .getString("looknum"), obj
                                    .getString("replynum"), obj
                                    .getString("thumbnum"), obj
                                    .getString("is_like4")
                            );
                            // is_live and class_time are optional; when a key is missing or JSON
                            // null, the bean's field is left unset.
                            if(!obj.isNull("is_live")){
                                lessonItem.setIsLive(obj.getString("is_live"));
                            }
                            if(!obj.isNull("class_time")){
                                lessonItem.setClassTime(obj.getString("class_time"));
                            }
                            data1.add(lessonItem);
                        }
                        customAdapter.notifyDataSetChanged();
                        new FinishRefresh().execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Code 1 only shows a toast and does not start FinishRefresh.
                    Toast.makeText(LessonSingleListActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    // dataFlag still true means no page has loaded yet, so the empty panel is
                    // shown. Otherwise rows already exist, and an empty or failed reply is
                    // reported as everything loaded.
                    if (dataFlag) {
                        nodata.setVisibility(View.VISIBLE);
                        maintitle.setText("内容正在努力制作中,\n敬请期待");
                        new FinishRefresh().execute();
                    } else {
                        Toast.makeText(LessonSingleListActivity.this, "已经加载全部",
                                Toast.LENGTH_SHORT).show();
                        new FinishRefresh().execute();
                    }
                    break;
            }
        }
    };

    /**
     * True until a reply with code 0 reaches mHandler.
     */
    private Boolean dataFlag = true;

    /**
     * Sets the texts of the top (pull-down) and bottom (pull-up) loading layouts; onCreate calls
     * it after setMode.
     */
    private void init() {
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);// 顶部刷新
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);// 底部刷新
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    /**
     * Turns a reply into a handler message and runs on a pool thread, or on the main thread for
     * mode 3. Code 0 carries the data array as a string, and codes 1 to 3 carry msg. A reply with
     * no code or any other code sends nothing. A missing data or msg key throws, and the exception
     * is only printed.
     */
    public void handParseJson(JSONObject mjJsonObject) {
        try {
            if (mjJsonObject.has("code")) {
                int retcode = mjJsonObject.getInt("code");
                Message message = Message.obtain();
                if (retcode == 0) {
                    message.what = 0;
                    message.obj = mjJsonObject.getString("data");
                    mHandler.sendMessage(message);
                } else if (retcode == 1) {
                    message.what = 1;
                    message.obj = mjJsonObject.getString("msg");
                    mHandler.sendMessage(message);
                } else if (retcode == 2) {
                    message.what = 2;
                    message.obj = mjJsonObject.getString("msg");
                    mHandler.sendMessage(message);
                } else if (retcode == 3) {
                    message.what = 3;
                    message.obj = mjJsonObject.getString("msg");
                    mHandler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second off the main thread, then calls onRefreshComplete on the main thread, so
     * the indicator closes after a short delay. An interrupted sleep still completes.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are reported together, and onPause ends them with the same page
        // name.
        MobclickAgent.onPageStart("课程列表"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程列表");
        MobclickAgent.onPause(this);
    }
}
