package com.galtavex.beisu.home.ui.utils;

/** One lesson of the player's playlist; ddd is the id of the lesson now playing. */
public class VideoInfoItem {
    private String ddd;
    private String id;
    private String title;
    private String time;

    public VideoInfoItem(String ddd, String id, String title, String time) {
        this.ddd = ddd;
        this.id = id;
        this.title = title;
        this.time = time;
    }

    public String getDdd() {
        return ddd;
    }

    /** The lesson id, sent as cid to switch the player. */
    public String getCid() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
