/*
 * Read-only holder for a reply code and a list of grades, each an id, a name and an image string;
 * nothing in the class sets them.
 */
package com.galtavex.beisu.speech.bean;

import java.util.List;

/** Reply of RECITE_GRADES: the grades to recite for. */
public class Grade {
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id, name, image;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getImage() { return image; }
    }
}
