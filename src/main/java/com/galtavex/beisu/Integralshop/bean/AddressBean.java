package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Region list of one level of the address picker: data[]{name, code}. */
public class AddressBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCodeX() {
            return code;
        }
    }
}
