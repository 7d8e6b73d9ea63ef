package com.galtavex.beisu.me.utils;

/**
 * One goods item of the old points shop. type "1" is a virtual item, "2" a physical one; status
 * "0" too few points, "1" can be exchanged, "3" already exchanged this month.
 */
public class IntegralShopModel {
    private String id, name, img, integral, start_time, end_time, type, status;

    public IntegralShopModel(String id, String name, String img, String integral, String start_time,
                             String end_time, String type, String status) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.integral = integral;
        this.start_time = start_time;
        this.end_time = end_time;
        this.type = type;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getIntegral() {
        return integral;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
