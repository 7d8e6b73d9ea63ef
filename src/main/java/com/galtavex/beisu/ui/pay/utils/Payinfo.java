/*
 * Carries a pay order reply as the base response plus a data object whose trade url and trade
 * number are read through getters and never set here.
 */
package com.galtavex.beisu.ui.pay.utils;

import com.galtavex.beisu.network.BaseResponse;

/** A web pay order reply: {code, msg, data{trade_url, trade_no}}. */
public class Payinfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String trade_url, trade_no;

        public String getTrade_url() {
            return trade_url;
        }

        public String getTrade_no() {
            return trade_no;
        }
    }
}
