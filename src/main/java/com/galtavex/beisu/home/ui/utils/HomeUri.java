/*
 * Holds the home feed reply as Gson fills it: data is a list of sections, each with id, value,
 * showmore, type and a list of entries. Every field matches a reply key by name, so renaming one
 * leaves it null, and all values stay the strings that were sent.
 */
package com.galtavex.beisu.home.ui.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Home feed reply: sections (data[]), each a titled list of tools or videos. */
public class HomeUri extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One feed section; list holds its entries in reply order.
     */
    public static class DataBean {
        private String id;
        private String value;
        private String showmore;
        private String type;
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public String getShowmore() {
            return showmore;
        }

        public String getType() {
            return type;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry of a section. select_type is the only field with a setter, so it is the only
         * value that can change after parsing.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String title;
            private String subtitle;
            private String icon;
            private String type;
            private String url;
            private String video_type;
            private String o_grade;
            private String o_dis;
            private String o_press;
            private String select_type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getIcon() {
                return icon;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getVideo_type() {
                return video_type;
            }

            public String getO_grade() {
                return o_grade;
            }

            public String getO_dis() {
                return o_dis;
            }

            public String getO_press() {
                return o_press;
            }

            public String getSelect_type() {
                return select_type;
            }

            /**
             * Lets a caller overwrite select_type on the parsed object; the reply itself is not
             * changed.
             */
            public void setSelect_type(String select_type) {
                this.select_type = select_type;
            }
        }
    }
}
