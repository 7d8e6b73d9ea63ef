package com.galtavex.beisu.me.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/**
 * The user's speaking-evaluation packs: days left (expire_time) or evaluations left (cur_count),
 * and the packs bought.
 */
public class MePingceType extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int expire_time;
        private int cur_count;
        private List<BuyHistoryBean> buy_history;

        public int getExpire_time() {
            return expire_time;
        }

        public int getCur_count() {
            return cur_count;
        }

        public List<BuyHistoryBean> getBuy_history() {
            return buy_history;
        }

        /** One pack bought: its name and when. */
        public static class BuyHistoryBean {
            private String name;
            private String create_time;

            public String getName() {
                return name;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
