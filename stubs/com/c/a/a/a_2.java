// Stand-in for the async-http library's AsyncHttpClient under its obfuscated name com.c.a.a.a_2: hands each POST to okhttp
// (sending the cookie store's cookies) and gives the reply to the handler on the main looper.
package com.c.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private CookieStore cookieStore;

    public void a(CookieStore store) { cookieStore = store; }

    public void c(String url, l params, final c handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.fields.entrySet()) form.add(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (cookieStore != null && !cookieStore.getCookies().isEmpty()) {
            StringBuilder cookies = new StringBuilder();
            for (Cookie cookie : cookieStore.getCookies()) {
                if (cookies.length() > 0) cookies.append("; ");
                cookies.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            request.header("Cookie", cookies.toString());
        }
        HTTP.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.a(e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) handler.b(body);
                        else handler.a(new IOException("HTTP " + code), body);
                    }
                });
            }
        });
    }
}
