package com.galtavex.beisu.home.ui.utils;

import android.content.Context;

import com.galtavex.beisu.utils.LessonModel;

import java.util.List;

/** Watched-lessons list: the lesson rows of SingleLessonAdapter. */
public class LessonListAdapter extends SingleLessonAdapter {
    public LessonListAdapter(Context context, List<LessonModel> list) {
        super(context, list);
    }
}
