/*
 * Plain holder pairing a display title with a video_type string; neither field is checked or
 * converted, and both stay null until set.
 */
package com.galtavex.beisu.bean;

public class VideoType {

    private String title;
    private String video_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }
}
