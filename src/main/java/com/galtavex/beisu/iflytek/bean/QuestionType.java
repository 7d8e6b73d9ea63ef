/*
 * Response model listing the question types of a unit: data holds one entry per type with its id,
 * type code, name, its intro prompt as audio and text, its timings and its score.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Question types of one unit; each entry is also stored in prefs as the timing of its exam. */
public class QuestionType extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String type;
        private String name;
        private String title_audio;
        private String title_text;
        /**
         * read_time and answer_time are plain ints with no unit given here; like score, they
         * default to 0 when the response omits them.
         */
        private int read_time;
        private int answer_time;
        private int score;

        public String getId() { return id; }
        public String getType() { return type; }
        public String getName() { return name; }
        public String getTitle_audio() { return title_audio; }
        public String getTitle_text() { return title_text; }
        public int getRead_time() { return read_time; }
        public int getAnswer_time() { return answer_time; }
        public int getScore() { return score; }
    }
}
