/*
 * Holds the parsed WeChat pay order fields: prepay id, sign, partner id, nonce string and
 * timestamp, kept as the strings the server sends.
 */
package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

/** A WeChat pay order reply: {code, msg, data{prepayid, sign, partnerid, noncestr, timestamp}}. */
public class WxpayData extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * timestamp is a string too, so any numeric use has to parse it first.
         */
        private String prepayid, sign, partnerid, noncestr, timestamp;

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
