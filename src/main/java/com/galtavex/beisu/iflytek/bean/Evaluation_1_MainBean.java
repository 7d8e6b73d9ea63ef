/*
 * Response model for one listening-choice exercise: data is a list of questions, each with its
 * recording and transcript, its question text and picture, and its options. The options are the
 * only mutable part, because setXuanze stores the user's pick on the same object that holds the
 * right flag.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** 听后选择: the recording, its transcript and the questions with their options. */
public class Evaluation_1_MainBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String sound_record;
        private String sound_words;
        private String subject_name;
        private String subject_img;
        private List<OptionBean> option;

        public String getSound_record() { return sound_record; }
        public String getSound_words() { return sound_words; }
        public String getSubject_name() { return subject_name; }
        public String getSubject_img() { return subject_img; }
        public List<OptionBean> getOption() { return option; }

        /** right 1 marks a correct option; xuanze "1" marks the one the user picked. */
        public static class OptionBean {
            private String name;
            private String img;
            /**
             * An int flag, unlike xuanze, which is a String; it defaults to 0 when the response
             * leaves it out.
             */
            private int right;
            private String xuanze;

            public String getName() { return name; }
            public String getImg() { return img; }
            public int getRight() { return right; }
            public String getXuanze() { return xuanze; }
            /**
             * The only setter in the model, so the screen marks a choice on the option itself and
             * the option list also serves as the answer sheet.
             */
            public void setXuanze(String xuanze) { this.xuanze = xuanze; }
        }
    }
}
