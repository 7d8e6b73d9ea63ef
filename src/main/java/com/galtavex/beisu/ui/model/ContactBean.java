/*
 * Carries the contacts reply as the base response plus one data object whose three strings are
 * read through getters and never set here.
 */
package com.galtavex.beisu.ui.model;

import com.galtavex.beisu.network.BaseResponse;

/** Customer-service contacts reply: {code, msg, data{QQ, weixin, phone}}. */
public class ContactBean extends BaseResponse {
	private DataBean data;

	public DataBean getData() { return data; }

	public static class DataBean {
		private String QQ, weixin, phone;

		public String getQQ() { return QQ; }
		public String getWeixin() { return weixin; }
		public String getPhone() { return phone; }
	}
}
