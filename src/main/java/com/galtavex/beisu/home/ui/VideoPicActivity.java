/*
 * Shows one photo full-screen: the image URL comes from the launching intent's "photourl" extra
 * (the reply list sends an avatar URL there) and is loaded through GlideTry with a default
 * drawable. The back bar closes the screen, and resume and pause report page start and end to
 * MobclickAgent.
 */
package com.galtavex.beisu.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;

public class VideoPicActivity extends BaseActivity {
    private String tTitle;
    private ImageView photo;
    private LinearLayout li_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvideo);
        Bundle bundle = getIntent().getExtras();
        // Without this extra, tTitle stays null and is still passed to GlideTry below, along with
        // the main_moren fallback drawable.
        if (bundle!=null && bundle.containsKey("photourl")) {
            tTitle= bundle.getString("photourl");
        }
        photo= (ImageView) findViewById(R.id.iv_video_pic);
        li_back = (LinearLayout)findViewById(R.id.li_back);
        li_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlideTry.glideAppTry(this,tTitle,R.drawable.main_moren,photo);
    }
    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        MobclickAgent.onPageStart( "放大头像" );
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面统计
        MobclickAgent.onPageEnd( "放大头像" );
        MobclickAgent.onPause(this);
    }
}
