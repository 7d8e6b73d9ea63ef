/*
 * Builds the Q&A list for one course. onCreateView reads cid from the arguments, sets up an
 * LRecyclerView with pull refresh and load-more, and starts a refresh that loads page 1.
 * userCourseType fetches one page of replies; its callback replaces or appends rows, calls the
 * shared login-expired handler, or puts a message into the empty view. The refresh, load-more and
 * broadcast paths share the page and code fields with the callbacks. The receiver is registered in
 * onResume and unregistered in onPause, so outside reloads arrive only while the fragment is
 * resumed.
 */
package com.galtavex.beisu.ui.letv.playfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.home.ui.utils.VideoReplyAdapter;
import com.galtavex.beisu.home.ui.utils.VideoReplyBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Q&A tab for course cid: a paged reply list with pull refresh. It also reloads when the
 * "com.galtavex.shuaxin" broadcast arrives.
 */
public class ContactsFragment extends Fragment {
    private View contactsView;
    private String cid = null;
    private View mEmptyView;
    /**
     * Code of the last response, starting at 0. Only 0 lets load-more request another page, so
     * paging ends once the server answers with any other code.
     */
    private int code;
    /**
     * Page last requested, sent as the p parameter. Refresh and the broadcast both reset it to 1.
     */
    private int page = 1;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private VideoReplyAdapter mDataAdapter = null;
    private TextView tv_empty_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //获得根布局
        contactsView = inflater.inflate(R.layout.activity_tab_contacts_list, container, false);
        Bundle extras = getArguments();
        // cid must be present in the arguments. It goes into every request and is passed on to the
        // reply screen when a row is tapped.
        cid = extras.getString("cid");
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "ContactsFragment");
        initView();
        mRecyclerView = (LRecyclerView) contactsView.findViewById(R.id.li_video_replay);
        mDataAdapter = new VideoReplyAdapter(getActivity(), 1);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.default_divider_height).setPadding(R.dimen.default_divider_padding).setColorResource(R.color.background_login).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        mRecyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            /**
             * 下拉刷新数据获取数据
             */
            @Override
            public void onRefresh() {

                // The list is cleared before the request, so it stays empty while page 1 loads.
                // The page-1 response clears it once more before adding rows.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                userCourseType(page);
            }
        });
        //加载更多
        mRecyclerView.setLoadMoreEnabled(true);//使用这个接口的话上拉至底部进行刷新

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上拉加载
                if (code == 0) {
                    // There is no page-size check here, so the end of the list is known only after
                    // a page answers with a non-zero code.
                    page = page + 1;
                    userCourseType(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // On creation the first page is requested only through this refresh, which runs the
        // OnRefreshListener above to load page 1.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoReplyBean.DataBean item = mDataAdapter.getDataList().get(position);
                // With no network available, the tap is ignored and no message is shown.
                if (NetworkUtils.isAvailable()) {
                    Intent intent = new Intent(getActivity(), VideoReplyAvtivity.class);
                    Bundle bundle_title = new Bundle();
                    bundle_title.putString("cid", cid.toString());
                    bundle_title.putString("replytid", item.getReplytid());
                    bundle_title.putString("id", item.getId());
                    intent.putExtras(bundle_title);
                    startActivity(intent);
                }
            }
        });
        return contactsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("答疑");
        //监听刷新的广播
        IntentFilter shuaxin_intent = new IntentFilter("com.galtavex.shuaxin");
        // Registered on each resume and unregistered in onPause. Keeping the two in step means the
        // receiver is never registered twice and never unregistered while it is not registered.
        getActivity().registerReceiver(broadcastReceiver, shuaxin_intent);
    }

    //实例化控件/布局
    private void initView() {
        mEmptyView = contactsView.findViewById(R.id.empty_view);
        tv_empty_content= (TextView) contactsView.findViewById(R.id.tv_empty_content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests page 1 again without clearing the adapter first. The old rows are replaced only
     * when the response has code 0, because onResponse clears the list on page 1.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            mEmptyView.setVisibility(View.GONE);
            userCourseType(page);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    //列表条目数据
    public void userCourseType(final int page) {
        //请求参数
        Map<String, String> keyValueComplete = new HashMap<>();
        //用户id
        keyValueComplete.put("uid", UserPrefs.getUid(getActivity()));
        //用户唯一标识
        keyValueComplete.put("key", UserPrefs.getKey(getActivity()));
        //获得CID
        keyValueComplete.put("cid", cid);
        // Sort order is fixed at 1 for every request.
        keyValueComplete.put("sortorder", "1");
        //页码
        keyValueComplete.put("p", page + "");
        //请求头
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.VIDEO_REPLY_LIST;
        HttpClient.newRequest()
                .url(url)
                .params(keyValueComplete)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                        // Rolls back the field, not the parameter. A failed load-more of page 3
                        // leaves page at 2, so the next load-more asks for 3 again.
                        if (ContactsFragment.this.page > 1) {
                            ContactsFragment.this.page--;
                        }
                        // The failure message is put into the empty view for any failed page, not
                        // only for page 1.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        // Reports 10 to end the refresh or load-more state even though no rows
                        // arrived.
                        mRecyclerView.refreshComplete(10);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int myItemCount = 0;
                        VideoReplyBean ci = new Gson().fromJson(response, VideoReplyBean.class);
                        code = ci.getCode();
                        if (code == 0) {
                            // Page 1 replaces the whole list, which is how refresh and the
                            // broadcast drop old replies.
                            if (page == 1) {
                                mDataAdapter.clear();

                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            List<VideoReplyBean.DataBean> ll = new ArrayList<VideoReplyBean.DataBean>();
                            //获得列表数据
                            ll = ci.getData();
                            myItemCount = ll.size();
                            mDataAdapter.addAll(ll);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (code == 99) {
                            // Login expiry is handed to the shared AccountUtils helper. The list
                            // keeps its rows and myItemCount stays 0.
                            AccountUtils.handleLoginExpired();
                        } else {
                            // Any other code, on any page, attaches the no-comments message. The
                            // code is stored too, so the next load-more ends paging.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("暂时没有评论~");
                        }
                        // Runs for every code so the list leaves its loading state.
                        mRecyclerView.refreshComplete(myItemCount);
                    }
                });
    }

    /**
     * 友盟统计
     */
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("答疑");
        // Must run on every pause to match the registration made in onResume.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

}
