package com.galtavex.beisu.find.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The find tab's entries: data[] of {id, disname, disurl, is_redirect, icon, subtitle}. */
public class FaXianModel extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String disname;
        /** A page address, or "zixun" for the study tips. */
        private String disurl;
        private String is_redirect;
        private String icon;
        private String subtitle;

        public String getId() {
            return id;
        }

        public String getDisname() {
            return disname;
        }

        public String getDisurl() {
            return disurl;
        }

        public String getIs_redirect() {
            return is_redirect;
        }

        public String getIcon() {
            return icon;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
