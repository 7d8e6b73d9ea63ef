/*
 * Holds one parsed page of system messages; MeMessageModel extends the entry type, so the list
 * adapters can show these entries directly.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** One page of system messages; kind "2" opens url when tapped. */
public class MessageBean extends BaseResponse {
    /**
     * Stays null when the reply has no data field, because nothing here fills in a default list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String kind;
        private String url;
        private String title;
        private String create_time;
        private String content;

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
