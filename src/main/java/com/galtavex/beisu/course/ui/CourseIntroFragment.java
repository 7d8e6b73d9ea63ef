/*
 * Shows a course package's description page in a WebView. On each view creation it asks
 * ApiUrls.videoInfoUrl about the package named by argument "vid" and parses the reply as
 * CourseVideoPayBean. When the code is 0 and a description_url is present, it loads that address
 * into the WebView; otherwise the view stays blank.
 */
package com.galtavex.beisu.course.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.bean.CourseVideoPayBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** Course cover tab "课程介绍": the description page (description_url) of course package "vid". */
public class CourseIntroFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ziliao_others_web, container, false);
        webView = (WebView) view.findViewById(R.id.web_home_ziliao);
        // Script and DOM storage are switched on so description pages that use script or local
        // storage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Map<String, String> params = new HashMap<>();
        // The signed-in user's uid and key go with the request, along with the package id as
        // video_type.
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("video_type", "" + getArguments().getString("vid"));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.request().url(ApiUrls.videoInfoUrl).params(params).headers(headers).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CourseVideoPayBean info = new Gson().fromJson(response, CourseVideoPayBean.class);
                        // Each step of the chain is checked, so an error reply or one without a
                        // description leaves the page empty.
                        if (info.getCode() == 0 && info.getData() != null && info.getData().getDescription_url() != null) {
                            webView.loadUrl(info.getData().getDescription_url());
                        }
                    }
                });
        return view;
    }
}
