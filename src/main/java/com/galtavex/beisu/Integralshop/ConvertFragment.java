/*
 * Shows one paged list of exchange records, filtered by the "type" argument and loaded from
 * CONVERT_RECORD_LIST, with pull-to-refresh and load-more. onCreateView builds the list, the
 * adapter and the listeners. It refreshes right away if the fragment is already the visible page;
 * otherwise setUserVisibleHint starts the load later. A refresh resets page to 1, clears the rows
 * and calls userCourseType, whose response appends rows and stores the server code that gates
 * further paging. The row buttons in mConvertRecordAdapter either open another screen or call
 * OkHttputil, which reloads the list from page 1 after any response.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.Integralshop.bean.ConverCodeBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ConvertFragment extends Fragment {
    private View parentView;
    private LRecyclerView mRecyclerView = null;
    private mConvertRecordAdapter mDataAdapter = null;
    /**
     * The 1-based page last requested. Refresh and OkHttputil set it back to 1, load-more raises
     * it, and a failed request lowers it again.
     */
    private int page=1;
    /**
     * The code from the last list response. It starts at 1, so a load-more fired before any
     * successful response only marks the list as having no more rows.
     */
    private int code=1;
    /**
     * The record filter, sent as the "type" request parameter and passed to the adapter to choose
     * row buttons. onCreateView overwrites the default from the arguments.
     */
    private String type="3";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View mEmptyView;
    private TextView tv_empty_content;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.list_fragment, container, false);
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null when none was set.
        type=getArguments().getString("type");
        mEmptyView=parentView.findViewById(R.id.empty_view);
        mRecyclerView = parentView.findViewById(R.id.list);
        tv_empty_content=parentView.findViewById(R.id.tv_empty_content);
        // The adapter gets the same type as the request, so the row buttons always match the
        // records being fetched.
        mDataAdapter = new mConvertRecordAdapter(getActivity(),type);
        // The data adapter is wrapped for LRecyclerView, so changes are announced through the
        // wrapper's notifyDataSetChanged.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.common_5dp)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging continues only after a response with code 0; any other code stops
                // load-more. The page counter advances before the request and is stepped back
                // if the request fails.
                if(code==0) {
                    page++;
                    userCourseType(page,type);
                }else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page resets before the rows are cleared, so the new request fetches the
                // first page into an empty list; the empty view stays hidden until a response asks
                // for it.
                page=1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                userCourseType(page,type);
            }
        });
        //设置刷新和加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        //设置底部加载文字提示
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        // When the fragment is already the shown page as its view is created, the list loads now;
        // for other pages the load waits for setUserVisibleHint.
        if(getUserVisibleHint()){
            mRecyclerView.refresh();
        }
        return parentView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can run before onCreateView, while mRecyclerView is still null.
        // isVisible() is true only once the fragment is added and its view is shown, so refresh
        // runs only after the list exists.
        if (isVisibleToUser) {
            // 仅当fragment已显示时才刷新
            if (isVisible()) {
                mRecyclerView.refresh();
            }
        }
    }

    /**
     * Sends uid, key, page and the filter as request parameters; the page is sent as a string. The
     * callback fills the list and updates code, which the load-more listener reads next.
     */
    public void userCourseType(int i,String typen) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(getActivity()));
        map.put("key", UserPrefs.getKey(getActivity()));
        map.put("page", i + "");
        map.put("type", typen + "");
        String url = ApiUrls.CONVERT_RECORD_LIST;
        Map<String, String> map1 = new HashMap<>();
        map1.put("APP-Key", "APP-Secret");
        map1.put("APP-Secret", "APP-Secret");
        HttpClient.newRequest().url(url).params(map).headers(map1).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                // The page steps back only when above 1, so it never goes below the first page.
                // For example, a failed load-more from 2 to 3 returns page to 2, and the next
                // load-more asks for 3 again.
                if(page>1) {
                    page--;
                }
                // Ends the spinner of the refresh header or load-more footer even though no rows
                // arrived.
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ConverCodeBean cb = gson.fromJson(response, ConverCodeBean.class);
                // Stored in the field so that the next load-more either continues (0) or marks no
                // more rows.
                code = cb.getCode();
                int count=0;
                if (code== 0) {
                    List<ConverCodeBean.DataBean> list = new ArrayList<ConverCodeBean.DataBean>();
                    list = cb.getData();
                    // count is the number of rows just added and is passed to refreshComplete; on
                    // any non-zero code it stays 0.
                    count=list.size();
                    mDataAdapter.addAll(list);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Response code 99 logs the account out and closes the host activity, if it is
                    // still attached.
                    if (code == 99) {
                        AccountUtils.logout();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Any other non-zero code shows the empty view with a "no records yet"
                        // message.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("暂时还没有记录~");
                    }
                }
                mRecyclerView.refreshComplete(count);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one row per DataBean: the name, a rounded image and up to two buttons whose labels and
     * click actions depend on type.
     */
    public class mConvertRecordAdapter extends BaseRecyclerAdapter<ConverCodeBean.DataBean> {
        String type;
        /**
         * Built this way, type stays null, so no button branch matches and no button is shown or
         * acts.
         */
        public mConvertRecordAdapter(Context context) {
            super(context);
        }

        public mConvertRecordAdapter(Context context, final String type) {
            super(context);
            this.type = type;
        }

        @Override
        public int getLayoutId() {
            return R.layout.convertrecord_rc_item;
        }

        @Override
        public void onBindItemHolder(ViewHolder holder, int position) {
            // mDataList comes from the base adapter and holds the rows added by userCourseType.
            final ConverCodeBean.DataBean item = mDataList.get(position);
            final ImageView headiv = (ImageView) holder.getView(R.id.convertrecord_item_head_iv);
            final Button btn_b1 = (Button) holder.getView(R.id.btn_covert_btn_1);
            final Button btn_b2 = (Button) holder.getView(R.id.btn_covert_btn_2);
            final TextView name = (TextView) holder.getView(R.id.convertrecord_item_name_tv);
            name.setText(item.getName());
            // Skips the memory cache, shows the same drawable while loading and on error, and
            // rounds all four corners by 5 dp.
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                    .placeholder(R.drawable.iv_bg_coursefengmain).error(R.drawable.iv_bg_coursefengmain)
                    .transform(new RoundedCornersTransform2(DensityUtil.dp2px(mContext, 5.0F), RoundedCornersTransform2.CornerType.ALL));
            GlideTry.glideTry(mContext, item.getImgurl(), requestOptions, headiv);
            // Type "3" shows a cancel-exchange button, "5" shows confirm-receipt and
            // view-logistics buttons, "1" shows view-order and "2" shows view-reason; "4" shows
            // none.
            if("3".equals(type)){
                btn_b1.setVisibility(View.VISIBLE);
                btn_b1.setText("取消兑换");
            }else if("4".equals(type)){

            }else if("5".equals(type)){
                btn_b1.setVisibility(View.VISIBLE);
                btn_b2.setVisibility(View.VISIBLE);
                btn_b1.setText("确认收货");
                btn_b2.setText("查看物流");
            }else if("1".equals(type)){
                btn_b1.setVisibility(View.VISIBLE);
                btn_b1.setText("查看订单");
            }else if("2".equals(type)){
                btn_b1.setVisibility(View.VISIBLE);
                btn_b1.setText("查看原因");
            }
            btn_b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network available the click does nothing and shows no message.
                    if (!NetworkUtils.isAvailable()) {
                        return;
                    }
                    if("3".equals(type)){
                        // Cancelling asks for confirmation first. Touches outside the dialog don't
                        // close it, and confirming sends CANCEL_CONVERT with the record id and
                        // then dismisses the dialog.
                        final com.galtavex.beisu.utils.dialog.CommonDialog dialog =
                                new com.galtavex.beisu.utils.dialog.CommonDialog.Builder(mContext)
                                        .setLayout(R.layout.payactivity_rechargealert)
                                        .setText(R.id.buyactivity_sure, "确定").setText(R.id.buyactivity_sure_aler_tv1,
                                        "确定取消兑换吗？").build();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String,String> map=new HashMap<String,String>();
                                map.put("uid", UserPrefs.getUid(mContext));
                                map.put("key", UserPrefs.getKey(mContext));
                                map.put("id",item.getId());
                                OkHttputil(ApiUrls.CANCEL_CONVERT,mContext,map);
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }else if("4".equals(type)){

                    }else if("5".equals(type)){
                        // Confirming receipt is sent at once, with no dialog; OkHttputil then
                        // reloads the list.
                        Map<String,String> map=new HashMap<String,String>();
                        map.put("uid", UserPrefs.getUid(mContext));
                        map.put("key", UserPrefs.getKey(mContext));
                        map.put("id",item.getId());
                        OkHttputil(ApiUrls.CONFIRM_RECEIPT,mContext,map);
                    }else if("1".equals(type)){
                        // Opens the order detail screen, passing the record id under "gid".
                        Intent intent=new Intent(mContext,ConvertDetilActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("gid",item.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else if("2".equals(type)){
                        // Passes the record's remarks to FailDuihuanActivity, which displays them
                        // as the failure reason.
                        Intent intent=new Intent(mContext,FailDuihuanActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("remarks",item.getRemarks());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The second button acts only for type "5", where it opens the logistics screen with
            // the record id under "gid".
            btn_b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isAvailable()) {
                        return;
                    }
                    if("5".equals(type)){
                        Intent intent=new Intent(mContext,WuliuDetilActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("gid",item.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sends an action for one record. On any response it reloads from page 1 and shows the server
     * message; on failure a network error message is shown and nothing is reloaded.
     */
    public void OkHttputil(String url,final Context mContect,Map<String,String> map){
        Map<String, String> map1 = new HashMap<>();
        map1.put("APP-Key", "APP-Secret");
        map1.put("APP-Secret", "APP-Secret");
        HttpClient.newRequest().url(url).params(map).headers(map1).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(mContect, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The response is read only for its message; the list reloads whatever code it
                // carries.
                BaseResponse ui = gson.fromJson(response, BaseResponse.class);
                // Clearing before the reload makes the fresh page-1 rows replace the old ones
                // instead of being appended to them.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page=1;
                userCourseType(page,type);
                ToastUtils.show(mContect, ui.getMsg());
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
