/*
 * Holds a grade's subject groups as Gson fills them: each group has a name and its press list, and
 * each press carries ids and flags kept as strings. Field names match reply keys, so renaming one
 * leaves it unfilled.
 */
package com.galtavex.beisu.home.ui.utils;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Subject groups of a grade: data[] of {name, press[] {id, name, dis_id, is_new, video_type}}. */
public class CourseGradeInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<PressBean> press;

        public String getName() {
            return name;
        }

        public List<PressBean> getPress() {
            return press;
        }

        /**
         * One press entry; dis_id, is_new and video_type arrive as strings and are not parsed
         * here.
         */
        public static class PressBean {
            private String id;
            private String name;
            private String dis_id;
            private String is_new;
            private String video_type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDis_id() {
                return dis_id;
            }

            public String getIs_new() {
                return is_new;
            }

            public String getVideo_type() {
                return video_type;
            }
        }
    }
}
