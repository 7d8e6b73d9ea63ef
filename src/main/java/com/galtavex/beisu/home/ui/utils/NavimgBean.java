/*
 * Holds the parsed banner reply: the inherited response fields plus a list of entries, each with
 * an image, a type, a target address and a caption, all read-only after parsing.
 */
package com.galtavex.beisu.home.ui.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Home banner reply: data[] of {small_img, type, url, explain}. */
public class NavimgBean extends BaseResponse {
    /**
     * Stays null when the reply carries no data field, since no default is assigned.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String small_img;
        private String type;
        private String url;
        private String explain;

        public String getSmall_img() {
            return small_img;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getExplain() {
            return explain;
        }
    }
}
