/*
 * Shows the signed-in user's purchase history in a pull-to-refresh list, with a summary of what
 * remains: a day count when the server reports an expiry, otherwise a usage count. onCreate wires
 * the list and ends by triggering a refresh. The refresh listener clears the adapter and calls
 * loadPage. The request callback parses the JSON reply, stores its status in the code field, fills
 * the adapter and switches between the empty view, the summary layout and the list. A status of 99
 * logs the account out and closes the screen.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.MePingceType;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MePingceActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView tvHomeTitle,tvEmptyContent;
    private TextView tvMeCount;
    private TextView tvMeCountType;
    /**
     * Page counter advanced by the load-more listener; onRefresh passes it to loadPage without
     * resetting it.
     */
    private int page = 1;
    /**
     * Status code of the last parsed reply. It starts at 1, so a load-more before any successful
     * reply marks no more data instead of fetching another page.
     */
    private int code = 1;
    private LRecyclerView recyclerView = null;
    private MePingceAdapter adapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private LinearLayout contentLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_pingce);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MApplication.getInstance().addMainActivity(this);
        initViews();
        recyclerView = (LRecyclerView) findViewById(R.id.list);
        adapter = new MePingceAdapter(this);
        // The library adapter wraps the data adapter to add header and footer rows, so data
        // changes are announced through the wrapper, as onRefresh does.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // handleResponse only ever appends, so the rows must be cleared first or a refresh
                // would add the same records after the old ones.
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                loadPage(page);
            }
        });

        // With load-more off, the list is filled by refresh alone, and the onLoadMore branch below
        // is only reached if this flag is turned on.
        recyclerView.setLoadMoreEnabled(false);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page only when the last reply succeeded with code 0. Any other
                // status marks the footer as having no more data.
                if(code == 0){
                    // 加载更多

                    page += 1;
                    loadPage(page);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });

        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

        });

        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        // Footer texts for the loading, no-more-data and network-error states, in that order.
        recyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // refresh shows the header spinner and invokes the onRefresh listener above, which makes
        // the first loadPage call.
        recyclerView.refresh();
    }

    /**
     * Caches the views that the response callback switches between and sets the fixed screen
     * title. It must run before refresh so those fields are not null when the callback uses them.
     */
    private void initViews(){
        emptyView = findViewById(R.id.empty_view);
        contentLayout = (LinearLayout) findViewById(R.id.li_pingce_content);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        tvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
        tvMeCount = (TextView) findViewById(R.id.tv_me_count);
        tvMeCountType = (TextView) findViewById(R.id.tv_me_count_type);
        tvHomeTitle.setText("购买的评测包");
    }

    private void notifyAdapter(){
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to the rows already in the adapter and never replaces them, which is why onRefresh
     * clears the adapter first.
     */
    public void addHistory(List<MePingceType.DataBean.BuyHistoryBean> list) {
        adapter.addAll(list);
    }

    /**
     * Requests the purchase data with the stored uid and key. The reply is handled in the callback
     * below, which updates the views and the shared code field.
     */
    public void loadPage(int p) {

        Map<String , String> params = new HashMap<>();
        params.put("uid",  UserPrefs.getUid(this));
        params.put("key",  UserPrefs.getKey(this));

        Map<String, String> heads = new HashMap<>();
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.MY_PINGCE;

        // The callback methods update views directly, so the reply must be delivered on the UI
        // thread.
        HttpClient.newRequest().url(url).params(params).headers(heads).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the summary layout is hidden and the empty-message text is replaced.
                // refreshComplete must still be called to stop the refresh header.
                ToastUtils.show((Context) MePingceActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                contentLayout.setVisibility(View.GONE);
                tvEmptyContent.setText("网络连接失败,请稍后再试");
                recyclerView.refreshComplete(10);
            }

            public void handleResponse(String resopnse, int id) {
                // Gson maps the JSON reply onto MePingceType. code is stored before branching so
                // the load-more listener sees the latest status.
                MePingceType type = new Gson().fromJson(resopnse, MePingceType.class);
                code = type.getCode();
                int count = 0;
                if(code == 0){
                    List<MePingceType.DataBean.BuyHistoryBean> lists = new ArrayList<>();
                    List<MePingceType.DataBean.BuyHistoryBean> tempList = type.getData().getBuy_history();
                    // A missing buy_history list and an empty one end the same way: the empty
                    // message is shown, the summary is hidden, refresh is stopped and nothing is
                    // added to the adapter.
                    if(tempList == null){
                        tvEmptyContent.setText("您还没有购买口语评测");
                        contentLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete(10);
                        return;
                    }
                    count = tempList.size();
                    if(count == 0){
                        tvEmptyContent.setText("您还没有购买口语评测");
                        contentLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete(count);
                        return;
                    }
                       // Remaining days when an expiry is set, otherwise the remaining count
                       int expire = type.getData().getExpire_time();
                       // Examples: expire_time 30 shows "30" with the day unit. expire_time 0 and
                       // cur_count 5 shows "5" with the count unit. expire_time 0 and cur_count 0
                       // leave both texts and the empty view untouched.
                       if(expire <= 0){
                           int cur_count = type.getData().getCur_count();
                           if(cur_count > 0){
                               emptyView.setVisibility(View.GONE);
                               tvMeCount.setText(cur_count+ "");
                               tvMeCountType.setText("次");
                            }


                       }else{
                           tvMeCount.setText(expire+ "");
                           tvMeCountType.setText("天");
                           emptyView.setVisibility(View.GONE);
                       }
                    // Shown whenever the history is non-empty, even if neither branch above set
                    // the summary texts.
                    contentLayout.setVisibility(View.VISIBLE);

                    addHistory(tempList);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Receives the number of records added from this reply.
                    recyclerView.refreshComplete(count);
                }else if(code == 99){
                    // Status 99 signs the user out and closes this screen, leaving the adapter and
                    // views as they are.
                    AccountUtils.logout();
                    MePingceActivity.this.finish();
                }else{
                    // Any other status shows the empty view with whatever message text it already
                    // holds, and passes 0 to refreshComplete.
                    emptyView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete(count);
                }

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls use the same page name in onResume and onPause, so the
        // analytics agent can pair them to time this screen.
        MobclickAgent.onPageStart("我购买的评测");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我购买的评测");
        MobclickAgent.onPause(this);
    }
}
