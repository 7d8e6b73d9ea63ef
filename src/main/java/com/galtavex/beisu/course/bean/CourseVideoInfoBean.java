/*
 * Holds the course cover reply as Gson fills it. Each field matches a reply key by name, so
 * renaming a field stops it being filled. Counts and prices stay the strings that were sent;
 * nothing here parses them.
 */
package com.galtavex.beisu.course.bean;

import com.galtavex.beisu.network.BaseResponse;

/** Course package cover: title, counts, prices, share link, like and buy state, cover image. */
public class CourseVideoInfoBean extends BaseResponse {
    /**
     * Stays null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The flags is_like and is_buy use opposite senses for "1", as their own comments state.
     */
    public static class DataBean {
        private String title;
        private String coursenum;
        private String sale_num;
        private String thumbnum;
        private String origin_price;
        private String price;
        private String shareurl;
        /** "1" liked, "0" not. */
        private String is_like;
        /** "1" not bought yet, "0" bought. */
        private String is_buy;
        /**
         * Cover image address as sent.
         */
        private String img;

        public String getTitle() {
            return title;
        }

        public String getCoursenum() {
            return coursenum;
        }

        public String getSale_num() {
            return sale_num;
        }

        public String getThumbnum() {
            return thumbnum;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getPrice() {
            return price;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getIs_like() {
            return is_like;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public String getImg() {
            return img;
        }
    }
}
