/*
 * Shows one tab of an article list. Creating the view sends a request to the article-list endpoint
 * with the stored user id, key and g_type 2, then fills a ListView and opens NewsWebActivity for
 * the tapped row. The request and the code check run on a ThreadPoolWrap pool thread.
 * handParseJson turns the reply's code into a Message whose what equals that code, and mHandler
 * applies it on the thread that created the fragment. data3 is written only in mHandler and read
 * by the click listener.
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

public class HomeFragment_2 extends Fragment {
    private View view;
    private ListView listview;
    /**
     * Indexed by click position. It is null until the first good code-0 reply, but no row exists
     * to tap before then, because the adapter is set right after data3 is assigned.
     */
    private List<ArticleModel> data3; //文章列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_2, null);
        listview = (ListView)view.findViewById(R.id.li_news_listview);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());  //为listview设置item点击监听
        // Each call to onCreateView, such as when the view is recreated, submits a fresh request.
        // The list stays empty until mHandler handles a code-0 reply.
        ThreadPoolWrap.getThreadPool().executeTask(mRunable);   //发送网络请求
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
            // g_type is the only request value that differs from the tabs that send 3 and 4.
            mBundle.putString("g_type", "2");
            try {
                String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_INDEXARTICLELIST, mBundle); // 发送请求
                JSONObject mjsonObject = new JSONObject(mjJsonObject);
                System.out.println("-----------" + mjJsonObject);
                handParseJson(mjsonObject);
            } catch (Exception e) {

                // This catch also gets a body that is not a JSON object, and any non-JSON
                // exception from handParseJson. A malformed reply therefore shows the same timeout
                // text as a network failure.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                mHandler.sendMessage(message);   //网络请求超时。 通知主线程处理异常
            }
        }
    };
    /**
     * about this view we deal with Handler to reload data or update data
     * 关于此页面我们处理 消息机制来更新数据.
     */
    public void handParseJson(JSONObject mJsonObject) {
        try {
            // A reply without code sends nothing, so the list stays empty and no toast appears.
            if (mJsonObject.has("code")) {
                int code = mJsonObject.getInt("code");
                // Codes outside 0 to 3 match no case, and this message is never sent. For example,
                // {"code":5} leaves the screen unchanged.
                Message message = Message.obtain();
                switch (code) {
                    case 0:
                        message.what = 0;
                        // data crosses threads as text and is parsed again as a JSONArray in
                        // mHandler.
                        message.obj = mJsonObject.getString("data");
                        mHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        // If msg is missing, getString throws. The JSONException is only printed,
                        // and nothing reaches mHandler.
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
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage can update listview and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached. This check keeps a null context
            // away from the Toast and the adapter.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String ss = (String)msg.obj;
                    try {
                        // Throws if data is not a JSON array, and the catch below only prints it.
                        JSONArray jsonObject = new JSONArray(ss);
                        // data3 is replaced only after the loop runs. An item missing any of these
                        // eleven keys aborts the whole parse, and the list keeps its previous
                        // adapter.
                        List<ArticleModel> list = new ArrayList<ArticleModel>();
                        for(int i=0;i<jsonObject.length();i++){
                            JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                            ArticleModel videoItem = new ArticleModel(jsonObject1.getString("id"), jsonObject1.getString("author"), jsonObject1.getString("title"),jsonObject1.getString("subtitle"),
                                    jsonObject1.getString("titleimg"),jsonObject1.getString("looknum"), jsonObject1.getString("create_time"), jsonObject1.getString("grade_name"),
                                    jsonObject1.getString("dis_name"),jsonObject1.getString("press_name"),jsonObject1.getString("is_like"));
                            list.add(videoItem);    //封装数据进入实体类
                        }
                        data3 = list;
                        FavoriteAdapter customAdapter = new FavoriteAdapter(getActivity(),data3);   //加载适配器
                        // A new adapter replaces the whole list rather than appending to it.
                        listview.setAdapter(customAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Code 1 shows a fixed parameter-error text. The server's msg in obj is not
                    // used.
                    Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };
    /***
     * 监听器方法
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intentgo = new Intent(getActivity(),NewsWebActivity.class);
            Bundle bundle = new Bundle();
            // position indexes data3 directly. This matches the rows because listview has no
            // header views added.
            bundle.putString("aid", data3.get(position).getId());   //存入攻略id
            intentgo.putExtras(bundle);
            startActivity(intentgo);   //启动新界面
        }
    }
}
