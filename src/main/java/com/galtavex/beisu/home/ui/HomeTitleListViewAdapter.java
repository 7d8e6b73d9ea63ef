/*
 * Feeds an ExpandableListView of titled sections, each with one child row holding a
 * FollowListView2 grid of lesson items built through LessonAdapter2. Each TreeNode keeps a display
 * title in parent, a type value in parent2, an image id and the lesson maps, and callers fill
 * treeNodes through GetTreeNode or UpdateTreeNode. A section header's more area opens
 * LessonListActivity with parent2 as its type extra, while tapping a lesson in a grid opens
 * PlayActivity with the lesson's id as cid. Group and child views are inflated fresh for every
 * row.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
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
import com.galtavex.beisu.home.ui.utils.LessonAdapter2;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTitleListViewAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
    /**
     * Backing list of sections; its index is the group position used by every getter, and
     * UpdateTreeNode swaps in the caller's list by reference.
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    //父级上下文
    private Context parentContext;
    private LayoutInflater layoutInflater;
    /**
     * Size in pixels that getGroupLayout uses for the row height and both square views.
     */
    public static final int ItemHeight = 88;    //每行的高度     
    private FollowListView2 toolbarGrid;     
    private static final  int GROUP_IMAGEVIEW= 998;    //组视图的图片的ID    
    private static final  int GROUP_TEXTVIEW = 999;     //组视图的标题的ID   
    private SimpleAdapter simperAdapter;     //声明一个适配器  
    private MyAdapter simperAdapter2;     //声明一个适配器
    private List<VideoItem> data1;
    public HomeTitleListViewAdapter(Context view) {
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
        // Only childPosition 0 is asked for, since getChildrenCount returns 1, so this is the
        // first lesson map and throws on an empty section.
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    //得到子项ID
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //得到子项显示需要的视图，这里用一个网格列表来填充
    LessonAdapter2 adapter;
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row and builds a new grid adapter.
        layoutInflater=(LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = layoutInflater.inflate(R.layout.activity_main_titleview, null); 
        toolbarGrid = (FollowListView2) view.findViewById(R.id.GridView_toolbar); 
        
        //生成适配器，数据来自getData2
        adapter=new LessonAdapter2(parentContext,getData2(groupPosition));
        toolbarGrid.setAdapter(adapter);
        // Any lesson tap goes to onItemClick, which reads the lesson from the grid, not from
        // treeNodes.
        toolbarGrid.setOnItemClickListener(this); 
        return view;
    }

    //取得指定分组的子元素数
    public int getChildrenCount(int groupPosition) {
        // One child per section: that row holds the grid of all the section's lessons.
        return 1;
    }

    //取得与给定分组关联的数据
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }
    /**
     * The section's type value, used only by the more area's click handler.
     */
    public Object getGroup2(int groupPosition) {
        return treeNodes.get(groupPosition).parent2;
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
    	// Inflated anew for every header; getGroup's toString needs a non-null parent.
    	RelativeLayout group = (RelativeLayout) RelativeLayout.inflate(parentContext,R.layout.activity_main_title, null); 
        TextView rr = (TextView) group.findViewById(R.id.tv_kemu);
        LinearLayout lay_home_more = (LinearLayout) group.findViewById(R.id.lay_home_more);
        rr.setText(getGroup(groupPosition).toString());
        // The listener keeps groupPosition and reads parent2 only when tapped, so it uses whatever
        // treeNodes holds at that moment.
        lay_home_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentgo = new Intent(parentContext, LessonListActivity.class);
				Bundle bundle = new Bundle();
				// parent2 must be non-null, because toString is called on it at click time.
				bundle.putString("type", getGroup2(groupPosition).toString());
				intentgo.putExtras(bundle);
				parentContext.startActivity(intentgo);
			}
		});
        return group;  
    }
    //创建一个包含图片和标题的组布局
    public static LinearLayout getGroupLayout(Context context)
    {
        // Builds a horizontal row ItemHeight pixels tall with an image and a text, each ItemHeight
        // square and given the ids 998 and 999.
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
    private ArrayList<HashMap<String, Object>> getData2(int groupPosition)
    {
    	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Copies the eight keys LessonAdapter2 and onItemClick read; a key missing from the source
        // map becomes null.
        int len=treeNodes.get(groupPosition).childs.size();
        for(int i=0;i<len;i++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>(); 
        	map.put("ls_id", treeNodes.get(groupPosition).childs.get(i).get("ls_id")); 
        	map.put("id", treeNodes.get(groupPosition).childs.get(i).get("id"));
        	map.put("title", treeNodes.get(groupPosition).childs.get(i).get("title"));
        	map.put("subtitle", treeNodes.get(groupPosition).childs.get(i).get("subtitle"));
        	map.put("titleimg", treeNodes.get(groupPosition).childs.get(i).get("titleimg"));
        	map.put("gradename", treeNodes.get(groupPosition).childs.get(i).get("gradename"));
        	map.put("pressname", treeNodes.get(groupPosition).childs.get(i).get("pressname"));
        	map.put("name", treeNodes.get(groupPosition).childs.get(i).get("name"));

            data.add(map);
        }
        return data;
    }

    //这个方法用于处理toolbar每一列的点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
    	@SuppressWarnings("unchecked")
        Map<String,Object> map = (Map<String, Object>)parent.getItemAtPosition(position);
    	Intent intent = new Intent(parentContext, PlayActivity.class); 
		Bundle bundle = new Bundle();
		// The id value must be a String or null; a value of any other type makes this cast throw.
		bundle.putString("cid", (String)map.get("id"));
		intent.putExtras(bundle);
		parentContext.startActivity(intent);
    }
    //上下级节点
    public static class TreeNode {
        Object parent;
        Object parent2;
        Integer parentImg;
        List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();

    }


}
