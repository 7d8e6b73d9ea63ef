/*
 * Holds the parsed textbook catalogue: a list of grade groups, each with an id, a name and an
 * image, holding its books as id and name pairs.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Textbooks grouped by grade (id, name, image): each group's list holds the books (id = book id). */
public class DianduCepingInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id, name, image;
        /**
         * NormalExpandableListAdapter loops over this list to build each group's grid, so each
         * group is expected to carry it.
         */
        private List<ListBean> list;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String name;

            public String getId() { return id; }
            public String getName() { return name; }
        }
    }
}
