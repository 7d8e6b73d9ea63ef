/*
 * Holds one course-list response: whatever BaseResponse carries, plus a list of course rows whose
 * every field is a String. CourseInfoAdapter binds each DataBean into a list row. On a like tap it
 * rewrites thumbnum and is_like4 in place, so a row object is state shared by the list data and
 * the click handler. Nothing here parses or checks a value; conversions such as the integer parse
 * of thumbnum happen in the adapter.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

public class CourseInfo extends BaseResponse{

    /**
     * Stays null until setData is called; there is no default empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One course row, kept exactly as received as text, so numeric fields such as the counts and
     * price are not checked to be numbers.
     */
    public static class DataBean {

        /**
         * Sent as the "cid" parameter when the row's like button is tapped.
         */
        private String id;
        private String title;
        private String price;
        private String looknum;
        /**
         * Like count as text. It must hold an integer string whenever the like button is tapped,
         * because the adapter parses it then and writes the changed count back into this field.
         */
        private String thumbnum;
        private String replynum;
        private String subtitle;
        /**
         * Loaded into the row's icon, with a placeholder drawable while it loads.
         */
        private String titleimg;
        private String videourl;
        private String ls_id;
        private String video_id;
        private String dis_id;
        private String know_id;
        private String grade_id;
        private String press_id;
        private String time;
        /**
         * Shown as the row's subject text and also passed to ColorUtils.getColor to choose the
         * row's band colour. A null or empty name is passed as an empty string.
         */
        private String name;
        private String is_live;
        private String gradename;
        private String pressname;
        private String disname;
        /**
         * Like state, compared as text by the adapter. "0" binds the liked icon, and a tap then
         * decrements the count and sets "2". "2" binds the other icon, and a tap then increments
         * the count and sets "0". Any other value binds like "2" but on a tap takes the decrement
         * branch, as "0" does.
         */
        private String is_like4;
        /**
         * When not empty, the adapter shows this text alone instead of the gradename and pressname
         * pair.
         */
        private String appsubtitle;
        private String count;
        private String class_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLooknum() {
            return looknum;
        }

        public void setLooknum(String looknum) {
            this.looknum = looknum;
        }

        public String getThumbnum() {
            return thumbnum;
        }

        public void setThumbnum(String thumbnum) {
            this.thumbnum = thumbnum;
        }

        public String getReplynum() {
            return replynum;
        }

        public void setReplynum(String replynum) {
            this.replynum = replynum;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitleimg() {
            return titleimg;
        }

        public void setTitleimg(String titleimg) {
            this.titleimg = titleimg;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getLs_id() {
            return ls_id;
        }

        public void setLs_id(String ls_id) {
            this.ls_id = ls_id;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getDis_id() {
            return dis_id;
        }

        public void setDis_id(String dis_id) {
            this.dis_id = dis_id;
        }

        public String getKnow_id() {
            return know_id;
        }

        public void setKnow_id(String know_id) {
            this.know_id = know_id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getAppsubtitle() {
            return appsubtitle;
        }

        public void setAppsubtitle(String appsubtitle) {
            this.appsubtitle = appsubtitle;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public String getPress_id() {
            return press_id;
        }

        public void setPress_id(String press_id) {
            this.press_id = press_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_live() {
            return is_live;
        }

        public void setIs_live(String is_live) {
            this.is_live = is_live;
        }

        public String getGradename() {
            return gradename;
        }

        public void setGradename(String gradename) {
            this.gradename = gradename;
        }

        public String getPressname() {
            return pressname;
        }

        public void setPressname(String pressname) {
            this.pressname = pressname;
        }

        public String getDisname() {
            return disname;
        }

        public void setDisname(String disname) {
            this.disname = disname;
        }

        public String getIs_like4() {
            return is_like4;
        }

        public void setIs_like4(String is_like4) {
            this.is_like4 = is_like4;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getClass_time() {
            return class_time;
        }

        public void setClass_time(String class_time) {
            this.class_time = class_time;
        }
    }
}
