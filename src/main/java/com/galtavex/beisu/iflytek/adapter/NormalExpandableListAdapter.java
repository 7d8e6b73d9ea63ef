/*
 * Drives an expandable list in which each grade group has exactly one child row: a GridView of
 * that group's book names. Group rows show the grade name and an arrow icon that follows the
 * expanded state, and the child grid is rebuilt from the current list on every bind. Expansions
 * are passed to an optional OnGroupExpandedListener, and ExpandableListdata can swap the list
 * before a refresh.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.DianduCepingInfo;
import com.galtavex.beisu.iflytek.ui.DianduCepingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Textbooks by grade: each group has one child, a grid of its books. A book opens its chapter
 * list (DianduCepingActivity) with the book id as "bid" and this list's type.
 */
public class NormalExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<DianduCepingInfo.DataBean> mygrid;
    /**
     * The same type goes into every book's intent, whichever group the book belongs to.
     */
    private final String type;
    private OnGroupExpandedListener mOnGroupExpandedListener;

    public NormalExpandableListAdapter(Context context, List<DianduCepingInfo.DataBean> list, String type) {
        this.context = context;
        this.mygrid = list;
        this.type = type;
    }

    /** Only swaps the list; the caller then calls notifyDataSetChanged. */
    public void ExpandableListdata(List<DianduCepingInfo.DataBean> list) {
        this.mygrid = list;
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener listener) {
        this.mOnGroupExpandedListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mygrid.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, even for a group with no books, which then shows an empty grid.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mygrid.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole book list, which matches the single grid child, whatever
        // childPosition is.
        return mygrid.get(groupPosition).getList();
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
        // Ids are plain positions, so after ExpandableListdata swaps in a different list the same
        // id can name another group.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
            // parameters without being attached twice.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dianduceping_group_title, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_setting_go))
                .setImageResource(isExpanded ? R.drawable.iv_icon_kouyu_la : R.drawable.iv_icon_kouyu_shou);
        ((TextView) convertView.findViewById(R.id.label_group_normal)).setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this layout must be a GridView, because the view is cast to one below.
            convertView = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        }
        // books is final so the click listener captures this group's list. A recycled child gets a
        // new listener, so its taps follow the group it now shows.
        final List<DianduCepingInfo.DataBean.ListBean> books = mygrid.get(groupPosition).getList();
        List<String> names = new ArrayList<>();
        for (DianduCepingInfo.DataBean.ListBean book : books) {
            names.add(book.getName());
        }
        GridView gridView = (GridView) convertView;
        // A new ArrayAdapter is made on each bind, and each cell shows one book name in the
        // tv_course_grade_name view of the shared grade cell layout.
        gridView.setAdapter(new ArrayAdapter<>(context, R.layout.activity_course_item_grade, R.id.tv_course_grade_name, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DianduCepingActivity.class);
                Bundle bundle = new Bundle();
                // names was built from books in the same order, so a grid position is also an
                // index into books: the third cell is books.get(2).
                bundle.putString("bid", books.get(position).getId());
                bundle.putString("title", books.get(position).getName());
                bundle.putString("type", type);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // With no listener set, the expansion is simply not reported.
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }
}
