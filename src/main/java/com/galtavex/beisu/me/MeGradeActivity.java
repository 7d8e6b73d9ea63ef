/*
 * Shows a list of grades fetched from the server and saves the one the user taps as the account's
 * grade. onCreate builds the views with an empty adapter and runs loadGradesTask on TaskExecutor.
 * That task fetches the reply and passes it to handleGradesResponse, which turns its code into a
 * Message for loadGradesHandler; the handler parses the data array into the shared grades list and
 * rebuilds the views so the adapter sees it. A tap stores the grade id in selectedGradeId and runs
 * saveGradeTask, whose reply goes through handleSaveResponse to saveGradeHandler, which toasts the
 * server text and closes the screen on success.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.CategoryModel;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeGradeActivity extends BaseActivity {

    private TextView titleView;
    private Toolbar toolbar;


    private ListView gradeList;

    private List<String> gradeNames;  //年级展示列表
    /**
     * Null until the first successful load; getCount treats null as an empty list, and the handler
     * replaces the whole list on each load.
     */
    private List<CategoryModel> grades;  //年级

    /**
     * Written by a row's click listener just before saveGradeTask is queued, and sent as the "v"
     * value of the save request.
     */
    private String selectedGradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_grade);

        initViews();
        // The fetch runs on TaskExecutor, and its results reach the views only through
        // loadGradesHandler.
        TaskExecutor.getInstance().execute(loadGradesTask);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeGradeActivity.this.finish();
            }
        });

        // 标题内容
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("选择年级");


        gradeList = (ListView) findViewById(R.id.list_grade);
        // At this point grades is still null, so the adapter reports zero rows and the list stays
        // empty until a load succeeds.
        gradeList.setAdapter(new GradeAdapter(MeGradeActivity.this));
    }

    /**
     * 加载年级列表-异步.
     */
    private Runnable loadGradesTask = new Runnable() {
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("dis_id", "0");

            try {
                String grades = AccountUtils.fetch(ApiUrls.GRADE_LIST, bundle);
                JSONObject obj = new JSONObject(grades);
                handleGradesResponse(obj);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                loadGradesHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 获取消息 处理年级列表 handler.
     */
    private Handler loadGradesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For code 0, msg.obj holds the "data" value as text, parsed here as an array of
                // objects with "id" and "name"; for example, [{"id":"7","name":"A"}] yields one
                // CategoryModel with id "7".
                case 0:
                    String gradesString = (String) msg.obj;
                    try {
                        JSONArray gradesArray = new JSONArray(gradesString);
                        // A fresh list replaces the old one, so on a JSONException partway
                        // through, grades keeps only the entries added before the failure and
                        // initViews is not reached.
                        grades = new ArrayList<CategoryModel>();
                        CategoryModel gradeModel;
                        for (int i = 0; i < gradesArray.length(); i++) {
                            JSONObject obj = gradesArray.getJSONObject(i);
                            gradeModel = new CategoryModel(obj.getString("id"), obj.getString("name"));
                            grades.add(gradeModel);
                        }

                        // Re-running initViews installs a new GradeAdapter over the filled grades
                        // list, which is how the list shows the loaded rows; it also sets the
                        // toolbar and title again.
                        initViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // Code 1 shows fixed text and ignores the server message carried in msg.obj.
                    ToastUtils.show(MeGradeActivity.this, (CharSequence) "参数错误");
                    break;
                case 2:
                case 3:
                    // Network failures and server codes 2 and 3 end up here.
                    ToastUtils.show(MeGradeActivity.this, (CharSequence) (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 处理服务器返回的年级列表.
     */
    public void handleGradesResponse(JSONObject obj) {
        try {
            if (obj.has("code")) {
                int code = obj.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = obj.getString("data");
                        loadGradesHandler.sendMessage(msg);
                        break;

                    case 1:
                        msg.what = 1;
                        msg.obj = obj.getString("msg");
                        loadGradesHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = obj.getString("msg");
                        loadGradesHandler.sendMessage(msg);
                        break;

                    case 3:
                        msg.what = 3;
                        msg.obj = obj.getString("msg");
                        loadGradesHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 保存年级.
     */
    private Runnable saveGradeTask = new Runnable() {
        // Updates a single user field: k names the field "grade_id" and v is the tapped grade's
        // id, sent with uid and key from UserPrefs.
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserPrefs.getUid(MeGradeActivity.this));
            bundle.putString("key", UserPrefs.getKey(MeGradeActivity.this));
            bundle.putString("k", "grade_id");
            bundle.putString("v", selectedGradeId);

            try {
                // Despite the name, grades here holds the save reply, not the grade list.
                String grades = AccountUtils.submit(ApiUrls.UPDATE_USER_INFO, bundle);
                JSONObject obj = new JSONObject(grades);
                handleSaveResponse(obj);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                saveGradeHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 获取消息 处理保存年级结果 handler.
     */
    private Handler saveGradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On success, the server text is shown and the screen closes; MeMainActivity
                    // reloads the profile in onResume, so the new grade appears there.
                    Toast.makeText(MeGradeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    MeGradeActivity.this.finish();
                    break;
                case 1:
                    Toast.makeText(MeGradeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(MeGradeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 处理服务器返回的保存年级.
     */
    public void handleSaveResponse(JSONObject obj) {
        try {
            if (obj.has("code")) {
                int code = obj.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = obj.getString("msg");
                        saveGradeHandler.sendMessage(msg);
                        break;

                    case 1:
                        msg.what = 1;
                        msg.obj = obj.getString("msg");
                        saveGradeHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = obj.getString("msg");
                        saveGradeHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = obj.getString("msg");
                        saveGradeHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 年级列表适配器.
     */
    class GradeAdapter extends BaseAdapter {
        /**
         * Kept only to obtain the LayoutInflater.
         */
        private Context context = null;
        private LayoutInflater inflater;

        public GradeAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public Object getItem(int position) {
            return grades.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public int getCount() {
            if(grades == null) {
                return 0;
            }
            return grades.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a null convertView is inflated; recycled rows are reused as they are.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.activity_login_grade_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_login_grade);
            tv.setText(grades.get(position).getName());
            // The listener is set again on every getView, so a recycled row always saves the grade
            // at the position it now shows.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap queues its own save, and the task reads selectedGradeId when it
                    // runs, not when it was queued.
                    selectedGradeId = grades.get(position).getId();
                    TaskExecutor.getInstance().execute(saveGradeTask);

                }
            });

            return convertView;
        }
    }

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("选择年级");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择年级");
        MobclickAgent.onPause(this);
    }
}
