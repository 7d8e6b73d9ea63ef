/*
 * Holds the parsed list of video course packages on sale; each entry keeps its id, type, name,
 * description, price and course count as strings.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Video course packages on sale: data[]{id, type, sale_name, description, price, coursenum}. */
public class CourseVip extends BaseResponse {
    /**
     * Stays null when the reply has no data field, because nothing in this class fills in a
     * default list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String sale_name;
        private String description;
        private String price;
        private String coursenum;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getSale_name() {
            return sale_name;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getCoursenum() {
            return coursenum;
        }
    }
}
