package com.galtavex.beisu.iflytek.bean;

/**
 * One follow-read item, passed to IfiytekMainActivity as JSON (also built by the web pages):
 * its frame on the page, its audio (source, source1), spoken_type "1" word / "2" sentence /
 * "3" passage, the English text and its translation (text).
 */
public class DianduData {
    private String spoken_id;
    private String width;
    private String height;
    private String left;
    private String top;
    private String source;
    private String source1;
    private String spoken_type;
    private String english;
    private String text;
    private String order;

    public DianduData(String spoken_id, String width, String height, String left, String top, String source,
                      String source1, String spoken_type, String english, String text, String order) {
        this.spoken_id = spoken_id;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.source = source;
        this.source1 = source1;
        this.spoken_type = spoken_type;
        this.english = english;
        this.text = text;
        this.order = order;
    }

    public String getSpoken_id() { return spoken_id; }
    public String getSource1() { return source1; }
    public String getSpoken_type() { return spoken_type; }
    public String getEnglish() { return english; }
    public String getText() { return text; }
}
