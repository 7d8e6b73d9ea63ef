package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;

import com.galtavex.beisu.EnglishReading.adapter.UnitListAdapter;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;

/** The units of a book with their lessons; a lesson is posted to ReadingSelectUnitActivity.handler (what=2, unit, lesson). */
public class UnitAdapter extends UnitListAdapter {

    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    protected void open(int unit, int lesson) {
        ReadingSelectUnitActivity.handler.obtainMessage(2, unit, lesson).sendToTarget();
    }
}
