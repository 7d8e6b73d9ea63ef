package com.galtavex.beisu.adapter.common;

import android.view.View;

/** The row holder of ItemAdapter. */
public class ViewHolder extends ItemViewHolder {
    public ViewHolder(View convertView) {
        super(convertView);
    }
}
