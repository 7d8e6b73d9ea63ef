/*
 * Shows the signed-in user's favorites as a paged pull-to-refresh list. loadTask runs on a
 * background executor and fetches the page held in pageIndex. handleResponse turns the reply's
 * code into a Message for the Handler. The Handler runs on the main thread: it appends parsed
 * items to favoriteItems, which the adapter displays, or shows the empty state or a toast. It then
 * starts RefreshTask to close the pull indicator. Pulling down reloads from page 1, pulling up
 * appends the next page, and tapping a row opens NewsWebActivity with that item's id.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.utils.FavoriteAdapter;
import com.galtavex.beisu.teacher.utils.MaterialItem;
import com.galtavex.beisu.ui.commonality.commonweb.NewsWebActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsShouActivityfeiqi extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout searchLayout;
    private ImageView backButton;
    private TextView titleView;
    private EditText searchInput;
    private Button actionButton;

    private PullToRefreshListView favoritesListView;
    /**
     * Backing list shared with favoriteAdapter; the handler appends to it, pull-down clears it,
     * and item clicks index into it.
     */
    private List<MaterialItem> favoriteItems;
    private FavoriteAdapter favoriteAdapter;
    /**
     * 1-based page number sent as "page"; loadTask reads it when it runs, so it must be set before
     * execute is called.
     */
    private int pageIndex = 1;
    private String userId, userKey, userAccount;

    private TextView emptyText;
    private LinearLayout emptyLayout;

    private View headerView;
    private ImageView rightIcon;
    /**
     * True until the first code-0 reply and never set back afterwards; it decides whether a code-2
     * reply means "no favorites at all" or "no more pages".
     */
    private Boolean isInitialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_shounews);

        favoriteItems = new ArrayList<MaterialItem>();
        favoritesListView = (PullToRefreshListView) findViewById(R.id.li_news_listview);

        // The first page is requested before the adapter exists; this works because results reach
        // the list only through the main-thread handler, which cannot run until onCreate returns.
        BackgroundExecutor.getInstance().execute(loadTask);
        favoritesListView.setOnItemClickListener(new ItemClickListener());

        initViews();
        favoriteAdapter = new FavoriteAdapter(this,favoriteItems);
        favoritesListView.setAdapter(favoriteAdapter);
        // BOTH enables the header and footer gestures, which drive the two callbacks below.
        favoritesListView.setMode(PullToRefreshBase.Mode.BOTH);
        setupRefreshLabels();

        favoritesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 and clearing the list makes the fetched page replace the
                // rows rather than add to them.
                pageIndex = 1;
                favoriteItems.clear();
                BackgroundExecutor.getInstance().execute(loadTask);
                favoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page's items are appended by the handler; for example, after pages 1
                // and 2 a pull-up requests "3".
                pageIndex ++;
                BackgroundExecutor.getInstance().execute(loadTask);
                favoriteAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupRefreshLabels() {
        // The (true, false) proxy targets only the header labels, and the (false, true) proxy
        // below targets only the footer labels.
        ILoadingLayout startLabels = favoritesListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = favoritesListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setImageResource(R.drawable.icon_me_ziliao_back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
        // The search area is hidden but keeps its space, since INVISIBLE does not remove it from
        // layout.
        searchLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("我的收藏");
        backLayout.setOnClickListener(this);
        // These two views form the empty state that the handler shows when the first load returns
        // code 2.
        emptyText = (TextView) findViewById(R.id.tv_main_title);
        emptyLayout = (LinearLayout) findViewById(R.id.li_main_nodata);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
            default:
                break;
        }
    }

    private class ItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NewsShouActivityfeiqi.this, NewsWebActivity.class);
            Bundle bundle = new Bundle();
            // position 0 is the pull-to-refresh header
            bundle.putString("aid", favoriteItems.get(position - 1).getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Request parameters are uid and key from UserPrefs, a fixed type "2", and the page as
            // a decimal string.
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(NewsShouActivityfeiqi.this));
            bundle.putString("key", UserPrefs.getKey(NewsShouActivityfeiqi.this));
            bundle.putString("type", "2");
            bundle.putString("page", pageIndex + "");
            try {
                String response = HttpClient.fetch(ApiUrls.FAVORITE_LIST, bundle);
                JSONObject object = new JSONObject(response);
                System.out.println("-----------0036"+response);
                handleResponse(object);
            }catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                handler.sendMessage(message);
            }
        }

    };

    /**
     * Runs on the worker thread. Each known code becomes a Message with the same what value. Code
     * 0 carries the "data" string, which is a JSON array's text, and the other codes carry "msg".
     * If "code" is absent or unknown, nothing is sent; a missing key throws, the exception is only
     * printed and nothing is sent.
     */
    public void handleResponse(JSONObject object) {
        try {
            if (object.has("code")) {
                int status = object.getInt("code");
                Message message = Message.obtain();
                switch (status) {
                    case 1:
                        message.what = 1;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                    case 0:
                        message.what = 0;
                        message.obj = object.getString("data");
                        handler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = object.getString("msg");
                        handler.sendMessage(message);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases 1, 2, 3 and a successfully parsed case 0 each start RefreshTask, so the pull
            // indicator closes after any of these replies.
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewsShouActivityfeiqi.this, "参数错误", Toast.LENGTH_SHORT).show();
                    new RefreshTask().execute();
                    break;
                case 3:
                    new RefreshTask().execute();
                    break;
                case 2:
                    if (isInitialLoad) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("您还没有收藏");
                        new RefreshTask().execute();
                    } else {
                        Toast.makeText(NewsShouActivityfeiqi.this, "已经加载全部", Toast.LENGTH_SHORT).show();
                        new RefreshTask().execute();
                    }

                    break;

                case 0:
                    // Once any page has arrived, a later code 2 is read as the end of the list
                    // rather than as having no favorites.
                    isInitialLoad = false;
                    String json = (String) msg.obj;

                    try {

                        // Every element must have all eleven keys. A missing one throws, and the
                        // catch skips both RefreshTask and notifyDataSetChanged, while the items
                        // added before it stay in the list.
                        JSONArray jsonArray = new JSONArray(json);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MaterialItem item = new MaterialItem(jsonObject.getString("id"),
                                    jsonObject.getString("author"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("subtitle"),
                                    jsonObject.getString("titleimg"),
                                    jsonObject.getString("looknum"),
                                    jsonObject.getString("create_time"),
                                    jsonObject.getString("grade_name"),
                                    jsonObject.getString("dis_name"),
                                    jsonObject.getString("press_name"),
                                    jsonObject.getString("is_like"));
                            favoriteItems.add(item);
                        }
                        new RefreshTask().execute();
                        // Notifying after appending redraws the list with the new rows; a
                        // pull-down clear is redrawn by the callback's own notify.
                        favoriteAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Ends the pull-to-refresh state after a short delay
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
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
            // onPostExecute runs on the main thread, where the list view's refresh state may be
            // changed.
            favoritesListView.onRefreshComplete();
        }
    }
}
