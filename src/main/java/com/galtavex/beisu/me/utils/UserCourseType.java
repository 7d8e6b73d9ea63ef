/*
 * Holds the parsed list of bought course packages; each entry carries its ids, open mode, title,
 * name, course count and cover image as strings.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Bought course packages; is_all "1" opens the package cover (typeid), "2" its course list (id). */
public class UserCourseType extends BaseResponse {
    /**
     * Stays null when the reply has no data field, because nothing here sets a default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Decides which id opens the package, typeid for "1" and id for "2", so both fields have
         * to be kept.
         */
        private String is_all;
        private String typeid;
        private String title;
        private String name;
        private String course_num;
        private String img;

        public String getId() {
            return id;
        }

        public String getIs_all() {
            return is_all;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getCourse_num() {
            return course_num;
        }

        public String getImg() {
            return img;
        }
    }
}
