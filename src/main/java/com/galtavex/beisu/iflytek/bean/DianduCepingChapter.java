/*
 * Holds the parsed chapter tree of one textbook: each chapter has a name and a list of classes,
 * and each class has an id and a name.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The chapters of one textbook, each with its classes. */
public class DianduCepingChapter extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        /**
         * Stays null when the reply leaves the field out; nothing here replaces it with an empty
         * list.
         */
        private List<ClassesBean> classes;

        public String getName() { return name; }
        public List<ClassesBean> getClasses() { return classes; }

        public static class ClassesBean {
            private String id;
            private String name;

            public String getId() { return id; }
            public String getName() { return name; }
        }
    }
}
