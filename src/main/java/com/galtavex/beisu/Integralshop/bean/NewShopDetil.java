package com.galtavex.beisu.Integralshop.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** One points-shop item: type 1 goods, 2 coupon, 3 Taobao goods (detaillink and code open it there). */
public class NewShopDetil implements Serializable {
    private String id;
    private String name;
    private String type;
    private String imgurl;
    private String shopprice;
    private String discount;
    private String integral;
    private String shopdisprice;
    private String detaillink;
    private String save;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getShopprice() {
        return shopprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getIntegral() {
        return integral;
    }

    public String getShopdisprice() {
        return shopdisprice;
    }

    /** The same item in the shape the detail screen (IntegralShopDetil) reads. */
    public IntegralShopBean.DataBean.ContentBean toContentBean() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), IntegralShopBean.DataBean.ContentBean.class);
    }
}
