package com.galtavex.beisu.bean;

/** A Taobao goods link handed over by the store page. */
public class TaoUrlBean {
    private String code;
    private String url;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
