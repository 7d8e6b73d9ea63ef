/*
 * Loads the g_type 4 article list for one tab and opens NewsWebActivity for a tapped row. A
 * ThreadPoolWrap pool thread runs mRunable, which sends the stored user id and key and passes the
 * parsed reply to handParseJson. handParseJson forwards the data or msg as a Message whose what is
 * the reply's code. mHandler, on the thread that created the fragment, turns code 0 into
 * ArticleModel rows or shows a toast otherwise. data3 links the parsed rows to the click listener.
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

public class HomeFragment_4 extends Fragment {
    private View view;
    private ListView listview;
    /**
     * Null until a code-0 reply is parsed. Rows only exist after it is set, so a click never sees
     * null here.
     */
    private List<ArticleModel> data3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_4, null);
        listview = (ListView)view.findViewById(R.id.li_news_listview);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        // A new request is sent each time the view is created. Until a reply is handled, the list
        // stays empty.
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
            // Only this g_type value differs from the other tabs' requests.
            mBundle.putString("g_type", "4");
            try {
                String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_INDEXARTICLELIST, mBundle); // 发送请求
                JSONObject mjsonObject = new JSONObject(mjJsonObject);
                // Prints the raw reply before handParseJson checks it.
                System.out.println("-----------" + mjJsonObject);
                handParseJson(mjsonObject);
            } catch (Exception e) {
                // Catches request failures and bodies that are not JSON objects alike. Both show
                // the timeout text.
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
            if (mJsonObject.has("code")) {  //查看json中是否有code对象
                // A code that is not a number throws, and nothing is sent.
                int code = mJsonObject.getInt("code");
                // Sent only for codes 0 to 3. For example, {"code":9} reaches the switch but sends
                // nothing.
                Message message = Message.obtain();
                switch (code) {
                    case 0:
                        message.what = 0;
                        // The array is passed on as text, so mHandler parses it a second time.
                        message.obj = mJsonObject.getString("data");
                        mHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        // If msg is missing, getString throws. The error is only printed, and no
                        // toast appears.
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
     * The no-argument Handler uses the creating thread's looper, so handleMessage can touch
     * listview and Toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive once the fragment has no activity, which would otherwise
            // give the Toast and adapter a null context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String ss = (String)msg.obj;
                    try {
                        //json解析并传给list，listview加载适配器
                        JSONArray jsonObject = new JSONArray(ss);
                            // data3 is replaced only after parsing. If any item lacks one of these
                            // eleven keys, the parse stops and the list keeps its previous
                            // adapter.
                            List<ArticleModel> list = new ArrayList<ArticleModel>();
                            // Items are read in array order, so row i of the list is data3 entry
                            // i.
                            for(int i=0;i<jsonObject.length();i++){
                                JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                                ArticleModel videoItem = new ArticleModel(jsonObject1.getString("id"), jsonObject1.getString("author"), jsonObject1.getString("title"),jsonObject1.getString("subtitle"),
                                        jsonObject1.getString("titleimg"),jsonObject1.getString("looknum"), jsonObject1.getString("create_time"), jsonObject1.getString("grade_name"),
                                        jsonObject1.getString("dis_name"),jsonObject1.getString("press_name"),jsonObject1.getString("is_like"));
                                list.add(videoItem);
                            }
                        data3 = list;
                        FavoriteAdapter customAdapter = new FavoriteAdapter(getActivity(),data3);
                        // A fresh adapter replaces the whole list on each successful reply.
                        listview.setAdapter(customAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Code 1 shows a fixed parameter-error text and ignores obj.
                    Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                case 3:
                    // obj is either the server's msg for code 2 or 3, or the timeout text set in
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

            Intent intentgo = new Intent(getActivity(),NewsWebActivity.class);//启动展开页面
            Bundle bundle = new Bundle();
            // position indexes data3 directly. This holds because the adapter wraps that same list
            // and no headers are added.
            bundle.putString("aid", data3.get(position).getId());   //传递攻略ID，方便前台获取
            intentgo.putExtras(bundle);
            startActivity(intentgo);   //启动
        }
    }
}
