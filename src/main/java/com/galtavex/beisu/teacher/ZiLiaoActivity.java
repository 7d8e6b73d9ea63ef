/*
 * Shows a paged list of study materials, or of search results when the intent carries a "keyword"
 * extra. Pull-down reloads from page 1 and pull-up loads the next page. Each pull queues fetchTask
 * on a background executor; the reply goes through handleResponse into resultHandler, which parses
 * the array, inserts placeholder items and notifies the adapter. A generation counter, bumped on
 * every reload, lets results from requests started before it be dropped. After each handled result
 * a one-second task ends the refresh animation, and taps on real items open one of two web
 * activities.
 */
package com.galtavex.beisu.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.utils.FavoriteAdapter;
import com.galtavex.beisu.teacher.utils.MaterialItem;
import com.galtavex.beisu.ui.commonality.commonweb.NewsWeb1Activity;
import com.galtavex.beisu.ui.commonality.commonweb.NewsWebActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiLiaoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backs the adapter and holds parsed items with placeholders mixed in. pendingItems holds only
	 * one page between parsing and the copy into this list.
	 */
	private List<MaterialItem> displayItems;
	private List<MaterialItem> pendingItems;
	private PullToRefreshListView listView;
	private RelativeLayout settingLayout;
	private RelativeLayout searchLayout;
	private ImageView backButton;
	private TextView titleView;
	private FavoriteAdapter adapter;
	private String pageTitle;
	/**
	 * Sent as "p"; reset to 1 by pull-down and raised by pull-up before the task is queued.
	 */
	private int page = 1;
	/**
	 * Captured by each fetch when it starts and checked again on the handler's thread; volatile so
	 * the background read sees the latest increment.
	 */
	private volatile int fetchGeneration;
	/**
	 * Stays true until a code 0 reply has been handled, and decides how a code 2 message is
	 * worded.
	 */
	private Boolean firstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_home);
		displayItems = new ArrayList<MaterialItem>();
		pendingItems = new ArrayList<MaterialItem>();
		listView = (PullToRefreshListView) findViewById(R.id.li_news_listview);
		initViews();
		// Queued before the adapter exists. The result reaches resultHandler through this thread's
		// looper, which cannot run it until onCreate returns, so adapter is set by then.
		BackgroundExecutor.getInstance().execute(fetchTask);

		adapter = new FavoriteAdapter(this, displayItems);
		listView.setOnItemClickListener(new ItemOpenListener());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		setupPullLabels();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Bumping the generation before clearing makes any reply from an older request
				// fail the check in fetchTask or resultHandler, so stale rows are not appended to
				// the emptied list.
				fetchGeneration++;
				displayItems.clear();
				BackgroundExecutor.getInstance().execute(fetchTask);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before queuing so the task, which reads page when it runs, asks for the
				// next page. Both pull handlers notify at once, before any reply arrives.
				page++;
				BackgroundExecutor.getInstance().execute(fetchTask);
				adapter.notifyDataSetChanged();
			}

		});
	}

	private void setupPullLabels() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels1 = listView.getLoadingLayoutProxy(false, true);
		endLabels1.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels1.setRefreshingLabel("正在载入...");// 刷新时
		endLabels1.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	private void initViews() {
		settingLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		backButton.setImageResource(R.drawable.icon_me_ziliao_back);

		searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
		searchLayout.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.tv_home_title);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleView.setText(bundle.getString("title"));
			pageTitle = bundle.getString("title");

		} else {
			titleView.setText("学习技巧");
		}

		settingLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.re_home_setting:
			finish();
			break;
		// 搜索按钮
		case R.id.re_home_sreach:
			Intent intentSearch = new Intent(this, SearchActivity2.class);
			startActivity(intentSearch);
			break;
		}
	}

	// 加载当前页的数据
	private Runnable fetchTask = new Runnable() {
		@Override
		public void run() {
			final int generation = fetchGeneration;
			Bundle data = new Bundle();
			data.putString("uid", UserPrefs.getUid(ZiLiaoActivity.this));
			data.putString("key", UserPrefs.getKey(ZiLiaoActivity.this));
			data.putString("g_type", "1");
			data.putString("p", page + "");
			data.putString("type", "0");
			// ZiLiaoActivity3 is started with a search keyword and lists what the search finds.
			String keyword = getIntent().getStringExtra("keyword");
			if (keyword != null) {
				data.putString("keyword", keyword);
			}
			try {
				// The keyword extra selects the search endpoint; without it the material list
				// endpoint is used.
				String resp = HttpClient.fetch(keyword != null ? ApiUrls.SEARCH : ApiUrls.MATERIAL_LIST_URL, data);
				final JSONObject object = new JSONObject(resp);
				resultHandler.post(new Runnable() {
					@Override
					public void run() {
						// A reply whose generation changed while the request ran is dropped here,
						// before handleResponse can stamp it with the new generation.
						if (generation == fetchGeneration) {
							handleResponse(object);
						}
					}
				});
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				// Stamped with the captured generation, so a failure from a request made before a
				// reload is ignored.
				message.arg1 = generation;
				message.obj = "网络连接超时";
				resultHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Messages carry their generation in arg1 and are dropped when it no longer matches. Every
	 * kept message ends by starting RefreshDelayTask, including a code 0 reply whose array fails
	 * to parse.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != fetchGeneration) {
				return;
			}
			switch (msg.what) {
			case 0:
				firstLoad = false;
				String resp = (String) msg.obj;
				try {
					JSONArray object = new JSONArray(resp);
					for (int i = 0; i < object.length(); i++) {
						JSONObject temp = object.getJSONObject(i);
						MaterialItem materialItem = new MaterialItem(temp.getString("id"), temp.getString("author"), temp.getString("title"), temp.getString("subtitle"),
								temp.getString("titleimg"), temp.getString("looknum"), temp.getString("create_time"), 
								temp.getString("grade_name"), temp.getString("dis_name"), temp.getString("press_name"), temp.getString("is_like"), 1);
						if (!temp.isNull("type")) {
							materialItem.setType(temp.getString("type"));
						}
						if (!temp.isNull("url")) {
							materialItem.setUrl(temp.getString("url"));
						}
						// A missing required field throws JSONException, which discards the whole
						// page: pendingItems is cleared and nothing is appended. Only "type" and
						// "url" may be absent or null.
						pendingItems.add(materialItem);
					}
					Log.e("ss", pendingItems.size() + "");
					/* 插入占位项：第一页第3条之后，以及每12条中的最后一条之后 */
					MaterialItem lastOne = new MaterialItem("1", "1", "1", "1", "1", "1",
							"1", "1", "1", "1", "1", 0);
					// On page 1 a placeholder follows every index whose i % 12 is 2 or 11; later
					// pages get one only where i % 12 is 11. A 12-item first page becomes 14 rows
					// (after items 2 and 11), a 5-item first page becomes 6, and a 12-item second
					// page becomes 13.
					for (int i = 0; i < pendingItems.size(); i++) {
						int j = i % 12;
						if(page==1&&j == 2){
							displayItems.add(pendingItems.get(i));
							displayItems.add(lastOne);
						}else{
							if (j == 11) {
								displayItems.add(pendingItems.get(i));
								displayItems.add(lastOne);
							}else {
								displayItems.add(pendingItems.get(i));
							}
						}
						

					}
					// Emptied so the next page starts again from index 0 in the loop above.
					pendingItems.clear();
					Log.e("ss3", displayItems.size() + "");
					adapter.notifyDataSetChanged();
					new RefreshDelayTask().execute();
				} catch (JSONException e) {
					e.printStackTrace();
					pendingItems.clear();
					new RefreshDelayTask().execute();
				}
				break;
			case 1:
			case 3:
				Toast.makeText(ZiLiaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				new RefreshDelayTask().execute();
				break;
			case 2:
				// Before any page has loaded, this shows the server or timeout text. After that it
				// is read as the end of the data. Either way the delayed task runs.
				if (firstLoad) {
					Toast.makeText(ZiLiaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ZiLiaoActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
				}
				new RefreshDelayTask().execute();
				break;
			}
		}
	};

	/**
	 * Code 0 passes "data", a JSON array string, and codes 1 to 3 pass "msg". A reply without
	 * "code" or with any other code sends nothing, and a missing field is sent as code 2.
	 */
	public void handleResponse(JSONObject jo) {
		try {
			if (jo.has("code")) {
				int code = jo.getInt("code");
				Message message = Message.obtain();
				// Stamped with the generation current now; fetchTask calls this only after its own
				// check passed, so this is still the request's generation.
				message.arg1 = fetchGeneration;
				switch (code) {
				case 0:
					// 成功返回数据
					message.what = 0;
					message.obj = jo.getString("data");
					resultHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = jo.getString("msg");
					resultHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = jo.getString("msg");
					resultHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = jo.getString("msg");
					resultHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = 2;
			message.arg1 = fetchGeneration;
			message.obj = "网络连接超时";
			resultHandler.sendMessage(message);
		}
	}
	
	private class RefreshDelayTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The one-second sleep keeps the refresh indicator visible briefly before
				// onPostExecute ends it on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Web页面1");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Web页面1");
	}

	private class ItemOpenListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The list reports positions one ahead of displayItems, so one is subtracted to get
			// the item's index.
			int click_position = position - 1;
			// Placeholders have view type 0 and do nothing on tap. Items of type "0" open
			// NewsWeb1Activity with their url; all others, including items with a null type, open
			// NewsWebActivity without it.
			if (displayItems.get(click_position).getViewType()!=0) {
				if ("0".equals(displayItems.get(click_position).getType())) {
					Intent intent2 = new Intent(ZiLiaoActivity.this, NewsWeb1Activity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("aid", displayItems.get(click_position).getId());// 文章ID
					bundle2.putString("is_like", displayItems.get(click_position).getIsLike());// 是否已收藏
					bundle2.putString("subtitle", displayItems.get(click_position).getSubtitle());// 摘要
					bundle2.putString("titleimg", displayItems.get(click_position).getTitleimg());// 标题图片
					bundle2.putString("title", displayItems.get(click_position).getTitle());// 标题
					bundle2.putString("sharetitle", pageTitle);
					bundle2.putString("URL", displayItems.get(click_position).getUrl());
					intent2.putExtras(bundle2);
					startActivity(intent2);
				} else {
					Intent intent = new Intent(ZiLiaoActivity.this, NewsWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", displayItems.get(click_position).getId());// 文章ID
					bundle.putString("is_like", displayItems.get(click_position).getIsLike());// 是否已收藏
					bundle.putString("title", displayItems.get(click_position).getTitle());// 标题
					bundle.putString("subtitle", displayItems.get(click_position).getSubtitle());// 摘要
					bundle.putString("titleimg", displayItems.get(click_position).getTitleimg());// 标题图片

					bundle.putString("sharetitle", pageTitle);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		}
	}

}
