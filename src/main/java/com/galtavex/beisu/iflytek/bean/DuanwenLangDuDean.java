/*
 * Holds the parsed passage-reading reply: the passage text and the address of its model reading.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** 短文朗读: the passage to read and its model reading. */
public class DuanwenLangDuDean extends BaseResponse {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String context_text;
        private String context_audio;

        public String getContext_text() { return context_text; }
        public String getContext_audio() { return context_audio; }
    }
}
