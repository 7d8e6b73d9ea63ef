/*
 * Parsed shop sign-in token reply. No constructor or setters are declared, so the fields are
 * filled only by whatever parses the reply into this class, and getData returns null when the
 * reply had no data.
 */
package com.galtavex.beisu.youzan.utils;

import com.galtavex.beisu.network.BaseResponse;

/** The shop's sign-in token reply: {code, msg, data{access_token, cookie_key, cookie_value}}. */
public class Tokeninfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token, cookie_key, cookie_value;

        public String getAccess_token() {
            return access_token;
        }

        public String getCookie_key() {
            return cookie_key;
        }

        public String getCookie_value() {
            return cookie_value;
        }
    }
}
