/*
 * Immutable record for one home-tab video tile: the constructor fills all eight private fields,
 * nothing reassigns them afterwards, and there are no setters, so a tile's text and image
 * reference never change once it is built.
 */
package com.galtavex.beisu.utils;

/** One video tile of the old home tabs; category groups the tiles ("推荐", "最新", ...). */
public class VideoItem {
    private String category;
    private String id;
    private String title;
    private String subtitle;
    private String titleimg;
    private String videourl;
    private String lsId;
    private String name;

    /**
     * All eight parameters are Strings taken by position, so swapping two of them, such as title
     * and subtitle, still compiles; callers must keep this exact order.
     */
    public VideoItem(String category, String id, String title, String subtitle, String titleimg, String videourl,
                     String lsId, String name) {
        this.category = category;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.titleimg = titleimg;
        this.videourl = videourl;
        this.lsId = lsId;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public String getName() {
        return name;
    }
}
