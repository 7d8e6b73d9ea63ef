/*
 * Shows a grade's items as an expandable list of groups. onCreate reads optional id, title and
 * type extras, attaches an adapter over an initially empty list, and then calls GetVersionInfo to
 * fetch the data. A successful JSON reply is parsed with Gson and passed into the same adapter,
 * which refreshes the view. When the adapter reports that a group expanded, every other open group
 * is collapsed. onResume and onPause report page start and end to Umeng analytics.
 */
package com.galtavex.beisu.iflytek.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.NormalExpandableListAdapter;
import com.galtavex.beisu.iflytek.adapter.OnGroupExpandedListener;
import com.galtavex.beisu.iflytek.bean.DianduCepingInfo;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NormalExpandActivity extends BaseActivity {
	private static final String TAG = "NormalExpandActivity";
	private Toolbar toolbar;
	private TextView tv_home_title;
	private ExpandableListView mExpandableListView;
	private List<DianduCepingInfo.DataBean> itemList = new ArrayList<>();
	private NormalExpandableListAdapter adapter;
	private String gradeid;
	private String type = "1";
	private String title="同步训练";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianduceping_grade);
		Bundle bundle = this.getIntent().getExtras();

		// Each extra is optional, so the field defaults stay when an extra is absent; without an
		// id, gradeid stays null and is still put into the request parameters.
		if (bundle != null && bundle.containsKey("id")) {
			gradeid = bundle.getString("id");
		}
		if (bundle != null && bundle.containsKey("title")) {
			title = bundle.getString("title");
		}
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getString("type");
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		tv_home_title.setText(title);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
		// type goes to the adapter as well as choosing the request URL, so the adapter gets the
		// same value the request is built from.
		adapter = new NormalExpandableListAdapter(this, itemList,type);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth() - 140, mExpandableListView.getWidth() - 10);
		adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
			@Override
			public void onGroupExpanded(int positon) {
				expandOnlyOne(positon);
			}
		});
		// The request starts only after the adapter is attached, so the response can always call
		// into adapter.
		GetVersionInfo();
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				// Returning false leaves the click unconsumed, so the list still does its own
				// expand and collapse.
				return false;
			}
		});
	}

	// Collapses every expanded group except the given one
	private boolean expandOnlyOne(int position) {
		boolean boo = true;
		ExpandableListAdapter ea = mExpandableListView.getExpandableListAdapter();
		int groupCount = ea.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (i != position && mExpandableListView.isGroupExpanded(i)) {
				// The non-short-circuit & still calls collapseGroup when boo is already false, so
				// every other expanded group is collapsed and the result is true only if each
				// collapse returned true.
				boo = boo & mExpandableListView.collapseGroup(i);
			}
		}
		return boo;
	}

	public void GetVersionInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		// This "type" parameter is always "2"; the activity's own type field only picks the URL
		// and is passed to the adapter.
		params.put("type", "2");
		params.put("grade_id", gradeid);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret",  "APP-Secret");

		String url;
		// The base address comes from the beisu.textbook.url system property when it is set; any
		// type other than "1" adds kind and from query parameters.
		if("1".equals(type))url=System.getProperty("beisu.textbook.url", "https://api.textbook-service.example")+"/api?token=YOUR_API_TOKEN";
		else url=System.getProperty("beisu.textbook.url", "https://api.textbook-service.example")+"/api?token=YOUR_API_TOKEN&kind=diandu&from=android";
		HttpClient.get().url(url)
				.params(params)
				.headers(headers)
				.build()
				.execute(new ResultCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(NormalExpandActivity.this, "网络连接失败,请稍后再试");
					}

					@Override
					public void onResponse(String response, int id) {
						DianduCepingInfo banben = new Gson().fromJson(response, DianduCepingInfo.class);
						// The list changes only when code is 0; any other code leaves the current
						// rows and shows no message.
						if (banben.getCode() == 0) {
							itemList=new ArrayList<>();
							itemList=banben.getData();
							adapter.ExpandableListdata(itemList);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with onPageEnd in onPause under the same page name so the analytics
		// page session is closed.
		MobclickAgent.onPageStart("英语口语");//统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("英语口语");//统计页面
		MobclickAgent.onPause(this);
	}

}
