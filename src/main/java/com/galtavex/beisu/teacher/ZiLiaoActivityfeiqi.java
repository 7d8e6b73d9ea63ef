/*
 * Sets a layout and places a new HomeFragment2xianzhi into R.id.fragment_content through a replace
 * transaction.
 */
package com.galtavex.beisu.teacher;

import android.app.Activity;
import android.os.Bundle;

import com.galtavex.beisu.R;

public class ZiLiaoActivityfeiqi extends Activity {
	private HomeFragment2xianzhi firstFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab_first_ui);
        firstFragment = new HomeFragment2xianzhi();
			getFragmentManager()
		    .beginTransaction()
			.replace(R.id.fragment_content, firstFragment).commit();
    }
}
