/*
 * Shows a list of grades fetched from the server and saves the one the user taps as the user's
 * grade. onCreate binds the views and starts loadGradesTask on a background executor. That task
 * sends the user's uid and key, and handleResponse turns the reply's code into a Message for
 * messageHandler. On the main thread the handler either rebuilds gradeItems and rebinds the list,
 * or shows a toast. GradeAdapter reads gradeItems directly, and a tap writes the grade name and id
 * to UserPrefs and closes the screen.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.home.ui.CategoryItem;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择年级页面
 */
public class GradeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout settingLayout;
    private RelativeLayout searchLayout;
    private TextView titleView;
    private ImageView searchIcon;
    private ListView gradeList;
    private List<String> gradeNames;
    /**
     * Stays null until a code 0 reply is parsed, and GradeAdapter reports zero rows while it is
     * null.
     */
    private List<CategoryItem> gradeItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_grade);
        initViews();
        titleView.setText("选择年级");
        searchLayout.setVisibility(View.INVISIBLE);
        // The request runs off the main thread, and its results reach the UI only through
        // messageHandler.
        BackgroundExecutor.getInstance().execute(loadGradesTask);
    }

    /**
     * Runs from onCreate and again after the grades load. Each run installs a new GradeAdapter,
     * which is how the list shows the freshly parsed gradeItems.
     */
    private void initViews() {
        gradeList = (ListView) findViewById(R.id.list_grade);
        settingLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
        searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setImageResource(R.drawable.icon_me_ziliao_back);//更换返回按钮样式
        settingLayout.setOnClickListener(this);
        gradeList.setAdapter(new GradeAdapter(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The settings area of the top bar serves as the back button here, and initViews swaps
            // in a back icon for it.
            case R.id.re_home_setting://年级选择后的返回操作
                finish();
                break;
        }
    }

    private void loadGradeNames() {
        gradeNames = new ArrayList<String>();
        gradeNames.add("小学一年级");
        gradeNames.add("小学二年级");
        gradeNames.add("小学三年级");
        gradeNames.add("小学四年级");
        gradeNames.add("小学五年级");
        gradeNames.add("小学六年级");
        gradeNames.add("初中七年级");
        gradeNames.add("初中八年级");
        gradeNames.add("初中九年级");
        gradeNames.add("高中一年级");
        gradeNames.add("高中二年级");
        gradeNames.add("高中三年级");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // can pair the two calls.
        MobclickAgent.onPageStart("设置年级");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置年级");
    }

    private Runnable loadGradesTask = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(GradeActivity.this));
            params.putString("key", UserPrefs.getKey(GradeActivity.this));
            params.putString("type", "1");
            try {
                String response = HttpClient.request(ApiUrls.GRADE_LIST_URL, params);
                JSONObject jobj = new JSONObject(response);
                handleResponse(jobj);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                messageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Runs on the background thread and only forwards results. For codes 0 to 3 it sends a Message
     * whose what equals the code, carrying "data" for 0 and "msg" otherwise. A reply with no
     * "code" or another code sends nothing, so the screen gives no feedback. A missing field
     * throws JSONException, which is only printed.
     */
    public void handleResponse(JSONObject jobj) {
        try {
            if (jobj.has("code")) {
                int code = jobj.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        // getString turns a JSON array value into its text, which case 0 of
                        // messageHandler parses back with new JSONArray.
                        msg.obj = jobj.getString("data");
                        messageHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jobj.getString("msg");
                        messageHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jobj.getString("msg");
                        messageHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jobj.getString("msg");
                        messageHandler.sendMessage(msg);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so it is bound to the main looper and handleMessage can touch views and show toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    JSONArray items = null;
                    try {
                        // Each element must be an object with "id" and "name"; for example
                        // [{"id":"7","name":"x"}] yields one CategoryItem. A missing field throws
                        // before initViews is reached, so the list is not rebound.
                        items = new JSONArray(response);
                        gradeItems = new ArrayList<CategoryItem>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            CategoryItem categoryEntity = new CategoryItem(item.getString("id"), item.getString("name"));
                            gradeItems.add(categoryEntity);
                        }
                        initViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(GradeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                // These cases show the text in msg.obj, which is either the server's "msg" or the
                // timeout text from loadGradesTask.
                case 3:
                    Toast.makeText(GradeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * As an inner class it reads the activity's gradeItems field on every call instead of holding
     * its own list.
     */
    class GradeAdapter extends BaseAdapter {
        private Context context = null;
        private LayoutInflater inflater = null;

        public GradeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * item  条数
         */
        @Override
        public int getCount() {
            return gradeItems == null ? 0 : gradeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return gradeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, and a new one is inflated only when none is passed in.
                convertView = inflater.inflate(R.layout.activity_login_grade_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_login_grade);
            String str = gradeItems.get(position).getName();
            tv.setText(str);
            // The listener is replaced on every bind, so a recycled row always acts on the
            // position it now shows; for example, tapping the third row saves the name and id of
            // gradeItems.get(2).
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.setGradeName(context, gradeItems.get(position).getName());
                    UserPrefs.setGradeId(context, gradeItems.get(position).getId());
                    // Both values are written to UserPrefs before the screen closes.
                    finish();
                }
            });
            return convertView;
        }
    }
}
