/*
 * A RelativeLayout that inflates a layout holding a banner container and, as soon as it is built,
 * asks the native express ad SDK for one ad. The class is its own ad listener, so the request
 * started in refreshAd finishes asynchronously in onADLoaded. That callback shares bannerContainer
 * and nativeExpressADView with the rest of the class, and it places and renders the delivered
 * view. myfinsh destroys the shown ad view, the other ad callbacks only log, and the checkbox and
 * theme hooks do nothing.
 */
package com.galtavex.beisu.alivod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.aliyun.vodplayerview.theme.ITheme;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.galtavex.beisu.R;

import java.util.List;

public class GdtAdView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener,NativeExpressAD.NativeExpressADListener,ITheme {
    private static final String TAG = "GdtAdView";
    /**
     * Kept as a field so the ad request object outlives refreshAd while the SDK loads in the
     * background.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown in bannerContainer; it is null before the first load and after
     * myfinsh.
     */
    private NativeExpressADView nativeExpressADView;
    private ViewGroup bannerContainer;//用于放置广告的容器ViewGroup

    public GdtAdView(Context context) {
        super(context);
        init(context);
    }

    public GdtAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GdtAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance starts an ad request during construction.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getContext().getResources();
        View view = inflater.inflate(R.layout.alivc_dialog_gdtad, null);
        addView(view);
        // Must be assigned before refreshAd runs, because onADLoaded adds the ad view to this
        // container.
        bannerContainer = (ViewGroup) view.findViewById(R.id.bannerContainer);
        refreshAd(context);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


    }

    @Override
    public void setTheme(AliyunVodPlayerView.Theme theme) {

    }

    /**
     * Destroys the displayed ad view and clears the field, so a second call does nothing;
     * nativeExpressAD itself is kept.
     */
    public void myfinsh() {
        if(nativeExpressADView!=null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }
    private void refreshAd(Context c) {
        // Passes this view as the listener, so results arrive in onNoAD or onADLoaded below.
        nativeExpressAD = new NativeExpressAD(c,getMyADSize(),"YOUR_GDT_APP_ID","YOUR_GDT_POS_ID",this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)   //设置什么网络环境下可以自动播放视频
                .setAutoPlayMuted(true)                    //设置自动播放时是否静音
                .build();
        nativeExpressAD.setVideoOption(videoOption); //在加载广告前调用
        nativeExpressAD.loadAD(1);	// 加载广告(设置拉取的广告数量），拉取成功后，将在回调中返回对应数量的 NativeExpressADView 对象
    }
    private ADSize getMyADSize() {
        // moduleWidth, moduleHeight 是期望的模板广告的宽高
        int moduleWidth = -2;
        int moduleHeight = -2;
        return new ADSize(moduleWidth, moduleHeight);
    }
    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
    }
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        if(nativeExpressADView!=null){
            nativeExpressADView.destroy();
        }
        // The container is forced visible before the ad is added, whatever state the layout left
        // it in.
        if(bannerContainer.getVisibility() != View.VISIBLE){
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if(bannerContainer.getChildCount() > 0){
            bannerContainer.removeAllViews();
        }
        NativeExpressADView adView = adList.get(0);
        nativeExpressADView = adView;
        bannerContainer.addView(nativeExpressADView);
        // render is called after the view is attached; its outcome is reported through
        // onRenderSuccess or onRenderFail.
        nativeExpressADView.render();
    }
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail");
    }
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");
    }
    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
    }
    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked");
    }
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
    }
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }
    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }
}
