package com.galtavex.beisu.EnglishReading.ui.adapter;

import android.content.Context;

import com.galtavex.beisu.EnglishReading.adapter.CeCiListAdapter;

/** The books of one grade for the older reading screens: the same rows as CeCiListAdapter. */
public class CeCiAdapter extends CeCiListAdapter {
    public CeCiAdapter(Context context) {
        super(context);
    }
}
