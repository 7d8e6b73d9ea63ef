package com.galtavex.beisu.bean;

/** What a web page asks to share: title, description, link, and whether its media may play on. */
public class ShareBean {
    private String title;
    private String desc;
    private String link;
    private Boolean autoPlay;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public Boolean getAutoPlay() {
        return autoPlay;
    }
}
