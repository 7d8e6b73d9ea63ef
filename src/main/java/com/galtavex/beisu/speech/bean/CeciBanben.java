/*
 * Read-only holder for a reply code and a list of entries, each with edition, ceci, title and pic
 * strings; nothing in the class sets them.
 */
package com.galtavex.beisu.speech.bean;

import java.util.List;

/** Reply of CECI_BANBEN: the editions and volumes of one grade. */
public class CeciBanben {
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String edition, ceci, title, pic;

        public String getEdition() { return edition; }
        public String getCeci() { return ceci; }
        public String getTitle() { return title; }
        public String getPic() { return pic; }
    }
}
