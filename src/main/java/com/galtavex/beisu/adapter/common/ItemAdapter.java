/*
 * Sets CommonAdapter's holder type to adapter.common.ViewHolder and overrides createHolder to
 * build it, so every row's tag holds that type.
 */
package com.galtavex.beisu.adapter.common;

import android.content.Context;
import android.view.View;

import java.util.List;

/** CommonAdapter whose rows are given as ViewHolder. */
public abstract class ItemAdapter extends CommonAdapter<ViewHolder> {
    public ItemAdapter(Context context, int layoutId, List<?> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new ViewHolder(convertView);
    }
}
