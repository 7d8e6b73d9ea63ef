package com.galtavex.beisu.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.galtavex.beisu.http.builder.HttpRequestBuilder;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry points of the request builder. Every name gives the same builder; get/query names send a GET
 * query, the others a POST form (multipart with files) once params or files are given.
 */
public class HttpClient {
	public static final OkHttpClient CLIENT = new OkHttpClient();
	/** Callbacks run here, on the main thread. */
	public static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static RequestBuilder post() { return new HttpRequestBuilder(true); }
	public static RequestBuilder get() { return new HttpRequestBuilder(false); }
	public static RequestBuilder newQuery() { return get(); }
	public static RequestBuilder request() { return post(); }
	public static RequestBuilder getInstance() { return post(); }
	public static RequestBuilder newRequest() { return post(); }
	public static RequestBuilder postRequest() { return post(); }
	public static RequestBuilder formRequest() { return post(); }
	public static RequestBuilder builder() { return post(); }
	public static RequestBuilder instance() { return post(); }
	public static RequestBuilder newForm() { return post(); }
	public static RequestBuilder postForm() { return post(); }
	public static RequestBuilder upload() { return post(); }
}
