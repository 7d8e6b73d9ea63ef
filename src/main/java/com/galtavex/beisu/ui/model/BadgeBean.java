package com.galtavex.beisu.ui.model;

import com.galtavex.beisu.network.BaseResponse;

/** Badge reply: the latest pushed message and the latest reply to the user ({code, msg, data{...}}). */
public class BadgeBean extends BaseResponse {
	private DataBean data;

	public DataBean getData() { return data; }

	public static class DataBean {
		private String pushmessage_id, reply_id, reply_time;

		public String getPushmessage_id() { return pushmessage_id; }
		public String getReply_id() { return reply_id; }
		public String getReply_time() { return reply_time; }
	}
}
