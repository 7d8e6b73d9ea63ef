/*
 * Shows a paged comment list for one video cid, with pull-to-refresh at both ends. A pool thread
 * fetches page p with the user's id and key. handParseJson turns the response code into a Handler
 * message, and the Handler, on its own looper, appends rows, shows toasts and ends the refresh one
 * second later through FinishRefresh. Pulling down, or receiving the "com.galtavex.shuaxin"
 * broadcast while resumed, resets to page 1 with an empty list. Pulling up asks for the next page.
 * page and data1 are shared between the UI thread and the worker.
 */
package com.galtavex.beisu.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.VideoReplyItem;
import com.galtavex.beisu.me.utils.MyReplyAdapter;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class ContactsFragment extends Fragment {
    protected static final String TAG = "ContactsFragment";
	private PullToRefreshListView listview;
	private TextView maintitle;
	private LinearLayout nodata;
	private MyReplyAdapter customAdapter;
	private View contactsView;
	private String cid=null;
	private List<VideoReplyItem> data1;
	/**
	 * Page numbers are 1-based and sent as "p". A failed request steps the number back.
	 */
	private int page = 1;
	/**
	 * Starts true and turns false once any page delivers rows. Code 2 then means "everything
	 * loaded" instead of "no comments".
	 */
	private Boolean dataFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contactsView = inflater.inflate(R.layout.activity_tab_contacts,
				container, false);
		Bundle data = getArguments();
		cid = data.getString("cid");
		// The adapter holds this same list, so later clears and appends only need
		// notifyDataSetChanged.
		data1 = new ArrayList<VideoReplyItem>();
		this.initView();
		customAdapter = new MyReplyAdapter(getActivity(), data1);
		listview.setAdapter(customAdapter);
		// The first page is requested before the refresh listener is attached.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		this.init();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets on the UI thread. The notify call right after shows the emptied list, and
				// new rows arrive later through the Handler.
				page = 1;
				data1.clear();
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
				customAdapter.notifyDataSetChanged();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, page 1 becomes 2 and p=2 is requested. If it fails, case 3 returns
				// page to 1.
				page++;
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
				customAdapter.notifyDataSetChanged();
			}
		});
		return contactsView;
	}

	private void init() {
		// The arguments (true, false) pick the header labels, and (false, true) below pick the
		// footer labels.
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.galtavex.shuaxin");
		// Registered on every resume and unregistered on every pause.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	// 刷新广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts over from page 1 with an empty list.
			page = 1;
			data1.clear();
			customAdapter.notifyDataSetChanged();
			// Here the list is cleared and redrawn before the fetch is queued.
			ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		}
	};

	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
			mBundle.putString("cid",cid);
			mBundle.putString("p", page + "");
			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_COURSE_COURSEREPLYLIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 3;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * every UI change for the fetch happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Rows are appended after the existing ones. For example, 10 rows from page 2
				// follow page 1's rows.
				dataFlag = false;
				nodata.setVisibility(View.INVISIBLE);
				String ss = (String) msg.obj;
				try {
					JSONArray jsonArray = new JSONArray(ss);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						VideoReplyItem videoItem = new VideoReplyItem(
								jsonObject1.getString("id"),
								jsonObject1.getString("cid"),
								jsonObject1.getString("replytid"),
								jsonObject1.getString("rid"),
								jsonObject1.getString("replytype"),
								jsonObject1.getString("ruid"),
								jsonObject1.getString("content"),
								jsonObject1.getString("reply_time"),
								jsonObject1.getString("name"),
								jsonObject1.getString("title"),
								jsonObject1.getString("avatar"));
						data1.add(videoItem);
					}
					customAdapter.notifyDataSetChanged();
					new FinishRefresh().execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// The server's msg text is not used, and a fixed toast is shown instead.
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
				new FinishRefresh().execute();
				break;
			case 3:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				// For example, a failed page 3 sets page to 2, so the next pull-up asks for 3
				// again. Page 1 never drops below 1.
				if (page > 1) {
					page--;
				}
				new FinishRefresh().execute();
				break;
			case 2:
				// The empty view appears only if no page has ever delivered rows.
				if (dataFlag) {
					nodata.setVisibility(View.VISIBLE);
					maintitle.setText("此视频还没有评论");
					new FinishRefresh().execute();
				}else{
					Toast.makeText(getActivity(), "已经加载全部", Toast.LENGTH_SHORT).show();
					new FinishRefresh().execute();				
				}
				break;
			}
		}
	};

	private void initView() {
		listview = (PullToRefreshListView) contactsView.findViewById(R.id.li_video_replay);
		maintitle = (TextView) contactsView.findViewById(R.id.tv_main_title);
		nodata = (LinearLayout) contactsView.findViewById(R.id.li_main_nodata);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// PullToRefreshListView places a header row at position 0, so the data index is
				// one less.
				int i = position - 1;
             	Intent intentgo = new Intent(getActivity(), VideoReplyAvtivity.class);
				Bundle  bundle = new Bundle();
				bundle.putString("cid", cid.toString());
				bundle.putString("replytid", data1.get(i).getReplytid());
				bundle.putString("id",data1.get(i).getId());
				intentgo.putExtras(bundle);
				startActivity(intentgo);
				}
			});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Waits one second off the UI thread, then stops the refresh indicator on the UI thread.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			listview.onRefreshComplete();
		}
	}

	/**
	 * Runs on the worker thread. Codes 0 to 3 map one-to-one to message codes, with code 0
	 * carrying the "data" array as a string and the others carrying "msg". A response without
	 * "code", or with any other code, sends no message, so the refresh is not completed.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				// Message.obtain reuses a pooled Message instead of allocating one.
				Message message = Message.obtain();
				switch (code) {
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
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
