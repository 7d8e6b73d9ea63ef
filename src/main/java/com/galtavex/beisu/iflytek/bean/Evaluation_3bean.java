/*
 * Response model for one listen-and-answer exercise: a single data object holds the passage as
 * text and audio, then two sub-questions, each with its text, its audio and three reference
 * answers. Fields use a ti_N_ prefix, so the reference answers of sub-question N are
 * ti_N_right_text1 to ti_N_right_text3.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** 听后回答: the passage, two sub-questions and up to three reference answers each. */
public class Evaluation_3bean extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String context_text;
        private String context_audio;
        private String ti_1_text;
        private String ti_2_text;
        /**
         * Audio for each sub-question, kept apart from context_audio, which holds the passage.
         */
        private String ti_1_audio;
        private String ti_2_audio;
        /**
         * Three fixed slots per sub-question; a slot the response leaves out stays null, Java's
         * default for a String field.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;

        public String getContext_text() { return context_text; }
        public String getContext_audio() { return context_audio; }
        public String getTi_1_text() { return ti_1_text; }
        public String getTi_2_text() { return ti_2_text; }
        public String getTi_1_audio() { return ti_1_audio; }
        public String getTi_2_audio() { return ti_2_audio; }
        public String getTi_1_right_text1() { return ti_1_right_text1; }
        public String getTi_1_right_text2() { return ti_1_right_text2; }
        public String getTi_1_right_text3() { return ti_1_right_text3; }
        public String getTi_2_right_text1() { return ti_2_right_text1; }
        public String getTi_2_right_text2() { return ti_2_right_text2; }
        public String getTi_2_right_text3() { return ti_2_right_text3; }
    }
}
