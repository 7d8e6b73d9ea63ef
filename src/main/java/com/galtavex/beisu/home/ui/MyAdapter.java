/*
 * Draws a list of CategoryModel names in activity_login_grade_item rows, colouring the selected
 * row main_cheng and the rest grey. The selected index comes from getSelectedPosition, which reads
 * HomeFragment.mPosition here and which subclasses such as CategoryAdapter replace.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.HomeFragment;

import java.util.List;

/** Category navigation list; the selected row (HomeFragment.mPosition) is drawn in the accent colour. */
public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<? extends CategoryModel> list;

    public MyAdapter(Context context, List<? extends CategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Subclasses override this to point the highlight at another screen's selection.
     */
    protected int getSelectedPosition() {
        return HomeFragment.mPosition;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_login_grade_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_login_grade);
        tv.setText(list.get(position).getName());
        // The colour is set on every bind because a recycled row still carries the colour of the
        // row it showed before.
        tv.setTextColor(position == getSelectedPosition()
                ? context.getResources().getColor(R.color.main_cheng) : Color.parseColor("#646464"));
        return convertView;
    }
}
