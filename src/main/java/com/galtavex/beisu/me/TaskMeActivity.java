/*
 * Shows the activity_me_task_go layout and closes the screen when the re_guan area is tapped,
 * returning to the previous screen.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtavex.beisu.R;

public class TaskMeActivity extends Activity {

    private RelativeLayout guan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_task_go);

        guan= (RelativeLayout) findViewById(R.id.re_guan);

        guan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
