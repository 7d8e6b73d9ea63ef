package com.galtavex.beisu.EnglishReading.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.galtavex.beisu.EnglishReading.a1.ReadEnglishContentActivity;
import com.galtavex.beisu.EnglishReading.adapter.UnitListAdapter;
import com.galtavex.beisu.EnglishReading.bean.EUnit;

/**
 * The units and lessons of a book for the older reading screens: a lesson opens
 * ReadEnglishContentActivity (unit_id, eunti_name, unit_name), or in the menu (mode 2) is posted to
 * ReadEnglishContentActivity.messageHandler as what=2, arg1 = lesson id, obj = {unit name, lesson name}.
 */
public class CatalogAdapter extends UnitListAdapter {
    private final int mode;

    public CatalogAdapter(Context context) {
        this(context, 1);
    }

    public CatalogAdapter(Context context, int mode) {
        super(context, mode);
        this.mode = mode;
    }

    @Override
    protected void open(int unit, int lesson) {
        EUnit.DataBean u = mDataList.get(unit);
        EUnit.DataBean.ClassesBean ke = u.getClasses().get(lesson);
        if (mode == 2) {
            ReadEnglishContentActivity.messageHandler.obtainMessage(2, ke.getId(), 0, new String[]{u.getName(), ke.getkeName()}).sendToTarget();
        } else {
            mContext.startActivity(new Intent(mContext, ReadEnglishContentActivity.class)
                    .putExtra("unit_id", ke.getId()).putExtra("eunti_name", u.getName()).putExtra("unit_name", ke.getkeName()));
        }
    }
}
