/*
 * Shows one level of a region list for address picking, with the level taken from the "type"
 * argument. The list is fetched from the address API; every level except "1" sends the code picked
 * at the level above as a filter. Tapping a row stores the chosen code under the next level's key
 * in UserPrefs and posts it on EventBus as a MessageInfo. The hosting picker can then advance, and
 * the next level's fragment can load its children. A fetch runs on creation if the fragment is
 * visible, and again each time it becomes visible.
 */
package com.galtavex.beisu.Integralshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.Integralshop.adapter.AddressAdapter;
import com.galtavex.beisu.Integralshop.bean.AddressBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressFragment extends Fragment {
    private LRecyclerView mRecyclerView = null;
    private AddressAdapter mDataAdapter = null;
    private View parentView;
    private int page = 1;
    /**
     * Result code of the last response; 0 means success and is the only value that lets load-more
     * fetch another page.
     */
    private int code = 1;

    private View mEmptyView;
    private TextView tv_empty_content;
    private DataCache mCache;
    private String video_type = "3";

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private String PCode;
    private int Ptype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.list_fragment, container, false);
        // Level number as a string, e.g. "1" for the top level; it is later parsed as an int on
        // click, so it must be numeric.
        video_type = getArguments().getString("type");
        mEmptyView = parentView.findViewById(R.id.empty_view);
        mCache = DataCache.get(getActivity());
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        tv_empty_content = (TextView) parentView.findViewById(R.id.tv_empty_content);
        PCode = UserPrefs.getCode(getContext())+"";
        mDataAdapter = new AddressAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(getContext())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui)
                .build();
        mRecyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // Load-more and pull-to-refresh are switched off here, so the list normally shows a single
        // response.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page only when the previous request succeeded; any other code
                // marks the footer as having no more data.
                if (code == 0) {
                    page = page + 1;
                    userCourseType(page,video_type);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AddressBean.DataBean bean = mDataAdapter.getDataList().get(position);
                MessageInfo info = new MessageInfo();
                // Parses the level on each click. For type 2 the code is saved under
                // ADDRESS_CODE_3, the key userCourseType reads when the type 3 fragment loads.
                Ptype = Integer.parseInt(video_type);
                info.setType(Ptype);
                info.setMsgId(bean.getCodeX());
                UserPrefs.setCode(getActivity(),bean.getCodeX());
                UserPrefs.setValue(getActivity(),bean.getCodeX(), AppConstants.ADDRESS_CODE+"_"+(Ptype+1));
                info.setContent(bean.getName());
                // AddressPickerActivity subscribes to MessageInfo to update its tab text and
                // switch pages.
                EventBus.getDefault().post(info);
            }
        });

        // 这里主要是 当前进入为加载完成时的处理
        if (getUserVisibleHint()) {
            // Covers a fragment that is already visible when its view is created, since
            // setUserVisibleHint may have fired before the view existed.
            userCourseType(page,video_type);
        }
        return parentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 这里主要是 在Fragment没显示时切换到 这里时的处理
        if (isVisibleToUser && isVisible()) {
            userCourseType(page,video_type);
        }
    }

    public void userCourseType(int page, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type + "");
        // Level 1 needs no parent; deeper levels send the code stored for their own level, e.g.
        // type 3 sends the value under ADDRESS_CODE_3.
        if (!"1".equals(type)) {
            params.put("code", UserPrefs.getValue(getActivity(), AppConstants.ADDRESS_CODE+"_" + type));
        }
        String url = ApiUrls.ADDRESS_LIST;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        HttpClient.request()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AddressBean bean = new Gson().fromJson(response, AddressBean.class);
                        code = bean.getCode();
                        // Clears before filling, so every response replaces the list rather than
                        // appending to it.
                        mDataAdapter.clear();
                        int requestCurrentCount = 0;
                        if (code == 0) {
                            List<AddressBean.DataBean> studentlist = new ArrayList<AddressBean.DataBean>();
                            studentlist = bean.getData();
                            requestCurrentCount = studentlist.size();
                            mDataAdapter.addAll(studentlist);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }else if(code==99){
                            // Code 99 logs the user out and closes the host activity if the
                            // fragment is still attached.
                            AccountUtils.logout();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // Any other code shows the empty view with a "content in production"
                            // message.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("内容正在制作中");
                        }
                        // Passes the number of rows received, 0 on failure or logout, so the list
                        // can end its refresh state.
                        mRecyclerView.refreshComplete(requestCurrentCount);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
