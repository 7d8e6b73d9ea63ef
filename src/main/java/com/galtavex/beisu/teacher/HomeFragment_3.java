/*
 * Fills one tab with articles of g_type 3 and opens NewsWebActivity with the tapped article's id.
 * onCreateView submits mRunable to a ThreadPoolWrap pool thread. mRunable sends the request with
 * the stored user id and key, and handParseJson maps the reply's code to a Message. mHandler then
 * builds ArticleModel items or shows a toast on the thread that created the fragment. The list it
 * builds becomes data3, which the click listener reads by position.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.teacher.utils.FavoriteAdapter;
import com.galtavex.beisu.teacher.utils.ArticleModel;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_3 extends Fragment {
    private View view;
    private ListView listview;
    /**
     * Same list the current adapter was built from. The click listener relies on that for its
     * position lookup.
     */
    private List<ArticleModel> data3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_3, null);
        listview = (ListView)view.findViewById(R.id.li_news_listview);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        // Every view creation starts a new request, and nothing cancels an earlier one still
        // running.
        ThreadPoolWrap.getThreadPool().executeTask(mRunable);
        return view;
    }

    /**
     * 网络请求
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
            mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
            // This g_type value is what sets this tab's content apart from the g_type 2 and 4
            // tabs.
            mBundle.putString("g_type", "3");
            try {
                String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_INDEXARTICLELIST, mBundle); // 发送请求
                JSONObject mjsonObject = new JSONObject(mjJsonObject);
                // Prints the raw response body to standard output.
                System.out.println("-----------" + mjJsonObject);
                handParseJson(mjsonObject);
            } catch (Exception e) {
                // Reached for network errors and also for a body that is not a JSON object. Both
                // show the timeout text through what 2.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                mHandler.sendMessage(message);
            }
        }
    };
    /**
     * about this view we deal with Handler to reload data or update data
     * 关于此视图，我们处理Handler到重新加载数据或更新数据。
     */
    public void handParseJson(JSONObject mJsonObject) {
        try {
            // Without a code key, handParseJson sends no message, and the screen shows no list and
            // no error.
            if (mJsonObject.has("code")) {
                int code = mJsonObject.getInt("code");
                // Only codes 0 to 3 send this message. Any other code, such as 7, falls through
                // silently.
                Message message = Message.obtain();
                switch (code) {
                    case 0:
                        message.what = 0;
                        // The data array travels as its text form and is re-parsed in mHandler.
                        message.obj = mJsonObject.getString("data");
                        mHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        // A reply with a code but no msg throws here. The catch below only prints
                        // it, so no toast appears.
                        message.obj = mJsonObject.getString("msg");
                        mHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = mJsonObject.getString("msg");
                        mHandler.sendMessage(message);
                        break;
                    // mHandler shows the msg for 3 the same way as for 2.
                    case 3:
                        message.what = 3;
                        message.obj = mJsonObject.getString("msg");
                        mHandler.sendMessage(message);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created without a looper argument, it runs handleMessage on the fragment's creating thread,
     * where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after detachment. Otherwise the Toast and FavoriteAdapter
            // would get a null context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String ss = (String)msg.obj;
                    try {
                        // Fails with a printed JSONException when data is not array text.
                        JSONArray jsonObject = new JSONArray(ss);
                        // data3 is reassigned only after parsing. One item missing any of the eleven
                        // keys stops the parse, and the previous adapter stays in place.
                        List<ArticleModel> list = new ArrayList<ArticleModel>();
                        for(int i=0;i<jsonObject.length();i++){
                            JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                            ArticleModel videoItem = new ArticleModel(jsonObject1.getString("id"), jsonObject1.getString("author"), jsonObject1.getString("title"),jsonObject1.getString("subtitle"),
                                    jsonObject1.getString("titleimg"),jsonObject1.getString("looknum"), jsonObject1.getString("create_time"), jsonObject1.getString("grade_name"),
                                    jsonObject1.getString("dis_name"),jsonObject1.getString("press_name"),jsonObject1.getString("is_like"));
                            list.add(videoItem);
                        }
                        data3 = list;
                        FavoriteAdapter customAdapter = new FavoriteAdapter(getActivity(),data3);
                        // Replaces any earlier adapter, so a later successful reply redraws the
                        // full list.
                        listview.setAdapter(customAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Uses a fixed parameter-error text instead of the server's msg.
                    Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                case 3:
                    // obj holds either the server's msg for code 2 or 3, or the timeout text from
                    // mRunable.
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intentgo = new Intent(getActivity(),NewsWebActivity.class);
            Bundle bundle = new Bundle();
            // position maps straight onto data3, since the adapter holds that same list and no
            // headers are added.
            bundle.putString("aid", data3.get(position).getId());
            intentgo.putExtras(bundle);
            startActivity(intentgo);
        }
    }
}
