/*
 * Supplies fixed sample data for a two-level list: two groups, each a map holding a name, an id
 * and an icon, and for each group a list of child maps keyed by that group's id. The three
 * collections are static, so each init method clears and refills the single shared instance and
 * returns it. Calling an init method again therefore replaces the contents seen by every earlier
 * holder of the returned reference instead of building a new collection.
 */
package com.galtavex.beisu.home.ui;

import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
	/*
	 * groups 组列表
	 * childs 子列表
	 * gcategory 组别对应表
	 */
	public static List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
	/**
	 * Keys are the String forms of the group ids, "1" and "2", so a lookup must convert the
	 * Integer id first.
	 */
	public static Map<String, List<Map<String, Object>>> childs = new HashMap<String, List<Map<String, Object>>>();
	public static List<Integer> gcategory = new ArrayList<Integer>();
	
	public List<Map<String, Object>> initGroups(){
		groups.clear();
		Map<String, Object> group1 = new HashMap<String, Object>();
		group1.put("name", "粮油");
		group1.put("id", 1);
		group1.put("iv", R.drawable.icon_index1);
		groups.add(group1);
		Map<String, Object> group2 = new HashMap<String, Object>();
		group2.put("name", "酒水");
		group2.put("id", 2);
		group2.put("iv", R.drawable.icon_index1);
		groups.add(group2);
		return groups;
	}
	public Map<String, List<Map<String, Object>>> initChilds(){
		childs.clear();
		List<Map<String, Object>> child1 = new ArrayList<Map<String,Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", 11);
		map1.put("name", "大米");
		map1.put("iv", R.drawable.icon_index1);
		map1.put("iv2", R.drawable.checkbox_unselect);
		child1.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", 12);
		map2.put("name", "小麦");
		map2.put("iv", R.drawable.icon_index1);
		map2.put("iv2", R.drawable.checkbox_unselect);
		child1.add(map2);
		childs.put("1", child1);
		List<Map<String, Object>> child2 = new ArrayList<Map<String,Object>>();
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", 23);
		map3.put("name", "红酒");
		map3.put("iv", R.drawable.icon_index1);
		map3.put("iv2", R.drawable.checkbox_unselect);
		child2.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", 24);
		map4.put("name", "白酒");
		map4.put("iv", R.drawable.icon_index1);
		map4.put("iv2", R.drawable.checkbox_unselect);
		child2.add(map4);
		childs.put("2", child2);
		return childs;
	}
	public List<Integer> initGcategory(){
		gcategory.clear();
		gcategory.add(14);
		gcategory.add(15);
		gcategory.add(16);
		return gcategory;
	}
}
