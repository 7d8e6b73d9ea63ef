/*
 * Points-shop page reply: BaseResponse plus one data object with the user's point totals, contact
 * phone, notes and a list of goods. Fields are filled by reflection; they stay null when missing,
 * or 0 for the int price. ContentBean is Serializable so one item can be put into an Intent.
 * NewShopDetil.toContentBean builds a ContentBean by turning its own fields into JSON and parsing
 * that with Gson, so both classes must keep matching field names.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** One page of the points shop: the user's points, the shop's phone and notes, and the goods. */
public class IntegralShopBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String totalnum;
        private String integral;
        private String phone;
        private String explain2;
        private List<ContentBean> content;

        public String getTotalnum() {
            return totalnum;
        }

        public String getIntegral() {
            return integral;
        }

        public String getPhone() {
            return phone;
        }

        public String getExplain2() {
            return explain2;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /** One item; integral is its price in points, code the item code copied for Taobao. */
        public static class ContentBean implements Serializable {
            private String id;
            private String name;
            private String imgurl;
            private String shopprice;
            private String shopdisprice;
            /**
             * An int here, while NewShopDetil keeps it as a String. During toContentBean, Gson
             * turns a numeric string such as "300" into 300, and fails with JsonSyntaxException on
             * a non-numeric or empty one.
             */
            private int integral;
            private String detaillink;
            private String save;
            /**
             * The getter is getCodeX, not getCode. Gson reads the field directly, so the getter's
             * name does not affect parsing.
             */
            private String code;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getShopprice() {
                return shopprice;
            }

            public String getShopdisprice() {
                return shopdisprice;
            }

            public int getIntegral() {
                return integral;
            }

            public String getDetaillink() {
                return detaillink;
            }

            public String getSave() {
                return save;
            }

            public String getCodeX() {
                return code;
            }
        }
    }
}
