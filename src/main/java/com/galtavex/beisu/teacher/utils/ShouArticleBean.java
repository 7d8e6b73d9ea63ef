/*
 * Carries the favourite-articles reply as the base response plus a data list. Each entry exposes
 * its title, type and image through getters only, with no setter or constructor to fill them here.
 */
package com.galtavex.beisu.teacher.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The user's favourite articles: data[] of {urltitle, urltype, image}. */
public class ShouArticleBean extends BaseResponse {
    private List<DataBean> data;

    /**
     * Returns the held list itself, which is null until something fills the field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String urltitle;
        private String urltype;
        private String image;

        public String getUrltitle() {
            return urltitle;
        }

        public String getUrltype() {
            return urltype;
        }

        public String getImage() {
            return image;
        }
    }
}
