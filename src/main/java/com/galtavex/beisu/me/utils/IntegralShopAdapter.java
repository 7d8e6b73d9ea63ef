/*
 * Feeds a list view with one row per reward item, showing its name, image, point cost and an
 * exchange button. getView inflates a row once and caches its child views in a ViewHolder, along
 * with the button's starting label and background. Each later bind rewrites all of them from the
 * item at that position. The button's look and its click action both follow the item's status
 * string, and a click on an available item opens one of two activities with the item's id and
 * score.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.AdressActivity;
import com.galtavex.beisu.me.QQActivity;

import java.util.ArrayList;
import java.util.List;

public class IntegralShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by the list passed to the constructor, so the adapter reads the caller's list on
	 * every call and shows its changes after notifyDataSetChanged.
	 */
	List<IntegralShopModel> mygrid = new ArrayList<IntegralShopModel>();

	public IntegralShopAdapter(Context context, List<IntegralShopModel> mygrid) {
		this.context = context;
		this.mygrid = mygrid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mygrid.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mygrid.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_me_shop_item, null);
			viewholder = new ViewHolder();
			viewholder.name = (TextView) convertView.findViewById(R.id.tv_me_shop_name);
			viewholder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
			viewholder.score = (TextView) convertView.findViewById(R.id.tv_me_shop_score);
			viewholder.duihuan = (Button) convertView.findViewById(R.id.bt_me_shop_duihuan);
			// Captured once per inflated row, before any status has restyled the button. The else
			// branch below uses them to put back the layout's own label and background when a
			// recycled row is bound to an item of another status.
			viewholder.duihuanText = viewholder.duihuan.getText();
			viewholder.duihuanBg = viewholder.duihuan.getBackground();
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.name.setText(mygrid.get(position).getName());
		// The placeholder drawable shows while the item's image loads.
		Glide.with(context).load(mygrid.get(position).getImg())
		.placeholder(R.drawable.icon_shop_inmage).into((viewholder.contentIcon));
		viewholder.score.setText(mygrid.get(position).getIntegral());
		// Status "0" and "3" relabel the button and swap its background. Any other status restores
		// the button's original label and background.
		if (mygrid.get(position).getStatus().equals("0")) {
			viewholder.duihuan.setText("积分不足");
			viewholder.duihuan.setBackgroundResource(R.drawable.bg_me_task_bt2);
		} else if (mygrid.get(position).getStatus().equals("3")) {
			viewholder.duihuan.setText("无兑换次数");
			viewholder.duihuan.setBackgroundResource(R.drawable.bg_me_task_bt2);
		} else {
			viewholder.duihuan.setText(viewholder.duihuanText);
			viewholder.duihuan.setBackgroundDrawable(viewholder.duihuanBg);
		}
		// A new listener is set on every bind, so a recycled button acts on the item now at this
		// position. Status "1" opens QQActivity for type "1" or AdressActivity for type "2", each
		// with "id" and "score" extras. Status "3" and "0" show a toast, and any other status or
		// type does nothing.
		viewholder.duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mygrid.get(position).getStatus().equals("1")){
					if (mygrid.get(position).getType().equals("1")) {
						Intent intent = new Intent(context, QQActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", mygrid.get(position).getId());
						bundle.putString("score",
								mygrid.get(position).getIntegral());
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if (mygrid.get(position).getType().equals("2")) {
						Intent intent = new Intent(context, AdressActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", mygrid.get(position).getId());
						bundle.putString("score",
								mygrid.get(position).getIntegral());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}else if(mygrid.get(position).getStatus().equals("3")){
					Toast.makeText(context, "本月已经兑换",
							Toast.LENGTH_SHORT).show();
				}else if(mygrid.get(position).getStatus().equals("0")){
					Toast.makeText(context, "您的积分不足",
							Toast.LENGTH_SHORT).show();
				}
				

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView contentIcon;
		TextView name;
		TextView score;
		Button duihuan;
		CharSequence duihuanText;
		Drawable duihuanBg;

	}

}
