package com.galtavex.beisu.course.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The lessons of a course package, a page at a time: data[] of {id, title, time, is_buy, try_watch}. */
public class CourseVideoListInfoBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String time;
        private String is_buy;
        /** 1: may be watched without buying. */
        private int try_watch;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public int getTry_watch() {
            return try_watch;
        }
    }
}
