/*
 * Shows the course catalogue tab of the player screen: a paged list of course videos for one menu
 * id, with pull-to-refresh switched off and load-more fetching further pages. onCreateView reads
 * title and menuid from the fragment arguments, wires the LRecyclerView and requests page 1.
 * userCourseType posts the request, and its callback appends rows, ends paging or opens a
 * login-conflict dialog. The load-more listener and the callback share the page, code and numpage
 * fields, which decide when the next page is requested. Tapping a row changes the shown title and
 * broadcasts the chosen course id.
 */
package com.galtavex.beisu.ui.letv.playfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.course.bean.CourseVideoListInfoBean;
import com.galtavex.beisu.home.ui.CourseVideoInfoAdapter;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChatFragment extends Fragment {
    /**
     * 课程标题
     */
    private TextView title;
    /**
     * 多少人在看
     */
    private TextView look;
    private View parentView;
    private static final String TAG = "目录ChatFragment";
    private String Stitle;
    /**
     * True until the first onCreateView has read the title argument. After that, Stitle is reused
     * if the view is created again, and a row tap may have changed it.
     */
    private Boolean flag_title = true;
    private LRecyclerView mRecyclerView = null;
    private CourseVideoInfoAdapter mDataAdapter = null;
    /**
     * Page last requested. A failed request rolls it back by one, so the next load-more retries
     * the same page.
     */
    private int page = 1;
    /**
     * Result code of the last response. It starts at 1, so a load-more before any successful
     * response only marks the list as finished; 0 is the only value that lets another page be
     * requested.
     */
    private int code = 1;
    /**
     * Row count of the first page, used as the page size. Example: page 1 brings 10 rows and page
     * 3 brings 4; since 4 < 10, setNoMore is called.
     */
    private int numpage = 0;
    /**
     * Replaced in onCreateView by the menuid argument before any request is sent.
     */
    private String video_type = "3";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * 多少人在看
     */
    private String looknum;
    private View mEmptyView;
    private TextView tv_empty_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //获得根布局
        parentView = inflater.inflate(R.layout.activity_tab_chat, container, false);

        // Arguments are required here and must carry menuid and title.
        Bundle extras = getArguments();
        initView();
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(),"ChatFragment");
        //多少人在看
        looknum = UserPrefs.getLookNum(getActivity());
        video_type = extras.getString("menuid");
        page = 1;
        if (flag_title == true) {
            Stitle = extras.getString("title");
            //课程标题传递过来
            title.setText(Stitle);
            flag_title = false;
        } else {
            title.setText(Stitle);
        }
        look.setText(looknum + "人在看");
        mEmptyView = parentView.findViewById(R.id.empty_view);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        tv_empty_content= (TextView) parentView.findViewById(R.id.tv_empty_content);
        mDataAdapter = new CourseVideoInfoAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getContext()).setHeight(R.dimen.default_divider_height).setPadding(R.dimen.default_divider_padding).setColorResource(R.color.background_login).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        mRecyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式
        //列表条目数据
        userCourseType(page, video_type);



        mRecyclerView.setLoadMoreEnabled(true);
        //禁用下拉刷新
        mRecyclerView.setPullRefreshEnabled(false);



        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上拉加载
                if (code == 0) {
                    // Only a code of 0 from the previous response advances the page. Any other
                    // code, including the initial 1, ends paging.
                    page = page + 1;
                    userCourseType(page, video_type);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });


        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.refresh();
        //条目的点击
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the inner adapter's data list, which holds the rows added
                // through addAll in request order.
                CourseVideoListInfoBean.DataBean item = mDataAdapter.getDataList().get(position);
                title.setText(item.getTitle());
                //标题存在本地用来判断标题
                UserPrefs.saveCourseTitle(getActivity(), item.getTitle());
                // Stitle keeps the tapped title, so a recreated view shows it instead of the
                // original argument.
                Stitle = item.getTitle();
                //发送广播跟新课程信息
                Intent intent = new Intent("com.galtavex.kecheng");
                intent.putExtra("cid", item.getId());
                intent.putExtra("is_buy", item.getIs_buy());
                getActivity().sendBroadcast(intent);
            }
        });

        return parentView;
    }

    /*
         * 分类课程
         */
    public void userCourseType(final int page, String videoType) {
        // Sends the stored uid and key, the menu id as video_type and the page number as a string.
        Map<String, String> keyValueComplete = new HashMap<String, String>();
        keyValueComplete.put("uid", UserPrefs.getUid(getActivity()));
        keyValueComplete.put("key", UserPrefs.getKey(getActivity()));
        keyValueComplete.put("video_type", videoType);
        keyValueComplete.put("page", page + "");
        String url = ApiUrls.COURSE_VIDEO_LIST;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.newRequest()
                .url(url)
                .params(keyValueComplete)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                        // page is the value this request was made with. Setting the field to
                        // page-1 makes the next load-more ask for the same page again, while a
                        // failed page 1 is never rolled back.
                        if (page > 1) {
                            ChatFragment.this.page = page - 1;
                        }
                        // Reports zero new rows so the list leaves its loading state.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int myItemCount = 0;
                        CourseVideoListInfoBean ci = new Gson().fromJson(response, CourseVideoListInfoBean.class);
                        // Stored before branching so the load-more listener sees the latest code.
                        code = ci.getCode();
                        if (code == 0) {
                            List<CourseVideoListInfoBean.DataBean> ll = new ArrayList<CourseVideoListInfoBean.DataBean>();
                            //获得列表数据
                            ll = ci.getData();
                            myItemCount = ll.size();
                            // Only page 1 sets numpage. If page 1 does not return code 0, numpage
                            // stays 0 and no later page can end paging by its size.
                            if (page == 1) {
                                numpage = myItemCount;
                            }

                            mDataAdapter.addAll(ll);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (myItemCount < numpage) {
                                mRecyclerView.setNoMore(true);
                            }
                        } else if (code == 99) {
                            // Skips the dialog when the fragment is no longer attached, since
                            // every step below needs the activity.
                            if (getActivity() == null) {
                                return;
                            }
                            // play_login is set to 1 while the dialog is open and back to 0 when
                            // either button is pressed.
                            UserPrefs.saveValue(getActivity(), "1", "play_login");
                            final CommonDialog dialog = new CommonDialog.Builder(getActivity()).setContentView(R.layout.payactivity_rechargealert).setText(R.id.buyactivity_sure, "去登录").setText(R.id.buyactivity_sure_aler_tv1, "检测到账号在其它设备登录，请重新登录").show();
                            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserPrefs.saveValue(getActivity(), "0", "play_login");
                                    //启动
                                    Intent in8 = new Intent(getActivity(), LoginActivity.class);
                                    Bundle bb8 = new Bundle();
                                    bb8.putString("isfinish", "1");
                                    in8.putExtras(bb8);
                                    getActivity().startActivity(in8);
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                            // 取消按钮
                            dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel leaves the screen without opening the login page.
                                    UserPrefs.saveValue(getActivity(), "0", "play_login");
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });


                        } else {
                            // Only a non-zero, non-99 code on page 1 shows the empty view. On
                            // later pages the rows already shown are kept.
                            if (page==1) {
                                mRecyclerView.setEmptyView(mEmptyView);
                                tv_empty_content.setText("内容正在制作中");
                            }

                        }

                        // Runs for every response code so the footer leaves its loading state. The
                        // count is 0 unless code was 0.
                        mRecyclerView.refreshComplete(myItemCount);
                    }
                });
    }


    private void initView() {
        //课程标题初始化
        title = (TextView) parentView.findViewById(R.id.tv_title);
        //多少人在看初始化
        look = (TextView) parentView.findViewById(R.id.tv_look);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause under the same page name, so the two
        // calls must stay paired.
        com.umeng.analytics.MobclickAgent.onPageStart("目录");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("目录");
    }
}
