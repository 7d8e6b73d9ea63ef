/*
 * Holds the parsed daily task list; each entry carries its id, name, state, button text, reward
 * values, target page and explanation, all as strings.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/**
 * The daily task list. status "0" open, "1" reward ready to claim, "999" claimed; text is the
 * button label, url "0" when the task opens no page.
 */
public class MyTaskBean extends BaseResponse {
    /**
     * Stays null when the reply has no data field, because nothing in this class sets a default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String status;
        private String text;
        private String valueshow;
        private String score;
        /**
         * The string "0", rather than null or empty, marks a task with no page, so a check for a
         * page has to compare against "0".
         */
        private String url;
        private String showscore;
        private String explain;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public String getValueshow() {
            return valueshow;
        }

        public String getScore() {
            return score;
        }

        public String getUrl() {
            return url;
        }

        public String getShowscore() {
            return showscore;
        }

        public String getExplain() {
            return explain;
        }
    }
}
