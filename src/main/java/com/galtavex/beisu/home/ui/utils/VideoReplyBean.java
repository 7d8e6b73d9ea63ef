/*
 * Holds a parsed list of replies, each with its ids, poster name, avatars, text, time, like count
 * and like flag. Only the like count and the like flag have setters, so a screen can change these
 * two in place after parsing while the other fields keep the parsed values.
 */
package com.galtavex.beisu.home.ui.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Replies of a video or question thread. */
public class VideoReplyBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String cid;
        private String replytid;
        private String name;
        private String title;
        private String content;
        private String reply_time;
        /**
         * The like count is a string, so changing it means parsing the text and formatting the new
         * number back; for example "12" becomes "13".
         */
        private String thumbnum;
        /** "0" liked by this user, "2" not. */
        private String is_like5;
        private String avatar;
        private String originavatar;
        private String num;
        private String subtitle;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getReplytid() {
            return replytid;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getReply_time() {
            return reply_time;
        }

        public String getThumbnum() {
            return thumbnum;
        }

        public void setThumbnum(String thumbnum) {
            this.thumbnum = thumbnum;
        }

        public String getIs_like5() {
            return is_like5;
        }

        /**
         * Changing this flag does not touch thumbnum; the count and the flag are set separately.
         */
        public void setIs_like5(String is_like5) {
            this.is_like5 = is_like5;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getOriginavatar() {
            return originavatar;
        }

        public String getNum() {
            return num;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
