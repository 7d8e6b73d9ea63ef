/*
 * Logistics reply, with four parts under data: the goods, the carrier and numbers, the order's
 * times, and the list of tracking steps. Each part is a nested holder of String fields set by
 * reflection. A missing part leaves its getter null, so a chain such as
 * getData().getExpress().getNum() needs a null check at each step.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Order logistics: the goods, the carrier, the order times and the tracking steps. */
public class WuliuDetilBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GoodsifoBean goodsifo;
        private ExpressBean express;
        private TimeBean time;
        /**
         * Steps keep the order the reply gives; nothing here sorts them by time.
         */
        private List<ExpressinfoBean> expressinfo;

        public GoodsifoBean getGoodsifo() {
            return goodsifo;
        }

        public ExpressBean getExpress() {
            return express;
        }

        public TimeBean getTime() {
            return time;
        }

        public List<ExpressinfoBean> getExpressinfo() {
            return expressinfo;
        }

        public static class GoodsifoBean {
            private String name;
            private String imgurl;

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }
        }

        public static class ExpressBean {
            /**
             * num and express_num are separate keys, and both are kept as given; the caller
             * chooses which to show.
             */
            private String num;
            private String express;
            private String express_num;
            private String servicephone;

            public String getNum() {
                return num;
            }

            public String getExpress() {
                return express;
            }

            public String getExpress_num() {
                return express_num;
            }

            public String getServicephone() {
                return servicephone;
            }
        }

        /**
         * Times stay as text in whatever format the reply uses; creat_time is spelled to match its
         * key so reflection finds it.
         */
        public static class TimeBean {
            private String creat_time;
            private String start_time;
            private String end_time;

            public String getCreat_time() {
                return creat_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }

        /**
         * One tracking step: its description and its time, both as text.
         */
        public static class ExpressinfoBean {
            private String desc;
            private String time;

            public String getDesc() {
                return desc;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
