/*
 * Feeds an ExpandableListView whose groups are titled headers and whose one child row per group is
 * a grid of items; tapping a grid item opens LessonListActivity. Group data lives in treeNodes, a
 * list of TreeNode, each holding a title, an image resource id and a list of item maps. Callers
 * fill it through GetTreeNode or UpdateTreeNode before setting the adapter. For each shown child
 * row, getChildView copies that group's maps through getData2 into a new PressAdapter on a
 * FollowListView and registers this adapter as the click listener. onItemClick reads the tapped
 * map back from the grid and forwards its id, grade_id and press_id as extras.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListViewAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
    /**
     * Backing list of groups; its index is the group position every getter uses, and
     * UpdateTreeNode replaces it by reference rather than copying it.
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    //父级上下文
    private Context parentContext;
    private LayoutInflater layoutInflater;
    /**
     * Size in pixels that getGroupLayout uses for the row height and for both square views in the
     * row.
     */
    public static final int ItemHeight = 88;    //每行的高度     
    private FollowListView toolbarGrid;     
    /**
     * View ids set in getGroupLayout so a caller can find the image and the title by id.
     */
    private static final  int GROUP_IMAGEVIEW= 998;    //组视图的图片的ID    
    private static final  int GROUP_TEXTVIEW = 999;     //组视图的标题的ID   
    private SimpleAdapter simperAdapter;     //声明一个适配器  
    private MyAdapter simperAdapter2;     //声明一个适配器
    public FollowListViewAdapter(Context view) {
        parentContext = view;
    }

    //以一个集合的方式返回TreeNode
    public List<TreeNode> GetTreeNode() {
        return treeNodes;
    }

    //更新
    public void UpdateTreeNode(List<TreeNode> nodes) {
        treeNodes = nodes;
    }

    //删除所有的上下级树列表项
    public void RemoveAll() {
        treeNodes.clear();
    }
    //得到子项
    public Object getChild(int groupPosition, int childPosition) {
        // The list only asks for childPosition 0, since getChildrenCount returns 1, so this
        // returns the group's first item map and throws if the group has no items.
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    //得到子项ID
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are their positions, which hasStableIds reports as stable.
        return childPosition;
    }

    //得到子项显示需要的视图，这里用一个网格列表来填充
    PressAdapter adapter;
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so a child row and its
        // grid are never reused while scrolling.
        layoutInflater=(LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = layoutInflater.inflate(R.layout.follow_view, null); 
        toolbarGrid = (FollowListView) view.findViewById(R.id.GridView_toolbar); 
        //生成适配器，数据来自getData2
        adapter=new PressAdapter(parentContext,getData2(groupPosition));
        // The grid gets fresh maps from getData2, so adding or removing entries in the grid's list
        // does not touch treeNodes.
        toolbarGrid.setAdapter(adapter);
        // Every grid item click goes to onItemClick, which reads the item from the grid itself, so
        // it needs no group position.
        toolbarGrid.setOnItemClickListener(this); 
        return view;
    }

    //取得指定分组的子元素数
    public int getChildrenCount(int groupPosition) {
        // One child per group: that single row holds the whole grid of the group's items.
        return 1;
    }

    //取得与给定分组关联的数据
    public Object getGroup(int groupPosition) {
        // The title object; getGroupView calls toString on it, so it must not be null for a shown
        // group.
        return treeNodes.get(groupPosition).parent;
    }

 
    public Integer getGroupImg(int groupPosition) {
        return treeNodes.get(groupPosition).parentImg;
    }

    //取得分组数
    public int getGroupCount() {
        return treeNodes.size();
    }

    //取得分组ID
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //用于取得给定分组的视图
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	// Inflated anew for every group row; convertView is not reused.
    	RelativeLayout group = (RelativeLayout) RelativeLayout.inflate(parentContext,R.layout.home_kemu, null); 
        TextView rr = (TextView) group.findViewById(R.id.tv_kemu);
        TextView rr2 = (TextView) group.findViewById(R.id.tv_kemu2);
        rr.setText(getGroup(groupPosition).toString());
        // The title text picks a background drawable for the title view and an accent color for
        // tv_kemu2; titles outside these nine cases keep what the layout defines.
        switch (getGroup(groupPosition).toString()) {
		case "化学":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_huaxue);
			rr2.setBackgroundColor(Color.parseColor("#8f437f"));
			break;
		case "历史":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_lishi);
			rr2.setBackgroundColor(Color.parseColor("#d0a549"));
			break;
		case "地理":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_dili);
			rr2.setBackgroundColor(Color.parseColor("#8e956b"));
			break;
		case "数学":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_shuxue);
			rr2.setBackgroundColor(Color.parseColor("#a5be3b"));
			break;
		case "政治":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_zhengzhi);
			rr2.setBackgroundColor(Color.parseColor("#824834"));
			break;
		case "物理":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_wuli);
			rr2.setBackgroundColor(Color.parseColor("#53778D"));
			break;
		case "生物":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_shengwu);
			rr2.setBackgroundColor(Color.parseColor("#0096af"));
			break;
		case "英语":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_yingyu);
			rr2.setBackgroundColor(Color.parseColor("#f2c102"));
			break;
		case "语文":
			rr.setBackgroundResource(R.drawable.bg_daohang_home_yuwen);
			rr2.setBackgroundColor(Color.parseColor("#ee7797"));
			break;

		default:
			break;
		}
        return group;  
    }
    //创建一个包含图片和标题的组布局
    public static LinearLayout getGroupLayout(Context context)
    {
        // Builds a row ItemHeight pixels tall with an image and a text, each ItemHeight square; a
        // LinearLayout is horizontal by default, so they sit side by side.
        LinearLayout layout = new LinearLayout(context);  
        AbsListView.LayoutParams params= new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,ItemHeight);
        layout.setLayoutParams(params);   
        ImageView groupImg=new ImageView(context); 
        groupImg.setId(GROUP_IMAGEVIEW);   
        groupImg.setLayoutParams(new AbsListView.LayoutParams(ItemHeight, ItemHeight));  
        layout.addView(groupImg);  
        TextView textView = new TextView(context); 
        textView.setLayoutParams(new AbsListView.LayoutParams(ItemHeight, ItemHeight)); 
        textView.setId(GROUP_TEXTVIEW); 
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
        layout.addView(textView); 
        return layout;
    }
    
    //指示在稳定的 IDS 情况下，底层数据的更改是否会改变子视图
    public boolean hasStableIds() {
        return true;
    }
    //这个方法我们让其返回true
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    private SimpleAdapter getMenuAdapter(int groupPosition)
    { 
        //生成适配器的ImageItem 数组
    	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Re-keys the group's item maps for a SimpleAdapter; a group with no items gives an empty
        // list and so an empty grid.
        int len=treeNodes.get(groupPosition).childs.size();
        for(int i=0;i<len;i++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemText", treeNodes.get(groupPosition).childs.get(i).get("name"));
            map.put("itemId", treeNodes.get(groupPosition).childs.get(i).get("id"));
            map.put("itemImg", treeNodes.get(groupPosition).childs.get(i).get("iv")); 
            map.put("grade_id", treeNodes.get(groupPosition).childs.get(i).get("grade_id"));
            map.put("press_id", treeNodes.get(groupPosition).childs.get(i).get("press_id"));
            data.add(map);
        }  
	    // SimpleAdapter pairs keys with view ids over the ids array, so itemImg goes to
	    // item_image, itemText to item_text, and itemId to no view; the adapter is also kept in
	    // simperAdapter.
	    simperAdapter = new SimpleAdapter(parentContext, data,
	            R.layout.follow_items,
	            new String[] { "itemImg", "itemText","itemId" }, new int[] {
	                    R.id.item_image, R.id.item_text });
	    return simperAdapter;
    }
    private ArrayList<HashMap<String, Object>> getData2(int groupPosition)
    {
    	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Copies the five keys that PressAdapter and onItemClick read; a key missing from the
        // source map is copied as null.
        int len=treeNodes.get(groupPosition).childs.size();
        for(int i=0;i<len;i++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>(); 
            map.put("id", treeNodes.get(groupPosition).childs.get(i).get("id"));
            map.put("grade_id", treeNodes.get(groupPosition).childs.get(i).get("grade_id"));
            map.put("press_id", treeNodes.get(groupPosition).childs.get(i).get("press_id"));
            map.put("name", treeNodes.get(groupPosition).childs.get(i).get("name"));
            map.put("img", treeNodes.get(groupPosition).childs.get(i).get("img")); 
            data.add(map);
        }
        return data;
    }

    //这个方法用于处理toolbar每一列的点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
    	@SuppressWarnings("unchecked")
        Map<String,Object> map = (Map<String, Object>)parent.getItemAtPosition(position);
    	Intent intentgo = new Intent(parentContext, LessonListActivity.class);
		Bundle bundle = new Bundle();
		// String concatenation turns each value into text, and a null value into the text null.
		bundle.putString("dis_id", map.get("id") + "");
		bundle.putString("grade_id", map.get("grade_id") + "");
		bundle.putString("press_id", map.get("press_id") + "");
		intentgo.putExtras(bundle);
		// Started from the context given to the constructor; Fragment_pro_type2 passes its
		// activity.
		parentContext.startActivity(intentgo);
    }
    //上下级节点
    public static class TreeNode {
        Object parent;
        Integer parentImg;
        List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();

    }


}
