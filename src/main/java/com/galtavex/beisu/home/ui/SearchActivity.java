/*
 * Search screen that loads the user's search history and the hot search terms from the server on
 * background tasks, then opens LessonListActivity with a keyword that was chosen or typed. Each
 * Runnable runs on TaskExecutor and hands the JSON reply to a parse method. That method turns the
 * server "code" into a Message for a Handler on the main thread, which rebuilds items or items2
 * and sets the adapter. The disid, gradeid, pressid and stype extras read at start are passed on
 * to every search launch. Clearing the history goes through offmRunable and mHandler, which then
 * reloads the history and hides the list.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *搜索框
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "SearchActivity";
    private ImageView back;
    private Button off;
    private RelativeLayout goback, re_home_sreach;
    private ListView history;
    private EditText textSearch;
    /**
     * Adapter for the history ListView. It is built once in initView and attached again on each
     * history load.
     */
    private CustomListAdapter asdd;
    private String keyword, mjJsonObject;
    /**
     * History keywords. Only historymHandler writes them, on the UI thread. They are set to null
     * after the history request returns code 2, and CustomListAdapter then reports 0 rows.
     */
    private List<String> items;
    /**
     * Hot search terms. CustomListAdapter2 reads this list without a null check, so the grid
     * adapter is created only after the list has been assigned.
     */
    private List<String> items2;
    private GridView hotView;
    /**
     * Filters copied from the launching intent. Each stays null when its extra is absent.
     */
    private String disid,gradeid,pressid,stype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        // getExtras() is null when the activity was started without extras, so every key is
        // checked separately and missing keys leave their field null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("disid")) {
            disid = bundle.getString("disid");
        }
        if (bundle != null && bundle.containsKey("gradeid")) {
            gradeid = bundle.getString("gradeid");
        }
        if (bundle != null && bundle.containsKey("pressid")) {
            pressid = bundle.getString("pressid");
        }
        if (bundle != null && bundle.containsKey("stype")) {
            stype = bundle.getString("stype");
        }
        // initView must run before the two tasks start, because their handlers use history,
        // hotView and asdd.
        initView();

        // Both requests run on the executor at the same time. Each one reports back through its
        // own handler, so either list may be filled first.
        TaskExecutor.getInstance().execute(historymRunable);
        TaskExecutor.getInstance().execute(hotsearchmRunable);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_home_lei);
        off = (Button) findViewById(R.id.iv_home_search_off);
        goback = (RelativeLayout) findViewById(R.id.re_home_lei);
        back.setImageResource(R.drawable.icon_me_ziliao_back);
        goback.setOnClickListener(this);
        textSearch = (EditText) findViewById(R.id.et_home_search);
        re_home_sreach = (RelativeLayout) findViewById(R.id.re_home_sreach);
        re_home_sreach.setOnClickListener(this);
        off.setOnClickListener(this);
        history = (ListView) findViewById(R.id.li_home_history);
        history.setVisibility(View.VISIBLE);
        hotView = (GridView) findViewById(R.id.gv_search_hot);
        asdd = new CustomListAdapter(this);
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items as they were at the last history load, which is the
                // list the adapter displayed.
                keyword = items.get(position).toString();
                textSearch.setText(keyword);
                Intent intent = new Intent(SearchActivity.this, LessonListActivity.class);
                Bundle bundle = new Bundle();
                // The text is trimmed and passed through StringUtils.truncate with limit 15 before
                // it goes to LessonListActivity.
                bundle.putString("keyword", StringUtils.truncate(textSearch.getText().toString().trim(), 15));
                // "" + disid turns an absent (null) extra into the string "null", so each filter
                // key always holds a non-null string.
                bundle.putString("disid", "" + disid);
                bundle.putString("gradeid", "" + gradeid);
                bundle.putString("pressid", "" + pressid);
                bundle.putString("stype", "" + stype);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        hotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same launch path as a history click, but the term comes from the hot terms list
                // items2.
                keyword = items2.get(position).toString();
                textSearch.setText(keyword);
                Intent intent = new Intent(SearchActivity.this, LessonListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", StringUtils.truncate(textSearch.getText().toString().trim(), 15));
                bundle.putString("disid", "" + disid);
                bundle.putString("gradeid", "" + gradeid);
                bundle.putString("pressid", "" + pressid);
                bundle.putString("stype", "" + stype);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_home_lei:
                finish();
                break;
            case R.id.iv_home_search_off:
                // The clear request runs off the main thread. Its result reaches the UI through
                // offhandParseJson and mHandler.
                TaskExecutor.getInstance().execute(offmRunable);
                break;
            case R.id.re_home_sreach:
                // A search starts only when the trimmed text is non-empty, so input made only of
                // spaces does nothing.
                if (textSearch.getText().toString().trim() != null && !"".equals(textSearch.getText().toString().trim())) {
                    keyword = textSearch.getText().toString().trim();
                    Intent intent = new Intent(this, LessonListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", StringUtils.truncate(textSearch.getText().toString().trim(), 15));
                    bundle.putString("disid", "" + disid);
                    bundle.putString("gradeid", "" + gradeid);
                    bundle.putString("pressid", "" + pressid);
                    bundle.putString("stype", "" + stype);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both lists are fetched again whenever the user comes back to this screen from another
        // activity.
        TaskExecutor.getInstance().execute(historymRunable);
        TaskExecutor.getInstance().execute(hotsearchmRunable);
    }

    /**
     * 清空搜索历史
     */
    private Runnable offmRunable = new Runnable() {
        // Any failure in the request or in building the JSONObject is reported as what 2, which
        // shows the timeout toast.
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SearchActivity.this));
            bundle.putString("key", UserPrefs.getKey(SearchActivity.this));
            try {
                String responseData = AccountUtils.request(
                        ApiUrls.CLEAR_SEARCH_HISTORY, bundle);
                JSONObject data = new JSONObject(responseData);
                offhandParseJson(data);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * This Handler is created on the main thread with the no-argument constructor, so
     * handleMessage runs on the UI thread. What 5, server code 2 from the clear request, reloads
     * the history and shows the server message.
     */
    private Handler mHandler = new Handler() {
        // What 1 shows a fixed parameter-error text. What 2 and 3 show the text carried in obj.
        // What 6, sent for server code 0, reloads and hides the list.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SearchActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    TaskExecutor.getInstance().execute(historymRunable);
                    Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // 历史已清空：重新获取并隐藏历史列表
                    TaskExecutor.getInstance().execute(historymRunable);
                    history.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * 获取搜索历史
     */
    private Runnable historymRunable = new Runnable() {
        // Loads the history on an executor thread and prints the raw reply to stdout.
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SearchActivity.this));
            bundle.putString("key", UserPrefs.getKey(SearchActivity.this));
            try {
                String responseData = AccountUtils.request(
                        ApiUrls.SEARCH_HISTORY, bundle);
                JSONObject data = new JSONObject(responseData);
                System.out.println("------------历史" + responseData);
                // The JSON is parsed here on the worker thread. The list changes only inside
                // historymHandler.
                historyHandParseJson(data);
            } catch (Exception e) {
                // A failure is reported through mHandler rather than historymHandler, so the
                // history list keeps its current contents.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * 获取热门搜索
     */
    private Runnable hotsearchmRunable = new Runnable() {
        // Loads the hot terms the same way. Failures go to mHandler as what 2.
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(SearchActivity.this));
            bundle.putString("key", UserPrefs.getKey(SearchActivity.this));
            try {
                String responseData = AccountUtils.request(
                        ApiUrls.HOT_SEARCH, bundle);
                JSONObject data = new JSONObject(responseData);
                hotsearchHandParseJson(data);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * This runs on the UI thread. It receives the "data" string from hotsearchHandParseJson.
     */
    private Handler hotsearchmHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String hotJson = (String) msg.obj;
                    // A new list is built before parsing. If an element has no "name", getString
                    // throws and ends the loop, items2 keeps the names read so far, and the
                    // adapter is still set.
                    items2 = new ArrayList<String>();
                    try {
                        JSONArray array = new JSONArray(hotJson);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            items2.add(object.getString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new CustomListAdapter2 is created on each load instead of notifying an old
                    // adapter of changes.
                    hotView.setAdapter(new CustomListAdapter2(SearchActivity.this));
                    break;
                case 1:
                    Toast.makeText(SearchActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                // hotsearchHandParseJson passes server codes 2 and 3 through unchanged, so both
                // show the server's "msg" text.
                case 3:
                    Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * This runs on the UI thread. What 0 from historyHandParseJson fills the list and what 5 empties
     * it. The 1 and 3 results are ignored here.
     */
    private Handler historymHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String historyJson = (String) msg.obj;
                    // Built the same way as items2. A JSON element without "keyword" stops the
                    // loop, and the entries read before it are kept.
                    items = new ArrayList<String>();
                    try {
                        JSONArray array = new JSONArray(historyJson);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            items.add(object.getString("keyword"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Setting the same adapter again makes the ListView redraw from the new items
                    // list.
                    history.setAdapter(asdd);
                    break;
                case 5:
                    // With items null, getCount returns 0, so the list is shown empty.
                    items = null;
                    asdd.notifyDataSetChanged();
                    history.setAdapter(asdd);
                    break;
            }
        }
    };
    /**
     * 解析清空历史接口返回的JSON数据
     */
    public void offhandParseJson(JSONObject data) {
        try {
            if (data.has("code")) {
                int code = data.getInt("code");
                // Message.obtain takes a pooled Message. It is filled in and sent only inside a
                // matched case.
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 6;
                        msg.obj = data.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = data.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 5;
                        msg.obj = data.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = data.getString("msg");
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析搜索历史接口返回的JSON数据
     */
    public void historyHandParseJson(JSONObject data) {
        try {
            if (data.has("code")) {
                int code = data.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = data.getString("data");
                        historymHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = data.getString("msg");
                        historymHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 5;
                        msg.obj = data.getString("msg");
                        historymHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = data.getString("msg");
                        historymHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析热门搜索接口返回的JSON数据
     */
    public void hotsearchHandParseJson(JSONObject data) {
        try {
            if (data.has("code")) {
                int code = data.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = data.getString("data");
                        hotsearchmHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = data.getString("msg");
                        hotsearchmHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = data.getString("msg");
                        hotsearchmHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = data.getString("msg");
                        hotsearchmHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the history keywords in items to rows that use the activity_login_grade_item layout.
     * It reads the outer items field directly, so replacing items and setting the adapter again is
     * enough to refresh it.
     */
    class CustomListAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;

        public CustomListAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        public Object getItem(int position) {
            // When items is null this returns the Integer 0, not a String.
            return items != null ? items.get(position) : 0;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return items != null ? items.size() : 0; // 这里就会写你的内容的条数了
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused. A new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_login_grade_item, null);
            }
            TextView textView = (TextView) convertView
                    .findViewById(R.id.tv_login_grade);

            // 这里就是具体对子项组件进行赋值的
            textView.setText(items.get(position).toString());

            return convertView;
        }
    }

    /**
     * Binds the hot terms in items2 to grid cells. Unlike CustomListAdapter, it assumes items2 is
     * non-null.
     */
    class CustomListAdapter2 extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;

        public CustomListAdapter2(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        public Object getItem(int position) {
            return items2.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return items2.size(); // 这里就会写你的内容的条数了
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.avtivity_search_hot_item, null);
            }
            TextView textView = (TextView) convertView
                    .findViewById(R.id.tv_search_hot);

            // 这里就是具体对子项组件进行赋值的
            textView.setText(items2.get(position).toString());

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page and session tracking. Each start here is matched by the end calls in
        // onPause.
        MobclickAgent.onPageStart("视频搜索");
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频搜索");
        MobclickAgent.onPause(this);
    }
}
