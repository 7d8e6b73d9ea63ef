/*
 * Holds the parsed list of evaluation packages, each with an id, an image, a type and a price.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Evaluation packages for sale; type "3" is paid with points, price per use. */
public class CepingVip extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String img;
        private String type;
        /**
         * The price is a double, so a value such as 0.1 is not stored exactly; rounding for
         * display is left to the caller.
         */
        private double price;

        public String getId() { return id; }
        public String getImg() { return img; }
        public String getType() { return type; }
        public double getPrice() { return price; }
    }
}
