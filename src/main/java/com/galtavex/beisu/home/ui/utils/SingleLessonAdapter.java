/*
 * Feeds a list view of lesson items, drawing each row with one of two layouts chosen by the item's
 * type and letting the user toggle a like on it. A tap on the like area stores the item id in
 * lessonId and hands zanmRunable to TaskExecutor. It then changes the item's count and status at
 * once and calls notifyDataSetChanged. The server reply is turned by zanhandParseJson into a
 * Message for zanmHandler, which shows its text as a toast on the handler's thread.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppInfoUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.LessonItem;
import com.galtavex.beisu.utils.SubjectColorUtils;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleLessonAdapter extends BaseAdapter {

	/**
	 * Backing list; the constructor replaces this empty default with the caller's list itself, so
	 * like toggles write into the caller's items.
	 */
	List<? extends LessonItem> mygrid = new ArrayList<LessonItem>();
	
	private LayoutInflater inflater;
	
	
	/**
	 * Holds a row's child views; each layout fills only the fields it has, e.g. the live layout
	 * leaves class1, class2, grade1 and liayan null.
	 */
	private class ViewHolder{
		TextView class1;
		TextView content;
		TextView class2;
		TextView grade1;
		TextView content_time;
		TextView title;
		ImageView contentIcon;
		TextView kan;
		TextView liayan;
		TextView zan;
		ImageView icon_zan;
		LinearLayout li_video_zan;
		LinearLayout li_main_kemu;
		
	}
	
	
	public SingleLessonAdapter(Context context, List<? extends LessonItem> list) {
		this.context = context;
		this.mygrid = list;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return mygrid.size();
	}

	@Override
	public Object getItem(int position) {
		return mygrid.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		
		// A null type or "1" selects the single-lesson layout; any other type, e.g. "2", selects
		// the live layout.
		if (mygrid.get(position).getType()==null || "1".equals(mygrid.get(position).getType())) {
				// 两种布局共用，始终重新创建视图
				view = null;
	            // Since view was just set to null, a fresh layout is always inflated and
	            // convertView is ignored; reusing it could hand this row a view of the other
	            // layout, whose holder lacks fields set here.
	            if (view == null) {
	            	view = inflater.inflate(R.layout.activity_home_listview_item_single, null);
	            	viewHolder = new ViewHolder();
	        		viewHolder.content = (TextView) view.findViewById(R.id.content);// 内容
	        		viewHolder.contentIcon = (ImageView) view.findViewById(R.id.content_icon);
	        		viewHolder.icon_zan = (ImageView) view.findViewById(R.id.iv_home_video_zan);
	        		viewHolder.li_main_kemu=(LinearLayout) view.findViewById(R.id.li_main_kemu);
	        		viewHolder.li_video_zan=(LinearLayout) view.findViewById(R.id.li_video_zan);
	        		viewHolder.class1=(TextView) view.findViewById(R.id.tv_class);
	        		viewHolder.class2=(TextView) view.findViewById(R.id.tv_class2);
	        		viewHolder.grade1=(TextView) view.findViewById(R.id.tv_grade);
	        		viewHolder.kan=(TextView) view.findViewById(R.id.tv_home_video_kan);
	        		viewHolder.liayan=(TextView) view.findViewById(R.id.tv_home_video_liuyan);
	        		viewHolder.zan=(TextView) view.findViewById(R.id.tv_home_video_zan);
	        		view.setTag(viewHolder);
	            }else {
	            	viewHolder = (ViewHolder) view.getTag();
	            }
	           
	            viewHolder.content.setText(mygrid.get(position).getTitle());// 内容
	            viewHolder.class1.setText(mygrid.get(position).getClassName());
	            // The sub-class gets a leading dash so it reads as a suffix of the class name,
	            // e.g. "Math" followed by "-Algebra".
	            viewHolder.class2.setText("-"+mygrid.get(position).getSubClass());
	            viewHolder.grade1.setText(mygrid.get(position).getGrade());
	            viewHolder.zan.setText(mygrid.get(position).getZanCount());
	            viewHolder.kan.setText(mygrid.get(position).getWatchCount());
	            viewHolder.liayan.setText(mygrid.get(position).getMessageCount());
	            // The strip colour is picked from the grade string; Color.parseColor throws
	            // IllegalArgumentException if getColor returns a value it cannot parse.
	            viewHolder.li_main_kemu.setBackgroundColor(Color.parseColor(SubjectColorUtils.getColor(mygrid.get(position).getGrade())));
	            // 是否赞过 
	            if (mygrid.get(position).getZanStatus().equals("0")) {
					// Status "0" marks a liked item and shows the _over icon; any other value
					// shows the plain icon.
					viewHolder.icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan_over);
				}else {
					viewHolder.icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan);
				}
	            Glide.with(context).load(mygrid.get(position).getImageUrl()).placeholder(R.drawable.icon_index3).into(viewHolder.contentIcon);
	            viewHolder.li_video_zan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (AppInfoUtils.isNetworkConnected(context)) {
							// lessonId is a shared field read later by zanmRunable on the executor
							// thread, so it must be set before execute is called.
							lessonId = mygrid.get(position).getId();
							TaskExecutor.getInstance().execute(zanmRunable);
							Boolean status;
							
							// Status "2" means not yet liked: the count rises by one and status
							// becomes "0". Any other status counts as liked and is reversed. E.g.
							// count "5" with status "2" becomes "6" with "0". Integer.parseInt
							// throws NumberFormatException if the count is not a plain integer.
							if ("2".equals(mygrid.get(position).getZanStatus())) {
								status = true;
							}else {
								status = false;
							}
							if (status) {
								status = false;
								mygrid.get(position).setZanCount(
										"" + (Integer.parseInt(mygrid.get(position).getZanCount()) + 1));
								mygrid.get(position).setZanStatus("0");
								// The item was changed in place, so notifyDataSetChanged makes
								// getView redraw the row with the new count and icon before the
								// server has answered.
								notifyDataSetChanged();
							}else {
								status = true;
								mygrid.get(position).setZanCount(
										"" + (Integer.parseInt(mygrid.get(position).getZanCount()) - 1));
								mygrid.get(position).setZanStatus("2");
								notifyDataSetChanged();
							}
						}
						
						
						
					}
				});
	        } else {
	        	view = null;
	           if (view == null) {
	            	// Live layout: binds time, title and content text in place of the class and
	            	// grade labels.
	            	view = inflater.inflate(R.layout.main_live_item_list, null);
	            	viewHolder = new ViewHolder();
	        		viewHolder.contentIcon = (ImageView) view.findViewById(R.id.content_icon);
	        		viewHolder.content_time = (TextView) view.findViewById(R.id.content_live_time);// 时间
	        		viewHolder.title = (TextView) view.findViewById(R.id.tv_class);// 标题
	        		viewHolder.content = (TextView) view.findViewById(R.id.content);// 内容

	        		viewHolder.kan = (TextView) view.findViewById(R.id.tv_home_video_kan);// 观看量
	        		viewHolder.zan = (TextView) view.findViewById(R.id.tv_home_video_zan);// 赞数量
	        		viewHolder.li_video_zan = (LinearLayout) view.findViewById(R.id.li_video_zan);// 赞按钮
	        		viewHolder.icon_zan = (ImageView) view.findViewById(R.id.iv_home_video_zan);
	        		view.setTag(viewHolder);
	            }else {
	            	viewHolder = (ViewHolder) view.getTag();
	            }
	            Glide.with(context).load(mygrid.get(position).getImageUrl()).placeholder(R.drawable.icon_index3 ).into(viewHolder.contentIcon);
	            viewHolder.content_time.setText(mygrid.get(position).getTime());// 时间
	            viewHolder.title.setText(mygrid.get(position).getTitle());// 标题
	            viewHolder.content.setText(mygrid.get(position).getContent());// 内容
	            viewHolder.kan.setText(mygrid.get(position).getWatchCount());
	            viewHolder.zan.setText(mygrid.get(position).getZanCount());
	            // 是否赞过
	            if (mygrid.get(position).getZanStatus().equals("0")) {
					viewHolder.icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan_over);
				}else {
					viewHolder.icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan);
				}
				
	            viewHolder.li_video_zan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (AppInfoUtils.isNetworkConnected(context)) {
							lessonId = mygrid.get(position).getId();
							// Same toggle as the single-lesson row, applied locally whatever the
							// request's later result.
							TaskExecutor.getInstance().execute(zanmRunable);
							Boolean status ;
							if ("2".equals(mygrid.get(position).getZanStatus())) {
								 status = true;
							}else {
								 status = false;
							}
							if (status) {
								status = false;
								mygrid.get(position).setZanCount(
										"" + (Integer.parseInt(mygrid.get(position).getZanCount()) + 1));
								mygrid.get(position).setZanStatus("0");
								notifyDataSetChanged();
							}else {
								status = true;
								mygrid.get(position).setZanCount(
										"" + (Integer.parseInt(mygrid.get(position).getZanCount()) - 1));
								mygrid.get(position).setZanStatus("2");
								notifyDataSetChanged();
							}
						}
						
						
					}
				});
	        }

		return view;
	}

	private String lessonId;
	private Context context;

	/**
	 * 赞滴
	 */
	private Runnable zanmRunable = new Runnable() {

		@Override
		public void run() {
			// Runs on the executor thread: posts uid, key and the current lessonId as cid to the
			// like endpoint and passes the parsed reply to zanhandParseJson.
			Bundle bundle = new Bundle();
			bundle.putString("uid", UserPrefs.getUid(context));
			bundle.putString("key", UserPrefs.getKey(context));
			bundle.putString("cid", lessonId);
			try {
				String result = HttpUtils.post(ApiUrls.LIKE_URL, bundle);
				JSONObject json = new JSONObject(result);
				zanhandParseJson(json);
			} catch (Exception e) {
				// Any failure, including a reply that is not valid JSON, is reported as what 2
				// with a timeout text, reusing the handler's toast case.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				zanmHandler.sendMessage(msg);
			}

		}
	};
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the adapter; messages sent from the executor thread are handled there. Codes 0 to 2
	 * toast msg.obj, while 3 does nothing.
	 */
	private Handler zanmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.show(context, (String) msg.obj);
				break;
			case 1:
				ToastUtils.show(context, (String) msg.obj);
				break;
			case 2:
				ToastUtils.show(context, (String) msg.obj);
				break;
			case 3:
				break;
			}
		};
	};

	/**
	 * 解析赞滴Json
	 * 
	 * @param json
	 */
	public void zanhandParseJson(JSONObject json) {

		try {
			if (json.has("code")) {
				// The server code is copied into msg.what unchanged. A missing "code" key or a
				// code outside 0 to 3 sends nothing, and a missing "msg" key lands in the
				// JSONException catch.
				int code = json.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = json.getString("msg");
					zanmHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = json.getString("msg");
					zanmHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = json.getString("msg");
					zanmHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = json.getString("msg");
					zanmHandler.sendMessage(msg);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
