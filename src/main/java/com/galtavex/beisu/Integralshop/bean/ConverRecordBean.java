/*
 * Response model for the redemption record list: xUtils parses the reply through
 * JsonResponseParser into this BaseResponse subclass, whose data holds the ConverCode entries.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.JsonResponseParser;
import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 兑换记录实体模型
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ConverRecordBean extends BaseResponse {
    private List<ConverCode> data;

    public List<ConverCode> getData() {
        return data;
    }

    public void setData(List<ConverCode> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConverRecordBean{" +
                "data=" + data +
                '}';
    }
}
