/*
 * Reads a points-shop page reply like IntegralShopBean does, but data also has explain, and goods
 * are held as NewShopDetil, which keeps type, discount and integral as Strings. Fields are set by
 * reflection and stay null when missing.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The points shop page as the grid screen reads it: goods of types 1, 2 and 3. */
public class IntergralShopData extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String integral;
        private String phone;
        private String explain;
        private String explain2;
        private String totalnum;
        /**
         * Each item converts to IntegralShopBean's ContentBean through toContentBean, which
         * matches fields by name.
         */
        private List<NewShopDetil> content;

        public String getIntegral() {
            return integral;
        }

        public String getPhone() {
            return phone;
        }

        public String getExplain() {
            return explain;
        }

        public String getExplain2() {
            return explain2;
        }

        public String getTotalnum() {
            return totalnum;
        }

        public List<NewShopDetil> getContent() {
            return content;
        }
    }
}
