package com.galtavex.beisu.home.ui;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Grade (or category) list of the course catalogue: data[] of {id, name}. */
public class CourseGradeBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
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
