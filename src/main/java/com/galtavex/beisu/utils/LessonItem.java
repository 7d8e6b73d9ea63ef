/*
 * Holds one lesson row as strings. The constructor fills fourteen values; isLive and classTime
 * stay null until their setters run. Several getters read the same field under different names,
 * and the like count and status can be changed in place.
 */
package com.galtavex.beisu.utils;

/**
 * One lesson row of the lesson lists. type / is_live: null or "1" a recorded lesson, other values a
 * live class held at class_time.
 */
public class LessonItem {
    private String category;
    private String id;
    private String title;
    private String subtitle;
    private String titleimg;
    private String videourl;
    private String disId;
    private String name;
    private String gradename;
    private String pressname;
    /**
     * View, reply and like counts are kept as text, exactly as received.
     */
    private String looknum;
    private String replynum;
    private String thumbnum;
    private String isLike;
    /**
     * Not set by the constructor, so it is null (a recorded lesson) until a setter assigns it.
     */
    private String isLive;
    /**
     * Also unset by the constructor; only a setter assigns it.
     */
    private String classTime;

    public LessonItem(String category, String id, String title, String subtitle, String titleimg, String videourl,
                      String disId, String name, String gradename, String pressname, String looknum,
                      String replynum, String thumbnum, String isLike) {
        this.category = category;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.titleimg = titleimg;
        this.videourl = videourl;
        this.disId = disId;
        this.name = name;
        this.gradename = gradename;
        this.pressname = pressname;
        this.looknum = looknum;
        this.replynum = replynum;
        this.thumbnum = thumbnum;
        this.isLike = isLike;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        // Same value as getId.
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        // Returns the subtitle.
        return subtitle;
    }

    public String getImageUrl() {
        return titleimg;
    }

    /** The subject name (colours the row). */
    public String getGrade() {
        return name;
    }

    public String getClassName() {
        // Returns gradename.
        return gradename;
    }

    public String getSubClass() {
        // Returns pressname.
        return pressname;
    }

    public String getWatchCount() {
        return looknum;
    }

    public String getMessageCount() {
        return replynum;
    }

    public String getZanCount() {
        return thumbnum;
    }

    public void setZanCount(String zanCount) {
        // Replaces the stored count; the caller computes the new value.
        thumbnum = zanCount;
    }

    /** "0" liked, "2" not. */
    public String getZanStatus() {
        return isLike;
    }

    public void setZanStatus(String zanStatus) {
        isLike = zanStatus;
    }

    public String getType() {
        // getType, getIslive and getIsLive all return the same isLive field.
        return isLive;
    }

    public String getIslive() {
        return isLive;
    }

    public void setIslive(String islive) {
        // setIslive and setIsLive both write the same field.
        isLive = islive;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getTime() {
        // getTime and getClassTime both return classTime.
        return classTime;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }
}
