package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

/** The best score the server holds for the user on one item. */
public class CepingUser extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int score;

        public int getScore() { return score; }
    }
}
