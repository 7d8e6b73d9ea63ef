package com.galtavex.beisu.speech.bean;

/** Reply of GET_TOKEN: the speech transcription token (id), its model and app key. */
public class TokenBean {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String id, model_id, appkey;

        public String getId() { return id; }
        public String getModel_id() { return model_id; }
        public String getAppkey() { return appkey; }
    }
}
