/*
 * Carries the notice reply as the base response plus a data object whose title and content are
 * read through getters only.
 */
package com.galtavex.beisu.ui.model;

import com.galtavex.beisu.network.BaseResponse;

/** Notice reply: {code, msg, data{title, content}}. */
public class NoticeBean extends BaseResponse {
	private DataBean data;

	public DataBean getData() { return data; }

	public static class DataBean {
		private String title, content;

		public String getTitle() { return title; }
		public String getContent() { return content; }
	}
}
