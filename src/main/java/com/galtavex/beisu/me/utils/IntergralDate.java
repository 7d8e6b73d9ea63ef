/*
 * Holds one parsed page of points-history entries, each with its time, amounts, type and category
 * name as strings.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** One page of the points history; type above 0 is points earned, otherwise spent. */
public class IntergralDate extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String create_time;
        private String number;
        /**
         * Kept as text, so the above-0 test for earned versus spent needs the value parsed as a
         * number first.
         */
        private String type;
        private String num;
        private String c_name;

        public String getCreate_time() {
            return create_time;
        }

        public String getNumber() {
            return number;
        }

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }

        public String getC_name() {
            return c_name;
        }
    }
}
