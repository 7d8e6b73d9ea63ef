/*
 * Binds a list of TaskModel rows to task item views, showing each task's name, its count and a
 * score button whose background, text and colour depend on the task's status string. Tapping the
 * score button passes the task name to take(), but only when the status is "1". Separately, when
 * mRunable runs, it fetches the task list over HTTP. handParseJson turns the response's code field
 * into a Message, and mRunable sends that Message to mHandler.
 */
package com.galtavex.beisu.me.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeNewTaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so the adapter
	 * reads the caller's list directly, and a null argument makes getCount throw.
	 */
	List<TaskModel> mygrid = new ArrayList<TaskModel>();

	private LayoutInflater inflater;

	public MeNewTaskAdapter(Context context, List<TaskModel> mygird) {
		this.context = context;
		this.mygrid = mygird;
		this.inflater = LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its three TextViews looked up; a recycled row gets
		// back the ViewHolder stored as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_daily_task_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_task_name);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.tv_task_num);
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.bt_me_task_na);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The status picks the style. "0" uses the bt2 background with white text, while "1" and
		// "999" share the bt background with different text colours; for example, status "1" with
		// score "5" shows "领取5分". Any other status keeps whatever style and text the recycled view
		// last had.
		if ("0".equals(mygrid.get(position).getStatus())) {
			viewHolder.score.setBackgroundResource(R.drawable.bg_me_task_bt2);
			viewHolder.score.setText("未完成"
					+ mygrid.get(position).getScore() + "分");
			viewHolder.score.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if ("1".equals(mygrid.get(position).getStatus())) {
			viewHolder.score.setBackgroundResource(R.drawable.bg_me_task_bt);
			viewHolder.score.setText("领取"
					+ mygrid.get(position).getScore() + "分");
			viewHolder.score.setTextColor(context.getResources().getColor(
					R.color.me_home_renwu_text));
		} else if ("999".equals(mygrid.get(position).getStatus())) {
			viewHolder.score.setBackgroundResource(R.drawable.bg_me_task_bt);
			viewHolder.score.setText("已领取"
					+ mygrid.get(position).getScore() + "分");
			viewHolder.score.setTextColor(context.getResources().getColor(
					R.color.me_home_renwu1_text));
		}

		viewHolder.name.setText(mygrid.get(position).getName());
		viewHolder.num.setText(mygrid.get(position).getNum());
		// A listener is set on every bind so that the captured position matches the row now shown.
		// The status is read again at click time.
		viewHolder.score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(mygrid.get(position).getStatus())) {
					take(mygrid.get(position).getName());
				}
			}
		});

		return convertView;
	}

	/**
	 * Chooses by the task's display name, so it only matches names that equal these exact labels.
	 */
	private void take(String take) {
		switch (take) {
		case "每日签到":

			break;
		case "支持我们":

			break;
		case "完善资料":

			break;
		case "学习课程":

			break;
		case "新手学习课程":

			break;
		case "学习提问":

			break;
		case "邀请好友":

			break;

		default:
			break;
		}
	}

	private class ViewHolder {

		TextView name;
		TextView num;
		TextView score;

	}
	

	/**
	 * HttpUtils.get returns the body directly, so this call waits for the response. Any exception,
	 * from the request or from the JSONObject constructor, is sent as what 2 with a timeout text.
	 */
	private Runnable mRunable = new Runnable() {

		public void run()
		{
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", "1");
			mBundle.putString("key", "1xxcx");
			try {
				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_USERINFO_TASKLIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		};
	};
	
	

	/**
	 * Sends a message only when a code field is present. Code 0 puts the data field as a string
	 * into what 0, and codes 1 to 3 put the msg field under the same what. For example,
	 * {"code":2,"msg":"x"} sends what 2 with obj "x". Other codes send nothing, and a missing data
	 * or msg field throws a JSONException that is printed, so no message is sent.
	 */
	public void handParseJson(JSONObject mJsonObject) {

		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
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
	
	

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * adapter, so messages sent from mRunable's thread are handled there. mRunable is declared
	 * before this field, but it reads the field only when run, by which time the field is set.
	 */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unused")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			default:
				break;
			}
		};
	};

}
