package com.galtavex.beisu.bean;

import com.galtavex.beisu.network.BaseResponse;

/** Login, register and user-info reply: {code, msg, data: the user record}. */
public class UserInfoBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The user record; UserPrefs.saveUserInfo stores it field by field through its JSON form. */
    public static class DataBean {
        private String uid, key, name, username, sex, age, avatar, originavatar, grade_id, gradename, level,
                login_time, last_time, integral, money, qrcode, create_time, regsource, regchannel, tokenid,
                istasklistread;

        public String getUid() {
            return uid;
        }

        public String getIntegral() {
            return integral;
        }

        public String getIstasklistread() {
            return istasklistread;
        }
    }
}
