/*
 * Response wrapper whose payload sits in a nested DataBean holding four string settings: youzanid,
 * youzansecret, youzanshopid and youzanhome. The shared response fields come from BaseResponse,
 * and this class only adds data, which is null until set.
 */
package com.galtavex.beisu.bean;

import com.galtavex.beisu.network.BaseResponse;

public class YouzanApiBean extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Values are stored and returned exactly as given; nothing here validates, trims or combines
     * them.
     */
    public static class DataBean {

        private String youzanid;
        private String youzansecret;
        private String youzanshopid;

        private String youzanhome;

        public String getYouzanid() {
            return youzanid;
        }

        public void setYouzanid(String youzanid) {
            this.youzanid = youzanid;
        }

        public String getYouzansecret() {
            return youzansecret;
        }

        public void setYouzansecret(String youzansecret) {
            this.youzansecret = youzansecret;
        }

        public String getYouzanshopid() {
            return youzanshopid;
        }

        public void setYouzanshopid(String youzanshopid) {
            this.youzanshopid = youzanshopid;
        }

        public String getYouzanhome() {
            return youzanhome;
        }

        public void setYouzanhome(String youzanhome) {
            this.youzanhome = youzanhome;
        }
    }
}
