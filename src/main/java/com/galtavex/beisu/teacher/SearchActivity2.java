/*
 * Runs a keyword search screen that shows the user's search history and a grid of hot search
 * terms. On creation it fetches history and hot terms on `TaskExecutor` threads. Each reply is
 * parsed into a `Message` whose `what` encodes the server code. That message goes to a `Handler`,
 * which updates views on the thread that created the activity. Tapping a history or hot term, or
 * the search button, runs `mRunable`. A code-0 reply then opens `ZiLiaoActivity3` with the keyword
 * and closes this screen. The clear button runs `offmRunable`, and a successful or empty reply
 * there reloads the history list.
 */
package com.galtavex.beisu.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity2 extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private Button off;
	private RelativeLayout goback, re_home_sreach;
	private EditText textSearch;
	private ListView history;
	private GridView hotView;
	/**
	 * `mjJsonObject` is written on a worker thread by `mRunable`. `keyword` is set on clicks, but
	 * the search request reads the text box instead.
	 */
	private String mjJsonObject, keyword;
	/**
	 * `items` holds history keywords and is null after an empty-history reply. `items2` holds hot
	 * term names.
	 */
	private List<String> items,items2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		initView();
		// The two fetches run independently, so either list may appear first.
		TaskExecutor.getInstance().execute(historymRunable);
		TaskExecutor.getInstance().execute(hotsearchmRunable);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_home_lei);
		off = (Button) findViewById(R.id.iv_home_search_off);
		goback = (RelativeLayout) findViewById(R.id.re_home_lei);
		back.setImageResource(R.drawable.icon_me_ziliao_back);
		goback.setOnClickListener(this);
		textSearch = (EditText) findViewById(R.id.et_home_search);
		textSearch.setHint("快速查找技巧");
		re_home_sreach = (RelativeLayout) findViewById(R.id.re_home_sreach);
		re_home_sreach.setOnClickListener(this);
		off.setOnClickListener(this);
		history = (ListView) findViewById(R.id.li_home_history);
		hotView= (GridView) findViewById(R.id.gv_search_hot);
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					keyword = items.get(arg2).toString();
					// The text is set before starting the search because `mRunable` takes the
					// keyword from the text box, not from `keyword`.
					textSearch.setText(keyword);
					TaskExecutor.getInstance().execute(mRunable);
			}
		});
		hotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				keyword = items2.get(arg2).toString();
				textSearch.setText(keyword);
				TaskExecutor.getInstance().execute(mRunable);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.re_home_lei:
			finish();
			break;
		case R.id.re_home_sreach:
			// The search starts only for non-blank text. A box holding only spaces does nothing.
			if (textSearch.getText().toString().trim() != null && !"".equals(textSearch.getText().toString().trim())) {
				keyword = textSearch.getText().toString().trim();
				TaskExecutor.getInstance().execute(mRunable);
			}
			break;
		case R.id.iv_home_search_off:
			TaskExecutor.getInstance().execute(offmRunable);
			break;
		}
	}

	/**
	 * Any exception, from the network call or from a reply that is not JSON, goes to `mHandler` as
	 * what 2. That shows the timeout toast rather than going through `hotsearchmHandler`.
	 */
	private Runnable hotsearchmRunable = new Runnable() {
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString("uid", UserPrefs.getUid(SearchActivity2.this));
			bundle.putString("key", UserPrefs.getKey(SearchActivity2.this));
			try {
				String jsonObject = AccountUtils.request(ApiUrls.HOT_SEARCH,bundle);
				JSONObject jb = new JSONObject(jsonObject);
				hotsearchHandParseJson(jb);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Maps reply codes 0 to 3 onto the same `what` values. Code 0 carries the raw "data" text, and
	 * codes 1 to 3 carry "msg". A missing code or any other value sends nothing, and JSON errors
	 * are only printed.
	 */
	public void hotsearchHandParseJson(JSONObject jb) {
		try {
			if (jb.has("code")) {
				int code = jb.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = jb.getString("data");
					hotsearchmHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = jb.getString("msg");
					hotsearchmHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = jb.getString("msg");
					hotsearchmHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = jb.getString("msg");
					hotsearchmHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created on the activity's construction thread, so `handleMessage` runs there and may touch
	 * views.
	 */
	private Handler hotsearchmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String jsonObject = (String) msg.obj;
				items2 = new ArrayList<String>();
				try {
					// "data" must be a JSON array of objects with a "name" field. If element 3 is
					// malformed, `items2` keeps the first two names and the grid still shows them.
					JSONArray jsonArray = new JSONArray(jsonObject);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						items2.add(jsonObject1.getString("name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hotView.setAdapter(new CustomListAdapter2(SearchActivity2.this));
				break;
			case 1:
				Toast.makeText(SearchActivity2.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			case 3:
				Toast.makeText(SearchActivity2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private Runnable historymRunable = new Runnable() {
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString("uid", UserPrefs.getUid(SearchActivity2.this));
			bundle.putString("key", UserPrefs.getKey(SearchActivity2.this));
			try {
				String jsonObject = AccountUtils.request(ApiUrls.SEARCH_HISTORY,bundle);
				JSONObject jb = new JSONObject(jsonObject);
				System.out.println("------------历史" + jsonObject);
				historyHandParseJson(jb);

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Unlike the other parsers, code 2 becomes what 5, which means empty history. Code 3 is sent
	 * as what 3, but `historymHandler` has no case for it, so it is dropped.
	 */
	public void historyHandParseJson(JSONObject jb) {
		try {
			if (jb.has("code")) {
				int code = jb.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = jb.getString("data");
					historymHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = jb.getString("msg");
					historymHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 5;
					msg.obj = jb.getString("msg");
					historymHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = jb.getString("msg");
					historymHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler historymHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String jsonObject = (String) msg.obj;
				items = new ArrayList<String>();
				try {
					JSONArray jsonArray = new JSONArray(jsonObject);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						items.add(jsonObject1.getString("keyword"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				history.setAdapter(new CustomListAdapter(SearchActivity2.this));
				break;
			case 1:
				Toast.makeText(SearchActivity2.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			// An empty-history reply leaves `items` null, so `CustomListAdapter` reports zero rows
			// and the list is blank.
			case 5:
				items = new ArrayList<String>();
				items = null;
				history.setAdapter(new CustomListAdapter(SearchActivity2.this));
				break;
			}
		}
	};

	/**
	 * A failure here sends what 9, which `mHandler` has no case for, so a failed clear shows
	 * nothing.
	 */
	private Runnable offmRunable = new Runnable() {
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString("uid", UserPrefs.getUid(SearchActivity2.this));
			bundle.putString("key", UserPrefs.getKey(SearchActivity2.this));
			try {
				String jsonObject = AccountUtils.request(ApiUrls.CLEAR_HISTORY,bundle);
				JSONObject jb = new JSONObject(jsonObject);
				offhandParseJson(jb);

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 9;
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Replies go to `mHandler`. Code 0 becomes what 6 and code 2 becomes what 5, and both reload
	 * the history list and toast the server message.
	 */
	public void offhandParseJson(JSONObject jb) {
		try {
			if (jb.has("code")) {
				int code = jb.getInt("code");
				System.out.println("-------------------2555--" + code);
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 6;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 5;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches for the trimmed box text passed through `StringUtils.truncate` with 15, always
	 * asking for page "1". It runs on a `TaskExecutor` thread, so results reach the UI only
	 * through `mHandler`.
	 */
	private Runnable mRunable = new Runnable() {
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString("uid", UserPrefs.getUid(SearchActivity2.this));
			bundle.putString("key", UserPrefs.getKey(SearchActivity2.this));
			bundle.putString("keyword", StringUtils.truncate(textSearch.getText().toString().trim(), 15));
			bundle.putString("P", "1");
			try {
				mjJsonObject = AccountUtils.request(ApiUrls.SEARCH,bundle);
				JSONObject jb = new JSONObject(mjJsonObject);
				handParseJson(jb);

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Code 0 leads to the results screen, and codes 1 to 3 lead to toasts. Other codes send
	 * nothing, so the user sees no response.
	 */
	public void handParseJson(JSONObject jb) {
		try {
			if (jb.has("code")) {
				int code = jb.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = jb.getString("msg");
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the search, clear-history and failure paths, so the same `what` number must mean
	 * the same thing for each sender.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The next screen gets the full trimmed box text, not the truncated value sent in
				// the request. This screen finishes, so back returns past it.
				Intent intent = new Intent(SearchActivity2.this, ZiLiaoActivity3.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("keyword", textSearch.getText().toString().trim());
				intent.putExtras(bundle1);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(SearchActivity2.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(SearchActivity2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 5:
			case 6:
				TaskExecutor.getInstance().execute(historymRunable);
				Toast.makeText(SearchActivity2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SearchActivity2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Reads the activity's `items` each time rather than holding its own copy. A new adapter is
	 * set after every history reload.
	 */
	class CustomListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext = null;

		public CustomListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public Object getItem(int position) {
			// Null-safe because the empty-history path sets `items` to null. In that case
			// `getItem` returns 0.
			if (items != null) {
				return items.get(position).toString();
			} else {
				return 0;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			if (items != null) {
				return items.size();
			} else {
				return 0;
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row view is reused, and only its text is replaced.
				convertView = mInflater.inflate(R.layout.activity_login_grade_item, null);
			}
			TextView tv_login = (TextView) convertView.findViewById(R.id.tv_login_grade);
			tv_login.setText(items.get(position).toString());
			return convertView;
		}
	}
	/**
	 * Has no null check because it is only attached after `hotsearchmHandler` has assigned a fresh
	 * `items2`.
	 */
	class CustomListAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext = null;

		public CustomListAdapter2(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public Object getItem(int position) {
			return items2.get(position).toString();
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
				return items2.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.avtivity_search_hot_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_search_hot);
			tv.setText(items2.get(position).toString());
			return convertView;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("学习技巧的搜索");
		// Reports both the named page and the activity session, paired with the calls in
		// `onPause`.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学习技巧的搜索");
		MobclickAgent.onPause(this);
	}
}
