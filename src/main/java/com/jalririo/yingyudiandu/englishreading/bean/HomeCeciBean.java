package com.jalririo.yingyudiandu.englishreading.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Reply of NetConfig.HOME_CECI: the English books, each a grade and volume (id = book id). */
public class HomeCeciBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id, name, grade_name, famous, pic;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getGrade_name() { return grade_name; }
        public String getFamous() { return famous; }
        public String getPic() { return pic; }
    }
}
