/*
 * Shows each book of one grade group as a grid cell with its name. A tap starts the unit list
 * screen with the book's name, grade, edition and ceci values plus the group's gradename. The list
 * and the gradename are fixed at construction.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.EvaluationGradeBean;
import com.galtavex.beisu.iflytek.ui.UnitListActivity;

import java.util.List;

/** The books of one grade group; a tap opens the book's unit list. */
public class MyEvaluationGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<EvaluationGradeBean.DataBean.ListBean> list;
    /**
     * The same gradename goes into every book's intent because it belongs to the group, not to a
     * single book.
     */
    private final String gradename;

    public MyEvaluationGridViewAdapter(Context context, List<EvaluationGradeBean.DataBean.ListBean> list, String gradename) {
        this.context = context;
        this.list = list;
        this.gradename = gradename;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root layout parameters from the XML are not applied
            // to the cell.
            convertView = View.inflate(context, R.layout.activity_course_item_grade, null);
        }
        final EvaluationGradeBean.DataBean.ListBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_course_grade_name)).setText(item.getName());
        // The listener is set again on each bind, so a recycled cell opens the book now at its
        // position; item is final so that the anonymous listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnitListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getName());
                bundle.putString("grade", item.getGrade());
                bundle.putString("edition", item.getEdition());
                bundle.putString("ceci", item.getCeci());
                bundle.putString("gradename", gradename);
                intent.putExtras(bundle);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is not set here, so the adapter relies on being given an Activity context.
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
