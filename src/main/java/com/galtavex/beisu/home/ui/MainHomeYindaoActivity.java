/*
 * An activity that shows the first-run guide. It sizes its top area from the screen width, and its
 * confirm button records that the guide was shown before closing with a fade. It reports page
 * start and end, plus resume and pause, to analytics.
 */
package com.galtavex.beisu.home.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.DensityUtil;

public class MainHomeYindaoActivity extends BaseActivity {

	private TextView buyactivity_sure;
	private LinearLayout li_main_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home_yindao_pic);
		li_main_top = (LinearLayout) this.findViewById(R.id.li_main_top);
		buyactivity_sure = (TextView) this.findViewById(R.id.buyactivity_sure);

		ViewGroup.LayoutParams layoutParams = li_main_top.getLayoutParams();
		// The top area is (screen width minus 20 dp) × 0.435, plus 17 dp. For example, a 1080 px
		// screen at density 3 gives (1020 × 0.435) + 51 = 494.7, stored as 494.
		int h = (int) (getResources().getDisplayMetrics().density*20 +0.5);
		int h_y = (int) (getResources().getDisplayMetrics().density*17 +0.5);
		layoutParams.height = (int) ((DensityUtil.getScreenWidth(this)-h) *0.435 + h_y);
		li_main_top.setLayoutParams(layoutParams);
		
		
		
		buyactivity_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guide is marked as shown before the activity finishes.
				UserPrefs.markGuideShown(MainHomeYindaoActivity.this);
				MainHomeYindaoActivity.this.finish();
				MainHomeYindaoActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		

	}


	@Override
    public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("新手引导"); 
            MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
            super.onPause();
        	MobclickAgent.onPageEnd("新手引导");
            MobclickAgent.onPause(this);
    }
}
