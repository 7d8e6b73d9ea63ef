/*
 * Shows why an exchange failed: it reads the "remarks" extra, which ConvertFragment sends from a
 * failed record's button, and shows it under a fixed title. The toolbar back button finishes the
 * activity, and onResume and onPause report the page to Umeng analytics.
 */
package com.galtavex.beisu.Integralshop;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;

public class FailDuihuanActivity  extends  BaseActivity{
    private TextView tv_home_title,tv_shop_fail_remarks;
    private Toolbar toolbar;
    private String remarks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_duihuan_shibai);
        Bundle extras = getIntent().getExtras();
        // Without extras, remarks stays null, and setText(null) leaves the reason empty.
        if (extras != null) {
            remarks=extras.getString("remarks");
        }
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initview must run before the text is set, because it is what finds tv_shop_fail_remarks.
        initview();
        tv_shop_fail_remarks.setText(remarks);
    }

    private void initview() {
        tv_home_title=findViewById(R.id.tv_home_title);
        tv_shop_fail_remarks=findViewById(R.id.tv_shop_fail_remarks);
        tv_home_title.setText("兑换失败的原因");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("兑换失败的原因");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换失败的原因");
        MobclickAgent.onPause(this);
    }
}
