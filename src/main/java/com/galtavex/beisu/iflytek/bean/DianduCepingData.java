/*
 * Holds the parsed pages of one class. Each page has several link addresses, the page image and
 * the frames placed on it. Each frame has its box on the image, an audio address, a spoken type,
 * English and Chinese text and an order. Only song_id and page_id have setters, so they are the
 * only frame fields that can be filled in after parsing.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/**
 * The pages of one class: each page's links and its read-aloud frames (pic_part). song_id and
 * page_id are numbered on the client.
 */
public class DianduCepingData extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String animation_url;
        private String ting_url;
        private String answer_url;
        private String teaching_url;
        private String yuxike_url;
        /** The page image; the frames of pic_part lie on it. */
        private String pic;
        /**
         * Frames keep the order the reply gives them.
         */
        private List<PicPartBean> pic_part;

        public String getAnimation_url() { return animation_url; }
        public String getTing_url() { return ting_url; }
        public String getAnswer_url() { return answer_url; }
        public String getTeaching_url() { return teaching_url; }
        public String getYuxike_url() { return yuxike_url; }
        public String getPic() { return pic; }
        public List<PicPartBean> getPic_part() { return pic_part; }

        public static class PicPartBean {
            private String id;
            /**
             * Frame geometry is kept as strings, so width, height, left and top must be parsed
             * before a frame can be placed over pic.
             */
            private String width;
            private String height;
            private String left;
            private String top;
            private String audiooss;
            private String spoken_type;
            private String english;
            private String chinese;
            /**
             * order is a string, so sorting by it as text puts "10" before "2".
             */
            private String order;
            private String song_id;
            private String page_id;

            public String getId() { return id; }
            public String getWidth() { return width; }
            public String getHeight() { return height; }
            public String getLeft() { return left; }
            public String getTop() { return top; }
            public String getAudiooss() { return audiooss; }
            public String getSpoken_type() { return spoken_type; }
            public String getEnglish() { return english; }
            public String getChinese() { return chinese; }
            public String getOrder() { return order; }
            public String getSong_id() { return song_id; }
            public void setSong_id(String song_id) { this.song_id = song_id; }
            public String getPage_id() { return page_id; }
            public void setPage_id(String page_id) { this.page_id = page_id; }
        }
    }
}
