/*
 * Response model for a state query: xUtils decodes the reply through JsonResponseParser, and data
 * holds one DrawStateBean.
 */
package com.galtavex.beisu.Integralshop.bean;

import com.galtavex.beisu.network.JsonResponseParser;
import com.galtavex.beisu.network.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * 状态响应实体bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DrawState extends BaseResponse {
	private DrawStateBean data;
	
	public DrawStateBean getData() {
		return data;
	}
	public void setData(DrawStateBean data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "DrawState{data=" + data + "}";
	}
	
}
