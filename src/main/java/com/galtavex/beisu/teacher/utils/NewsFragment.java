/*
 * Shows one tab of an article list: it inflates a list layout once, asks the server for that tab's
 * articles and fills the ListView with the answer. mRunable makes the request through
 * ThreadPoolWrap, handParseJson turns the reply's code into a Message, and mHandler then builds
 * ArticleModel items and a FavoriteAdapter or shows a Toast. mHandler runs on the Looper of the
 * thread that constructed the fragment. The inflated view is cached in mView, so building the view
 * again does not fetch again.
 */
package com.galtavex.beisu.teacher.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private int position;
	private String dd;
	private View parentView;
	private ListView listview;
	private List<ArticleModel> data3;
	
	/**
	 * Stores the tab index under ARG_POSITION, where onCreate reads it back; this is how the
	 * fragment gets its index.
	 */
	public static NewsFragment newInstance(int position) {
		Bundle b=new Bundle();
		b.putInt(ARG_POSITION, position);
		NewsFragment f=new NewsFragment();
		f.setArguments(b);
		return f;
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position=getArguments().getInt(ARG_POSITION);//当前标签页的下标；
	}
	
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// On a later call, the cached view is detached from its old parent so that it can be
		// returned and attached again. The request is not repeated, and the list keeps its
		// adapter.
		if(mView != null){
			ViewGroup parent = (ViewGroup) mView.getParent();
			if(parent != null){
				parent.removeView(mView);
			}
			
		}else{
			parentView = null;
	    	parentView = inflater.inflate(R.layout.activity_news_listview,container, false);
	    	mView = parentView;
	    	TextView too=(TextView) parentView.findViewById(R.id.textView1);
	    	listview = (ListView) parentView.findViewById(R.id.li_news_listview);//fragment内容页显示列表
	    	// listview is assigned before the request starts, because the reply fills it through
	    	// mHandler.
	    	ThreadPoolWrap.getThreadPool().executeTask(mRunable);
	    	// The label shows the tab index, e.g. "2" for position 2, and dd keeps that same text.
	    	too.setText(position+"");
	    	dd=too.getText().toString();
	    	
		}
		return parentView;
	}
	
	/**
	 * Sends the stored user id and key, plus the tab index as g_type, e.g. "0" for position 0. Any
	 * exception from the request, from parsing the reply as a JSON object, or anything else that
	 * escapes handParseJson becomes message 2 with the timeout text, which is shown as a Toast.
	 */
	private Runnable mRunable = new Runnable() {
        public void run() {
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
    		mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
    		mBundle.putString("g_type", position+"");
            try {
                String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_INDEXARTICLELIST, mBundle);
                JSONObject mjsonObject = new JSONObject(mjJsonObject);
                System.out.println("-----------"+mjJsonObject);
                handParseJson(mjsonObject);
            } catch (Exception e) {
            	Message message = new Message();
	        	 message.what = 2;
	        	 message.obj="网络连接超时";
	        	 mHandler.sendMessage(message);
            }
        }
    };
	
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Once the fragment has no activity, every message is dropped, since the Toast and the
            // adapter both need it as context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case 0:
            	String ss=(String) msg.obj;
            	try {
					// data must be a JSON array string. If any element lacks one of the eleven
					// keys, the code throws before setAdapter, so the whole list is dropped. An
					// empty array gives an empty adapter.
					JSONArray jsonObject = new JSONArray(ss);
					data3 =  new ArrayList<ArticleModel>();//初始化
					for (int i = 0; i < jsonObject.length(); i++) {
						JSONObject jsonObject2 = jsonObject.getJSONObject(i);
						ArticleModel videoItem = new ArticleModel(jsonObject2.getString("id"),jsonObject2.getString("author"),
								jsonObject2.getString("title"),jsonObject2.getString("subtitle"),
								jsonObject2.getString("titleimg"),jsonObject2.getString("looknum"),
								jsonObject2.getString("create_time"),jsonObject2.getString("grade_name"),
								jsonObject2.getString("dis_name"),jsonObject2.getString("press_name"),
								jsonObject2.getString("is_like"));
						data3.add(videoItem);
						
						
					}
					FavoriteAdapter customAdapter = new FavoriteAdapter(getActivity(), data3);
					listview.setAdapter(customAdapter);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

				case 1:
					// Shows fixed text and ignores the server's msg carried in msg.obj.
					Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
				
				
				break;
				case 2:
				// Both codes show msg.obj, which holds either the server's msg or the timeout
				// text.
				case 3:
					Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
            }
        };
    };
    
    /**
     * A message is sent only when the response has a "code" key. Code 0 carries "data" and codes 1
     * to 3 carry "msg"; other codes send nothing. A non-int code or a missing key is sent as 2.
     */
    public void handParseJson(JSONObject mJsonObject) {
        try {
        	if (mJsonObject.has("code")) {
        		int code = mJsonObject.getInt("code");
        		Message message = Message.obtain();
        		switch (code) {
        		//code==0表示data里有数据，code==1是参数错误
        		case 0:
		            message.what = 0;
		            message.obj = mJsonObject.getString("data");
		            mHandler.sendMessage(message);
        			break;
        			
        		case 1:
		            message.what = 1;
		            message.obj = mJsonObject.getString("msg");
		            mHandler.sendMessage(message);
        			break;
        		case 2:
		            message.what = 2;
		            message.obj = mJsonObject.getString("msg");
		            mHandler.sendMessage(message);
        			break;
        		case 3:
		            message.what = 3;
		            message.obj = mJsonObject.getString("msg");
		            mHandler.sendMessage(message);
        			break;

        		default:
        			break;
        		}
        	}
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 2;
            message.obj = "网络连接超时";
            mHandler.sendMessage(message);
        }
    }
	
}
