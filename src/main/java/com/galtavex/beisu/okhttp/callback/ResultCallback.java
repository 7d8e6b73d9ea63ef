package com.galtavex.beisu.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of a built request, run on the main thread. The reply body is handed to onResponse(T),
 * which passes it on to onResponse(String), which passes it on to handleResponse: a subclass
 * overrides whichever it uses.
 */
public abstract class ResultCallback<T> {
	public void onBefore(Request request, int id) {}

	public void inProgress(float progress, long total, int id) {}

	public abstract void onError(Call call, Exception e, int id);

	public void onResponse(T response, int id) {
		onResponse((String) response, id);
	}

	public void onResponse(String response, int id) {
		handleResponse(response, id);
	}

	public void handleResponse(String response, int id) {}

	/** Runs on okhttp's thread: reads the reply into what onResponse(T) gets. */
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
