/*
 * Adds no members; views are still looked up and cached by ItemViewHolder.
 */
package com.galtavex.beisu.adapter.base;

import android.view.View;

import com.galtavex.beisu.adapter.common.ItemViewHolder;

/** The row holder of adapter.base.CommonAdapter. */
public class ViewHolder extends ItemViewHolder {
    public ViewHolder(View convertView) {
        super(convertView);
    }
}
