package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

/** Reply to an avatar upload: data.avatar is the new picture's URL. */
public class Avatar extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
