/*
 * Shows a paged, pull-to-refresh list of live lessons titled by the "typename" extra, and opens
 * one of two player screens when a row is tapped. Pages are fetched on BackgroundExecutor by
 * loadRunnable, which reads the shared pageNumber at run time, requests it, and passes the parsed
 * JSON to handleResponse. handleResponse turns the server code into a Message for messageHandler,
 * which runs on the main thread, parses the data array, and replaces the rows on page 1 or appends
 * them on later pages. Pull-up and stopping at the last row both advance pageNumber and set
 * loading, which loadRunnable clears when it ends, while pull-down goes back to page 1. A
 * RefreshTask then closes the refresh indicator after a one-second pause.
 */
package com.galtavex.beisu.ui.letv.videolist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.adapter.common.ItemAdapter;
import com.galtavex.beisu.adapter.common.ViewHolder;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.model.LiveVideoItem;
import com.galtavex.beisu.ui.letv.LiveVideoPlayActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课堂详细列表
 */
public class LiveVideoListActivity extends BaseActivity {

    /**
     * Pull-to-refresh wrapper around the ListView; both its header and footer gestures start
     * loads, and finishRefresh closes whichever one is showing.
     */
    private PullToRefreshListView listView;
    private LinearLayout topBackLayout;
    private TextView titleText;
    private ItemAdapter adapter;

    /**
     * 1-based page sent as "p". Pull-down sets it back to 1, pull-up and reaching the last row
     * raise it, and a failed page above 1 lowers it again.
     */
    private int pageNumber = 1;
    /**
     * Volatile because the load triggers set it on the main thread while loadRunnable clears it on
     * the background thread. Pull-down and the first load start without setting it.
     */
    private volatile boolean loading = false;
    private String typeName;

    /**
     * Row data given to the adapter. messageHandler updates this list and the adapter together,
     * clearing both on page 1.
     */
    private List<LiveVideoItem> videoItems = new ArrayList<LiveVideoItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);

        listView = (PullToRefreshListView) findViewById(R.id.gv_lessom);
        topBackLayout = (LinearLayout) findViewById(R.id.top_back2);
        titleText = (TextView) findViewById(R.id.tv_home_title);

        topBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras may be absent; typeName then stays null when it is put in the title.
        Bundle bundle=this.getIntent().getExtras();
        if(bundle != null){
            typeName=bundle.getString("typename");
        }
        titleText.setText(typeName);

        // Binds each row from a LiveVideoItem: image, class time, subtitle, title, look count and
        // thumb count. An item of any other type leaves the row's views unchanged.
        adapter = new ItemAdapter(this, R.layout.main_live_item_list, videoItems) {
            @Override
            protected void convert(ViewHolder viewHolder, Object item) {
                ImageView contentIcon = (ImageView) viewHolder.getView(R.id.content_icon);
                LinearLayout linearLayout= (LinearLayout) viewHolder.getView(R.id.ll_content);
                TextView contentTime= (TextView) viewHolder.getView(R.id.content_live_time);
                TextView contentTitle=(TextView)viewHolder.getView(R.id.content);
                TextView tvKan=(TextView)viewHolder.getView(R.id.tv_home_video_kan);
                TextView tvZan=(TextView)viewHolder.getView(R.id.tv_home_video_zan);
                TextView tvclass=(TextView)viewHolder.getView(R.id.tv_class);
                if(item instanceof LiveVideoItem){
                    final LiveVideoItem liveVideoItem=(LiveVideoItem) item;

                    // An empty image URL skips the network load and shows the placeholder drawable
                    // directly. Picasso also shows the same drawable while loading and on error.
                    if(!"".equals(liveVideoItem.getTitleImg())){
                        Picasso.with(LiveVideoListActivity.this).load(liveVideoItem.getTitleImg())
                                .placeholder(R.drawable.icon_index3).error(R.drawable.icon_index3).into(contentIcon);
                    }else{
                        contentIcon.setImageResource(R.drawable.icon_index3);
                    }

                    contentTime.setText(liveVideoItem.getClassTime());
                    tvclass.setText(liveVideoItem.getSubtitle());
                    contentTitle.setText(liveVideoItem.getTitle());
                    tvKan.setText(liveVideoItem.getLookNum());
                    tvZan.setText(liveVideoItem.getThumbNum());

                    // The listener is set again on every bind, so a recycled row opens the item it
                    // currently shows.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing by is_live: "1", "7" or null opens PlayActivity with only
                            // the "cid" extra. Any other value, e.g. "0", opens
                            // LiveVideoPlayActivity with both "cid" and "class_time".
                            if(liveVideoItem.getIsLive()!=null&&"1".equals(liveVideoItem.getIsLive())){
                                Intent intent=new Intent(LiveVideoListActivity.this,PlayActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("cid", liveVideoItem.getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if (liveVideoItem.getIsLive()!=null&&"7".equals(liveVideoItem.getIsLive())){
                                Intent intent=new Intent(LiveVideoListActivity.this,PlayActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("cid", liveVideoItem.getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if(liveVideoItem.getIsLive()==null){
                                Intent intent=new Intent(LiveVideoListActivity.this,PlayActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("cid", liveVideoItem.getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else {
                                Intent intent=new Intent(LiveVideoListActivity.this,LiveVideoPlayActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("class_time", liveVideoItem.getClassTime());
                                bundle.putString("cid", liveVideoItem.getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    });
                }
            }
        };

        listView.setAdapter(adapter);
        // BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setupPullLabels();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes messageHandler replace the list instead of appending to it. loading
                // is not set here.
                pageNumber = 1;
                BackgroundExecutor.getInstance().execute(loadRunnable);
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","onPullUpToRefresh");
                // Increments before queueing; loadRunnable reads pageNumber when it runs, so it
                // requests the advanced page. Nothing is queued while a load is pending.
                if (loading) {
                    // While a load is still running, no request is made. The RefreshTask only
                    // closes the pull-up footer after a second.
                    new RefreshTask().execute();
                    return;
                }
                pageNumber++;
                loading = true;
                BackgroundExecutor.getInstance().execute(loadRunnable);
            }
        });
        /*
        * 为ListView控件设置监听加载事件,在滚动条滚动时触发加载事件
        */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (!loading && !listView.isRefreshing() && view.getLastVisiblePosition() == view.getCount() - 1) {
                            //加载更多功能的代码
                            Log.e("LOADMORE==========", "loading...");
                            // Reached when scrolling stops on the last row, e.g. position 19 of a
                            // 20-row count, and asks for the following page, unless a pull is
                            // still showing its refresh, since the pull has asked for it already.
                            pageNumber++;
                            // Set before queueing, so a second idle scroll at the bottom does
                            // nothing until loadRunnable's finally block clears the flag.
                            loading = true;
                            BackgroundExecutor.getInstance().execute(loadRunnable);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        //第一次进入刷新
        BackgroundExecutor.getInstance().execute(loadRunnable);
    }

    /**
     * Set Custom Labels Instead of Pulling to Refresh Labels
     */
    private void setupPullLabels() {

        // Create Pull Down to Refresh Label
        final ILoadingLayout pullDownLabels = listView.getLoadingLayoutProxy(true, false);
        pullDownLabels.setPullLabel("下拉刷新...");
        pullDownLabels.setRefreshingLabel("正在载入...");
        pullDownLabels.setReleaseLabel("放开刷新...");

        // Create Pull Up to Refresh Label
        final ILoadingLayout pullUpLabels = listView.getLoadingLayoutProxy(false, true);
        pullUpLabels.setPullLabel("上拉刷新...");
        pullUpLabels.setRefreshingLabel("正在载入...");
        pullUpLabels.setReleaseLabel("放开刷新...");
    }

    /**
     * 刷新任务
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to MobclickAgent, paired with onPageEnd under the same page name
        // in onPause.
        MobclickAgent.onPageStart("直播列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("直播列表");
    }
    /**
     * Closes the pull header or footer that is showing. It is called only from
     * RefreshTask.onPostExecute.
     */
    private void finishRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Runs on BackgroundExecutor and sends uid and key from UserPrefs plus the page as text; e.g.
     * after two load-more triggers from page 1 it sends "p"="3". Any exception from the request or
     * from building the JSONObject becomes message 2 with a timeout text.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(LiveVideoListActivity.this));
            bundle.putString("key", UserPrefs.getKey(LiveVideoListActivity.this));
            bundle.putString("p", pageNumber + "");

            try {
                String result = HttpClient.get(ApiUrls.LIVE_LIST_URL, bundle);
                JSONObject jsonObject = new JSONObject(result);
                System.out.println("------------------" + result);
                handleResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                messageHandler.sendMessage(message);
            } finally {
                // Cleared in finally so that a failed request still lets later load-more triggers
                // start.
                loading = false;
            }
        }
    };

    /**
     * Runs on the loader thread and only forwards results. Code 0 carries the "data" string, and
     * codes 1 to 3 carry the "msg" string, each sent with the same what. A missing "code", any
     * other code, or a missing field sends nothing, so no RefreshTask follows that load.
     */
    public void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int resultCode = jsonObject.getInt("code");
                Message message = Message.obtain();
                switch (resultCode) {
                    case 0:
                        message.what = 0;
                        message.obj = jsonObject.getString("data");
                        messageHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = jsonObject.getString("msg");
                        messageHandler.sendMessage(message);
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Built during field initialisation with the no-argument Handler, so it is tied to the main
     * thread's looper and handleMessage runs there. A what of 3 falls to the default branch.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    List<LiveVideoItem> liveListItems = new ArrayList<LiveVideoItem>();
                    try {
                        JSONArray jsonArr = new JSONArray(str);
                        // Every element needs all eight string fields. One missing field throws
                        // JSONException, which drops the whole page and starts no RefreshTask.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject classObject = jsonArr.getJSONObject(i);
                            LiveVideoItem contentItem = new LiveVideoItem(
                                    classObject.getString("id").toString(),
                                    classObject.getString("title").toString(),
                                    classObject.getString("subtitle").toString(),
                                    classObject.getString("looknum").toString(),
                                    classObject.getString("thumbnum").toString(),
                                    classObject.getString("class_time").toString(),
                                    classObject.getString("is_live").toString(),
                                    classObject.getString("titleimg").toString());
                            liveListItems.add(contentItem);
                        }
                        // Clearing happens only after the new page has parsed, so a page-1 parse
                        // failure keeps the old rows.
                        if (pageNumber == 1) {
                            videoItems.clear();
                            adapter.clear();
                        }
                        // Both lists receive the same items, in server order.
                        videoItems.addAll(liveListItems);
                        adapter.addAll(liveListItems);
                        RefreshTask refreshTask = new RefreshTask();
                        refreshTask.execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // Shows a fixed text rather than the server's msg.
                    Toast.makeText(LiveVideoListActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Reached for server code 2 and for any exception in loadRunnable. The page
                    // that brought nothing is asked for again by the next load-more.
                    if (pageNumber > 1) {
                        // E.g. a load-more that raised the page to 3 and failed puts it back to 2,
                        // so the next load-more asks for 3 again.
                        pageNumber--;
                    }
                    Toast.makeText(LiveVideoListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    RefreshTask refreshTask = new RefreshTask();
                    refreshTask.execute();
                    break;
                default:
                    break;
            }
        }
    };
}
