/*
 * Collects a URL, headers, params and files, and request() turns them into an okhttp Request. The
 * result is a GET with the params as a query string, a URL-encoded form POST, or a multipart POST
 * when files are attached. build() only wraps the builder, so the Request is made when the call is
 * sent and includes every change made before then.
 */
package com.galtavex.beisu.okhttp.builder;

import com.galtavex.beisu.okhttp.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The one request builder. Its subclass chain (PostRequestBuilder ... HttpRequestBuilder) only adds
 * names, so the object callers get is an instance of every builder type they cast to.
 */
public class RequestBuilder {
	/** POST when params or files are given; else GET. */
	protected boolean post;
	private String url;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, String> headers = new LinkedHashMap<>();
	private final List<Object[]> files = new ArrayList<>();

	public RequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public RequestBuilder get(String url) {
		// Forces GET even on a builder that was created for POST.
		post = false;
		return url(url);
	}

	public RequestBuilder params(Map<String, String> params) {
		// A later map overwrites equal keys, and the request keeps insertion order.
		if (params != null) this.params.putAll(params);
		return this;
	}

	public RequestBuilder headers(Map<String, String> headers) {
		if (headers != null) this.headers.putAll(headers);
		return this;
	}

	public RequestBuilder addFile(String name, String filename, File file) {
		files.add(new Object[]{name, filename, file});
		return this;
	}

	public RequestCall build() {
		return new RequestCall(this);
	}

	public Request request() {
		Request.Builder b = new Request.Builder();
		for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), text(h.getValue()));
		// && binds before ||, so a POST builder with no params and no files still goes out as a
		// GET; for example, post true with empty params and files gives a plain GET to the URL.
		if (!post || params.isEmpty() && files.isEmpty()) {
			HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
			// text() turns null values into empty strings, here and in both body kinds.
			for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), text(p.getValue()));
			return b.url(u.build()).build();
		}
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder f = new FormBody.Builder();
			for (Map.Entry<String, String> p : params.entrySet()) f.add(p.getKey(), text(p.getValue()));
			body = f.build();
		} else {
			MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> p : params.entrySet()) m.addFormDataPart(p.getKey(), text(p.getValue()));
			// Each file part is sent as application/octet-stream under its field name and file
			// name, after all the text params.
			for (Object[] f : files) m.addFormDataPart((String) f[0], (String) f[1],
					RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
			body = m.build();
		}
		return b.url(url).post(body).build();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
