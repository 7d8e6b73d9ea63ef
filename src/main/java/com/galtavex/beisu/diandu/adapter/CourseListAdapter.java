package com.galtavex.beisu.diandu.adapter;

import android.content.Context;

import com.galtavex.beisu.me.utils.CourseTypeAdapter;

/** The course packages of the point-read screen: the rows of CourseTypeAdapter. */
public class CourseListAdapter extends CourseTypeAdapter {
    public CourseListAdapter(Context context) {
        super(context);
    }
}
