package com.galtavex.beisu.http.builder;

import com.galtavex.beisu.net.request.RequestBuilder;

/** The last of the builder chain: the class every entry point makes. */
public class HttpRequestBuilder extends RequestBuilder {
	public HttpRequestBuilder(boolean post) {
		this.post = post;
	}
}
