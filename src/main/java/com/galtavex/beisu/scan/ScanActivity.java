/*
 * Shows the scan layout and replaces the default screen transition with a fade in and fade out.
 */
package com.galtavex.beisu.scan;

import android.app.Activity;
import android.os.Bundle;

import com.galtavex.beisu.R;

public class ScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		//两个界面切换时使用渐变动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
