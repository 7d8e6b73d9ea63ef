/*
 * Response model for one listen-and-record exercise; unlike the list-based models, data is a
 * single object with the title text and picture, the recording and its transcript, and one key per
 * blank.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** 听后记录: the recording, its transcript and the three blanks' keys. */
public class Evaluation_2_MainBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        private String title_img;
        private String sound_record;
        private String sound_words;
        /**
         * Keys of blanks one to three, in order; these three fields fix the number of blanks at
         * three.
         */
        private String right1_key;
        private String right2_key;
        private String right3_key;

        public String getTitle() { return title; }
        public String getTitle_img() { return title_img; }
        public String getSound_record() { return sound_record; }
        public String getSound_words() { return sound_words; }
        public String getRight1_key() { return right1_key; }
        public String getRight2_key() { return right2_key; }
        public String getRight3_key() { return right3_key; }
    }
}
