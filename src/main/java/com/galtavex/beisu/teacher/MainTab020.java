/*
 * Loads a grade list on a pool thread and shows it as a list, with a Fragment_pro_type2 detail
 * pane for the chosen grade. The worker runnable fetches the reply, handParseJson turns its code
 * into a Message, and mHandler, on the thread that created this fragment, parses the data array
 * into toolsList2 and calls initView. initView binds the list and commits the detail fragment for
 * the row at mPosition. A row click updates mPosition and swaps in a new detail fragment with that
 * row's id as "grade_id".
 */
package com.galtavex.beisu.teacher;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.CategoryModel;
import com.galtavex.beisu.home.ui.Fragment_pro_type2;
import com.galtavex.beisu.home.ui.MyAdapter;
import com.galtavex.beisu.teacher.utils.FragmentStatePagerAdapter;
import com.galtavex.beisu.teacher.utils.NewsFragment;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTab020 extends Fragment implements AdapterView.OnItemClickListener {
	private View parentView;
	/**
	 * Static, so it is shared by every instance and outlives this fragment; initView clamps it
	 * before use.
	 */
	public static int mPosition;
	private List<CategoryModel> toolsList2;
	private ListView listView;
	private MyAdapter adapter;
	private Fragment_pro_type2 myFragment;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_main1, container, false);
		// The request runs off the main thread; its result reaches the views only through
		// mHandler.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		return parentView;
	}

	/**
	 * Any exception here, including a reply that is not JSON, is reported as what 2 with a timeout
	 * text.
	 */
	private Runnable mRunable = new Runnable() {
		// 获取年级列表
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", "1");
			mBundle.putString("key", "1xxcx");
			mBundle.putString("type", "1");
			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_COURSE_GRADELIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out.println("----------$$$$$" + mjJsonObject);
				handParseJson(mjsonObject);

			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}

		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray jsonObject;
			// A reply that arrives after the fragment has left its activity is dropped, since the
			// toast and the fragment manager need one.
			if (getActivity() == null) {
				return;
			}

			// what 0 carries the data array as a string, 1 shows a fixed parameter-error toast and
			// 2 or 3 shows msg.obj.
			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;
				try {
					jsonObject = new JSONArray(ss);
					// Rebuilt from scratch on every reply. A missing id or name throws
					// JSONException, which keeps the previous list and skips initView.
					List<CategoryModel> list = new ArrayList<CategoryModel>();
					for (int i = 0; i < jsonObject.length(); i++) {
						JSONObject jsonObject2 = jsonObject.getJSONObject(i);
						CategoryModel category = new CategoryModel(
								jsonObject2.getString("id"),
								jsonObject2.getString("name"));
						list.add(category);
					}
					toolsList2 = list;
					initView();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
				}

				break;
			case 1:
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			case 3:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * For example, a tap on row 2 stores 2 in mPosition and opens a detail fragment with grade_id
	 * set to toolsList2.get(2).getId().
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPosition = position;

		// Redraws the existing rows before the detail pane is replaced.
		adapter.notifyDataSetChanged();
		myFragment = new Fragment_pro_type2();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		String str = toolsList2.get(mPosition).getId();
		bundle.putString("grade_id", str);
		Toast.makeText(getActivity(), toolsList2.get(mPosition).getName(), Toast.LENGTH_SHORT).show();
		myFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fragment_container, myFragment);
		fragmentTransaction.commit();

	}

	/**
	 * Runs on every successful reply: it binds a new adapter for toolsList2 and replaces the
	 * detail fragment.
	 */
	private void initView() {
		Toast.makeText(getActivity(), "到了", Toast.LENGTH_SHORT).show();
		listView = (ListView) parentView.findViewById(R.id.listview);
		adapter = new MyAdapter(getActivity(), toolsList2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		myFragment = new Fragment_pro_type2();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		// A stale mPosition from an earlier instance falls back to the first row, and an empty data
		// array leaves grade_id unset.
		if (mPosition >= toolsList2.size()) {
			mPosition = 0;
		}
		if (!toolsList2.isEmpty()) {
			String str = toolsList2.get(mPosition).getId();
			bundle.putString("grade_id", str);
		}
		myFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fragment_container, myFragment);
		fragmentTransaction.commit();
	}

	// 这部分为了翻译json格式
	public void handParseJson(JSONObject mJsonObject) {
		try {
			// 判断要解析的数据包中是否包含code节点
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				// 新建一个消息对象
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
			Message message = Message.obtain();
			message.what = 2;
			message.obj = "数据错误";
			mHandler.sendMessage(message);
		}

	}

	/**
	 * Four pages titled from string resources; getItem builds NewsFragment.newInstance(position)
	 * for positions 0 to 3.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private final List<String> catalogs = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs.add(getString(R.string.category_hot));
			catalogs.add(getString(R.string.category_xiaoxue));
			catalogs.add(getString(R.string.category_chuzhong));
			catalogs.add(getString(R.string.category_gaozhong));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return NewsFragment.newInstance(position);
		}
	}
}
