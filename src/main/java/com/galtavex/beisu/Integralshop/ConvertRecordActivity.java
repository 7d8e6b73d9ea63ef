/*
 * Shows the signed-in user's exchange records in a pull-to-refresh list that loads in pages. Every
 * load goes through requestConvertRecorddata, which runs the integralbuy Runnable on a
 * TaskExecutor thread. That Runnable posts the HTTP request, and integralbuyhandParseJson turns
 * the reply into a Message for integralbuymHandler, which updates the list on the thread that
 * built the activity. The counters p and page1 are shared by the pull listeners, the scroll
 * listener and the handler. The handler reads p when the reply arrives, not the page that was
 * asked for, so a reply is treated as page 1 or a later page by the current p.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.bean.ConverCode;
import com.galtavex.beisu.Integralshop.bean.ConverRecordBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.adapter.common.CommonAdapter;
import com.galtavex.beisu.adapter.common.ItemViewHolder;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 兑换记录界面
 */
public class ConvertRecordActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private LinearLayout mback;
	private PullToRefreshListView convertrecord_lv;
	private CommonAdapter adapter;
	private ImageView empty_imageview_iv;
	/**
	 * Holds the records in list order, so item clicks can look a row up by position; the handler
	 * changes it in step with the adapter's replaceAll and addAll.
	 */
	private List<ConverCode> data = new ArrayList<ConverCode>();
	/**
	 * Page for the next request; when it is 1, a successful reply replaces the list instead of
	 * appending to it.
	 */
	private int p = 1;
	/**
	 * Kept equal to p by every path, so the scroll listener can step from it.
	 */
	private int page1 = 1;
	/**
	 * Written under the integralbuy lock just before integralbuy runs, which reads them to build
	 * the request.
	 */
	public String uids,keys;
	public int pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convertrecord_activity);
		initview();
		initdata();
		initlistener();
	}
	
	private void initview(){
		mTitle=(TextView) this.findViewById(R.id.tv_home_title);
		mback=(LinearLayout) this.findViewById(R.id.top_back2);
		convertrecord_lv = (PullToRefreshListView) this.findViewById(R.id.convertrecord_lv);
		// BOTH turns on the pull-down header and the pull-up footer, which drive the two callbacks
		// set in initlistener.
		convertrecord_lv.setMode(PullToRefreshBase.Mode.BOTH);
		empty_imageview_iv = (ImageView) this.findViewById(R.id.empty_imageview_iv);
		// Runs after the list view is found, because init asks that view for its header and footer
		// layouts.
		init();
	}
	
	private void initdata(){
		mTitle.setText("兑换记录");
		
		// The convert step picks a row layout by type: types 1 and 3 show the stamp icon with a
		// placeholder image, type 2 shows the other status icon without one. Types 1 and 3 differ
		// only in the image for state 2.
		adapter = new CommonAdapter(this, R.layout.convertrecord_lv_item, data) {
			@Override
			protected void convert(ItemViewHolder holder, Object item) {

				ImageView convertrecord_item_head_iv = (ImageView) holder.getView(R.id.convertrecord_item_head_iv);
				TextView convertrecord_item_name_tv = (TextView) holder.getView(R.id.convertrecord_item_name_tv);
				TextView convertrecord_item_money_tv = (TextView) holder.getView(R.id.convertrecord_item_money_tv);
				ImageView convertrecord_item_state_iv = (ImageView) holder.getView(R.id.convertrecord_item_state_iv);
				ImageView convertrecord_item_statesure_iv = (ImageView) holder.getView(R.id.convertrecord_item_statesure_iv);

				ConverCode mConverCode = (ConverCode) item;
				int type = mConverCode.getType();
				convertrecord_item_name_tv.setText(mConverCode.getName() + "");
				// Appending "" hands setText a string, so a numeric value is shown as text.
				convertrecord_item_money_tv.setText(mConverCode.getIntegral()+"");
				if (type == 1) {
					convertrecord_item_state_iv.setVisibility(View.VISIBLE);
					convertrecord_item_statesure_iv.setVisibility(View.GONE);
					Picasso.with(ConvertRecordActivity.this)
					.load(mConverCode.getImg())
					.placeholder(R.drawable.icon_index1)
					.error(R.drawable.icon_index1)
					.into(convertrecord_item_head_iv);
					convertrecord_item_head_iv.setBackgroundResource(R.color.white);
					if(mConverCode.getState() == 1){
						convertrecord_item_state_iv.setImageResource(R.drawable.yinzhang_btn_suc);
					}else if(mConverCode.getState() == 2){
						convertrecord_item_state_iv.setImageResource(R.drawable.yinzhang_btn_fail);
					}else if(mConverCode.getState() == 3){
						convertrecord_item_state_iv.setImageResource(R.drawable.yinzhang_btn_shenqing);
					}
				} else if (type == 2) {
					convertrecord_item_state_iv.setVisibility(View.GONE);
					convertrecord_item_statesure_iv.setVisibility(View.VISIBLE);
					Picasso.with(ConvertRecordActivity.this)
					.load(mConverCode.getImg())
					.into(convertrecord_item_head_iv);
					convertrecord_item_head_iv.setBackgroundResource(R.drawable.bg_btn_09);
					if(mConverCode.getState()==1){
						convertrecord_item_statesure_iv.setImageResource(R.drawable.wei_btn);
					}else if(mConverCode.getState()==2){
						// For type 2, states 2 and 3 show the same image.
						convertrecord_item_statesure_iv.setImageResource(R.drawable.zhong_btn);
					}else if(mConverCode.getState()==3){
						convertrecord_item_statesure_iv.setImageResource(R.drawable.zhong_btn);
					}
				} else if (type == 3) {
					convertrecord_item_state_iv.setVisibility(View.VISIBLE);
					convertrecord_item_statesure_iv.setVisibility(View.GONE);
					Picasso.with(ConvertRecordActivity.this)
					.load(mConverCode.getImg())
					.placeholder(R.drawable.icon_index1)
					.error(R.drawable.icon_index1)
					.into(convertrecord_item_head_iv);
					convertrecord_item_head_iv.setBackgroundResource(R.color.white);
					if(mConverCode.getState() == 1){
						convertrecord_item_state_iv.setImageResource(R.drawable.yinzhang_btn_suc);
					}else if(mConverCode.getState() == 2){
						convertrecord_item_state_iv.setImageResource(R.drawable.fail_btn);
					}else if(mConverCode.getState() == 3){
						convertrecord_item_state_iv.setImageResource(R.drawable.yinzhang_btn_shenqing);
					}
				}
			}
		};
		convertrecord_lv.setAdapter(adapter);
		// This first request uses p, which is still 1; onResume then asks for page 1 again, so a
		// fresh start handles two page 1 replies.
		requestConvertRecorddata(uid, key, p);
	}
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every return to the foreground, including right after onCreate, and always
		// asks for page 1. It resets p and page1 to 1, so the handler replaces the list with the
		// reply.
		p = 1;
		page1 = p;
		requestConvertRecorddata(uid, key, 1);
		MobclickAgent.onPageStart("兑换记录"); 
		MobclickAgent.onResume(this);
	}
	
	private void initlistener(){
		mback.setOnClickListener(this);
		convertrecord_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				p = 1;
				page1 = p;
				requestConvertRecorddata(uid, key, p);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up asks for the page after the last one requested; if the reply fails, the
				// handler steps p back.
				p++;
				page1 = p;
				requestConvertRecorddata(uid, key, p);
			}
		});

		convertrecord_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				synchronized (this) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 是否显示最后一项
						if (!convertrecord_lv.isRefreshing() && view.getLastVisiblePosition() == view.getCount() - 1) {
							// 开始加载
							Log.e("LOADMORE==========", "loading...");
							// Reaching the last row while idle loads the next page, unless a pull
							// up is still showing its refresh. Both paths increment the same
							// counter.
							page1++;
							p = page1;
							requestConvertRecorddata(uid, key, p);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	
		convertrecord_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header as row 0, so the first record arrives
				// as position 1 and maps to index 0.
				ConverCode converCode = data.get(position - 1);
				// Type 3 opens its detail screen by id and type "2". Every other type passes its id
				// as "gid".
				if (converCode.getType() == 3) {
					Intent intent = new Intent(ConvertRecordActivity.this, IntegralConvertDetilActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", converCode.getId());
					bundle.putString("type","2");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					Intent intent = new Intent(ConvertRecordActivity.this, ConvertDetilActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", converCode.getId());
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.top_back2: {
			finish();
			break;
		}
		default:
			break;
		}

	}
	
	
	private void init() {
		// The flags pick the start (pull-down) labels here and the end (pull-up) labels below.
		ILoadingLayout topLabels = convertrecord_lv.getLoadingLayoutProxy(true, false);
		topLabels.setPullLabel("下拉刷新...");
		topLabels.setRefreshingLabel("正在载入...");
		topLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout bottomLabels = convertrecord_lv.getLoadingLayoutProxy(false, true);
		bottomLabels.setPullLabel("上拉刷新...");
		bottomLabels.setRefreshingLabel("正在载入...");
		bottomLabels.setReleaseLabel("放开刷新...");
	}
	
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Short delay before the refresh is marked complete.
			try {
				// The sleep runs on a background thread; onPostExecute then ends the refresh on
				// the main thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			convertrecord_lv.onRefreshComplete();
		}
	}
	
	
	//========================= 获取兑换记录接口start==============================//
		public void requestConvertRecorddata(final String uid, final String key, final int page) {
			// The request arguments go through fields because the shared integralbuy Runnable
			// reads them when it runs. Each request sets them and runs it under one lock.
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// The lock is held through the whole network call and parse, so if the
					// executor runs several tasks at once, a later request waits until the earlier
					// one has posted its message. The fields can't be overwritten while a request
					// is reading them.
					synchronized (integralbuy) {
						uids = uid;
						keys = key;
						pages = page;
						integralbuy.run();
					}
				}
			});

		}

		private Runnable integralbuy = new Runnable() {
			@Override
			public void run() {
				// All three values go as strings; the page number is converted with + "".
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", uids);
				mBundle.putString("key", keys);
				mBundle.putString("page", pages + "");
				try {
					String mStrUrl = ApiUrls.CONVERT_RECORD_URL;
					// This is a blocking call, which is why it only runs on the executor thread.
					String mStrResponse = HttpHelper.request(mStrUrl, mBundle);
					JSONObject mJsonObject = new JSONObject(mStrResponse);
					integralbuyhandParseJson(mJsonObject);
				} catch (Exception ex) {
					Message mMsg = new Message();
					mMsg.what = 2;
					mMsg.obj = "网络连接超时";
					integralbuymHandler.sendMessage(mMsg);
				}
			}
		};

		/**
		 * This maps the server's code one-to-one onto msg.what. A reply without "code", or with a
		 * code outside 0–6 and 99, sends no message at all; a missing "msg" sends the timeout text
		 * as what 2.
		 */
		public void integralbuyhandParseJson(JSONObject aJsonObject) {

			try {
				if (aJsonObject.has("code")) {
					int mCode = aJsonObject.getInt("code");
					Message mMsg = Message.obtain();
					switch (mCode) {
					case 0:// 成功
						mMsg.what = 0;
						// A success passes the whole reply as text; the handler parses it again
						// with Gson into ConverRecordBean.
						mMsg.obj = aJsonObject.toString();
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 1:
						mMsg.what = 1;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 2:
						mMsg.what = 2;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 3:
						mMsg.what = 3;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 4:
						mMsg.what = 4;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 5:
						mMsg.what = 5;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 6:
						mMsg.what = 6;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					case 99:// 未登录
						mMsg.what = 99;
						mMsg.obj = aJsonObject.getString("msg");
						integralbuymHandler.sendMessage(mMsg);
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message mMsg = Message.obtain();
				mMsg.what = 2;
				mMsg.obj = "网络连接超时";
				integralbuymHandler.sendMessage(mMsg);
			}
		}

		/**
		 * Created as a field while the activity is built on the main thread, so handleMessage runs
		 * there and can change views, data and the counters.
		 */
		private Handler integralbuymHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String mStrbean = (String) msg.obj;
					try {
						Gson gson = new Gson();
						ConverRecordBean mConverRecordBean = gson.fromJson(mStrbean, ConverRecordBean.class);

						if (mConverRecordBean != null) {
							if (mConverRecordBean.getCode() == 0) {
								List<ConverCode> temp = 
										mConverRecordBean.getData();
								// On page 1 with data present, the old rows are cleared before the
								// new ones go in. With no data, the empty image is shown instead.
								if (p == 1) {
									if(temp != null){
										data.clear();
										data.addAll(mConverRecordBean.getData());
										adapter.replaceAll(mConverRecordBean.getData());
									}else{
										convertrecord_lv
												.setEmptyView(empty_imageview_iv);
									}
									
								} else {
									// A later page with no data appends nothing but counts as a
									// success, so p is not stepped back. For example, a page 3
									// reply without data leaves p at 3, and the next pull up asks
									// for page 4.
									if(temp != null){
										data.addAll(mConverRecordBean.getData());
										adapter.addAll(mConverRecordBean.getData());
									}
								}
							}else{
								if (p == 1) {
									convertrecord_lv
											.setEmptyView(empty_imageview_iv);
								}
							}
						}else{
							if (p == 1) {
								convertrecord_lv
										.setEmptyView(empty_imageview_iv);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// On page 1, a failure just shows the empty image. On later pages, it shows
					// the message as a toast.
					if (p == 1) {
						convertrecord_lv
								.setEmptyView(empty_imageview_iv);
					}else{
						Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(ConvertRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 99:
					// Code 99 sends this action as a broadcast and leaves the list as it is.
					Intent intent = new Intent("com.galtavex.dealer.login");
					sendBroadcast(intent);
					break;

				default:
					break;
				}
				// A failed later page steps the counters back, so the next pull asks for it again.
				if (msg.what != 0 && p > 1) {
					// For example, with p at 3 and a code 1 reply, p and page1 drop to 2, and the
					// next pull up asks for page 3 again.
					p--;
					page1 = p;
				}
				// Every outcome reaches FinishRefresh, so the refresh indicator is always marked
				// complete.
				new FinishRefresh().execute();

			}

		};

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("兑换记录");
			MobclickAgent.onPause(this);
		}
}
