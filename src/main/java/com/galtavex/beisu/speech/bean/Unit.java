/*
 * Read-only holder for a unit list: a reply code, then units, each with a title and a list of
 * texts given by id, type and name; nothing in the class sets them.
 */
package com.galtavex.beisu.speech.bean;

import java.util.List;

/** Reply of RECITE_UNIT_LIST: units, each with its texts (type "1" centred, "2" left-aligned). */
public class Unit {
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String unit_title;
        private List<ListBean> list;

        public String getUnit_title() { return unit_title; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id, type, name;

            public String getId() { return id; }
            public String getType() { return type; }
            public String getName() { return name; }
        }
    }
}
