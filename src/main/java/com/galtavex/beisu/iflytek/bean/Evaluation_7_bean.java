/*
 * Response model for one picture-description exercise: a single data object holds the picture and
 * five sub-questions. Each sub-question is a parallel group of fields from ti_1_ to ti_5_, with
 * its text, its audio and three reference answers. Because the sub-questions are separate fields
 * and not a list, code that walks them has to name each getter. Evaluation_7_bean_content holds
 * one sub-question in list form on the client.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** 图片描述: the picture and five sub-questions with up to three reference answers each. */
public class Evaluation_7_bean extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * One picture for all five sub-questions; there is no image per sub-question.
         */
        private String title_img;
        /**
         * Each line is one sub-question with its fields in the same order: text, audio, then
         * reference answers one to three. A sixth sub-question would need another line and five
         * more getters.
         */
        private String ti_1_text, ti_1_audio, ti_1_right_text1, ti_1_right_text2, ti_1_right_text3;
        private String ti_2_text, ti_2_audio, ti_2_right_text1, ti_2_right_text2, ti_2_right_text3;
        private String ti_3_text, ti_3_audio, ti_3_right_text1, ti_3_right_text2, ti_3_right_text3;
        private String ti_4_text, ti_4_audio, ti_4_right_text1, ti_4_right_text2, ti_4_right_text3;
        private String ti_5_text, ti_5_audio, ti_5_right_text1, ti_5_right_text2, ti_5_right_text3;

        public String getTitle_img() { return title_img; }
        /**
         * The getters go sub-question by sub-question in field order, so the five groups read the
         * same and differ only in their number.
         */
        public String getTi_1_text() { return ti_1_text; }
        public String getTi_1_audio() { return ti_1_audio; }
        public String getTi_1_right_text1() { return ti_1_right_text1; }
        public String getTi_1_right_text2() { return ti_1_right_text2; }
        public String getTi_1_right_text3() { return ti_1_right_text3; }
        public String getTi_2_text() { return ti_2_text; }
        public String getTi_2_audio() { return ti_2_audio; }
        public String getTi_2_right_text1() { return ti_2_right_text1; }
        public String getTi_2_right_text2() { return ti_2_right_text2; }
        public String getTi_2_right_text3() { return ti_2_right_text3; }
        public String getTi_3_text() { return ti_3_text; }
        public String getTi_3_audio() { return ti_3_audio; }
        public String getTi_3_right_text1() { return ti_3_right_text1; }
        public String getTi_3_right_text2() { return ti_3_right_text2; }
        public String getTi_3_right_text3() { return ti_3_right_text3; }
        public String getTi_4_text() { return ti_4_text; }
        public String getTi_4_audio() { return ti_4_audio; }
        public String getTi_4_right_text1() { return ti_4_right_text1; }
        public String getTi_4_right_text2() { return ti_4_right_text2; }
        public String getTi_4_right_text3() { return ti_4_right_text3; }
        public String getTi_5_text() { return ti_5_text; }
        public String getTi_5_audio() { return ti_5_audio; }
        public String getTi_5_right_text1() { return ti_5_right_text1; }
        public String getTi_5_right_text2() { return ti_5_right_text2; }
        public String getTi_5_right_text3() { return ti_5_right_text3; }
    }
}
