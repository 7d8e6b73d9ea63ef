/*
 * Holds the three-level picker reply as Gson fills it. Each data entry is a level with its name
 * and list of values, and CourseVersionAdapter shows the levels by row position. Field names match
 * reply keys, so renaming one leaves it null.
 */
package com.galtavex.beisu.home.ui.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Grade / volume / edition levels: data[] of {name, value[] {id, value, ishigh}}. */
public class BookVewsion extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ValueBean> value;

        public String getName() {
            return name;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        /**
         * One selectable value. Its id is what CourseVersionAdapter posts when the value is
         * tapped.
         */
        public static class ValueBean {
            private String id;
            private String value;
            /** 0 grey, 1 normal, 2 highlighted; 1 and up can be tapped. */
            private int ishigh;

            public String getId() {
                return id;
            }

            public String getValue() {
                return value;
            }

            public int getIshigh() {
                return ishigh;
            }
        }
    }
}
