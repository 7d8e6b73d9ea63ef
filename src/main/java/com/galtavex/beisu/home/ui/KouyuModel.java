/*
 * Holds the listening and speaking test list as Gson fills it. Each field matches a reply key by
 * name, and data stays null when the reply carries none.
 */
package com.galtavex.beisu.home.ui;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Listening / speaking test list: data[] of {title, subtitle, icon, type}. */
public class KouyuModel extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One test entry; all four values stay the strings that were sent.
     */
    public static class DataBean {
        private String title;
        private String subtitle;
        private String icon;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }
    }
}
