/*
 * Shows a list of articles fetched from the server and opens an article page when a row is tapped.
 * onCreateView finds the list, starts mRunable on the pool thread and attaches the click listener.
 * mRunable hands the reply to handParseJson, which posts a Message to mHandler. On code 0,
 * mHandler builds ArticleModel objects into data3 and sets a new FavoriteAdapter; codes 1 to 3
 * show a toast instead.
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

public class HomeFragment_1 extends Fragment
{

	private ListView listview;
	private View view;
	/**
	 * Filled only by mHandler on a code 0 response; it is replaced, not appended to, on each
	 * response.
	 */
	private List<ArticleModel> data3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_1, null);
		listview = (ListView)view.findViewById(R.id.li_news_listview);

		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		// The listener is registered before any data arrives. Rows appear only after the adapter
		// is set from data3, so a click always finds data3 filled.
		listview.setOnItemClickListener(new OnItemClickListenerImpl());

		return view;
	}

	private class OnItemClickListenerImpl implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intentgo1=new Intent(getActivity(), NewsWebActivity.class);
			Bundle bundle=new Bundle();
			// Only the article id is passed, under the key aid; NewsWebActivity receives no title
			// or URL from here.
			bundle.putString("aid", data3.get(position).getId());
			intentgo1.putExtras(bundle);
			startActivity(intentgo1);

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
			// A response can arrive after the fragment is detached, and then there is no context
			// for toasts or the adapter.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what)
			{
				case 0:
					String ss = (String) msg.obj;

					try {
						JSONArray jsonObject=new JSONArray(ss);
						List<ArticleModel> list = new ArrayList<ArticleModel>();
						for (int i=0;i<jsonObject.length();i++) {
							JSONObject jsonObject1=jsonObject.getJSONObject(i);
							// Each element needs eleven fields. getString also turns a numeric
							// value into text, so a looknum of 12 becomes "12", but a missing key
							// throws and leaves the list as it was.
							ArticleModel videoItem = new ArticleModel(jsonObject1.getString("id"), jsonObject1.getString("author"),jsonObject1.getString("title"),jsonObject1.getString("subtitle"),jsonObject1.getString("titleimg"),jsonObject1.getString("looknum"),jsonObject1.getString("create_time"),jsonObject1.getString("grade_name"),jsonObject1.getString("dis_name"),jsonObject1.getString("press_name"),jsonObject1.getString("is_like"));
							list.add(videoItem);
						}
						data3 = list;

						FavoriteAdapter customAdapter=new FavoriteAdapter(getActivity(), data3);

						listview.setAdapter(customAdapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// Shows a fixed text rather than the server's msg.
					Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};

	private Runnable mRunable = new Runnable()
	{
		@Override
		public void run() {
			Bundle mBundle = new Bundle();

			mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
			// Besides uid and key, the request carries g_type set to 1.
			mBundle.putString("g_type", "1");

			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_INDEXARTICLELIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				// Prints the raw response body to standard output after it has been parsed.
				System.out.println("-----------"+mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				// Any failure in the request or in top-level parsing is reported as what 2 with a
				// fixed text.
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
		try {
			// A missing code, or a code outside 0 to 3, sends nothing. mHandler shows what 3 the
			// same way as what 2.
			if(mJsonObject.has("code"))
			{
				int code =mJsonObject.getInt("code");
				// A non-integer code, or a missing data or msg field, throws before sendMessage,
				// so the handler receives nothing.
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
