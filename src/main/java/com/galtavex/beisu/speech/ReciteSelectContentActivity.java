/*
 * Shows the lines of one recitation text so the user can tick which ones to recite, then passes
 * the ticked lines to the recitation screen. onCreate reads the intent and binds views in InitView
 * first, because initData sends shi_id and its callback fills the header and adapter that InitView
 * creates; getToken fetches and stores speech credentials in parallel. After the content response
 * is handled, a posted Runnable measures the list and sends message 1 to MyHandler, which adds the
 * ad footer and starts the permission check that leads to refreshAd and onADLoaded. Go reads the
 * checked flags kept on the list items, applies the trial limit, and clears its buffers after each
 * attempt.
 */
package com.galtavex.beisu.speech;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.speech.adapter.ReciteSelectContentIAdapter;
import com.galtavex.beisu.speech.bean.Content;
import com.galtavex.beisu.speech.bean.TokenBean;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/*
创建背诵选择内容页面
  1.使用okhttp请求网络数据/创建gson解析类
  2.请求腾讯广告SDK获取广告数据
*/
public class ReciteSelectContentActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    /**
     * Set from the "tiyan" preference when the begin button is clicked, and read later by Go to
     * enforce the limit of three trial runs.
     */
    private String tiyan_count; //体验次数
    private Toolbar toolbar;
    private Mylistener mylistener; //监听
    private RelativeLayout lrc;
    private ImageView iv_ealuation_top_dao;
    private View empty_view; //请求网络数据失败或无数据页面
    private TextView jiqiao;
    private ImageView jiqiao_iv;
    private RelativeLayout header; //顶部标题布局
    private RelativeLayout adView; //广告布局
    private CheckBox allCheck; //是否全选
    private CheckBox item_check;
    private LRecyclerView recyclerView; //内容列表
    private LRecyclerViewAdapter adapter; //recycleview 使用较广的一种加载框架
    private ReciteSelectContentIAdapter itemAdapter; //list<内容>适配器
    private TextView top_name;
    /**
     * Filled by Go for one start attempt and cleared at its end, so lines from an earlier attempt
     * never carry over.
     */
    private List<String> list_select;  				//选中内容
    private List<String> list_select_special_cn;  		//特殊读音中文
    private List<String> list_select_special_pinyin;    //特殊读音拼音
    private Button btn_begin;
    private Button btn_again_select;
    /**
     * Set only when the token response returns code "0"; it stays null if that request fails or
     * its JSON cannot be parsed.
     */
    private String token; //uid,key验证
    private String model_id; //评测类型

    private String shi_id;
    private String shi_dynasty;  //朝代
    private String shi_name;
    private String shi_author; //作者名字
    private SpannableStringBuilder stringBuilder;
    private TextView tv_recite_name;
    private TextView tv_author_name;
    private TextView tv_empty_content;
    /**
     * Starts empty in initData and is replaced by the server list on success; the item click
     * handler, Allcheck and Go all read the checked flags stored on these items.
     */
    private List<Content.DataBean.AllcontentBean> list;
    /**
     * Comes from the intent, or from getData when the page is opened from the web entry; Go
     * forwards it to the recitation screen.
     */
    private String type;
    ViewGroup bannerContainer;
    private NativeExpressADView nativeExpressADView; //广告view对象
    /**
     * Both heights are pixel values measured after layout through View.post, and MyHandler
     * compares them to place the ad footer.
     */
    private int r_height; //列表高度
    private int lrc_height; //内容框高度
    private ImageView tv_web_off;
    /**
     * Created in onCreate on the main thread, so its messages are handled there and may safely
     * touch views.
     */
    private MyHandler handler; //handler解决异步问题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select);
        MApplication.getInstance().addOrderActivity(this); //添加销毁的activity
        MApplication.getInstance().addAddressActivity(this);//添加销毁的activity
        checkPermission(); //动态获取麦克风权限
        InitView();
        initData();
        setlistener();
        getToken();
        MApplication.getInstance().addSearchActivity(this);//添加销毁的activity
        // This assignment comes after initData, but the handler is still ready in time: it is used
        // only by a Runnable posted to the list view, which runs on the main thread after onCreate
        // has returned.
        handler = new MyHandler(); //handler异步加载广告
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Only one ad view is kept at a time, so the earlier one is destroyed before it is
        // replaced.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy(); //调用destory()方法以释放
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        // Clearing the container stops an old ad view from staying next to the new one.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // refreshAd requests a single ad, so the first entry is the one to show.
        nativeExpressADView = adList.get(0);
        bannerContainer.addView(nativeExpressADView); //添加布局至容器
        nativeExpressADView.render();  //调用render方法后sdk才会开始展示广告
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * With no ad, the footer container stays as it was inflated.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Picks three distinct entries at random; the caller must pass at least three, because a
     * repeated index is retried by stepping i back. Example: with five entries and draws 2, 2, 4,
     * 0, the second 2 is rejected, and the result holds entries 2, 4 and 0 in that order.
     */
    private List<Ad.DataBean.ContentBean> getContentBeans
            (List<Ad.DataBean.ContentBean> oldContentBeans) {
        Random random = new Random();
        List<Integer> randomList = new ArrayList<Integer>();
        List<Ad.DataBean.ContentBean> newContentBeans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int randomInt = random.nextInt(oldContentBeans.size());
            if (!randomList.contains(randomInt)) {
                randomList.add(randomInt);
                newContentBeans.add(oldContentBeans.get(randomInt));
            } else {
                i--;
            }
        }
        return newContentBeans;
    }

    /**
     * 获取计算验证需上传的string，（1.uid，2.key。3.model_id，4.id。5.appkey）
     */
    private void getToken() {
        // Sends the stored uid and key; the response supplies the id, model_id and appkey that are
        // saved for the speech screens.
        String url = ApiUrls.GET_TOKEN;
        Map<String, String> params = new HashMap<>();  //创建请求map
        params.put("uid", UserPrefs.getUid(ReciteSelectContentActivity.this));
        params.put("key", UserPrefs.getKey(ReciteSelectContentActivity.this));
        HttpClient.post()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            TokenBean tokenBean = gson.fromJson(response, TokenBean.class);
                            String code = tokenBean.getCode();
                            // Code "0" keeps the token and model id in fields and saves all three
                            // values to preferences; code "99" logs the user out and closes the
                            // page. Other codes, request errors and parse failures are ignored.
                            if (code.equals("0")) {
                                token = tokenBean.getData().getId();
                                model_id = tokenBean.getData().getModel_id();
                                String appkey = tokenBean.getData().getAppkey();
                                UserPrefs.saveSpeechToken(ReciteSelectContentActivity.this, token, model_id, appkey);
                            } else if (code.equals("99")) {
                                AccountUtils.logout();
                                finish();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    /**
     * 设置请求错误或异常时的错误页面
     *
     * @param error_content
     */
    private void Error(String error_content) {
        // Hiding the tip button and its icon leaves only the message on the empty page.
        empty_view.setVisibility(View.VISIBLE);
        jiqiao.setVisibility(View.INVISIBLE);
        jiqiao_iv.setVisibility(View.INVISIBLE);
        tv_empty_content.setText(error_content);
    }

    /**
     * 初始化列表并请求所选古诗的背诵内容
     */
    private void initData() {
        // The lists are created before the request so the click handler, Allcheck and Go still
        // have a list to work on if the request fails.
        list = new ArrayList<>();
        list_select = new ArrayList<>();
        list_select_special_cn = new ArrayList<>();
        list_select_special_pinyin = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        params.put("id", shi_id);
        final String url = ApiUrls.RECITE_CONTENT;
        HttpClient.post()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Error(getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Content content = gson.fromJson(response, Content.class);
                            String code = content.getCode();
                            if (code.equals("0")) {
                                // The server list replaces the empty one, and item clicks index
                                // into this same object.
                                list = content.getData().getAllcontent();
                                shi_dynasty = content.getData().getDynasty();
                                shi_author = content.getData().getAuthor();
                                shi_name = content.getData().getCourse_name();
                                tv_recite_name.setText(shi_name);
                                // A literal "null" string is treated like a missing value.
                                // Example: dynasty "唐" with author "李白" shows "唐·李白"; if the
                                // author is missing, only "唐" is shown, and if both are missing
                                // the text is left unchanged.
                                if ((shi_author != null && shi_dynasty != null && !shi_author.equals("null"))
                                        && !shi_dynasty.equals("null")) { //同时有朝代/作者创建规定格式显示
                                    tv_author_name.setText(shi_dynasty + "·" + shi_author);
                                } else if (shi_dynasty != null && !shi_dynasty.equals("null")) {
                                    tv_author_name.setText(shi_dynasty);
                                } else if (shi_author != null && !shi_author.equals("null")) {
                                    tv_author_name.setText(shi_author);
                                }
                                // The header is added only when there are lines, so an empty text
                                // shows the message page without the title header.
                                if (list.size() != 0) {
                                    adapter.addHeaderView(header); //添加header布局(内容框上边布局)
                                    itemAdapter.addAll(list); //设置item适配器
                                } else {
                                    Error("内容上传中，敬请期待~");
                                }
                            } else if (code.equals("99")) {
                                AccountUtils.logout();
                                finish();
                            }
                            // This runs for every response code that parses, including "99", but
                            // not when parsing throws, so the ad footer is set up only after a
                            // readable response.
                            recyclerView.post(new Runnable() { //布局完成后获取列表高度，通知handler添加广告
                                @Override
                                public void run() {
                                    r_height = recyclerView.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });
                        } catch (Exception e) {
                            Error(getResources().getString(R.string.server_error));
                        }
                    }
                });
    }

    /**
     * 动态获取麦克风权限
     */
    public void checkPermission() {
        // Nothing extra happens once the microphone permission is granted, and a denial is not
        // handled on this page.
        AndPermission.with(ReciteSelectContentActivity.this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                }).start();
    }

    /**
     * 根据id获取内容类型并刷新列表
     *
     * @param id
     */
    private void getData(String id) {
        // Used only for the web entry, where the intent has no "type"; the result is written to
        // both this page and the adapter before the list is refreshed.
        final Map<String, String> params = new HashMap<>();
        params.put("id", id);
        final String url = ApiUrls.RECITE_CONTENT;
        HttpClient.post()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Error(getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Content content = gson.fromJson(response, Content.class);
                            String code = content.getCode();
                            if (code.equals("0")) {
                                // The adapter was built with a null type on this path, so its
                                // field is overwritten here and the refresh redraws the rows with
                                // the real type.
                                type = itemAdapter.type = content.getData().getType();
                                recyclerView.refresh();
                            } else if (code.equals("99")) {
                                AccountUtils.logout();
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 创建view添加监听,设置adapter适配器
     */
    private void InitView() {
        Intent intent = getIntent();
        shi_id = intent.getStringExtra("Shi_id"); //获取用户选择的shi_id
        String from_str = intent.getStringExtra("from"); //来源页面
        // Only the web entry fetches the content type over the network. Every other caller
        // supplies "type" in the intent.
        if (from_str != null && from_str.equals("Othersx5WebActivity")) { //来自网页时请求内容类型
            Log.e("from", "web");
            // This request starts before itemAdapter exists, but its callback comes later, after
            // InitView has finished and the adapter has been created.
            getData(shi_id);
        } else {
            type = intent.getStringExtra("type");
        }
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        jiqiao_iv = (ImageView) findViewById(R.id.iv_jiqiao);
        jiqiao_iv.setVisibility(View.VISIBLE);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
        top_name = (TextView) findViewById(R.id.top_name);
        top_name.setText("选择背诵内容");
        jiqiao = (TextView) findViewById(R.id.guan_li);
        jiqiao.setVisibility(View.VISIBLE);
        jiqiao.setText("技巧");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar); //设置toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_view = findViewById(R.id.empty_view); //空白页面
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content); //空白内容
        btn_begin = (Button) findViewById(R.id.btn_begin); //开始背诵
        btn_again_select = (Button) findViewById(R.id.btn_again_select); //重新选择
        lrc = (RelativeLayout) findViewById(R.id.lrc); //内容展示框
        // The height is only known after layout, so it is read in a posted Runnable; MyHandler
        // uses it later.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });
        // Inflated without a parent so it can be added to the list as a header view later; the
        // select-all box and title views are looked up in it.
        header = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.ad_content_header_reciteunit, null); //列表头部布局
        allCheck = (CheckBox) header.findViewById(R.id.all_check); //全选
        tv_recite_name = (TextView) header.findViewById(R.id.tv_recite_name);
        tv_author_name = (TextView) header.findViewById(R.id.tv_author_name);
        adView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.ad_content_gdt_reciteunit, null); //广告布局
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        recyclerView = (LRecyclerView) findViewById(R.id.lrc_select); //展示内容
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The select-all box is passed in so the adapter can work with it; type may still be null
        // here on the web path.
        itemAdapter = new ReciteSelectContentIAdapter(this, allCheck, type); //list<内容>创建适配器
        adapter = new LRecyclerViewAdapter(itemAdapter); //添加适配器
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false); //下拉刷新无效
        recyclerView.setLoadMoreEnabled(false); //刷新加载无效
        // Clicking a row flips its stored checked flag, copies the flag onto the row's checkbox,
        // and then updates the select-all box to match.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) { //切换选中状态
                item_check = (CheckBox) itemView.findViewById(R.id.item_check);
                Content.DataBean.AllcontentBean allcontentBean = list.get(position);
                allcontentBean.setChecked(!Boolean.valueOf(allcontentBean.isChecked()));
                item_check.setChecked(allcontentBean.isChecked());
                Allcheck();
            }
        });
    }

    /**
     * 设置监听
     */
    private void setlistener() {
        // One listener serves all four clickable views and tells them apart by view id.
        mylistener = new Mylistener();
        jiqiao.setOnClickListener(mylistener); //设置技巧按钮
        btn_begin.setOnClickListener(mylistener);//设置开始背诵按钮
        btn_again_select.setOnClickListener(mylistener);//设置重新选择按钮
        tv_web_off.setOnClickListener(mylistener);//设置关闭按钮
    }

    /**
     * 监听
     */
    class Mylistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_again_select: //重新选择按钮
                    Intent intent_phone = new Intent(ReciteSelectContentActivity.this, ReciteSelectUnitActivity.class);
                    // Passes shi_id and a "2" marker to the unit selection screen; this page stays
                    // open on the back stack.
                    intent_phone.putExtra("from_btn_mybook", "2");
                    intent_phone.putExtra("shi_id", shi_id);
                    startActivity(intent_phone);
                    break;
                case R.id.btn_begin: //开始按钮
                    // Both values are stored as strings in the "tiyan" preference file; parseInt
                    // expects a number, and a missing key defaults to "0".
                    final SharedPreferences preferences = getSharedPreferences("tiyan", Context.MODE_PRIVATE);
                    tiyan_count = preferences.getString("tiyan", "0"); //体验次数
                    String yusu = preferences.getString("yusu", "0");
                    // The first time, a speaking-speed notice comes first; only its confirm button
                    // marks the flag "1" and calls Go, so dismissing it in any other way shows it
                    // again next time.
                    if (yusu != null && Integer.parseInt(yusu) == 0) { //首次背诵时提示语速
                        final CommonDialog dialog = new CommonDialog.Builder(ReciteSelectContentActivity.this)
                                .setLayout(R.layout.payactivity_rechargealert)
                                .setText(R.id.buyactivity_sure, "知道了")
                                .setText(R.id.buyactivity_sure_aler_tv1, "请用正常语速背诵，过快或过慢会影响识别准确率哦")
                                .show();
                        // Making the dialog non-cancelable and hiding its cancel button leaves
                        // confirm as the only way to close it.
                        dialog.setCancelable(false);
                        dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE); //隐藏取消按钮
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Go(); //开始背诵
                                SharedPreferences.Editor editor = getSharedPreferences("tiyan", Context.MODE_PRIVATE).edit();
                                editor.putString("yusu", "1");
                                editor.apply(); // 将原有值覆盖
                                dialog.dismiss();
                            }
                        });
                        // Returning here stops Go from running twice: the dialog's confirm button
                        // calls it instead.
                        return;
                    }
                    Go(); //开始背诵
                    break;
                case R.id.guan_li: //技巧按钮
                    Intent intent = new Intent(ReciteSelectContentActivity.this, ReciteSkillActivity.class);
                    intent.putExtra("shi_id", shi_id);
                    startActivity(intent);
                    break;
                case R.id.tv_web_off: //关闭页面
                    // This page registered itself in that group in onCreate, so it is finished
                    // along with the others.
                    MApplication.getInstance().finishOrderActivities();
                    break;
            }
        }
    }

    /**
     * 全选
     */
    public void Allcheck() {
        // Counts checked rows; any unchecked row clears the select-all box, and a full count sets
        // it. Example: three rows with two checked give x = 2, so the box is cleared. An empty
        // list gives x = 0, which equals the size, so the box is set.
        int x = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChecked()) {   //如果有一个没有选中  取消全选
                allCheck.setChecked(false);
            } else {
                x = x + 1;
            }
        }
        if (x == list.size()) { //如果全部选中   全选按钮 也选中
            allCheck.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 with result code 2 is treated as a successful login.
        if (requestCode == 3 && resultCode == 2) { //当重新登陆后显示登录成功提示
            ToastUtils.show(this, "您已成功登陆,可以继续使用！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始背诵
     */
    private void Go() {
        Intent intent = new Intent(ReciteSelectContentActivity.this, ReciteContentActivity.class);
        ArrayList<String> ItemList = new ArrayList<>();
        // Only checked rows are collected, and ItemList keeps their ids in list order.
        for (int i = 0; i < list.size(); i++) { //获取选中的内容
            if (list.get(i).isChecked()) {
                list_select.add(list.get(i).getContent()); //内容
                // Special readings are added only when present, so these two lists can be shorter
                // than list_select and do not line up with it by index. Example: if checked lines
                // A and B have a reading only on A, select holds [A, B] and special_cn holds only
                // A's value.
                if (StringUtils.isNotEmpty(list.get(i).getSpecial_cn())) {
                    list_select_special_cn.add(list.get(i).getSpecial_cn()); //特殊读音中文
                }
                if (StringUtils.isNotEmpty(list.get(i).getSpecial_pinyin())) {
                    list_select_special_pinyin.add(list.get(i).getSpecial_pinyin()); //特殊读音拼音
                }
                ItemList.add(list.get(i).getId());
            }
        }
        // With nothing checked, the buffers are already empty, so returning early leaves nothing
        // to clear.
        if (list_select.size() == 0) { //判断是否选择背诵内容
            ToastUtils.showText(mContext, (CharSequence) "请选择背诵内容！");
            return;
        }
        // Copies: the lists are cleared below, and an intent that is not parcelled keeps references.
        intent.putStringArrayListExtra("select", new ArrayList<>(list_select)); //传输数据
        intent.putStringArrayListExtra("select_id", new ArrayList<>(ItemList));
        intent.putStringArrayListExtra("select_id_special_cn", new ArrayList<>(list_select_special_cn));
        intent.putStringArrayListExtra("select_id_special_pinyin", new ArrayList<>(list_select_special_pinyin));
        intent.putExtra("shi_name", shi_name);
        intent.putExtra("shi_author", shi_author);
        intent.putExtra("shi_dynasty", shi_dynasty);
        intent.putExtra("shi_id", shi_id);
        intent.putExtra("type", type);  //背诵内容分类
        // Status "999" skips the trial check; other users may start only while the stored trial
        // count is below three.
        String flag = UserPrefs.getUserStatus(ReciteSelectContentActivity.this);
        if (!flag.equals("999")) {
            // At three or more trials a login prompt opens instead of the recitation screen; its
            // confirm button opens login with "isfinish" set to "1".
            if (tiyan_count == null || Integer.parseInt(tiyan_count) >= 3) {
                final CommonDialog dialog = new CommonDialog.Builder(this) //判断是否登录以及是否超出体验次
                        .setLayout(R.layout.payactivity_rechargealert)
                        .setText(R.id.buyactivity_sure, "去登录")
                        .setText(R.id.buyactivity_sure_aler_tv1, "您的背诵体验次数已经用完，登录后可继续使用")
                        .show();
                dialog.setCancelable(false);
                dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_phone = new Intent(ReciteSelectContentActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("isfinish", "1");
                        intent_phone.putExtras(bundle);
                        startActivity(intent_phone);
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
        // These lines run on every path that gets past the empty check, including the login
        // prompt, so each click rebuilds the lists from the current checked flags.
        list_select.clear();
        list_select_special_cn.clear();
        list_select_special_pinyin.clear();
        ItemList.clear();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start here is paired with the page end in onPause, so the time spent on the
        // page is counted.
        MobclickAgent.onPageStart("背诵选择内容页--ReciteSelectContentActivity"); //友盟统计（进入这类型界面）
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵选择内容页--ReciteSelectContentActivity");
        MobclickAgent.onPause(this);
    }

    private ADSize getMyADSize() { //宽度为屏幕宽度
        // Full-width and auto-height let the ad fit the width of the footer.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    NativeExpressAD nativeExpressAD;

    private void refreshAd() { //加载腾讯广告
        // This activity is the listener, so loading finishes in onADLoaded or onNoAD.
        nativeExpressAD = new NativeExpressAD(ReciteSelectContentActivity.this, getMyADSize(),
                "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", ReciteSelectContentActivity.this
        );
        // Videos play muted when they start on their own; 0 is the SDK's autoplay policy value as
        // passed.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); // 设置播放器配置
        nativeExpressAD.loadAD(1);// 拉取广告，本次拉取广告为1条
    }

    @TargetApi(23)
    private void checkAndRequestPermission() { //请求read_phone_state授权获得设备标识
        List<String> lackedPermission = new ArrayList<String>();
        // Below API 23, permissions are granted at install time, so the ad loads at once; this
        // also keeps the API 23 calls below from running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        // Only READ_PHONE_STATE is checked; if it is already granted, the ad loads without a
        // prompt.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 matches the check in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad loads only if the first permission was granted; a denial leaves the footer
        // without an ad.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Queued messages can outlive the activity. Pending what=1 messages are dropped so they
        // do not touch this destroyed activity's views.
        handler.removeCallbacksAndMessages(null); //移除回调和消息
        // Destroying the current ad view frees it along with the page; super.onDestroy runs last.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    //MyHandler更新页面
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A negative difference means the list is shorter than the content box, so the ad
                // container is pushed down with margins.
                int xx = r_height - lrc_height;
                if (xx >= 0) {
                    recyclerView.setAdapter(adapter);
                } else { //重计算位置
                    recyclerView.setAdapter(adapter);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    // Pixel offsets. Example: lrc_height 1200 and r_height 800 give xx = -400 and
                    // a top margin of 1200 - 800 - 220 = 180, plus a bottom margin of 150.
                    layoutParams.topMargin = lrc_height - r_height - 220;
                    layoutParams.bottomMargin = 150;
                    bannerContainer.setLayoutParams(layoutParams);
                }
                // The footer is added before the ad is requested, so bannerContainer is already in
                // the list when onADLoaded fills it.
                adapter.addFooterView(adView); //添加footer
                checkAndRequestPermission(); //广告布局是recycleview需要处理至最后步骤
            }
        }
    }

}
