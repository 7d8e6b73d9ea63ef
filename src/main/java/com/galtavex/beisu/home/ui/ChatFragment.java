/*
 * Shows a course's lesson list from JSON handed in through the fragment arguments, along with a
 * viewer count and a title. The "know" argument is a JSON array parsed into VideoInfoItem rows,
 * each tagged with "know_id". Tapping a row shows its title and broadcasts that row's cid under
 * the action "com.galtavex.kecheng". The tapped title is kept so that a rebuilt view on the same
 * instance shows it instead of the argument title.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.VideoInfoAdapter;
import com.galtavex.beisu.home.ui.utils.VideoInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {
	private static final String TAG = "目录ChatFragment";
	// view
	private View chatView;
	private ListView listview;
	private TextView title,look;
	private String know,know_id,Stitle;
	private List<VideoInfoItem> data1;
	/**
	 * True until the first view is built. After that, the title comes from the last tapped row.
	 */
	private Boolean flag_title=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		chatView = inflater.inflate(R.layout.activity_tab_chat, container,
				false);
		Bundle data = getArguments();
		
		// Looks up views inside chatView, so it must run after inflation and before the text views
		// are filled.
		this.initView();
		look.setText(data.getString("looknum")+"人在看");
		if (flag_title) {
			title.setText(data.getString("title"));
			flag_title=false;
		}else{
			title.setText(Stitle);
		}
		Log.e(TAG,data.getString("title")+data.getString("title"));	
		know=data.getString("know");
		know_id=data.getString("know_id");
		// Needs know_id assigned first, because it is copied into every item.
		this.handParseJson(know);
		return chatView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		title = (TextView) chatView.findViewById(R.id.tv_title);
		look = (TextView) chatView.findViewById(R.id.tv_look);
		listview = (ListView) chatView.findViewById(R.id.li_video_listmm);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes data1 directly, because this plain ListView has no header row.
				title.setText(data1.get(position).getTitle());
				Stitle=data1.get(position).getTitle();
				Intent mIntent = new Intent("com.galtavex.kecheng");
				mIntent.putExtra("cid",data1.get(position).getCid());
				getActivity().sendBroadcast(mIntent);
			}
		});

	}

	public void handParseJson(String know) {
		try {
			JSONArray jsonArray = new JSONArray(know);
			// The list is rebuilt on every call. If a JSON error is thrown partway, the adapter is
			// not set and no rows are shown.
			data1 = new ArrayList<VideoInfoItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				VideoInfoItem videoInfoItem = new VideoInfoItem(know_id,
						jsonObject1.getString("id"),
						jsonObject1.getString("title"),
						jsonObject1.getString("time"));
				data1.add(videoInfoItem);
			}
			VideoInfoAdapter customAdapter = new VideoInfoAdapter(getActivity(), data1);
			listview.setAdapter(customAdapter);
		} catch (JSONException e) {
			System.out.println("=========002");
			e.printStackTrace();
		}
	}
}
