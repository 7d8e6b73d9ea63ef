package com.galtavex.beisu.iflytek.adapter;

/** Told when a group of an expandable list opens. */
public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
