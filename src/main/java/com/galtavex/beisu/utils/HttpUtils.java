package com.galtavex.beisu.utils;

import android.os.Bundle;

import com.galtavex.beisu.http.builder.HttpRequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking server calls (run them on a worker thread): get/Get/fetch/request send a GET query,
 * post/Post/submit a POST form; each returns the reply body.
 */
public class HttpUtils {
	static final Map<String, String> HEADERS = new HashMap<>();
	static {
		HEADERS.put("APP-Key", "APP-Secret");
		HEADERS.put("APP-Secret", "APP-Secret");
	}

	/** The session has expired: the user is logged out and must log in again. */
	public static void AgainLogin() {
		AccountUtils.handleLoginExpired();
	}

	public static String get(String url, Bundle params) throws Exception {
		return send(false, url, params);
	}

	public static String Get(String url) throws Exception {
		return send(false, url, null);
	}

	public static String fetch(String url, Bundle params) throws Exception {
		return send(false, url, params);
	}

	public static String request(String url, Bundle params) throws Exception {
		return send(false, url, params);
	}

	public static String post(String url, Bundle params) throws Exception {
		return send(true, url, params);
	}

	public static String Post(String url, Bundle params) throws Exception {
		return send(true, url, params);
	}

	public static String submit(String url, Bundle params) throws Exception {
		return send(true, url, params);
	}

	private static String send(boolean post, String url, Bundle params) throws Exception {
		Map<String, String> map = new HashMap<>();
		if (params != null) {
			for (String k : params.keySet()) {
				Object v = params.get(k);
				map.put(k, v == null ? "" : v.toString());
			}
		}
		return new HttpRequestBuilder(post).url(url).params(map).headers(HEADERS).build().string();
	}
}
