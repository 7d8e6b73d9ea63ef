package com.galtavex.beisu.me.utils;

/** One daily task row: status "0" open, "1" reward to claim, "999" claimed; num is its progress text. */
public class TaskModel {
    private String status;
    private String score;
    private String name;
    private String num;

    public String getStatus() {
        return status;
    }

    public String getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
