/*
 * Sets the holder type to adapter.base.ViewHolder and overrides createHolder to build it, so
 * subclasses get that type in convert without a cast.
 */
package com.galtavex.beisu.adapter.base;

import android.content.Context;
import android.view.View;

import java.util.List;

/** adapter.common.CommonAdapter whose rows are given as adapter.base.ViewHolder. */
public abstract class CommonAdapter extends com.galtavex.beisu.adapter.common.CommonAdapter<ViewHolder> {
    public CommonAdapter(Context context, int layoutId, List<?> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new ViewHolder(convertView);
    }
}
