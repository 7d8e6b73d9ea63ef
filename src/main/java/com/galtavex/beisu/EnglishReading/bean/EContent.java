package com.galtavex.beisu.EnglishReading.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Reply of contentsUrl: the pages of a lesson, each an image (pic) with its read-aloud frames. */
public class EContent extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String pic;
        private List<PicPartBean> pic_part;

        public String getPic() { return pic; }
        public List<PicPartBean> getPic_part() { return pic_part; }

        /** A frame: its place in percent of the page (left, top, width, height), its audio and text. */
        public static class PicPartBean {
            private String pid, order, left, top, width, height, audiooss, english;

            public String getPid() { return pid; }
            public String getOrder() { return order; }
            public String getLeft() { return left; }
            public String getTop() { return top; }
            public String getWidth() { return width; }
            public String getHeight() { return height; }
            public String getAudiooss() { return audiooss; }
            public String getEnglish() { return english; }
        }
    }
}
