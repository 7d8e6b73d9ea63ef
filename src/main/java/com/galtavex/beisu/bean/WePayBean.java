package com.galtavex.beisu.bean;

/** A WeChat pay request from a web page: pay type, price, package type and goods id. */
public class WePayBean {
    private String payType;
    private String price;
    private String packageType;
    private String id;

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getId() {
        return id;
    }
}
