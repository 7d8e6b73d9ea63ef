/*
 * Fetches a menu of entries from the server on a pool thread and shows them in a list whose rows
 * open a web page. onCreateView runs initView before starting mRunable, so listview already exists
 * when mHandler receives the response. mRunable passes the parsed reply to handParseJson, which
 * posts a Message. For code 0, mHandler turns the data array into data3 and sets a new
 * ZiliaoListAdapter. A row tap opens ZiLiaoActivity for id "1" and OthersWebActivity for any other
 * id, passing the row's title and URL.
 */
package com.galtavex.beisu.teacher;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.ui.commonality.commonweb.OthersWebActivity;
import com.galtavex.beisu.teacher.utils.ZiliaoListAdapter;
import com.galtavex.beisu.teacher.utils.ZiliaoModel;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment20160411feiqi extends Fragment implements View.OnClickListener
{
	private View parentView;
	private TextView title;
	private RelativeLayout back;
	private RelativeLayout sreach;
	private ListView listview;
	/**
	 * Null until the first code 0 response. Rows only exist once the adapter is set from this
	 * list, so a click never finds it null.
	 */
	private List<ZiliaoModel> data3;
	private TextView Tvintegral;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_ziliao_main, container, false);
		initView();

		ThreadPoolWrap.getThreadPool().executeTask(mRunable);

		return parentView;
	}

	private void initView() {

		back = (RelativeLayout) parentView.findViewById(R.id.re_home_setting);
		// Both header controls are hidden, and onClick takes no action for either id.
		back.setVisibility(View.INVISIBLE);
		sreach = (RelativeLayout) parentView.findViewById(R.id.re_home_sreach);
		sreach.setVisibility(View.INVISIBLE);
		title = (TextView) parentView.findViewById(R.id.tv_home_title);
		title.setText("资料");
		back.setOnClickListener(this);
		listview = (ListView)parentView.findViewById(R.id.li_news_listview);

		//listView item 回调
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The id is compared as a string, so "01" or " 1" goes to OthersWebActivity. Both
				// branches put the same title and URL keys into the extras.
				if (data3.get(position).getId().equals("1")){
					Intent intentgo=new Intent(getActivity(), ZiLiaoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("title", data3.get(position).getName());
					bundle.putString("URL", data3.get(position).getUrl());
					intentgo.putExtras(bundle);
					startActivity(intentgo);
				}else {
					Intent intentgo1=new Intent(getActivity(), OthersWebActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("title", data3.get(position).getName());
					bundle1.putString("URL", data3.get(position).getUrl());
					intentgo1.putExtras(bundle1);
					startActivity(intentgo1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.re_home_sreach:

				break;
			case R.id.re_home_setting:

				break;

		}

	}



	/**
	 * 处理服务器返回的数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A response can arrive after the fragment is detached; without an activity there is
			// nothing to show toasts or set adapters on.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what)
			{
				case 0:
					String ss = (String) msg.obj;

					try {
						JSONArray jsonObject=new JSONArray(ss);
						List<ZiliaoModel> list = new ArrayList<ZiliaoModel>();
						for (int i=0;i<jsonObject.length();i++) {
							JSONObject jsonObject1=jsonObject.getJSONObject(i);
							// Each element needs six string fields. If one key is missing, parsing
							// throws, no adapter is set and the list keeps what it showed before.
							ZiliaoModel videoItem = new ZiliaoModel(jsonObject1.getString("id"),jsonObject1.getString("name"),jsonObject1.getString("en_name"),jsonObject1.getString("menu_color"),jsonObject1.getString("menu_img"),jsonObject1.getString("url"));
								list.add(videoItem);
						}
						data3 = list;

						// A new adapter is built for every response instead of updating the
						// previous one.
						ZiliaoListAdapter customAdapter=new ZiliaoListAdapter(getActivity(), data3);

						listview.setAdapter(customAdapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// Shows a fixed text and ignores the server's msg carried in msg.obj.
					Toast.makeText(getActivity(), "参数错误",Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(getActivity(), (String) msg.obj,Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private Runnable mRunable = new Runnable()
	{
		@Override
		public void run() {
			Bundle mBundle = new Bundle();

			// Runs on a pool thread and sends only uid and key, with no type parameter; views are
			// touched only through mHandler.
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_GETTOPMENU, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				// Failures in the request or in parsing the top-level object are all reported as
				// what 2 with a fixed text.
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};



	/**
	 * 返回码解析
	 */
	public void handParseJson(JSONObject  mJsonObject )
	{
		// Bodies without code, or with a code outside 0 to 3, send no message. mHandler shows what
		// 3 like what 2.
		try {
			if(mJsonObject.has("code"))
			{
				int code =mJsonObject.getInt("code");
				// A non-integer code, or a missing data or msg field, throws inside the try, so no
				// message is sent.
				Message message = Message.obtain();
				switch (code) {
					case 0:
						message.what = 0;
						message.obj =  mJsonObject.getString("data");
						mHandler.sendMessage(message);
						break;
					case 1:
						message.what = 1;
						message.obj =  mJsonObject.getString("msg");
						mHandler.sendMessage(message);
						break;
					case 2:
						message.what = 2;
						message.obj =  mJsonObject.getString("msg");
						mHandler.sendMessage(message);
						break;
					case 3:
						message.what = 3;
						message.obj =  mJsonObject.getString("msg");
						mHandler.sendMessage(message);
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



}
