/*
 * Lists the lessons of one course package, fetching COURSE_VIDEO_LIST one page at a time. The list
 * does not scroll by itself, so paging is driven from outside: the cover posts a scroll-end
 * MessageInfo, and this fragment loads the next page if more may exist and no request is in
 * flight. The fields page, pageSize, hasMore and loading are shared between loadPage and its
 * callbacks and decide when paging stops. EventBus registration lasts from view creation to view
 * destruction.
 */
package com.galtavex.beisu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.bean.CourseVideoListInfoBean;
import com.galtavex.beisu.home.ui.CourseVideoInfoAdapter;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Course cover tab "课程大纲": the lessons of course package "vid", a page at a time. The list sits
 * in the cover's scroll view, so the next page loads when the cover reports its scroll end
 * (MessageInfo content "0", msgId "5"). A tap plays the lesson.
 */
public class CourseOutlineFragment extends Fragment {
    private LRecyclerView recyclerView;
    private CourseVideoInfoAdapter adapter;
    /**
     * Course package id from argument "vid", sent as video_type.
     */
    private String videoType;
    /**
     * Next page to request. It starts at 1 and advances only after a reply with code 0.
     */
    private int page = 1;
    /**
     * Length of the first page, used as the full-page size for spotting the last page.
     */
    private int pageSize = 0;
    /**
     * Turns false once a short, empty or failed-code page arrives; after that, scroll-end events
     * are ignored.
     */
    private boolean hasMore = true;
    /**
     * True while a request is out, so repeated scroll-end events during one load send only one
     * request.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ziliao_fragment, container, false);
        videoType = getArguments().getString("vid");
        // page and hasMore are reset because a pager can keep this fragment object alive while its
        // view is rebuilt, and the new adapter starts empty.
        page = 1;
        hasMore = true;
        recyclerView = (LRecyclerView) view.findViewById(R.id.list);
        // Nested scrolling is off so the outer scroll view moves the list. The list's own
        // pull-to-refresh and load-more are off for the same reason, and the cover's events drive
        // paging instead.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CourseVideoInfoAdapter(getActivity());
        LRecyclerViewAdapter wrapper = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapper);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        wrapper.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                Bundle bundle = new Bundle();
                // Passes the tapped lesson's id to PlayActivity as "cid".
                bundle.putString("cid", adapter.getDataList().get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Registered here and unregistered in onDestroyView, so events reach only a fragment with
        // a live view.
        EventBus.getDefault().register(this);
        loadPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoverScrolledToEnd(MessageInfo info) {
        // Content "0" with msgId "5" is the cover's scroll-end signal; any other MessageInfo is
        // ignored.
        if ("0".equals(info.getContent()) && "5".equals(info.getMsgId()) && hasMore && !loading) {
            loadPage();
        }
    }

    private void loadPage() {
        // Set before sending and cleared in both callbacks.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("video_type", "" + videoType);
        params.put("page", page + "");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.newRequest().url(ApiUrls.COURSE_VIDEO_LIST).params(params).headers(headers).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // hasMore and page are left as they were, so the next scroll-end retries
                        // the same page.
                        loading = false;
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loading = false;
                        CourseVideoListInfoBean info = new Gson().fromJson(response, CourseVideoListInfoBean.class);
                        int count = 0;
                        if (info.getCode() == 0) {
                            List<CourseVideoListInfoBean.DataBean> list = info.getData();
                            count = list.size();
                            if (page == 1) {
                                pageSize = count;
                            }
                            adapter.addAll(list);
                            // Worked example: a first page of 10 rows sets pageSize to 10. A
                            // second page of 10 keeps hasMore true, and a third of 4 turns it
                            // false. An empty first page sets pageSize to 0, but the count > 0
                            // test still stops paging.
                            hasMore = count > 0 && count >= pageSize;
                            page++;
                        } else {
                            // A non-zero code stops paging and leaves page unchanged.
                            hasMore = false;
                        }
                        // Reports how many rows arrived (0 on a failed code) so the list ends its
                        // loading state.
                        recyclerView.refreshComplete(count);
                    }
                });
    }
}
