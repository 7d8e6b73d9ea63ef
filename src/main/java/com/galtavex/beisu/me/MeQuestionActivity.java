/*
 * Lists the questions the signed-in user has asked, loading them page by page into a
 * pull-to-refresh list and opening the reply screen when a row is tapped. Refresh resets the page
 * to 1, clears the adapter and calls loadPage. Load-more increments the page and calls loadPage
 * only while the last reply's status, kept in the code field, is 0. The request callback appends
 * rows or shows the empty view, and on a network failure steps the page back so the next load-more
 * asks for the same page again. Separately, loadBadge fetches the latest reply marker and stores
 * it in user preferences.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.home.ui.utils.VideoReplyAdapter;
import com.galtavex.beisu.home.ui.utils.VideoReplyBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.model.BadgeBean;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeQuestionActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private LRecyclerView recyclerView = null;
    private VideoReplyAdapter adapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private TextView tvHomeTitle;
    private TextView tvEmptyContent;
    private View emptyView;
    /**
     * Next page to request: set to 1 by refresh, advanced by load-more, and stepped back in
     * onError when a later page fails.
     */
    private int page = 1;
    /**
     * Status of the last reply. Starting at 1 makes load-more report no more data until a page has
     * succeeded.
     */
    private int code = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_mainlist);
        MApplication.getInstance().addPayActivity(this);
        initToolbar();
        recyclerView = (LRecyclerView) findViewById(R.id.list);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);

        adapter = new VideoReplyAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Writes "0" for is_badge_ask as soon as the screen opens. loadBadge writes it again when
        // its reply succeeds.
        UserPrefs.putString(this, "0", "is_badge_ask");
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
                // Resetting the page and clearing the rows before the reload makes page 1 replace
                // the list instead of extending it. The empty view stays hidden until the reply
                // decides.
                page = 1;
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                loadPage(page);
            }
        });

        // Load-more is on here, so reaching the bottom of the list triggers the listener below.
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 1 succeeds with code 0, scrolling to the bottom requests
                // page 2. If page 2 replies with code 2, code becomes 2 and the next bottom scroll
                // only marks no more data.
                if(code == 0){
                    // 加载更多

                    page += 1;
                    loadPage(page);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });

        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        recyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // refresh invokes onRefresh, which makes the first loadPage(1) call.
        recyclerView.refresh();

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoReplyBean.DataBean bean = adapter.getDataList().get(position);
                // Taps do nothing without a network. Otherwise the reply screen receives the cid,
                // a question id and type "1".
                if(NetworkUtils.isNetworkAvailable()){
                    Intent it = new Intent(MeQuestionActivity.this, VideoReplyAvtivity.class);
                    Bundle b = new Bundle();
                    b.putString("cid", bean.getCid());
                    // Open the replied question when this entry is a reply
                    if(!"0".equals(bean.getReplytid())){
                        b.putString("id", bean.getReplytid());
                    }else {
                        b.putString("id", bean.getId());
                    }
                    b.putString("type", "1");
                    it.putExtras(b);
                    startActivity(it);
                }
            }
        });

        // The badge request runs independently of the list request, and neither waits for the
        // other.
        loadBadge();
        // Writes "2" under the question-badge key right after starting loadBadge, without waiting
        // for its reply.
        UserPrefs.putString(this,   "2", AppConstants.KEY_QUESTION_BADGE);
    }


    /**
     * Besides the toolbar, this looks up the title and the empty view. The refresh listener and
     * response callback use the empty view, so this must run before recyclerView.refresh().
     */
    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
        tvHomeTitle.setText("我的提问");
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        // Closes the screen only for the view with id re_home_setting; other ids are ignored.
        switch (view.getId()){
            case R.id.re_home_setting:
                finish();
                break;
        }
    }


    /**
     * Sends uid, key and page number p. p is captured by the callback so that onError knows which
     * page failed.
     */
    public void loadPage(int p) {

        Map<String , String> params = new HashMap<>();
        params.put("uid",  UserPrefs.getUid(this));
        params.put("key",  UserPrefs.getKey(this));
        params.put("p", "" + p);

        Map<String, String> heads = new HashMap<>();
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.MY_QUESTIONS;

        HttpClient.newRequest().url(url).params(params).headers(heads).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show((Context) MeQuestionActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                // Hands the empty view to the list, which shows it when there are no data rows.
                // Its message is replaced with the network error text.
                recyclerView.setEmptyView(emptyView);
                tvEmptyContent.setText("网络连接失败,请稍后再试");
                // Example: load-more raised page to 3 and called loadPage(3). On failure page is
                // set back to 2, so the next load-more asks for 3 again. For p = 1, page stays 1.
                if (p > 1) {
                    page = p - 1;
                }
                recyclerView.refreshComplete(0);

            }

            public void handleResponse(String resopnse, int id) {
                // code is written before branching so the load-more listener sees this reply's
                // status.
                VideoReplyBean data = new Gson().fromJson(resopnse, VideoReplyBean.class);
                code = data.getCode();
                int size = 0;
                // On success the page's rows are appended. size carries their count to the
                // refreshComplete call at the end, which runs for every status, including 99.
                if(code == 0){
                    List<VideoReplyBean.DataBean> lists = new ArrayList<>();
                    lists = data.getData();
                    // The reply must carry a data list when code is 0, since its size is read
                    // directly. The empty ArrayList created above is replaced at once.
                    size = lists.size();
                    adapter.addAll(lists);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else if(code == 99){
                    AccountUtils.logout();
                    MeQuestionActivity.this.finish();
                }else{
                    // Code 2 on a later page shows the server's message as a toast, while on page
                    // 1 only the empty text appears. Rows already loaded from earlier pages stay
                    // in the adapter.
                    if(p != 1 && code == 2){
                        ToastUtils.show(MeQuestionActivity.this, data.getMsg());
                    }
                    recyclerView.setEmptyView(emptyView);
                    tvEmptyContent.setText("您还没有提问~");
                }

                recyclerView.refreshComplete(size);
            }
        });
    }

    /**
     * Fetches the latest reply details with the stored uid and key and records them in
     * preferences. A failure shows the server-error string and changes nothing.
     */
    public void loadBadge(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        Map<String, String> heads = new HashMap<>();
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.REPLY_BADGE;
        HttpClient.newRequest().url(url).params(params).headers(heads).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(MeQuestionActivity.this, (CharSequence) MeQuestionActivity.this.getResources().getString(R.string.server_error));
            }

            public void handleResponse(String resopnse, int id) {
                BadgeBean bean = new Gson().fromJson(resopnse, BadgeBean.class);

                if(bean.getCode() == 0){
                    // Marker of the latest reply, "0" when there is none
                    String temp = "0";
                    // Example: uid "7", reply_id "42" and reply_time "100" give "beisu742100". An
                    // empty reply_id keeps "0".
                    if(StringUtils.isNotEmpty(bean.getData().getReply_id())){
                        temp = "beisu" + params.get("uid") + bean.getData().getReply_id() + bean.getData().getReply_time();
                    }
                    // Both keys are written only when code is 0, resetting is_badge_ask to "0"
                    // alongside the new marker.
                    UserPrefs.putString(MeQuestionActivity.this, "0", "is_badge_ask");
                    UserPrefs.putString(MeQuestionActivity.this, temp, "badge_ask");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name in onResume and onPause so the analytics agent can
        // pair them.
        MobclickAgent.onPageStart("我的提问");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的提问");
        MobclickAgent.onPause(this);
    }
}
