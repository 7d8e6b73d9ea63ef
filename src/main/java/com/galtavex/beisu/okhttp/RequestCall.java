/*
 * Turns a request builder into a network call. enqueue builds the request, calls onBefore, sends
 * the request on okhttp's dispatcher threads and parses the reply there, then posts the result or
 * any error to the main thread. string() instead blocks the caller until the body arrives.
 */
package com.galtavex.beisu.okhttp;

import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** A built request: execute/enqueue send it on okhttp's threads and call back on the main thread. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RequestCall {
	private final RequestBuilder builder;

	public RequestCall(RequestBuilder builder) {
		this.builder = builder;
	}

	public void execute(ResultCallback callback) {
		// Also asynchronous: it returns before the reply arrives.
		enqueue(callback);
	}

	public void enqueue(final ResultCallback callback) {
		Request request;
		try {
			request = builder.request();
		} catch (Exception e) {
			// A build failure, such as a malformed URL, reports onError with a null call and skips
			// onBefore.
			fail(callback, null, e);
			return;
		}
		callback.onBefore(request, 0);
		HttpClient.CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callback, call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status becomes an error, so onError gets an IOException such as
					// "HTTP 404".
					if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
					// Parsing runs on okhttp's background thread and has to finish reading the
					// body before the finally closes the response.
					final Object result = callback.parseNetworkResponse(response, 0);
					HttpClient.MAIN.post(() -> callback.onResponse(result, 0));
				} catch (Exception e) {
					fail(callback, call, e);
				} finally {
					response.close();
				}
			}
		});
	}

	/** Sends the request on the calling thread and returns the reply body. */
	public String string() throws IOException {
		// Blocks the calling thread, so Android does not allow this call on the main thread.
		try (Response response = HttpClient.CLIENT.newCall(builder.request()).execute()) {
			return response.body().string();
		}
	}

	private static void fail(final ResultCallback callback, final Call call, final Exception e) {
		HttpClient.MAIN.post(() -> callback.onError(call, e, 0));
	}
}
