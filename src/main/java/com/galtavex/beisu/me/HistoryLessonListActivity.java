/*
 * Shows the user's recently watched lessons in a pull-to-refresh list and opens a player when one
 * is tapped. onCreate starts loadRunnable on BackgroundExecutor, which sends uid, key and page to
 * the server. handleResponse turns the reply's code into a Message for resultHandler.
 * resultHandler runs on the main thread, appends parsed LessonModel items to the lessons list that
 * the adapter shares, and then RefreshCompleteTask ends the refresh state after a one-second
 * pause. Pulling down clears lessons and repeats the same load.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.galtavex.beisu.home.ui.utils.LessonListAdapter;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.letv.LiveVideoPlayActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.LessonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLessonListActivity extends BaseActivity {
    protected static final String TAG = "HistoryLessonListActivity";
    private TextView emptyText;
    private PullToRefreshListView listView;
    private LessonListAdapter adapter;
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Shared by the adapter and resultHandler; rows are added or cleared only on the main thread,
     * and the adapter shows them after notifyDataSetChanged.
     */
    private List<LessonModel> lessons;
    private LinearLayout noDataLayout;
    /**
     * Sent as the "p" request parameter; a pull-down resets it to 1 before reloading.
     */
    private int page = 1;
    /**
     * Stays true until the first successful (what 0) reply; while true, an empty reply shows the
     * no-data layout instead of a toast.
     */
    private Boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_listview_single);
        emptyText = (TextView) findViewById(R.id.tv_main_title);
        noDataLayout = (LinearLayout) findViewById(R.id.li_main_nodata);
        listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        backLayout = (LinearLayout) findViewById(R.id.top_back2);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("最近观看");
        // The list must exist before the load starts and before the adapter wraps it. The
        // background load may finish early, but its result is handled on the main looper only
        // after onCreate returns, so adapter is already set when case 0 uses it.
        lessons = new ArrayList<LessonModel>();
        BackgroundExecutor.getInstance().execute(loadRunnable);
        adapter = new LessonListAdapter(this, lessons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent;
                // The pull-to-refresh list places its loading header as row 0, so click position 1
                // maps to lessons index 0.
                int pos = position - 1;
                // An isLive of "1", "7" or null opens PlayActivity; any other value, for example
                // "2", opens LiveVideoPlayActivity. Both receive class_time and cid as extras.
                if (lessons.get(pos).getIsLive() != null && "1".equals(lessons.get(pos).getIsLive())) {
                    intent = new Intent(HistoryLessonListActivity.this, PlayActivity.class);
                } else if (lessons.get(pos).getIsLive() != null && "7".equals(lessons.get(pos).getIsLive())) {
                    intent = new Intent(HistoryLessonListActivity.this, PlayActivity.class);
                } else if (lessons.get(pos).getIsLive() == null) {
                    intent = new Intent(HistoryLessonListActivity.this, PlayActivity.class);
                } else {
                    intent = new Intent(HistoryLessonListActivity.this, LiveVideoPlayActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("class_time", lessons.get(pos).getClassTime());
                bundle.putString("cid", lessons.get(pos).getCid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // In this mode only pull-down gestures start a refresh, so the library does not call
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshLabels();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                page = 1;
                // Clearing and notifying before the reload removes the old rows at once, so the
                // new reply is appended to an empty list and does not duplicate entries.
                lessons.clear();
                adapter.notifyDataSetChanged();
                BackgroundExecutor.getInstance().execute(loadRunnable);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
            }
        });
    }

    /**
     * 添加下拉刷新时的标签
     */
    private void setRefreshLabels() {
        // The flags select the header layout (pulled from start) or the footer layout (pulled from
        // end), so each gets its own labels.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a background thread, so it only builds the request and hands results to
            // resultHandler; any failure in the request or in JSON parsing ends up in the catch.
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(HistoryLessonListActivity.this)); // 用户id
            params.putString("key", UserPrefs.getKey(HistoryLessonListActivity.this));
            params.putString("p", page + "");
            String jsonString = null;
            JSONObject response = null;
            try {
                jsonString = HttpClient.request(ApiUrls.HISTORY_LESSONS, params);
                response = new JSONObject(jsonString);
                handleResponse(response);
            } catch (Exception e) {
                // Failures reuse what 2, so on the first load they show the empty-history text and
                // later they show the all-loaded toast; that branch does not read msg.obj.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                resultHandler.sendMessage(message);
            }
        }
    };
    /**
     * Created with the activity on the main thread, so it is bound to the main looper and may
     * touch views. It handles what 0, 1 and 2, and what 3 only ends the refresh.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Set before parsing, so even a reply whose items fail to parse ends first-load
                // mode.
                firstLoad = false;
                //服务器返回成功
                String j = (String) msg.obj;
                JSONArray nOfficeJSonArray;
                try {
                    nOfficeJSonArray = new JSONArray(j);
                    for (int i = 0; i < nOfficeJSonArray.length(); i++) {
                        JSONObject oJSonObject = nOfficeJSonArray.getJSONObject(i);
                        // getString throws for any missing key, which ends the loop; rows already
                        // added stay in lessons and the rest of this branch is skipped.
                        LessonModel lesson = new LessonModel("推荐", oJSonObject.getString("id"), oJSonObject.getString("title"),
                            oJSonObject.getString("subtitle"), oJSonObject.getString("titleimg"), oJSonObject.getString("videourl"),
                            oJSonObject.getString("dis_id"), oJSonObject.getString("name"), oJSonObject.getString("gradename"),
                            oJSonObject.getString("pressname"), oJSonObject.getString("looknum"), oJSonObject.getString("replynum"),
                            oJSonObject.getString("thumbnum"), oJSonObject.getString("is_like4"));
                        // is_live and class_time are optional. A null or absent value leaves the
                        // model's field unset, and the click handler treats an unset isLive as a
                        // PlayActivity lesson.
                        if (!oJSonObject.isNull("is_live")) {
                            lesson.setIsLive(oJSonObject.getString("is_live"));
                        }
                        if (!oJSonObject.isNull("class_time")) {
                            lesson.setClassTime(oJSonObject.getString("class_time"));
                        }
                        lessons.add(lesson);
                    }
                    adapter.notifyDataSetChanged();
                    new RefreshCompleteTask().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:// 参数错误
                Toast.makeText(HistoryLessonListActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                new RefreshCompleteTask().execute();
                break;
            case 2:// 数据为空
                if (firstLoad) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("您还没有观看过的视频");
                } else {
                    Toast.makeText(HistoryLessonListActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
                    new RefreshCompleteTask().execute();
                }
                break;
            case 3:
                new RefreshCompleteTask().execute();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 处理服务器返回结果
     */
    public void handleResponse(JSONObject response) {
        // Runs on the loading thread. A reply without "code", or with a code outside 0 to 3, sends
        // no message, so resultHandler receives nothing for that load.
        try {
            if (response.has("code")) {
                int code = response.getInt("code");
                Message message = Message.obtain();
                switch (code) {
                case 0:
                    message.what = 0;
                    // For code 0 the "data" field is passed on as a string and parsed as a JSON
                    // array by resultHandler.
                    message.obj = response.getString("data");//返回成功
                    resultHandler.sendMessage(message);
                    break;
                case 1:
                    message.what = 1;
                    message.obj = response.getString("msg");
                    resultHandler.sendMessage(message);
                    break;
                case 2:
                    message.what = 2;
                    message.obj = response.getString("msg");//数据为空
                    resultHandler.sendMessage(message);
                    break;
                case 3:
                    message.what = 3;
                    message.obj = response.getString("msg");
                    resultHandler.sendMessage(message);
                    break;
                default:
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sleep runs off the main thread and onPostExecute runs on it, so the list leaves its
     * refreshing state about one second after the reply is handled.
     */
    private class RefreshCompleteTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // 忽略中断
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 加载完毕后调用该方法，内部自动改变列表状态
            listView.onRefreshComplete();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // time this screen.
        MobclickAgent.onPageStart("观看历史");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("观看历史");
    }
}
