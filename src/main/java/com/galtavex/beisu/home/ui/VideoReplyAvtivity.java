/*
 * Shows the discussion thread for one course item. It combines a paged reply list loaded from
 * REPLY_LIST with a text box that posts either a top-level reply or a nested reply through
 * REPLY_ADD. Pull-to-refresh resets page to 1, load-more increments it, and each list response's
 * code decides whether more pages are requested. Adapter rows feed state back into the activity:
 * tapping a row's reply button switches flag to nested mode and stores that row's id in rid, which
 * the next send uses. A successful post reloads page 1, while code 99 from either call logs the
 * user out and closes the screen.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.util.Util;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.GlideImageLoader2;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.VideoReplyBean;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.okhttp.utils.GsonResultok;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.ui.view.JubaoPopWindow;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpPostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 回复列表
 */

public class VideoReplyAvtivity extends BaseActivity implements View.OnClickListener {
    private EditText edreply;
    /**
     * Thread id from the "cid" extra. It is sent as cid with every list and post request and
     * passed on to PlayActivity.
     */
    private String cid;
    private Button bt_video_reply;
    private TextView tv_home_title,tv_top_home_right;
    private Toolbar toolbar;
    /**
     * Defaults to "0". Only "1" makes the top-right course link visible.
     */
    private String type="0";
    /**
     * Id of the row being answered in nested mode. It is sent as rid only when userReply is called
     * with f == 2.
     */
    private String rid="1";
    /**
     * Last text sent to the thread (cContent1) and as a nested reply (cContent2), cleared when that
     * send fails. A new send equal to the matching one is refused as a duplicate.
     */
    private String cContent1="";
    private String cContent2="";
    /**
     * True means the send button posts a top-level reply. A row's reply button sets it to false,
     * and a nested send sets it back to true.
     */
    private Boolean flag=true;
    /**
     * id comes from the "id" extra and is sent as replytid; praiseTargetId holds the id of the row
     * last liked.
     */
    private String id,praiseTargetId;
    /**
     * page is the list page last requested, starting at 1. code is the result code of the last
     * list response, and it gates load-more.
     */
    private int page=1,code;
    private VideoReplyAdapterList mDataAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reply_re);
        Bundle bundle = getIntent().getExtras();
        // id is read only when cid is present, so an intent with id but no cid leaves both null.
        if (bundle != null && bundle.containsKey("cid")){
            cid = bundle.getString("cid");
            id = bundle.getString("id");
        }
        if (bundle != null && bundle.containsKey("type")){
            type = bundle.getString("type");
        }
        // initView must run first because it binds edreply, which the keyboard call below needs.
        initView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edreply.getWindowToken(), 0);
        mRecyclerView = (LRecyclerView) findViewById(R.id.li_video_replay);
        mDataAdapter = new VideoReplyAdapterList(this);
        // The LRecyclerViewAdapter wraps the plain adapter for LRecyclerView, which supplies the
        // refresh header and load-more footer. Rows themselves are changed through mDataAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration mDivider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(mDivider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, which makes the response handler clear
                // the adapter before adding rows.
                page=1;
                userReplyType(page);
            }

        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: if page 3 came back with code 0, the next load-more asks for page 4. A
                // non-zero code from the last list response stops paging and shows the no-more
                // footer instead.
                if (code==0){
                    page++;
                    userReplyType(page);
                }else{
                    mRecyclerView.setNoMore(true);
                }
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
        // Fires the refresh listener, so the first page loads through the same path as
        // pull-to-refresh.
        mRecyclerView.refresh();
    }
    //分页加载回复列表
    public void userReplyType(final int b){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("p", b+"");
        params.put("cid",cid);
        params.put("replytid",id);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url=ApiUrls.REPLY_LIST;
        HttpClient.get().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.show(VideoReplyAvtivity.this, "网络连接失败,请稍后再试");
                // Stops the running refresh or load-more indicator after a network failure.
                mRecyclerView.refreshComplete(10);
            }
            @Override
            public void onResponse(String response, int i) {
                Gson gson = new Gson();
                int size=0;
                LogUtils.log("response", "response" + response);
                VideoReplyBean bean = gson.fromJson(response, VideoReplyBean.class);
                // Stored in the field so the load-more listener can tell whether to ask for
                // another page.
                code = bean.getCode();
                if(code == 0){
                    List<VideoReplyBean.DataBean> dataList= new ArrayList<>();
                    // Only the first page clears the adapter, so a refresh replaces the rows and
                    // later pages append to them.
                    if (b==1){
                        mDataAdapter.clear();
                        dataList.clear();
                    }
                    dataList=bean.getData();
                    size=dataList.size();
                    mDataAdapter.addAll(dataList);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else if(code == 99) {
                    AccountUtils.logout();
                    finish();
                }
                // size stays 0 unless code was 0, so a rejected or logout response reports no new
                // rows when the indicator stops.
                mRecyclerView.refreshComplete(size);
            }
        });
    }
    /**
     * Binds the toolbar, title, top-right link and reply box. Clicks on the send button and the
     * link are routed to this activity's onClick.
     */
    private void initView(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title= (TextView) findViewById(R.id.tv_home_title);
        tv_top_home_right= (TextView) findViewById(R.id.tv_top_home_right);
        if("1".equals(type)){
            tv_top_home_right.setText("查看课程");
            tv_top_home_right.setVisibility(View.VISIBLE);
        }else{
            tv_top_home_right.setVisibility(View.GONE);
        }
        tv_home_title.setText("讨论");
        edreply= (EditText) findViewById(R.id.et_video_reply);
        edreply.clearFocus();
        bt_video_reply= (Button) findViewById(R.id.bt_video_reply);
        bt_video_reply.setOnClickListener(this);
        tv_top_home_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_video_reply:
                // Login state "1" asks the user to log in, "2" asks for a fresh login, and only
                // "999" lets a reply be sent. Any other value does nothing.
                if( UserPrefs.getLoginState(this).equals("1")){
                    showAlertDialog("系统提示","请先登录", "登录",  "取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(VideoReplyAvtivity.this, LoginActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("isfinish","1");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    myDialog.dismiss();
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            },true);
                }else if( UserPrefs.getLoginState(this).equals("2")){
                    Toast.makeText(this,"请重新登录",Toast.LENGTH_SHORT).show();
                }else if(UserPrefs.getLoginState(this).equals("999")){
                    // Checks run in order: the raw text must be non-empty, then the trimmed text
                    // must pass isLongEnough. Only then is the keyboard hidden and a send
                    // considered.
                    if(StringUtils.isNotEmpty(edreply.getText().toString())){
                        if(StringUtils.isLongEnough(edreply.getText().toString().trim())){
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edreply.getWindowToken(), 0);
                            // In top-level mode, the trimmed text cut by truncate with limit 100
                            // is compared with the last top-level send. Sending the same sentence
                            // twice in a row is refused until the earlier send fails and clears
                            // cContent1.
                            if(flag){
                                if(cContent1.equals(StringUtils.truncate(edreply.getText().toString().trim(), 100))){
                                    ToastUtils.show(this,"请勿重复提交！");
                                }else{
                                    cContent1=StringUtils.truncate(edreply.getText().toString().trim(), 100);
                                    userReply(1,cContent1);
                                }
                            }else{
                                if(cContent2.equals(StringUtils.truncate(edreply.getText().toString().trim(), 100))){
                                    ToastUtils.show(this,"请勿重复提交！");
                                }else{
                                    cContent2=StringUtils.truncate(edreply.getText().toString().trim(), 100);
                                    // The nested send uses the current rid. The mode and hint
                                    // return to top-level right away, before the server answers,
                                    // so the next send goes to the thread unless another row's
                                    // reply button is tapped.
                                    userReply(2,cContent2);
                                    edreply.setHint("回复楼主（5~100个字）");
                                    flag=true;
                                }
                            }
                        }else{
                            Toast.makeText(this,"回复内容不少于5个字",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this,"回复不能为空",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_top_home_right:
                Bundle bundle=new Bundle();
                // Opens the course player with this thread's cid and index1 set to "2".
                Intent topic = new Intent(this, PlayActivity.class);
                bundle.putString("cid",cid); //拼接id到课程详情页
                bundle.putString("index1","2");
                topic.putExtras(bundle);
                startActivity(topic);
                break;
        }
    }
    /**
     * Posts ccontent as a reply: f is 1 for a top-level reply and 2 for a nested reply to rid. The
     * callbacks also use f to clear the matching remembered text when the post fails.
     */
    public void userReply(final int f, String ccontent){
        // Device description joined by slashes as brand/model/system version/app version, sent as
        // c_version.
        String system_vesion = SystemUtil.getDeviceBrand()+"/"+SystemUtil.getSystemModel()+"/"+ SystemUtil.getSystemVersion()+
                "/"+ SystemUtil.getAppVersion(VideoReplyAvtivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(VideoReplyAvtivity.this));
        params.put("key", UserPrefs.getKey(VideoReplyAvtivity.this));
        params.put("cid",cid );
        params.put("replytid",id);
        params.put("c_version",system_vesion );
        params.put("content", ccontent);
        if(f==2){
            params.put("rid",rid);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.REPLY_ADD;
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int i) {
                                                                    // Clearing the remembered text lets the user resend
                                                                    // the same words after a network error.
                                                                    if(f==1){ cContent1=""; }else{ cContent2=""; }
                                                                    ToastUtils.show(VideoReplyAvtivity.this, "网络连接失败,请稍后再试");
                                                                }
                                                                @Override
                                                                public void onResponse(String response, int i) {
                                                                    Gson gson = new Gson();
                                                                    GsonResultok bean = gson.fromJson(response, GsonResultok.class);
                                                                    int code = bean.getCode();
                                                                    // On success the list is reloaded from page 1 so the
                                                                    // new reply appears, and the input is emptied.
                                                                    if(code == 0){
                                                                        page=1;
                                                                        userReplyType(page);
                                                                        edreply.setText("");
                                                                        Toast.makeText(VideoReplyAvtivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                                                    }else if(code == 99) {
                                                                        AccountUtils.logout();
                                                                        finish();
                                                                    }else{
                                                                        // A rejected post also clears the remembered text,
                                                                        // so the same content can be resent.
                                                                        if(f==1){ cContent1=""; }else{ cContent2=""; }
                                                                        Toast.makeText(VideoReplyAvtivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    // Runs after every parsed response and adds no rows
                                                                    // itself; the page 1 reload started on success
                                                                    // reports its own count.
                                                                    mRecyclerView.refreshComplete(0);
                                                                }
                                                            }

        );
    }
    /**
     * 列表适配器
     */
    public class VideoReplyAdapterList extends BaseRecyclerAdapter<VideoReplyBean.DataBean>{
        public VideoReplyAdapterList(Context context) {
            super(context);
        }
        @Override
        public int getLayoutId() {
            return R.layout.activity_video_reply_itemlist;
        }
        @Override
        public void onBindItemHolder(ViewHolder vh, final int position) {
            // Binds one reply row. The click listeners capture this row's item and position, so
            // they act on the data the row showed when it was bound.
            final VideoReplyBean.DataBean item = mDataList.get(position);
            final TextView content = vh.getView(R.id.iv_video_user_content);
            final TextView number = vh.getView(R.id.iv_video_user_number);
            final TextView name = vh.getView(R.id.iv_video_user_name);
            final TextView rename = vh.getView(R.id.iv_video_user_name1);
            final TextView title = vh.getView(R.id.iv_video_user_title);
            final LinearLayout li_video_zan = vh.getView(R.id.li_video_zan);
            final LinearLayout li_video_huifu = vh.getView(R.id.li_video_huifu);
            final LinearLayout li_home_video_jubao = vh.getView(R.id.li_home_video_jubao);
            final TextView tv_home_video_zan = vh.getView(R.id.tv_home_video_zan);
            final TextView time = vh.getView(R.id.iv_video_user_time);
            final ImageView photo = vh.getView(R.id.iv_video_user_photo);
            final ImageView iv_home_video_zan = vh.getView(R.id.iv_home_video_zan);
            final ImageView iv_video_replay_lou = vh.getView(R.id.iv_video_replay_lou);

            // Only the first row shows the floor marker; the same first position is treated as the
            // thread starter when choosing the reply hint.
            if(position==0){
                iv_video_replay_lou.setVisibility(View.VISIBLE);
            }else{
                iv_video_replay_lou.setVisibility(View.GONE);
            }
            // An empty name falls back to "游客".
            if (StringUtils.isNotEmpty(item.getName())) {
                name.setText(item.getName());
            } else {
                name.setText("游客");
            }
                title.setText(item.getTitle());
            // The second name label is shown only when title has non-blank text. INVISIBLE keeps
            // its space, so the row layout does not shift.
            if (StringUtils.isNotBlank(item.getTitle())){
                rename.setVisibility(View.VISIBLE);
                content.setText(item.getContent());
            }else{
                rename.setVisibility(View.INVISIBLE);
                content.setText(item.getContent());
            }
            // Row numbers are one-based: the first reply shows 1.
            number.setText((position+1)+"");
            time.setText(item.getReply_time());
            tv_home_video_zan.setText(item.getThumbnum());
            // is_like5 "0" shows the _over icon; any other value shows the plain one.
            if ("0".equals(item.getIs_like5())) {
                iv_home_video_zan.setBackgroundResource(R.drawable.icon_home_video_zan1_over);
            } else {
                iv_home_video_zan.setBackgroundResource(R.drawable.icon_home_video_zan1);
            }
            // Switches the input box to nested mode for this row: it focuses the box, opens the
            // keyboard, sets flag to false and stores the row's id in rid for the next send.
            li_video_huifu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edreply.setFocusable(true);
                    edreply.setFocusableInTouchMode(true);
                    edreply.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) edreply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edreply, 0);
                    flag=false;
                    rid=item.getId();
                    if(position==0){
                        edreply.setHint("回复楼主（5~100个字）");
                    }else if (StringUtils.isNotEmpty(item.getName())) {
                        edreply.setHint("回复"+item.getName());
                    }else{
                        edreply.setHint("回复游客");
                    }
                }
            });
            li_home_video_jubao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String llid = item.getId() + "";
                    // Opens the report popup for this reply's id, centred over the list. When it
                    // is dismissed, the window background alpha is set back to 1.0.
                    final JubaoPopWindow mPopwindow = new JubaoPopWindow(VideoReplyAvtivity.this, item.getId() + "");
                    mPopwindow.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
                    mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mPopwindow.backgroundAlpha(VideoReplyAvtivity.this, 1.0f);
                        }
                    });
                }
            });
            li_video_zan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle request sends the reply's id under the key cid.
                    praiseTargetId = item.getId();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", UserPrefs.getUid(mContext));
                    params.put("key", UserPrefs.getKey(mContext));
                    params.put("cid", praiseTargetId);
                    HttpPostUtils.post(ApiUrls.REPLY_PRAISE, mContext, params);

                    // The row is updated locally, independent of any server reply handled here.
                    // Example: thumbnum "7" with is_like5 "2" becomes "8" and "0", and pressing
                    // again gives "7" and "2". thumbnum must parse as an int, or parseInt throws
                    // NumberFormatException.
                    Boolean like=  "2".equals(item.getIs_like5()) ? true : false;
                    if (like) {
                        item.setThumbnum( (Integer.parseInt(item.getThumbnum()) + 1)  + "");
                        item.setIs_like5("0");
                        // Redraws every row so the changed count and icon are shown.
                        notifyDataSetChanged();
                    } else {
                        item.setThumbnum( (Integer.parseInt(item.getThumbnum()) - 1)  + "");
                        item.setIs_like5("2");
                        notifyDataSetChanged();
                    }
                }
            });
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens VideoPicActivity with getOriginavatar under the "photourl" key that
                    // screen reads, while the row itself loads getAvatar.
                    Intent intent = new Intent(mContext, VideoPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photourl", item.getOriginavatar());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            try {
                // The avatar is loaded only on the main thread and with a non-null context. Any
                // exception from the load is caught and ignored, so the row keeps whatever the
                // view already showed.
                if (Util.isOnMainThread() && mContext != null) {
                    GlideImageLoader2.with(mContext)
                            .load(item.getAvatar())
                            .placeholder(R.drawable.main_moren).dontAnimate()
                            .into(photo);
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Reports this screen under the page name "答疑列表". onPause uses the same name so that start and
     * end match.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        com.umeng.analytics.MobclickAgent.onPageStart( "答疑列表" );
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面统计
        com.umeng.analytics.MobclickAgent.onPageEnd( "答疑列表" );
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
