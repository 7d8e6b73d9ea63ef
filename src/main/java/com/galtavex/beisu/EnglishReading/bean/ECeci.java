package com.galtavex.beisu.EnglishReading.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Reply of CECI_LIST for the older reading screens: the books of one grade. */
public class ECeci extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id, name, pic;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPic() { return pic; }
    }
}
