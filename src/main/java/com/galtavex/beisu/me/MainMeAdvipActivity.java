/*
 * Shows the activity_main_me_advip layout and does nothing else: no views are wired, no requests
 * are sent and nothing is tracked.
 */
package com.galtavex.beisu.me;

import android.os.Bundle;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;

public class MainMeAdvipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_me_advip);

    }

}
