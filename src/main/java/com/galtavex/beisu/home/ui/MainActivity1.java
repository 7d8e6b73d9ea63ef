/*
 * Loads a category list on a background thread and shows it in a ListView once a valid reply
 * arrives. loadCategoriesTask posts uid, key and type "1" to ApiUrls.CATEGORIES and passes the
 * parsed JSON to handleResponse. handleResponse turns the reply's "code" into a Message for
 * handler. The handler is created with the activity, so it runs on the main thread. On code 0 it
 * builds CategoryItem objects and only then calls initViews, so the list and header are bound only
 * after a successful fetch.
 */
package com.galtavex.beisu.home.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity1 extends FragmentActivity implements AdapterView.OnItemClickListener{
	private CategoryAdapter adapter;
	private ListView listView;
	private List<CategoryItem> items;
	/**
	 * Static, so the last tapped row is kept across instances of this activity; onItemClick stores
	 * it and asks the adapter to redraw.
	 */
	public static int selectedPosition;
	private TextView titleView;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		// The fetch starts before any views are looked up; initViews waits for the handler's
		// success case.
		BackgroundExecutor.getInstance().execute(loadCategoriesTask);
	}

	private void initViews() {
		backLayout=(LinearLayout)findViewById(R.id.top_back2);
		backLayout.setVisibility(View.INVISIBLE);
		titleView=(TextView)findViewById(R.id.tv_home_title);
		titleView.setText("分类导航");
		
		// The back area is hidden, and its click listener does nothing.
		backLayout.setOnClickListener(new View.OnClickListener(
				) {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CategoryAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
	
	private Runnable loadCategoriesTask = new Runnable() {
		public void run() {
			//设置发送bundle
			Bundle data=new Bundle();
			data.putString("uid", UserPrefs.getUid(MainActivity1.this));
			data.putString("key", UserPrefs.getKey(MainActivity1.this));
			data.putString("type", "1");
			String result;
			try {
				// Any exception, whether from the network or from a reply that is not a JSON
				// object, becomes message 2 with the timeout text.
				result=HttpClient.fetch(ApiUrls.CATEGORIES, data);

				JSONObject json=new JSONObject(result);
				handleResponse(json);
			} catch (Exception e) {
				Message msg=new Message();
				msg.what=2;
				msg.obj="网络连接超时";
				handler.sendMessage(msg);
			}
		};
	};
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// For example, [{"id":"3","name":"A"}] yields one CategoryItem with id "3" and
				// name "A".
				String data = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(data);
					items = new ArrayList<CategoryItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// A row missing "id" or "name" throws, so the whole list is dropped and
						// the parse-error toast is shown.
						CategoryItem item = new CategoryItem(object.getString("id"), object.getString("name"));
						items.add(item);
					}
					// Each successful reply calls initViews again and creates a new adapter over
					// the freshly built list.
					initViews();
				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(MainActivity1.this, "数据解析错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Code 1 shows fixed text and ignores the server's msg carried in msg.obj.
				Toast.makeText(MainActivity1.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			case 3:
				Toast.makeText(MainActivity1.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Runs on the worker thread. Server codes 0 to 3 map to the same message.what. A missing
	 * "code" or any other value produces no feedback.
	 */
	public void handleResponse(JSONObject json){
		try {
			if (json.has("code")) {
				int code = json.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					// On success the "data" string is handed over, and the handler parses it into
					// an array on the main thread.
					message.obj = json.getString("data");
					handler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				default:
					break;
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
			// A reply whose "code" is not numeric, or which lacks the expected "data" or "msg",
			// ends here and is shown as message 2.
			handler.sendMessage(handler.obtainMessage(2, "网络连接超时"));
		}

	}

}
