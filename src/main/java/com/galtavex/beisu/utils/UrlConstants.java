package com.galtavex.beisu.utils;

/** Lesson list addresses (the same endpoints as ApiUrls' course lists). */
public class UrlConstants {
	public static final String LESSON_LIST = NetConfig.BASE_API_URL + "/course/courselist";
	public static final String LESSON_MORE = NetConfig.BASE_API_URL + "/filter_course_list";
	public static final String LESSON_SEARCH = NetConfig.BASE_API_URL + "/course/searchcourse";
}
