/*
 * Loads a list of categories from the server on a pool thread, then builds the list and a child
 * fragment for the selected category on the main thread. onCreateView only inflates the layout and
 * starts mRunable, which passes the reply to handParseJson, which posts a Message to mHandler.
 * mHandler parses the data array into toolsList2 and only then calls initView, so the list, the
 * adapter and the first child fragment exist only after a code 0 response. Tapping a row stores
 * its index in mPosition and swaps in a new Fragment_pro_type2 carrying that category's id.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.CategoryModel;
import com.galtavex.beisu.home.ui.Fragment_pro_type2;
import com.galtavex.beisu.home.ui.MyAdapter;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View parentView;
	private ListView listView;
	private MyAdapter  adapter;
	/**
	 * Stays null until mHandler parses a code 0 response; initView and onItemClick both read it.
	 */
	private List<CategoryModel> toolsList2;
	private LinearLayout back;
	/**
	 * Static, so the selected index is shared by every instance and outlives this fragment;
	 * initView uses it to pick the category for the first child fragment.
	 */
	public static int mPosition;
	private TextView tv_home_title;
	private Fragment_pro_type2 myFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up later in initView, because the adapter needs toolsList2 and that
		// list only exists once the data arrives.
		parentView = inflater.inflate(R.layout.activity_main1, container, false);
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		return parentView;
	}


	private void initView() {

		back = (LinearLayout) parentView.findViewById(R.id.top_back2);
		back.setVisibility(View.INVISIBLE);
		tv_home_title = (TextView) parentView.findViewById(R.id.tv_home_title);
		tv_home_title.setText("分类导航");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		listView = (ListView) parentView.findViewById(R.id.listview);
		adapter = new MyAdapter(getActivity(), toolsList2);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		myFragment = new Fragment_pro_type2();
		android.app.FragmentManager fm = getActivity().getFragmentManager();
		android.app.FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.fragment_container, myFragment,"TWO");
		Bundle bundle=new Bundle();
		// The list must hold more than mPosition entries: with an empty data array and mPosition
		// 0, get throws IndexOutOfBoundsException before the commit.
		String str =toolsList2.get(mPosition).getId();
		bundle.putString("grade_id",str);
		myFragment.setArguments(bundle);
		// Unlike the transaction in onItemClick, this one is not added to the back stack, so back
		// presses return to this first child fragment.
		tx.commit();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
		adapter.notifyDataSetChanged();
		myFragment = new Fragment_pro_type2();
		android.app.FragmentManager fm = getActivity().getFragmentManager();
		android.app.FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.fragment_container, myFragment,"TWO");
		Bundle bundle=new Bundle();
		String str =toolsList2.get(mPosition).getId();
		bundle.putString("grade_id",str);
		myFragment.setArguments(bundle);
		// Each tap pushes one transaction, so back walks through earlier selections one at a time.
		tx.addToBackStack(null);
		tx.commit();
	}

	/**
	 * 处理服务器返回的数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; with no activity there is no
			// context for toasts or views, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					String ss = (String) msg.obj;
					try {
						// A data string such as [{"id":"5","name":"A"}] yields one CategoryModel.
						// If any element lacks id or name, parsing throws, and toolsList2 and the
						// views stay as before.
						JSONArray jsonObject = new JSONArray(ss);
						List<CategoryModel> list = new ArrayList<CategoryModel>();
						for (int i = 0; i < jsonObject.length(); i++) {
							JSONObject jsonObject1 = jsonObject.getJSONObject(i);
							CategoryModel category = new CategoryModel(jsonObject1.getString("id"),jsonObject1.getString("name"));
							list.add(category);
						}
						toolsList2 = list;
						initView();
					} catch (JSONException e) {
						e.printStackTrace();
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

	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on a pool thread, so results reach the views only through mHandler.
			Bundle mBundle = new Bundle();

			mBundle.putString("uid", SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(getActivity()));
			mBundle.putString("type", "1");
			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_COURSE_GRADELIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				// Any failure, whether in the request or in parsing the top-level object, is
				// reported as what 2 with a fixed text.
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 返回码解析
	 */
	public void handParseJson(JSONObject mJsonObject) {
		// Nothing is sent if code is missing or outside 0 to 3. mHandler shows what 3 like what 2.
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				// If getInt finds a non-integer code, or a data or msg field is missing, the call
				// throws and nothing is sent.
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
