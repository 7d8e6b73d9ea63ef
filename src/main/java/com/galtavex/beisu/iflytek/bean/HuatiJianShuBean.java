/*
 * Response model for one topic-summary exercise: a single data object with the topic as ti_1_text
 * and three reference summaries. It follows the ti_N_ naming of the other exercise models,
 * although there is only sub-question one.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** 话题简述: the topic and up to three reference summaries. */
public class HuatiJianShuBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String ti_1_text;
        /**
         * Three fixed slots; one the response omits stays null.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;

        public String getTi_1_text() { return ti_1_text; }
        public String getTi_1_right_text1() { return ti_1_right_text1; }
        public String getTi_1_right_text2() { return ti_1_right_text2; }
        public String getTi_1_right_text3() { return ti_1_right_text3; }
    }
}
