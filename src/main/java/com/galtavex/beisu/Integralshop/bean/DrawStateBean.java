package com.galtavex.beisu.Integralshop.bean;

/** Result of a lucky draw: state 1 lost, 2 won; content is the text shown. */
public class DrawStateBean {
    private int state;
    private String content;

    public int getState() {
        return state;
    }

    public String getContent() {
        return content;
    }
}
