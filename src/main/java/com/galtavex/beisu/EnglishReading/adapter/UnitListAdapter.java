/*
 * Lists units, each row holding a nested RecyclerView of that unit's lessons, built afresh on
 * every bind. A tapped lesson calls open with the outer row's position and the lesson's index, and
 * subclasses may override open. Mode 1 passes both indexes to SelectUnit2.handler. Any other mode
 * stores the unit index as p_item and sends the lesson id to Content2.handler. Only mode 2 colours
 * the lesson whose id matches the stored id_mulu.
 */
package com.galtavex.beisu.EnglishReading.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.EnglishReading.Content2;
import com.galtavex.beisu.EnglishReading.SelectUnit2;
import com.galtavex.beisu.EnglishReading.bean.EUnit;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/**
 * The units of a book, each with its lessons. Mode 1 (the unit screen) posts SelectUnit2.handler what=2
 * with the unit and lesson index; mode 2 (the lesson menu of Content2) marks the lesson being read
 * (prefs english_dian.id_mulu), keeps the unit's row (p_item) and posts Content2.handler what=2 with the
 * lesson id.
 */
public class UnitListAdapter extends BaseRecyclerAdapter<EUnit.DataBean> {
    /**
     * Only 1 is tested in open and only 2 in the lesson colouring; the one-argument constructor
     * picks 1.
     */
    private final int mode;

    public UnitListAdapter(Context context) {
        this(context, 1);
    }

    public UnitListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        final EUnit.DataBean unit = mDataList.get(position);
        ((TextView) holder.getView(R.id.info_text)).setText(unit.getName());
        RecyclerView inner = holder.getView(R.id.recyclerview_inner);
        // A new layout manager and inner adapter are made on each bind, so a recycled row never
        // keeps the lessons of the unit it showed before.
        inner.setLayoutManager(new LinearLayoutManager(mContext));
        BaseRecyclerAdapter<EUnit.DataBean.ClassesBean> lessons = new BaseRecyclerAdapter<EUnit.DataBean.ClassesBean>(mContext) {
            @Override
            public void onBindItemHolder(ViewHolder holder, final int lesson) {
                EUnit.DataBean.ClassesBean ke = mDataList.get(lesson);
                TextView tv_item = holder.getView(R.id.tv_item);
                tv_item.setText(ke.getkeName());
                // id_mulu defaults to 0, so with nothing stored, no lesson is marked unless one
                // has id 0.
                boolean reading = mode == 2 && ke.getId() == mContext.getSharedPreferences("english_dian", 0).getInt("id_mulu", 0);
                tv_item.setTextColor(ContextCompat.getColor(mContext, reading ? R.color.main_cheng : R.color.dark));
                if (lesson == mDataList.size() - 1) holder.getView(R.id.danyuan_back).setBackground(null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the outer row index captured when this unit was bound;
                        // lesson is the index within that unit's classes.
                        open(position, lesson);
                    }
                });
            }

            @Override
            public int getLayoutId() {
                return R.layout.recite_books_item_item;
            }
        };
        inner.setAdapter(lessons);
        lessons.addAll(unit.getClasses());
    }

    /** A lesson was tapped: unit and lesson are indexes into the list. */
    protected void open(int unit, int lesson) {
        if (mode == 1) {
            // what=2, arg1 = unit index, arg2 = lesson index.
            SelectUnit2.handler.obtainMessage(2, unit, lesson).sendToTarget();
        } else {
            // p_item is written before the message is sent; apply writes to disk in the
            // background, but the in-memory value is updated at once.
            mContext.getSharedPreferences("english_dian", 0).edit().putInt("p_item", unit).apply();
            // arg1 carries the lesson id and arg2 is 0; for example, tapping the third lesson of
            // the second unit sends getClasses().get(2).getId() of unit 1.
            Content2.handler.obtainMessage(2, mDataList.get(unit).getClasses().get(lesson).getId(), 0).sendToTarget();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }
}
