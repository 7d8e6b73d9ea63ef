/*
 * Reuses MyAdapter's rows but takes the highlighted position from MainActivity1.selectedPosition
 * instead of HomeFragment.mPosition.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;

import java.util.List;

/** MainActivity1's category list; the selected row is MainActivity1.selectedPosition. */
public class CategoryAdapter extends MyAdapter {
    public CategoryAdapter(Context context, List<CategoryItem> list) {
        super(context, list);
    }

    @Override
    protected int getSelectedPosition() {
        return MainActivity1.selectedPosition;
    }
}
