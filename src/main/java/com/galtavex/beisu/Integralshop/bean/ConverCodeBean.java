/*
 * Exchange-records reply: the BaseResponse fields plus a list of entries with read-only String
 * fields. With no setters, values arrive only by reflection, and data is null when the reply has
 * no such key.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Exchange records of one status: data[]{id, name, imgurl, remarks}. */
public class ConverCodeBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String imgurl;
        private String remarks;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
