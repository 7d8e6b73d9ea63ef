/*
 * Read-only holder for one text: a reply code, then its grade, edition and ceci, their display
 * names, course name, dynasty, author and type, and its lines. Each line carries id, content and
 * the special_cn / special_pinyin pair; checked is the only field a caller can change.
 */
package com.galtavex.beisu.speech.bean;

import java.util.List;

/** Reply of RECITE_CONTENT and RECITE_CONTENT_INFO: a text to recite, its lines and its place in the books. */
public class Content {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String grade, edition, ceci, grade_name, edition_name, course_name, dynasty, author, type;
        private List<AllcontentBean> allcontent;

        public String getGrade() { return grade; }
        public String getEdition() { return edition; }
        public String getCeci() { return ceci; }
        public String getGrade_name() { return grade_name; }
        public String getEdition_name() { return edition_name; }
        public String getCourse_name() { return course_name; }
        public String getDynasty() { return dynasty; }
        public String getAuthor() { return author; }
        public String getType() { return type; }
        public List<AllcontentBean> getAllcontent() { return allcontent; }

        public static class AllcontentBean {
            private String id, content, special_cn, special_pinyin;
            /** Chosen for reciting (set on the client). */
            private boolean checked;

            public String getId() { return id; }
            public String getContent() { return content; }
            public String getSpecial_cn() { return special_cn; }
            public String getSpecial_pinyin() { return special_pinyin; }
            public boolean isChecked() { return checked; }
            /**
             * The only setter in this holder, so a line's chosen state can change while everything
             * received stays as it was.
             */
            public void setChecked(boolean checked) { this.checked = checked; }
        }
    }
}
