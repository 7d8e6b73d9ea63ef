/*
 * Holds one exchange order's detail. Every field is a String with a getter and no setter, so
 * values arrive only by reflection, and a key missing from the reply leaves its field null. Field
 * names such as create_time and express_num follow the reply's keys, which is how a reflective
 * parser such as Gson matches them by default.
 */
package com.galtavex.beisu.Integralshop.bean;

/** Detail of one exchange order, with its delivery address and express number. */
public class ConvertDetil {
    private String imgurl;
    private String shopname;
    private String num;
    private String create_time;
    private String type;
    private String ourremarks;
    private String name;
    private String number;
    private String address;
    private String remarks;
    private String express;
    /**
     * status is text here, unlike the int state in ConverCode, so compare it as a string.
     */
    private String status;
    private String express_num;

    public String getImgurl() {
        return imgurl;
    }

    public String getShopname() {
        return shopname;
    }

    public String getNum() {
        return num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }

    public String getOurremarks() {
        return ourremarks;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getExpress() {
        return express;
    }

    public String getStatus() {
        return status;
    }

    public String getExpress_num() {
        return express_num;
    }
}
