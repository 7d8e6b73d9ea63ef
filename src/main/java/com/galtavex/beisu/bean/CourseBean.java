package com.galtavex.beisu.bean;

/** The course a payment was for, kept as JSON in the prefs: its type and title. */
public class CourseBean {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
