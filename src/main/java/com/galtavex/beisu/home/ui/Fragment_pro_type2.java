/*
 * Shows, for the grade_id in its arguments, an expandable list of groups, each holding a grid of
 * items loaded from NetConfig.MAIN_COURSE_GRADELIST. onCreateView inflates the layout and hands
 * mRunable to a thread pool; the runnable makes the HTTP request and passes the parsed reply to
 * handParseJson. handParseJson posts a Message to mHandler keyed by the reply's code. On code 0
 * the handler rebuilds the static groups and childs collections from the data array and calls
 * initData, which turns them into FollowListViewAdapter.TreeNode entries and expands the groups.
 * Other codes and any exception in the request end in a short toast.
 */
package com.galtavex.beisu.home.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_pro_type2 extends Fragment {
    // 存储组元素的list
    public static List<Map<String,Object>> groups = new ArrayList<Map<String,Object>>();
    // 存储孩子元素的map，K为组号，V为每一组的子项列表
    public static Map<String,List<Map<String,Object>>> childs = new HashMap<String,List<Map<String,Object>>>();
    private ExpandableListView expandableListView;
    private FollowListViewAdapter treeViewAdapter;
    private View view; 
    private String grade_id ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.follow, null);
    	// The arguments must carry grade_id; without an arguments Bundle this line throws.
    	grade_id = getArguments().getString("grade_id");
    	// The request runs on a pool thread, and its results come back through mHandler.
    	ThreadPoolWrap.getThreadPool().executeTask(mRunable);
    	return view;
	}
    
  //数据解析    
  	private Runnable mRunable = new Runnable() {
  		
  		@Override
  		public void run() {
  			Bundle mBundle = new Bundle();
  			mBundle.putString("uid", "1");
  			mBundle.putString("key", "1xxcx");
  			mBundle.putString("type", "2");
  			mBundle.putString("grade_id", grade_id);
  			try {
  				// Any failure here, network or JSON, is caught below and reported as message 2.
  				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_COURSE_GRADELIST,mBundle);
  				JSONObject mjsonObject = new JSONObject(mjJsonObject);
  				System.out.println("---------"+ grade_id +"-出版社20160315"+ mjJsonObject);
  				// Codes 0 to 3 each become a Message; a reply without a code, or with any other
  				// code, sends nothing, so the list stays empty.
  				handParseJson(mjsonObject);
  			} catch (Exception e) {
  				// Every exception maps to what 2 with a fixed text, whatever its cause.
  				Message message = new Message();
  				message.what=2;
  				message.obj="网络连接超时";
  				mHandler.sendMessage(message);
  			}
  		}
  	};

  	/**
  	 * Built without a looper argument, so it handles messages on the looper of the thread that
  	 * constructs the fragment, where the toasts and list setup then run.
  	 */
  	private Handler mHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			// Replies that arrive after the fragment has left its activity are dropped, since the
  			// toasts and the adapter both need the activity.
  			if (getActivity() == null) {
  				return;
  			}
  			switch (msg.what) {
  			case 0:
  				String ss = (String) msg.obj;
  				@SuppressWarnings("unused")
  				Boolean b=true;
  				List<Map<String,Object> > child = new ArrayList<Map<String,Object> >();
  				child.clear();
  				// groups is refilled from scratch, while childs entries are overwritten by key;
  				// keys past the new group count are left but never read, since initData only looks
  				// up ids of current groups.
  				groups.clear();
  				
  				try {
  					JSONArray jsonObject = new JSONArray(ss);
  					Map<String, Object> group;
  					HashMap<String,String> map = new HashMap<String, String>();
  					HashMap<String,String> map2 = new HashMap<String, String>();
  					
  					for (int i = 0; i < jsonObject.length(); i++) {
						
  						 JSONObject jsonObject3 = jsonObject.getJSONObject(i); 
  						 group=new HashMap<String, Object> ();
  						 group.put("name", jsonObject3.getString("name"));
  						 // Group ids are 1-based positions: the first group gets id 1 and its
  						 // items are stored under the key "1", which initData uses to join the two
  						 // collections.
  						 group.put("id", i+1);
  						 group.put("iv", R.drawable.icon_index1);
  						 groups.add(group);
						
  						 JSONArray jsonObject33 = jsonObject3.getJSONArray("press");  
  						 Map<String,Object> map23 ;
  						 List<Map<String,Object> > child1 = new ArrayList<Map<String,Object> >();
						for (int j = 0; j < jsonObject33.length(); j++) {
							JSONObject jsonObject2 = jsonObject33.getJSONObject(j); 
							 map23 = new HashMap<String, Object> ();
  							 // The item's id is the reply's dis_id and press_id is the item's own
  							 // id; onItemClick later sends them on as dis_id and press_id.
  							 map23.put("id", jsonObject2.getString("dis_id"));
  							 // grade_id comes from the fragment argument, not from the reply.
  							 map23.put("grade_id", grade_id);
  							 map23.put("press_id", jsonObject2.getString("id"));
  							 map23.put("name", jsonObject2.getString("name"));
  							 map23.put("img", jsonObject2.getString("img"));
  							 child1.add(map23);
						}  
						childs.put(i+1+"",child1);   
  						
  						
					}
  					// Reached only if every group parsed; a JSONException partway leaves groups
  					// partly filled and skips initData.
  					initData();
  				} catch (JSONException e) {
					e.printStackTrace();
				}

  				break;
  			case 1:
  				// Code 1 shows this fixed text rather than the msg carried in obj.
  				Toast.makeText(getActivity(), "参数错误",
  					Toast.LENGTH_SHORT).show();
  				break;
  			case 2:
  			// Codes 2 and 3 show the text in obj, either the reply's msg or the runnable's timeout
  			// text.
  			case 3:
  				Toast.makeText(getActivity(), (String)msg.obj,
  					Toast.LENGTH_SHORT).show();
  				break;

  			}

  		}
  	};
  	private void initData() 
    {
         // A new adapter is built for each successful reply, so its tree starts empty.
         treeViewAdapter = new FollowListViewAdapter(getActivity());
         expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
         for (int i = 0; i < groups.size(); i++) {
        	 System.out.println("-------------------name---"+groups.get(i).get("name"));
        	 System.out.println("-------------------id---"+groups.get(i).get("id"));
         }
         
         // The adapter's own list is filled in place, and UpdateTreeNode then sets that same list
         // back.
         List<FollowListViewAdapter.TreeNode> treeNode = treeViewAdapter.GetTreeNode();
         for(int i=0;i<groups.size();i++)
         {
             System.out.println("-------------groups.size()--"+groups.size());
             System.out.println("-------------childs.size()--"+childs.size());
        	 FollowListViewAdapter.TreeNode node = new FollowListViewAdapter.TreeNode();
             node.parent = groups.get(i).get("name");
             node.parentImg = (Integer)groups.get(i).get("iv");
             // Looks up items by the group id as a string, e.g. id 2 gives key "2"; a group
             // without an entry gets null childs.
             node.childs = childs.get(groups.get(i).get("id")+"");
             treeNode.add(node);
             
         }
         treeViewAdapter.UpdateTreeNode(treeNode);
         expandableListView.setAdapter(treeViewAdapter);
         // On a new adapter no group is expanded yet, so the visible row count equals the group
         // count, read once before the loop starts expanding.
         int groupCount = expandableListView.getCount();     
         for (int i = 0; i < groupCount; i++) {     
        expandableListView.expandGroup(i); 
         }   
         expandableListView.expandGroup(0);  
    }
    /** * 根据返回的code把解析结果交给mHandler处理 */
    public void handParseJson(JSONObject mJsonObject) {
		try {
			// Without a code field nothing is posted to mHandler.
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					// getString returns the data array as JSON text, which the handler parses back
					// with new JSONArray.
					message.obj = mJsonObject.getString("data");
					mHandler.sendMessage(message);
					break;
				case 1:
					message.what =1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:
					message.what =3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
