/*
 * Holder for a page of articles: the fields BaseResponse brings plus a list of entries, each made
 * only of string fields read through getters, with no setters.
 */
package com.galtavex.beisu.teacher.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** A page of study-tips articles. */
public class ArticleBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String subtitle;
        private String titleimg;
        /**
         * View count kept as a string and handed on as received.
         */
        private String looknum;
        /** "0": open url itself; other values: open articleurl (url still picks the screen). */
        private String type;
        private String url;
        private String articleurl;
        private String is_like;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitleimg() {
            return titleimg;
        }

        public String getLooknum() {
            return looknum;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getArticleurl() {
            return articleurl;
        }

        public String getIs_like() {
            return is_like;
        }
    }
}
