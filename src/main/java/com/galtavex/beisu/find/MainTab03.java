/*
 * Shows a server-supplied list of entries and opens a different screen for whichever entry is
 * tapped. onCreateView builds the list and calls GetFindDate. It also opens a loading dialog, and
 * a delayed handler message closes that dialog if nothing else has. GetFindDate fetches the list
 * and caches a successful reply in UserPrefs. On an error or a non-zero code it replays the cached
 * reply instead. When there is no cache it shows a retry panel, whose button starts the fetch
 * again. FindhomeDate parses the reply text, appends the entries and switches between the list and
 * the panel.
 */
package com.galtavex.beisu.find;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.Integralshop.IntegralshopActivity1;
import com.galtavex.beisu.R;
import com.galtavex.beisu.net.HttpClient;
import com.galtavex.beisu.net.request.RequestBuilder;
import com.galtavex.beisu.net.callback.StringCallback;
import com.galtavex.beisu.find.utils.FaXianModel;
import com.galtavex.beisu.find.utils.FanXianListAdapter;
import com.galtavex.beisu.teacher.ZiLiaoMainActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtil;
import com.galtavex.beisu.utils.RouteUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainTab03 extends Fragment {

    private View parentView;
    private LRecyclerView mRecyclerView = null;
    private FanXianListAdapter mDataAdapter = null;
    /**
     * Holds the code from the most recent parse; both onResponse and FindhomeDate overwrite it.
     */
    private int code = 1;
    private Dialog mDialog;
    private Button bt_main_loading;
    private View main_loading;
    /**
     * Becomes false only when neither a fresh nor a cached reply could be shown; aginitview then
     * leaves the list hidden.
     */
    private boolean flag = true;
    /**
     * Static, so every instance of this fragment shares it; it grows by the size of each batch
     * passed to addItems.
     */
    private static int mCurrentCounter = 0;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Works as a timeout for the loading dialog: message 1 closes it 9000 ms after the first load
     * or 2000 ms after a retry, whether or not a reply has arrived.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogUtil.dismissDialog(mDialog);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.main_tab_03, container, false);
        MobclickAgent.onEvent(getActivity(), "MainTab03");

        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        main_loading = parentView.findViewById(R.id.ly_main_loding);

        mDataAdapter = new FanXianListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.common_10dp)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // The request is started before mDialog is assigned; FindhomeDate and the delayed message
        // both dismiss whatever dialog mDialog holds at that moment.
        GetFindDate();
        mDialog = DialogUtil.showLoadingDialog(getActivity(), true, true);
        mHandler2.sendEmptyMessageDelayed(1, 9000);
        // With pull-to-refresh and load-more both off, entries reach the list only through
        // GetFindDate.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Puts the list into its refreshing state; refreshComplete in the callbacks or in
        // FindhomeDate ends it.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the adapter's data list directly. An id of "3" opens
                // IntegralshopActivity1 and a disurl of "zixun" opens ZiLiaoMainActivity. Any
                // other entry is routed by RouteUtils from disurl and carries title, is_redirect
                // and URL extras.
                FaXianModel.DataBean dateBean = mDataAdapter.getDataList().get(position);
                Log.e("发现","id"+dateBean.getId());
                if (dateBean.getId().equals("3")){
                    Intent intent = new Intent(getActivity(), IntegralshopActivity1.class);
                    startActivity(intent);
                }else if ("zixun".equals(dateBean.getDisurl())){
                    Intent intent = new Intent(getActivity(), ZiLiaoMainActivity.class);
                    startActivity(intent);
                }else{
                    Intent it = new Intent(getActivity(), RouteUtils.getActivityClass(dateBean.getDisurl()));
                    Bundle b = new Bundle();
                    b.putString("title", dateBean.getDisname());
                    b.putString("is_redirect", dateBean.getIs_redirect());
                    b.putString("URL", dateBean.getDisurl());
                    it.putExtras(b);
                    startActivity(it);
                }
                // The event name includes the position; tapping the third row (position 2) sends
                // "find_2".
                MobclickAgent.onEvent(getActivity(), "find_" + position);
            }
        });


        bt_main_loading = (Button) parentView.findViewById(R.id.bt_main_again);
        bt_main_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request, with the shorter 2000 ms dialog timeout.
                GetFindDate();
                mDialog = DialogUtil.showLoadingDialog(getActivity(), true, true);
                mHandler2.sendEmptyMessageDelayed(1, 2000);
            }
        });

        return parentView;
    }

    /**
     * Sends uid and key from UserPrefs, plus version "1", as query parameters in a GET through the
     * shared HttpClient. The reply comes back asynchronously in one of the two callbacks below.
     */
    public void GetFindDate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("version", "1");
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("APP-Key", "APP-Secret");
        headParams.put("APP-Secret", "APP-Secret");
        String APP_URL = ApiUrls.FIND_URL;

        ((RequestBuilder) HttpClient.getInstance().get(APP_URL)).params(params).
                headers(headParams).build().enqueue(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                // Ends the refresh indicator with 10 as its count before the cache check decides
                // what to show.
                mRecyclerView.refreshComplete(10);
                // fall back to the cached response, if any
                if ("".equals(UserPrefs.getFindData(getActivity()))) {
                    flag = false;
                    initview();
                } else {
                    FindhomeDate(UserPrefs.getFindData(getActivity()));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed here only to read its code. Code 0 caches the raw text, and
                // a failure while storing it is ignored, so the list still fills. A non-zero code
                // replays the cache; if there is no cache, code 2 changes nothing on screen and
                // other codes show the retry panel.
                FaXianModel faXianModel = new Gson().fromJson(response, FaXianModel.class);
                code = faXianModel.getCode();
                if (code == 0) {
                    try {
                        UserPrefs.setFindData(getActivity(), response);
                    }catch (Exception e){

                    }
                    FindhomeDate(response);
                } else {
                    if ("".equals(UserPrefs.getFindData(getActivity()))) {
                        if (code != 2){
                            flag = false;
                            initview();
                        }
                    } else {
                        FindhomeDate(UserPrefs.getFindData(getActivity()));
                    }
                }
            }
        });
    }

    /**
     * Appends rather than replaces, so each successful parse adds its entries after those already
     * shown.
     */
    public void addItems(List<FaXianModel.DataBean> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }


    /**
     * Hides the list and shows the panel that holds the retry button.
     */
    private void initview(){
        mRecyclerView.setVisibility(View.GONE);
        main_loading.setVisibility(View.VISIBLE);
    }
    /**
     * Brings the list back and closes the dialog, but only while flag is still true.
     */
    private void aginitview(){
        if (flag){
            DialogUtil.dismissDialog(mDialog);
            mRecyclerView.setVisibility(View.VISIBLE);
            main_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发现");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog here keeps it from outliving the visible page when the user leaves
        // before the timeout.
        DialogUtil.dismissDialog(mDialog);
        MobclickAgent.onPageEnd("发现");
    }

    /**
     * Parses the text again and reads its own code. Code 0 appends the data and shows the list.
     * Any other code sets the loading panel as the list's empty view. refreshComplete receives the
     * number of entries added, so a five-entry reply passes 5 and a failed one passes 0.
     */
    private void FindhomeDate(String response){
        Gson gson = new Gson();
        DialogUtil.dismissDialog(mDialog);
        FaXianModel message = gson.fromJson(response, FaXianModel.class);
        code = message.getCode();
        int item = 0;
        if (code == 0) {
            List<FaXianModel.DataBean> mData = new ArrayList<>();
            mData = message.getData();
            item = mData.size();
            addItems(mData);
            main_loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            aginitview();
        } else {
            mRecyclerView.setEmptyView(main_loading);
        }
        mRecyclerView.refreshComplete(item);
    }
}
