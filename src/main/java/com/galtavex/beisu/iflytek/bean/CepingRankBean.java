/*
 * Holds a parsed ranking reply: the user's own name, score, rank, avatar and recording address,
 * plus a list of ranked entries with the same fields except rank. Every value is a string, so
 * scores and ranks must be parsed before any arithmetic or sorting.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** One page of an item's ranking, with the user's own name, score, rank, avatar and take. */
public class CepingRankBean extends BaseResponse {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String username;
        private String score;
        private String user_rank;
        private String audio_url;
        private String avatar;
        /**
         * The entries keep the order the reply gives; nothing here sorts them.
         */
        private List<RankinfoBean> rankinfo;

        public String getUsername() { return username; }
        public String getScore() { return score; }
        public String getUser_rank() { return user_rank; }
        public String getAudio_url() { return audio_url; }
        public String getAvatar() { return avatar; }
        public List<RankinfoBean> getRankinfo() { return rankinfo; }

        public static class RankinfoBean {
            private String username;
            private String score;
            private String avatar;
            private String audio_url;

            public String getUsername() { return username; }
            public String getScore() { return score; }
            public String getAvatar() { return avatar; }
            public String getAudio_url() { return audio_url; }
        }
    }
}
