/*
 * Shows a paged list of course videos for one category, fetched from the server and appended as
 * the user scrolls, and opens the player when an item is tapped and allowed. onCreateView reads
 * the "vid" and "is_buy" arguments, wires the LRecyclerView and requests page 1. The load-more
 * listener and the EventBus handler both advance `page` and call userCourseType, whose callback
 * appends results and stores the response code in `code`. That shared `code` gates paging: the
 * next page is requested only after a 2000 response. An EventBus message of type 13 replaces the
 * purchase flag and redraws the list.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.letv.PlayActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.adapter.CourseCoverAdapter;
import com.galtavex.beisu.course.bean.CourseVideoListInfoBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.net.callback.StringCallback;
import com.galtavex.beisu.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListFragment extends Fragment {
    private View parentView;
    private LRecyclerView mRecyclerView = null;
    private CourseCoverAdapter mDataAdapter = null;
    private View mEmptyView;
    /**
     * These defaults are overwritten in onCreateView from the arguments; a missing key leaves them
     * null.
     */
    private String video_type = "3";
    private String is_buy = "1";
    /**
     * One-based number of the page most recently requested; onError steps it back so a failed page
     * is retried.
     */
    private int page = 1;
    /**
     * Result code of the last server response; its starting value 1 is not 2000, so load-more ends
     * the list until a response succeeds.
     */
    private int code = 1;
    private TextView tv_empty_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.list_fragment, container, false);
        // The fragment must be created with arguments, since a null bundle throws on the next
        // line.
        Bundle bundle = getArguments();
        video_type = bundle.getString("vid");
        is_buy = bundle.getString("is_buy");

        mEmptyView = parentView.findViewById(R.id.empty_view);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        tv_empty_content = (TextView) parentView.findViewById(R.id.tv_empty_content);

        // The guard matters because EventBus throws when a subscriber registers twice, which can
        // happen when the view is rebuilt while the fragment lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mDataAdapter = new CourseCoverAdapter(getActivity(), is_buy);

        // The click listener is attached to this wrapper rather than to the inner adapter, and its
        // position indexes the inner adapter's data list.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        LogU.Le("okhttpurl", "1111111111");
        // Page 1 is requested before the load-more listener exists; later pages come only through
        // that listener or the EventBus handler.
        userCourseType(page, video_type);

        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 1 answers 2000, so scrolling requests page 2; if page 2 fails in
                // onError, page returns to 1 while code stays 2000, so the next scroll retries
                // page 2.
                if (code == 2000) {
                    page = page + 1;
                    LogU.Le("okhttpurl", "222222222p" + page);
                    userCourseType(page, video_type);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                                                         @Override
                                                         public void onItemClick(View view, int position) {
                                                             CourseVideoListInfoBean.DataBean item = mDataAdapter.getDataList().get(position);
                                                             if (Util.IsLogin(getActivity())) {
                                                                 // Playback only proceeds when isFastClick returns
                                                                 // true; otherwise the tap is ignored.
                                                                 if (SystemUtil.isFastClick()) {
                                                                     // An item plays when it is a trial (try_watch 1) or
                                                                     // when is_buy is "0"; in every other case a "buy the
                                                                     // course first" toast is shown.
                                                                     if (item.getTry_watch() == 1 || "0".equals(is_buy)) {
                                                                         if (NetWatchdog.hasNet(getActivity())) {
                                                                             if (Util.IsLogin(getActivity())) {
                                                                                 Bundle bundle = new Bundle();
                                                                                 Intent intent = new Intent(getActivity(), PlayActivity.class);
                                                                                 bundle.putString("cid", item.getId());
                                                                                 intent.putExtras(bundle);
                                                                                 startActivity(intent);
                                                                             }
                                                                         } else {
                                                                             ToastUtil.showShort(getActivity(), "网络已断开，请检查网络连接！");
                                                                         }
                                                                     }else {
                                                                         ToastUtil.showShort(getActivity(),"请先购买课程");
                                                                     }
                                                                 }
                                                             } else {
                                                                 // When not logged in, no player opens; the flag "1"
                                                                 // is stored under "course_login" instead.
                                                                 SharepUtils.setString_info(getActivity(),"1","course_login");
                                                             }
                                                         }
                                                     }

        );
        return parentView;
    }


    /**
     * Runs on the main thread. The two checks are independent, so a type-13 message whose content
     * is "0" both loads the next page and sets is_buy to "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        if ("0".equals(info.getContent())) {
            if (code == 2000) {
                page = page + 1;
                LogU.Le("okhttpurl", "33333p" + page);
                userCourseType(page, video_type);
            } else {
                mRecyclerView.setNoMore(true);
            }
        }

        if (info.getType() == 13) {
            is_buy = info.getContent();
            // The new flag reaches both this fragment's click check and the adapter, then
            // notifyDataSetChanged redraws the rows already loaded.
            mDataAdapter.setMis_buy(is_buy);
            mRecyclerView.refreshComplete(1);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    /*
    * 课程分类二级
    * */
    public void userCourseType(int page, String cid) {
        // The category id comes from the "vid" argument and the page number is sent as a string;
        // user id and key are read from shared preferences.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()) + "");
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("cid", cid);
        params.put("page", "" + page);
        String url = NetConfig.COURSE_COURSEDIRECTORY;
        Map<String, String> map_key = new HashMap<> ();
        map_key.put("APP-Key","APP-Secret");
        map_key.put("APP-Secret","APP-Secret");
        OkHttpUtils
                .get().
                        url(url).params(params)
                .headers(map_key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        }
                        // Here `page` is the method parameter, so the field is rolled back from
                        // the page that failed; page 1 is never lowered.
                        if (page > 1) {
                            ListFragment.this.page = page - 1;
                        }
                        // Zero items tells the list view the load finished so its footer stops
                        // loading.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int size = 0;
                        CourseVideoListInfoBean infoBean = new Gson().fromJson(response, CourseVideoListInfoBean.class);
                        // The code is stored before branching because later load-more calls read
                        // it to decide whether to continue.
                        code = infoBean.getCode();
                        List<CourseVideoListInfoBean.DataBean> listInfo;
                        if (code == 2000) {
                            listInfo = new ArrayList<>();
                            listInfo = infoBean.getData();
                            size = listInfo.size();
                            // Pages accumulate: each successful response is appended after the
                            // rows already shown.
                            mDataAdapter.addAll(listInfo);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (code == 2099) {
                            // Code 2099 starts a fresh login and closes the host activity when the
                            // fragment is still attached.
                            HttpUtils.AgainLogin();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // For any other code a later page marks the end of the list, while the
                            // empty view and its "content in production" text take over when
                            // nothing is shown.
                            if (page > 1) {
                                mRecyclerView.setNoMore(true);
                            }
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("内容正在制作中");
                        }
                        // Size stays 0 on the non-2000 branches, so only successful pages report
                        // new rows.
                        mRecyclerView.refreshComplete(size);
                    }
                });


    }

    /**
     * Assigned in onCreateView and used by the click listener and the type-13 event.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;


    /**
     * Registration from onCreateView lasts until this method, which is why onCreateView checks
     * before registering again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(getActivity());
        // Unregister
        EventBus.getDefault().unregister(this);
    }
}
