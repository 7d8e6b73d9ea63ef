/*
 * Binds a list of messages to rows that show each message's title, creation time and content,
 * reusing inflated rows through a ViewHolder kept in the row's tag.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.List;

public class MeMessageModelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<MeMessageModel> mygrid = new ArrayList<MeMessageModel>();

	public MeMessageModelAdapter(Context context, List<MeMessageModel> mygrid) {
		this.context = context;
		this.mygrid = mygrid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getView for no positions instead of
		// failing.
		return mygrid == null ? 0 : mygrid.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mygrid.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder = null;
		// Child views are looked up only when a row is first inflated; later binds read them back
		// from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_me_messageitem, null);
			viewholder = new ViewHolder();
			viewholder.title= (TextView) convertView
					.findViewById(R.id.tv_me_message);
			viewholder.create_time = (TextView) convertView
					.findViewById(R.id.tv_me_time);
			viewholder.content = (TextView) convertView
					.findViewById(R.id.tv_me_content);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row keeps nothing from the message
		// it showed before.
		viewholder.title.setText(mygrid.get(position).getTitle());
		viewholder.create_time.setText(mygrid.get(position).getCreate_time());
		viewholder.content.setText(mygrid.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView create_time;
		TextView content;
	}

}
