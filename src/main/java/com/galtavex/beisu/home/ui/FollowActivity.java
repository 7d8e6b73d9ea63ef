/*
 * Shows the Data sample groups in an ExpandableListView. onCreate sets the layout, then builds one
 * FollowListViewAdapter.TreeNode per group from its name, its icon and the child list stored under
 * its id, and finally attaches the adapter and opens the first group.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowActivity extends Activity implements View.OnClickListener{
	private ExpandableListView expandableListView;
	public static TextView follow_tv_01;
	public static List<Integer> gcategory = new ArrayList<Integer>();
	private FollowListViewAdapter treeViewAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if window
		// features are requested afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow);
		init();
		initData();
	}

	private void init() {

	}

	/*
	 * 初始化组列表、子列表
	 */
	private void initData() {
		treeViewAdapter = new FollowListViewAdapter(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		Map<String, List<Map<String, Object>>> childs = new HashMap<String, List<Map<String,Object>>>();
		Data data = new Data();
		groups = data.initGroups();
		childs = data.initChilds();
		List<FollowListViewAdapter.TreeNode> treeNode =  treeViewAdapter.GetTreeNode();
		for (int i = 0; i < groups.size(); i++) {
			FollowListViewAdapter.TreeNode node = new FollowListViewAdapter.TreeNode();
			node.parent = groups.get(i).get("name");
			node.parentImg = (Integer) groups.get(i).get("iv");
			// The Integer id is turned into a String with toString to match the keys of
			// Data.childs; an id with no entry leaves childs null, since HashMap.get returns null.
			node.childs = childs.get(groups.get(i).get("id").toString());
			treeNode.add(node);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);
		expandableListView.setAdapter(treeViewAdapter);
		// Opens the first group only after setAdapter, once the adapter holds the built nodes.
		expandableListView.expandGroup(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		}
	}
}
