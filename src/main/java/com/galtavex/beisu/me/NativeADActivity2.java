/*
 * Shows a titled screen whose list is filled with native ads fetched through NativeAD. onCreate
 * wires the back layout to finish the activity, sets the title, finds the ListView and then calls
 * loadAd. loadAd creates one NativeAD with this activity as its listener and asks for 10 ads. The
 * SDK answers through the listener callbacks: onADLoaded puts a non-empty result into a
 * NativeADAdapter on the list, while an empty result, no-ad and per-ad errors are only logged.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.galtavex.beisu.R;

import java.util.List;

public class NativeADActivity2 extends Activity implements NativeAD.NativeAdListener {
    private NativeADAdapter adapter;
    /**
     * adDataList, loadedAds and currentAd are all set from the same result list in onADLoaded;
     * only loadedAds is passed on, to the adapter.
     */
    private List<NativeADDataRef> adDataList;
    private List<NativeADDataRef> loadedAds;
    private ListView adListView;
    private NativeAD nativeAd;
    private NativeADDataRef currentAd;
    private LinearLayout backLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdtnativead_demo2);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        backLayout = (LinearLayout) findViewById(R.id.top_back2);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeADActivity2.this.finish();
            }
        });
        titleView.setText("支持我们");
        adListView = (ListView) findViewById(R.id.listview);
        loadAd();
    }

    /**
     * 加载数据
     */
    public void loadAd() {
        // The NativeAD is created once and kept, so a later loadAd call sends a new request on the
        // same instance and its results come back through the same callbacks.
        if (nativeAd == null) {
            nativeAd = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        }
        nativeAd.loadAD(10);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // 广告成功加载回调
        if (list.size() > 0) {
            currentAd = list.get(0);
            adDataList = list;
            loadedAds = list;
            // Each successful load builds a fresh adapter and replaces the list's adapter, so
            // earlier ads are dropped rather than appended.
            adapter = new NativeADAdapter(this, loadedAds);
            adListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Log.i("AD_DEMO", "NOADReturn");
        }
    }

    @Override
    public void onNoAD(int i) {
        // 广告加载失败回调 i 表示错误码
        Log.i("AD_DEMO", "ONNoAD:" + i);
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int i) {
        // 广告出错回调 i 表示错误码
        Log.i("AD_DEMO", "onADError:" + i);
    }

}
