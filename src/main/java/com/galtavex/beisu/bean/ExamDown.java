/*
 * Reply listing an exam's page images: BaseResponse plus data entries that pair an exam id with
 * one image value, both strings. data is null when the reply lacks it.
 */
package com.galtavex.beisu.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** An exam's page images to download: {code, msg, data[{exam_id, image}]}. */
public class ExamDown extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String exam_id;
        private String image;

        public String getExam_id() {
            return exam_id;
        }

        public String getImage() {
            return image;
        }
    }
}
