/*
 * Holds the evaluation-uses reply as BaseResponse plus one data object. Its fields are set by
 * reflection; missing strings stay null and a missing expire_time stays 0.
 */
package com.galtavex.beisu.bean;

import com.galtavex.beisu.network.BaseResponse;

/** Evaluation-uses reply: {code, msg, data{v, integral, cur_count, expire_time (days of membership)}}. */
public class IntegralBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String v;
        private String integral;
        private String cur_count;
        /**
         * Kept as an int count of days, unlike the other fields, which stay text.
         */
        private int expire_time;

        public String getV() {
            return v;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCur_count() {
            return cur_count;
        }

        public int getExpire_time() {
            return expire_time;
        }
    }
}
