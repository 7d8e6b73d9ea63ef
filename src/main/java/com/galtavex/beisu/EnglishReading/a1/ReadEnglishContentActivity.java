/*
 * Displays the pages of a textbook class in a horizontal RecyclerView that snaps one page at a
 * time, and plays them in several reading modes. loadContents fetches a class's pages by class id.
 * loadUnits runs on each resume and rebuilds the flattened class list that nextClassId and
 * previousClassId walk when the user pulls past the first or last page. Settings such as speed,
 * repeat and link-read range are read from and written to the "english_dian" preferences through a
 * centered popup. The mode flags are public statics that setReadMode keeps mutually exclusive. A
 * native express ad loads into bannerContainer after the phone-state permission check.
 */
package com.galtavex.beisu.EnglishReading.a1;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.ui.adapter.CatalogAdapter;
import com.galtavex.beisu.EnglishReading.ui.adapter.ContentAdapter;
import com.galtavex.beisu.EnglishReading.bean.EContent;
import com.galtavex.beisu.EnglishReading.bean.EUnit;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class ReadEnglishContentActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    /**
     * One-based index of the first visible page, set on every scroll. The link button subtracts
     * one to use it as a list index.
     */
    public  static int currentPosition;
    /**
     * Mode flags are static, so any code in the process can read the current mode. After a
     * setReadMode call, exactly one of the four is true; an instance starts in "diandu".
     */
    public  static boolean dianduMode = true;
    public  static boolean fuduMode;
    public  static boolean genduMode;
    public  static boolean lianduMode;
    /**
     * Assigned in onCreate on the main thread, so its messages run there. It is public static so
     * other code can post unit changes to ReadHandler.
     */
    public  static ReadHandler messageHandler;
    private View settingsView;
    private View catalogView;
    /**
     * Null until the first successful loadUnits response, and flattenClasses reads it only from
     * that response.
     */
    private List<EUnit.DataBean> units;
    private RecyclerView catalogList;
    private CatalogAdapter catalogAdapter;
    private TextView emptyContentView;
    private View emptyView;
    private ImageView webOffView;
    private RefreshLayout refreshLayout;
    /**
     * Holds the id read from the intent or from preferences. initViews copies it into
     * currentClassId, and onCreate passes it to loadContents as a class id.
     */
    private int unitId;
    /**
     * Id of the class whose pages are wanted. nextClassId and previousClassId move it before the
     * load for that class has returned.
     */
    private int currentClassId;
    private int screenWidth;
    private int screenHeight;
    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;
    /**
     * Replaced with an empty list at the start of every loadContents call, then with the server
     * data when the response arrives.
     */
    private  List<EContent.DataBean> contents;
    private  ContentAdapter contentAdapter;

    private String eunitName;
    private String unitName;

    private LinearLayout bottomBar;   //底部工具栏
    private RelativeLayout mainPanel;
    private TextView homeTitleView;   //标题栏
    private Toolbar toolbar;
    private PopupWindow popupWindow;  //菜单弹出
    private RecyclerView contentList;
    //工具栏按钮
    private Button settingButton;
    private Button againButton;
    private Button followButton;
    private Button linkButton;
    private Switch showSwitch;
    private Switch againSwitch;
    private Switch pageModeSwitch;
    private Switch courseModeSwitch;
    private Switch chapterModeSwitch;
    private Switch bookModeSwitch;

    private TextView speedTextView;
    private SeekBar speedSeekBar;

    private Button closeButton;
    private Button minusButton;
    private Button plusButton;
    /**
     * Every class of every unit in catalog order, with first and last flags per unit. It stays
     * empty until loadUnits succeeds, and in that state both navigation helpers return 999.
     */
    private List<EUnit.DataBean.ClassesBean> classes = new ArrayList<>();

    private Button exitButton;
    private boolean initialized = false;

    /**
     * The "english_dian" file holds the keys liandu, progress, x_yusu, switch_show, again_play,
     * id_keben, eunti_name and unit_name. Writes go through prefsEditor with apply().
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews must run before loadContents and bindListeners, because
        // both use the views, prefs and unitId it sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_english_content);
        // Registers this activity with the application; the exit icon later calls
        // finishCouponActivities on the same object.
        MApplication.getInstance().addCouponActivity(this);
        initViews();
        // Type 2 shows the first page of the class once it loads.
        loadContents(unitId,2);
        bindListeners();
        messageHandler = new ReadHandler();
        MApplication.getInstance().addSearchActivity(this);

        // 广告
        checkPermissionsThenLoad();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The catalog and the flattened class list are fetched again each time the activity
        // returns to the foreground, so navigation uses the latest unit data.
        loadUnits();
    }

    private ADSize createAdSize() {
        // Full width with automatic height lets the ad fill the banner container horizontally.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        return adSize;
    }

    private void loadAd() {
        // This activity is the listener, so results come back through onADLoaded or onNoAD.
        nativeExpressAD = new NativeExpressAD(this, createAdSize(), "YOUR_APP_ID", "YOUR_POS_ID", this);
        // Video ads are built muted with autoplay policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Requests a single ad; onADLoaded takes the first one in the list.
        nativeExpressAD.loadAD(1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsThenLoad() {
        List<String> needRequestPermissonList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 23) {
            loadAd();
            return;
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (needRequestPermissonList.size() == 0) {
            loadAd();
        } else {
            String[] temp = new String[needRequestPermissonList.size()];
            needRequestPermissonList.toArray(temp);
            requestPermissions(temp, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so the first result decides.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAd();
        }
    }

    /**
     * One ReadClickListener serves every button and switch and dispatches on the view id. It also
     * wires the scroll, pull and seek-bar listeners. It needs the fields set by initViews.
     */
    private void bindListeners() {
        ReadClickListener clickListener = new ReadClickListener();
        webOffView.setOnClickListener(clickListener);   //退出按钮
        settingButton.setOnClickListener(clickListener);  //设置按钮
        againButton.setOnClickListener(clickListener);   //复读按钮
        followButton.setOnClickListener(clickListener);   //跟读按钮
        linkButton.setOnClickListener(clickListener);    //连读按钮
        showSwitch.setOnClickListener(clickListener);
        againSwitch.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);    //减速
        plusButton.setOnClickListener(clickListener);     //加速
        closeButton.setOnClickListener(clickListener);    //关闭设置界面
        exitButton.setOnClickListener(clickListener);  //退出复读
        pageModeSwitch.setOnClickListener(clickListener);
        courseModeSwitch.setOnClickListener(clickListener);
        chapterModeSwitch.setOnClickListener(clickListener);
        bookModeSwitch.setOnClickListener(clickListener);

        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState); //RecyclerView滑动状态的变化监听
                // When the user starts dragging to another page, the playing audio is reset and
                // the adapter's popup closed. This happens only once the adapter has created a
                // player.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && contentAdapter.mediaPlayer != null) { //刚开始Drag的状态时
                    contentAdapter.mediaPlayer.reset();
                    contentAdapter.popupWindow.dismiss();
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Converts the first visible index to one-based. For example, index 0 with five
                // pages gives the title "… 1/5", and index 4 gives "… 5/5".
                currentPosition = ((LinearLayoutManager) contentList.getLayoutManager()).findFirstVisibleItemPosition();
                currentPosition++;
                homeTitleView.setText(eunitName + " " + unitName + " " + currentPosition + "/" + contents.size());
                // The adapter is told about the page on every scroll callback, not just when
                // scrolling settles.
                contentAdapter.updatePage();
            }
        });

        refreshLayout.i(false);
        // Pulling the header goes to the previous class in the flattened list, crossing unit
        // boundaries. previousClassId has already moved currentClassId when it returns a real id.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //上一课
                int classId = previousClassId(currentClassId);
                Log.e("dev-i", "" + classId);
                // 0 marks the first class (999, a class not in classes, counts as one too). Loading
                // with type 1 opens the previous class on its last page.
                if (classId != 0 && classId != 999) {
                    loadContents(classId, 1);
                } else {
                    ToastUtils.show(mContext, "这是第一课！");
                    refreshLayout.finishRefresh();
                }
            }
        });

        refreshLayout.h(false);
        // Pulling the footer goes to the next class. What counts as next depends on lianduMode and
        // on the saved range, as decided in nextClassId.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //点读尾帧，自动跳转至下一课
                int classId = nextClassId(currentClassId);
                Log.e("dev-i", "" + classId);

                // In lianduMode only saved ranges 3 and 4 have branches here; other ranges take
                // neither.
                if (lianduMode) {
                    if (getLianduMode() == 3) {
                        // nextClassId returns 0 at the end when repeat play is off, and 999 when
                        // the current id is not in classes. Either way playback stops and the
                        // footer finishes.
                        if (classId == 0 || classId == 999) {
                            contentAdapter.readController.stop();
                            ToastUtils.show(mContext, "到了本单元最后，,且不循环");
                            refreshLayout.finishLoadMore();
                        } else {
                            // The id may be the following class or a wrap-around to the first
                            // class of the unit. The same toast appears in both cases.
                            loadContents(classId, 2);
                            ToastUtils.show(mContext, "本单元最后，,循环");
                        }
                    } else if (getLianduMode() == 4) {  //全本循环
                        if (classId == 0 || classId == 999) {
                            contentAdapter.readController.stop();
                            ToastUtils.show(mContext, "到了本书最后，,且不循环");
                            refreshLayout.finishLoadMore();
                        } else {
                            loadContents(classId, 2);
                            ToastUtils.show(mContext, "本书最后，,循环");
                        }
                    }
                } else {    // 非连读模式
                    // Outside link-read mode, nextClassId signals the end by returning
                    // 999, so any other value is loaded as the next class.
                    if (classId != 999) {
                        // 直接跳转到下一课
                        loadContents(classId, 2);
                    } else {
                        ToastUtils.show(mContext, "这是最后一课！");
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });


        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                float ratio ;
                // formatRatio uses US symbols, so the string always has a "." separator that
                // Float.parseFloat accepts whatever the device locale.
                ratio = Float.parseFloat(formatRatio(progress, 100) );
                ratio += 0.5;
                speedTextView.setText(ratio +"X");
                prefsEditor.putFloat("x_yusu", ratio);
                prefsEditor.putInt("progress", progress);
                prefsEditor.apply();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 将所有小节整合
     */
    private List<EUnit.DataBean.ClassesBean> flattenClasses() {
        // The returned beans are the same objects held in units, so the number, first and last
        // flags are also set on the catalog's data.
        List<EUnit.DataBean.ClassesBean> flatten = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).getClasses().size(); j++) {
                EUnit.DataBean.ClassesBean clsBean = units.get(i).getClasses().get(j);
                // number is the zero-based position within its own unit, not within the flattened
                // list.
                clsBean.setNumber(j);
                // For a unit with three classes, index 0 is marked first and index 2 last. A unit
                // with a single class gets both flags.
                if (j == units.get(i).getClasses().size() - 1) {
                    clsBean.setLast(true);
                }
                if (j == 0) {
                    clsBean.setFirst(true);
                }
                flatten.add(clsBean);
            }
        }
        return flatten;
    }

    /**
     * Returns the id of the class after clsId in the flattened order and moves currentClassId to
     * it. Outside link-read mode the last class returns 999 instead of an id, and currentClassId
     * stays unchanged; the footer callback compares against 999 to detect the end. In link-read
     * modes 3 and 4 the end returns the first class of the unit or book when repeat play is on,
     * otherwise 0; a wrap-around moves currentClassId to that first class. An id not in
     * classes, or link-read modes 1 and 2, give 999. Requires classes to be loaded.
     */
    private int nextClassId(int clsId) {
        // This is a linear search by id; a duplicate id would match its first occurrence.
        for (int i = 0; i < classes.size(); i++) {
            if (clsId == classes.get(i).getId()) {
                if (!lianduMode) {  //非连读模式
                    if (i == classes.size() - 1) {
                        return 999;
                    } else {
                        currentClassId = classes.get(i + 1).getId();
                        return currentClassId;
                    }
                } else {  //连读模式
                    if (getLianduMode() == 3) {   //本单元循环
                        if (classes.get(i).isLast()) {  //判断是否为本单元的最后一课
                            if (contentAdapter.isRepeatPlay()) {
                                // The scan goes backward from the last class of the unit to the
                                // class flagged first, which flattenClasses set at index 0 of the
                                // same unit.
                                for (int j = i; j >= 0; j--) {   //归于该单元的第一节课
                                    if (classes.get(j).isFirst()) {
                                        currentClassId = classes.get(j).getId();
                                        return currentClassId;
                                    }
                                }
                            } else {    //不实现连读
                                return 0;
                            }
                        } else {    //按正常逻辑处理
                            currentClassId = classes.get(i + 1).getId();
                            return currentClassId;
                        }
                    } else if ((getLianduMode() == 4)) { //本书循环
                        // Here "last" means last in the whole flattened list. A wrap-around goes
                        // to index 0, the first class of the first unit.
                        if (i == classes.size() - 1) {  //判断是否为最后一课
                            if (contentAdapter.isRepeatPlay()) {
                                currentClassId = classes.get(0).getId();
                                return currentClassId;
                            } else {
                                return 0;
                            }
                        } else {
                            currentClassId = classes.get(i + 1).getId();
                            return currentClassId;
                        }
                    }
                }
            }
        }
        return 999;
    }

    /**
     * Finds clsId in classes and returns the id just before it, moving currentClassId there. For
     * ids [11, 12, 21], clsId 21 gives 12. The first entry gives 0 and leaves currentClassId
     * alone. An id that is not found, which includes the case where classes is empty, gives 999.
     */
    private int previousClassId(int clsId) {
        for (int i = 0; i < classes.size(); i++) {
            if (clsId == classes.get(i).getId()) {
                if (i == 0) {
                    return 0;
                } else {
                    currentClassId = classes.get(i - 1).getId();
                    return currentClassId;
                }
            }
        }
        return 999;
    }

    /**
     * Divides as float and formats with one decimal. For example, (57, 100) gives "0.6". A zero
     * num2 would make the division infinite or NaN; the only caller passes 100.
     */
    public String formatRatio(int num1, int num2)
    {
        float ratio = (float) num1/num2;
        DecimalFormat GPAFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return GPAFormat.format(ratio);
    }

    /**
     * Link-read playback is always stopped, and readController.stop() also resets the player.
     */
    private void stopPlayback() {
        contentAdapter.readController.stop();
        // The player is reset only while it is actually playing; a paused or idle player is left
        // as it is.
        if (contentAdapter.mediaPlayer != null && contentAdapter.mediaPlayer.isPlaying()) {
            contentAdapter.mediaPlayer.reset();
        }
    }

    /**
     * Saved link-read range, 0 when never chosen. The four switches set values 1 to 4.
     */
    private int getLianduMode() {
        return prefs.getInt("liandu", 0);
    }

    /**
     * Checks only the switch for the saved range and unchecks the other three. Range 0 leaves all
     * the switches as they are.
     */
    private void updateModeSwitches() {
        int mode = getLianduMode();
        switch (mode) {
            case 0:
                break;
            case 1:   //单页
                pageModeSwitch.setChecked(true);
                courseModeSwitch.setChecked(false);
                chapterModeSwitch.setChecked(false);
                bookModeSwitch.setChecked(false);
                break;
            case 2:    //本课
                pageModeSwitch.setChecked(false);
                courseModeSwitch.setChecked(true);
                chapterModeSwitch.setChecked(false);
                bookModeSwitch.setChecked(false);
                break;
            case 3:    //本单元
                pageModeSwitch.setChecked(false);
                courseModeSwitch.setChecked(false);
                chapterModeSwitch.setChecked(true);
                bookModeSwitch.setChecked(false);
                break;
            case 4:    //本书
                pageModeSwitch.setChecked(false);
                courseModeSwitch.setChecked(false);
                chapterModeSwitch.setChecked(false);
                bookModeSwitch.setChecked(true);
                break;
        }
    }

    /**
     * Sets exactly one of the four static flags for a known name. Any other string leaves all of
     * them unchanged.
     */
    private void setReadMode(String mode){
        if (mode.equals("diandu")){
            dianduMode = true;
            fuduMode = false;
            genduMode = false;
            lianduMode = false;
        }else if (mode.equals("fudu")){
            dianduMode = false;
            fuduMode = true;
            genduMode = false;
            lianduMode = false;
        }else if (mode.equals("gendu")){
            dianduMode = false;
            fuduMode = false;
            genduMode = true;
            lianduMode = false;
        }else if (mode.equals("liandu")){
            dianduMode = false;
            fuduMode = false;
            genduMode = false;
            lianduMode = true;
        }
    }

    /**
     * Requests the unit catalog for the book id stored in the "ReadEnglish_data_xyz" preferences.
     * That is a different file from "english_dian", whose id_keben holds the unit id.
     */
    private void loadUnits() {
        SharedPreferences unitPrefs;
        unitPrefs = getSharedPreferences("ReadEnglish_data_xyz",0);
        // An unset book id is sent as an empty bid parameter.
        String bid = unitPrefs.getString("id_keben","");
        Map<String, String> params = new HashMap<>();
        params.put("token", "YOUR_TOKEN");
        params.put("from", "web");
        params.put("kind", "diandu");
        params.put("bid",bid);
        String url = ApiUrls.unitsUrl;
        HttpClient.get()
                .url(url)
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            EUnit eUnit = gson.fromJson(response, EUnit.class);
                            int code = eUnit.getCode();
                            // Code 0 refills the catalog and rebuilds classes. Code 99 logs out
                            // and closes the screen. Other codes change nothing.
                            if (code == 0) {
                                units = eUnit.getData();
                                catalogAdapter.clear();
                                catalogAdapter.addAll(units);
                                // classes stays empty until the first successful response, and
                                // every navigation helper reads it.
                                classes = new ArrayList<>();
                                classes.addAll(flattenClasses());
                            } else if (code == 99) {
                                // The account is logged out before finish so that the next screen
                                // sees the signed-out state.
                                AccountUtils.logout();
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only transport failures reach here; an unreadable body is handled by the
                        // catch above and shows nothing.
                        showEmptyMessage(getResources().getString(R.string.server_error));
                    }
                });
    }

    /**
     * Changes the alpha of the whole activity window. showPopup dims it to 0.5, and the dismiss
     * listener restores 1.
     */
    public void setWindowAlpha(float alpha) { // 设置屏幕透明度
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = alpha;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Builds a new PopupWindow on every call and stores it in popupWindow, so the close button
     * dismisses the latest one.
     */
    private void showPopup(View popupView) {     /*显示popwindow*/
        setWindowAlpha(0.5F);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Integer arithmetic on screen size. For example, 1920 x 1080 gives 1920 / 3 * 2 = 1280
        // high and 1080 * 3 / 4 = 810 wide.
        popupWindow.setHeight(screenHeight / 3 * 2);
        popupWindow.setWidth(screenWidth * 3 / 4);
        popupWindow.setOutsideTouchable(true);  //点击空白处取消
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  /*透明*/
        popupWindow.setTouchable(true);
        // settingButton serves only to supply the window token; the popup is centered with no
        // offset.
        popupWindow.showAtLocation(settingButton, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity goes away, which releases its resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // A newly loaded ad replaces the previous one, which is destroyed first, and the container
        // is cleared before the new view is added.
        if (adView != null) {
            adView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        adView = adList.get(0);
        bannerContainer.addView(adView);
        // render is called after the view is attached; its result comes to onRenderSuccess or
        // onRenderFail.
        adView.render();
    }

    /**
     * The remaining ad callbacks take no action.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /**
     * show the empty view and display the empty message
     */
    private void showEmptyMessage(String errorMessage) {
        // Sets the message and makes the empty view visible.
        emptyContentView.setText(errorMessage);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the pages of class clsId. Type 1 comes from the header: it finishes the refresh and
     * jumps to the last page. Type 2 comes from onCreate and the footer: it finishes the load-more
     * and jumps to the first page. Other types only replace the data.
     */
    private void loadContents(int clsId, int type) {
        // contents is empty while the request runs. The link button checks isEmpty and skips
        // playback in that state.
        contents = new ArrayList<>();                                                 //contentList的contents  list  承接json解析的contents
        Map<String,String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        Map<String,String> params = new HashMap<>();
        // The class id goes out as the "cid" query parameter.
        params.put("cid", "" + clsId);

        String url = ApiUrls.contentsUrl;
        HttpClient.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            EContent eContent = gson.fromJson(response, EContent.class);
                            int code = eContent.getCode();
                            if (code == 0) {
                                contents = eContent.getData();
                                // An empty data list ends the refresh, clears the pages and shows
                                // the empty message.
                                if(contents.size() != 0){
                                    contentAdapter.setDataList(contents);
                                    if (type == 1) {
                                        refreshLayout.finishRefresh();
                                        // Opening the previous class on its last page makes a
                                        // swipe backward feel continuous. For five pages this
                                        // scrolls to index 4.
                                        contentList.scrollToPosition(contents.size() - 1);
                                    } else if (type == 2) {
                                        refreshLayout.finishLoadMore();
                                        contentList.scrollToPosition(0);
                                    }
                                    // In lianduMode, playback restarts over every picture part of
                                    // the new class using the saved range. The footer can then
                                    // continue into the next class.
                                    if (lianduMode) {
                                        contentAdapter.startLinkRead(contentAdapter.buildPlayList(contentAdapter.collectPicParts(contents)),getLianduMode());
                                    }

                                } else {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    // An empty list is still passed to the adapter so that the
                                    // previous class's pages disappear.
                                    contentAdapter.setDataList(contents);
                                    showEmptyMessage("内容正在制作中~");
                                }
                                // The button shows the mode it would switch to: "点读" while in
                                // lianduMode and "连读" while in dianduMode. In the other two modes
                                // the text is left unchanged.
                                if(lianduMode) {
                                    linkButton.setText("点读");
                                }else if (dianduMode){
                                    linkButton.setText("连读");
                                }
                                } else if (code == 99) {
                                    AccountUtils.logout();
                                    finish();
                                }
                        } catch (Exception e) {
                            // A body that does not parse, or data the adapter rejects, ends here
                            // and shows the server error message.
                            Log.e("dev-dian", String.valueOf(e.getMessage()));
                            showEmptyMessage(getResources().getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures show a fixed network message.
                        showEmptyMessage("网络连接失败,请稍后再试");
                    }
                });
    }

    /**
     * Chooses the unit source and binds all views. The activity layout holds the page list,
     * toolbar, bottom bar and exit button. The inflated settingsView holds the popup controls.
     */
    private void initViews() {
        Intent intent = getIntent();
        String mybookFrom = intent.getStringExtra("from_btn_mybook");
        setReadMode("diandu");

        prefs = getSharedPreferences("english_dian",0);
        prefsEditor = getSharedPreferences("english_dian",0).edit();
        // "1" in from_btn_mybook reopens the last unit from preferences; any other value takes it
        // from the intent and saves it for that later reopening.
        if (mybookFrom != null && mybookFrom.equals("1")) {
            unitId = prefs.getInt("id_keben", 0);
            eunitName = prefs.getString("eunti_name", "");
            unitName = prefs.getString("unit_name", "");
        } else {
            unitId = intent.getIntExtra("unit_id", 0);
            eunitName = intent.getStringExtra("eunti_name");
            unitName = intent.getStringExtra("unit_name");
            prefsEditor.putInt("id_keben", unitId);
            prefsEditor.putString("eunti_name", eunitName);
            prefsEditor.putString("unit_name", unitName);
            prefsEditor.apply();
        }
        // The incoming unit id serves as the starting class id for loadContents and for the
        // navigation helpers.
        currentClassId = unitId;

        DisplayMetrics displayMetrics = new DisplayMetrics();  // popupwindow设置最大范围
        // Screen size is measured once here and later used to size the popup.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        webOffView = (ImageView) findViewById(R.id.tv_web_off);
        webOffView.setVisibility(View.VISIBLE);
        homeTitleView = (TextView) findViewById(R.id.tv_home_title);
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingButton = (Button) findViewById(R.id.setting);
        againButton = (Button) findViewById(R.id.again);
        followButton = (Button) findViewById(R.id.follow);
        linkButton = (Button) findViewById(R.id.link);
        mainPanel = (RelativeLayout) findViewById(R.id.right);
        emptyView = findViewById(R.id.empty_view);
        emptyContentView = (TextView) findViewById(R.id.tv_empty_content);

        contentList = (RecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //基本设置
        ClassicsHeader header = new ClassicsHeader(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            header.setTooltipText("");
        }
        // The refresh layout gets its own new header and footer instances.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.b(20.0F);
        refreshLayout.a(20.0F);
        refreshLayout.c(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation combined with the PagerSnapHelper below makes each swipe land on
        // exactly one page.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentList.setLayoutManager(linearLayoutManager);
        // The adapter receives the toolbar, link button and refresh layout, so it can change them
        // during playback.
        contentAdapter = new ContentAdapter(this,contentList,toolbar, linkButton, refreshLayout);  //contentAdapter初始化
        contentList.setAdapter(contentAdapter);

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);

        new PagerSnapHelper().attachToRecyclerView(contentList);


        catalogView = LayoutInflater.from(this).inflate(R.layout.read_mulu, null);

        catalogList = (RecyclerView) catalogView.findViewById(R.id.lrv_books);
        catalogList.setLayoutManager(new LinearLayoutManager(this));
        // The catalog adapter is filled by loadUnits on each resume.
        catalogAdapter = new CatalogAdapter(mContext, 2);
        catalogList.setAdapter(catalogAdapter);


        // These controls exist only inside the popup view, so they are found on settingsView, not
        // on the activity layout.
        settingsView = LayoutInflater.from(this).inflate(R.layout.read_shezhi, null);
        showSwitch = (Switch) settingsView.findViewById(R.id.switch_show);
        againSwitch = (Switch) settingsView.findViewById(R.id.again_play);
        speedSeekBar = (SeekBar) settingsView.findViewById(R.id.seekbar_yusu);
        speedTextView = (TextView) settingsView.findViewById(R.id.beisu);
        minusButton = (Button) settingsView.findViewById(R.id.jian);
        plusButton = (Button) settingsView.findViewById(R.id.jia);

        closeButton = (Button) settingsView.findViewById(R.id.btn_close);
        bottomBar = (LinearLayout) findViewById(R.id.bottom);
        // The exit button and bottom bar belong to the activity layout; repeat mode toggles their
        // visibility.
        exitButton = (Button)findViewById(R.id.exit);
        pageModeSwitch = (Switch) settingsView.findViewById(R.id.liandu_page);
        courseModeSwitch = (Switch) settingsView.findViewById(R.id.liandu_ke);
        chapterModeSwitch = (Switch) settingsView.findViewById(R.id.liandu_danyuan);
        bookModeSwitch = (Switch) settingsView.findViewById(R.id.liandu_shu);
    }

    /**
     * Single click handler for the toolbar buttons, the exit icon and every popup control,
     * dispatched on the view id.
     */
    class ReadClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_web_off:      //退出整个学习
                    MApplication.getInstance().finishCouponActivities();
                    break;
                case R.id.setting:   //设置按钮
                    // Loads saved values into the controls before showing them. setProgress fires
                    // onProgressChanged, which writes x_yusu again from the progress. The default
                    // progress of 50 maps to the default 1.0X.
                    showSwitch.setChecked(prefs.getBoolean("switch_show", false));
                    againSwitch.setChecked(prefs.getBoolean("again_play",false));
                    updateModeSwitches();
                    speedSeekBar.setProgress(prefs.getInt("progress", 50));
                    speedTextView.setText(prefs.getFloat("x_yusu", 1.0f) + "X");
                    showPopup(settingsView);
                    break;
                case R.id.exit:
                    // Leaving repeat mode returns to "diandu", stops link playback and shows the
                    // panels that the "again" case hid.
                    setReadMode("diandu");
                    contentAdapter.exitRepeat = true;
                    exitButton.setVisibility(View.INVISIBLE);
                    contentAdapter.readController.stop();
                    contentAdapter.refreshMode();
                    mainPanel.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.again:
                    // Playback stops before the mode changes, so nothing from the previous mode
                    // keeps sounding once the panels are hidden.
                    stopPlayback();
                    setReadMode("fudu");
                    mainPanel.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    contentAdapter.updatePage();
                    exitButton.setVisibility(View.VISIBLE);
                    contentAdapter.refreshMode();
                    break;
                case R.id.follow:
                    // Only the flag changes and audio stops; the layout is left as it is.
                    setReadMode("gendu");
                    stopPlayback();
                    break;

                case R.id.link:    /*连读点读*/
                    stopPlayback();
                    // The current button text decides the direction of the toggle, so the text
                    // must stay in step with the mode. loadContents keeps it in step after each
                    // load.
                    if (linkButton.getText().equals("点读")){
                        setReadMode("diandu");
                        linkButton.setText("连读");
                        // Rebinding the same pages redraws them for the "diandu" mode.
                        contentAdapter.setDataList(contents);
                    } else {
                        linkButton.setText("点读");
                        setReadMode("liandu");
                        int mode = getLianduMode();
                        // A saved range of 0, or no pages, switches to link-read without starting playback.
                        switch (contents.isEmpty() ? 0 : mode){
                            case 1:   //单页
                                // Range 1 plays only the picture parts of the adapter's current
                                // page.
                                List<EContent.DataBean.PicPartBean> singlePagePicPart = contents.get(contentAdapter.currentPage).getPic_part();
                                contentAdapter.startLinkRead(contentAdapter.buildPlayList(singlePagePicPart), 1);
                                break;
                            case 2:    //本课
                            case 3:
                            case 4:
                                // Ranges 2 to 4 play the whole class starting at the first picture
                                // part of the visible page, so that page must have at least one
                                // part. The start id concatenates pid and order, for example pid 7
                                // and order 3 give "73".
                                EContent.DataBean.PicPartBean firstRecod = contents.get(currentPosition - 1).getPic_part().get(0); //获取首页图片
                                String firstId = firstRecod.getPid() + "" + firstRecod.getOrder();
                                contentAdapter.startLinkRead(contentAdapter.buildPlayList(contentAdapter.collectPicParts(contents)),mode, firstId);
                                break;
                        }

                    }
                    break;
                case R.id.btn_close:
                        popupWindow.dismiss();
                    break;
                case R.id.jian:
                    // Each step of 10 changes the speed by 0.1X, for example 60 to 50 goes from
                    // 1.1X to 1.0X. SeekBar clamps the value to its range.
                    speedSeekBar.setProgress((speedSeekBar.getProgress()-10));
                    break;
                case R.id.jia:
                    speedSeekBar.setProgress((speedSeekBar.getProgress()+10));
                    break;
                case R.id.switch_show:
                    // Saves the switch state and redraws the pages, so the change shows at once.
                    if (!showSwitch.isChecked()){
                        prefsEditor.putBoolean("switch_show",false);
                    }else {
                        prefsEditor.putBoolean("switch_show",true);
                    }
                    prefsEditor.apply();
                    contentAdapter.refreshMode();
                    break;

                case R.id.again_play:
                    if (!againSwitch.isChecked()) {
                        prefsEditor.putBoolean("again_play", false);
                        ToastUtils.show(mContext, "不重复");
                    } else {
                        prefsEditor.putBoolean("again_play", true);
                        ToastUtils.show(mContext, "重复");
                    }
                    prefsEditor.apply();
                    // The current player picks up the new repeat setting right away; later players
                    // get it from the adapter.
                    if (contentAdapter.mediaPlayer != null) {
                        contentAdapter.mediaPlayer.setLooping(contentAdapter.isRepeatPlay());
                    }
                    break;
                case R.id.liandu_page:
                    // Each range switch saves its value from 1 to 4, then re-syncs the switches so
                    // only the chosen one stays checked.
                    prefsEditor.putInt("liandu",1);
                    prefsEditor.apply();
                    updateModeSwitches();
                    break;
                case R.id.liandu_ke:
                    prefsEditor.putInt("liandu",2);
                    prefsEditor.apply();
                    updateModeSwitches();
                    break;
                case R.id.liandu_danyuan:
                    prefsEditor.putInt("liandu",3);
                    prefsEditor.apply();
                    Log.e("dev-state", getLianduMode() + "");
                    updateModeSwitches();
                    break;
                case R.id.liandu_shu:
                    prefsEditor.putInt("liandu",4);
                    prefsEditor.apply();
                    updateModeSwitches();
                    break;
            }
        }
    }
    /**
     * Runs on the main looper. what 2 replaces this screen with a new instance for another unit;
     * what 3 only shows a toast.
     */
    public class ReadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            switch (flag){
                case 2:
                    ToastUtils.show(mContext, "ok");
                    finish();
                    // msg.obj must be a String array with the unit-level name at index 0 and the
                    // unit name at index 1, and arg1 carries the id. The fields are set and then
                    // sent as extras to the new instance; finish has already been requested but
                    // lets this code run to the end.
                    String[] name = (String[])msg.obj;
                    unitId =  msg.arg1;
                    eunitName = name[0];
                    unitName = name[1];
                    Intent intent = new Intent(mContext, ReadEnglishContentActivity.class);
                    intent.putExtra("unit_id",unitId);
                    intent.putExtra("eunti_name",eunitName);
                    intent.putExtra("unit_name",unitName);
                    startActivity(intent);
                    break;
                case 3:
                    ToastUtils.show(mContext, "loadMore");
                    break;
            }
        }
    }

}
