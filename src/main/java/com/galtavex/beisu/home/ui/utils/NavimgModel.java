/*
 * Holds one banner entry built from six strings. Only the image, type and target address can be
 * read back; id, caption and status are stored but have no getters.
 */
package com.galtavex.beisu.home.ui.utils;

/** One banner entry of the old home tabs, read from /course/navimg. */
public class NavimgModel {
    private String id;
    private String img;
    private String type;
    private String url;
    private String explain;
    private String status;

    public NavimgModel(String id, String img, String type, String url, String explain, String status) {
        this.id = id;
        this.img = img;
        this.type = type;
        this.url = url;
        this.explain = explain;
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
