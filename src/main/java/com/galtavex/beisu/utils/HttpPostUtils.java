package com.galtavex.beisu.utils;

import android.content.Context;

import com.galtavex.beisu.http.builder.HttpRequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;

import java.util.Map;

import okhttp3.Call;

/** Fire-and-forget POST form: sent on okhttp's thread, the reply is not read. */
public class HttpPostUtils {
	public static void post(String url, Context context, Map<String, String> params) {
		new HttpRequestBuilder(true).url(url).params(params).headers(HttpUtils.HEADERS).build().enqueue(new ResultCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {}
		});
	}
}
