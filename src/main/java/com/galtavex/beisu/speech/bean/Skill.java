package com.galtavex.beisu.speech.bean;

/** Reply of RECITE_SKILL: tips for reciting one text. */
public class Skill {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String content;

        public String getContent() { return content; }
    }
}
