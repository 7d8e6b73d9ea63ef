/*
 * Holds the grade list: each entry has an int id and a name, read from the data field of the
 * reply.
 */
package com.galtavex.beisu.EnglishReading.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Reply of ENGLISH_GRADES. */
public class EGrade extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
