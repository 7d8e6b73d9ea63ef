/*
 * Holder for a page of records: a reply code and a list whose entries carry received string fields
 * plus two fields with setters that hold list row state.
 */
package com.galtavex.beisu.speech.bean;

import android.view.View;

import java.util.List;

/** Reply of RECITE_RECORDS: one page of collected recitations. */
public class Record {
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String record_id, recite_cn_id, course_name, dynasty, author, type, collect_time;
        /** Row state kept on the client: ticked, and the tick box's visibility (shown in manage mode). */
        private Boolean check = false;
        /**
         * A View visibility constant, GONE until setIsVisibility changes it, so the tick box
         * starts hidden.
         */
        private int isVisibility = View.GONE;

        public String getRecord_id() { return record_id; }
        public String getRecite_cn_id() { return recite_cn_id; }
        public String getCourse_name() { return course_name; }
        public String getDynasty() { return dynasty; }
        public String getAuthor() { return author; }
        public String getType() { return type; }
        public String getCollect_time() { return collect_time; }
        /**
         * Boxed and set to false at creation, so it is non-null unless setCheck(null) is called.
         */
        public Boolean getCheck() { return check; }
        public void setCheck(Boolean check) { this.check = check; }
        public int getIsVisibility() { return isVisibility; }
        public void setIsVisibility(int isVisibility) { this.isVisibility = isVisibility; }
    }
}
