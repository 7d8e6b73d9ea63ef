package com.galtavex.beisu.course.bean;

import com.galtavex.beisu.network.BaseResponse;

/** The course package matching a grade / volume / edition choice: data {id, name}. */
public class CourseVideoIdBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
