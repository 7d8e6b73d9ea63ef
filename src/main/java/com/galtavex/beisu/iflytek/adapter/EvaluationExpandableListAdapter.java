/*
 * Backs an ExpandableListView whose groups are the entries of a list of grade beans. Each group
 * row shows the entry's name with an arrow icon that follows the expansion state. Each group has
 * exactly one child: a GridView whose own adapter is built from that entry's inner list and name.
 * The bean list is held by reference and can be replaced with ExpandableListdata. Expand events
 * are passed on to an optional listener set through setOnGroupExpandedListener.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.EvaluationGradeBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluationExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<EvaluationGradeBean.DataBean> mygrid = new ArrayList<>();
    /**
     * Holds only the GridView from the most recent getChildView call; each call overwrites it, so
     * it does not point to any particular group's child.
     */
    private GridView gridView;
    private OnGroupExpandedListener mOnGroupExpandedListener;
    private String type;
    private static final String TAG = "NormalExpandableListAda";

    public EvaluationExpandableListAdapter(Context context, List<EvaluationGradeBean.DataBean> list) {
        this.context = context;
        mygrid=list;
    }

    public EvaluationExpandableListAdapter(Context context, List<EvaluationGradeBean.DataBean> list, String type) {
        this.context = context;
        mygrid=list;
        this.type= type;
    }



    /**
     * Swaps the backing list by reference without calling notifyDataSetChanged, so the shown
     * groups change only after the caller notifies.
     */
    public void ExpandableListdata(List<EvaluationGradeBean.DataBean> list) {
        this.mygrid =list;
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener listener){
        this.mOnGroupExpandedListener = listener;
    }
    @Override
    public int getGroupCount() {
        return mygrid.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, the grid built in getChildView, however many
        // items the group's inner list holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mygrid.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0 here, so this returns the first element of
        // the group's inner list.
        return mygrid.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Fresh rows inflate the layout and cache both views in a holder kept in the tag; recycled
        // rows reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_dianduceping_group_title, parent, false);
            holder = new GroupViewHolder();
            holder.mgroupimage = (ImageView) convertView.findViewById(R.id.iv_setting_go);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        //判断isExpanded就可以控制是按下还是关闭，同时更换图片
        holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_la);
        // The expanded icon is set first and replaced only when collapsed, so every bind
        // overwrites whatever icon a recycled row showed.
        if (!isExpanded){
            holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_shou);
        }
        holder.tvTitle.setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The inflated root is cast straight to GridView below, so this layout's root must be
            // a GridView.
            convertView = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        }
        gridView = (GridView) convertView;
        // A new grid adapter is built on every child bind, whether or not convertView was
        // recycled.
        MyEvaluationGridViewAdapter adapter=new MyEvaluationGridViewAdapter(context, mygrid.get(groupPosition).getList(),mygrid.get(groupPosition).getName());
        gridView.setAdapter(adapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        TextView tvTitle;
        ImageView mgroupimage;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Only expand events reach the listener; the collapse callback below does nothing.
        if (mOnGroupExpandedListener != null){
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }
}
