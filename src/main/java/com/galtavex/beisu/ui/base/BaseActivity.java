/*
 * Gives subclass screens shared setup, analytics reporting and two dialog helpers. onCreate stores
 * the context, reads channel and version from AppInfo, runs ActivityHelper.setup and sends one
 * MobclickAgent event named after the concrete class. onResume and onPause report each visible
 * span of the screen to MobclickAgent. Both dialog helpers inflate a layout into a new Dialog
 * stored in the shared dialog field, so each call replaces the reference to any earlier dialog.
 */
package com.galtavex.beisu.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.data.AppInfo;
import com.galtavex.beisu.utils.ActivityHelper;

/**
 * Base screen that sets context, channel and version, runs ActivityHelper.setup and passes a name
 * per screen to MobclickAgent.
 */
public class BaseActivity extends FragmentActivity {
    public String channelId, appVersion;
    protected Context context;
    /**
     * Holds only the most recent dialog built by either helper; the left button in
     * showTwoButtonDialog reads this field when clicked, not when the dialog is built.
     */
    protected Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog helpers build on this context, so a subclass must call super.onCreate before
        // showing a dialog, or context is still null.
        context = this;
        channelId = AppInfo.getChannelId(BaseActivity.this);
        appVersion = AppInfo.getAppVersion(BaseActivity.this);
        ActivityHelper.setup(this);
        try {
            // 用“包名最后一段 + 0 + 类名”作为统计标识
            String name = getClass().getName();
            String[] parts = name.split("\\.");
            // For example, com.galtavex.beisu.me.NativeADActivity gives me0NativeADActivity;
            // a name without a dot throws and lands in the catch.
            name = parts[parts.length - 2] + "0" + parts[parts.length - 1];
            Log.e("TAG", name);
            MobclickAgent.onEvent(this, name);
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
        Log.i("在这里", "嗯");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("在这里", "走了");
    }

    /**************************
     *          弹 窗
     ******************************/

    /**
     * 两个按钮的弹窗
     */
    protected void showTwoButtonDialog(String title, String btnLeft, String btnRight, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.CommonMyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_my2, null);
        TextView tv_top_title = (TextView) view.findViewById(R.id.top_title);
        tv_top_title.setText(title);
        Button fou = (Button) view.findViewById(R.id.fou_button);
        fou.setText(btnLeft);
        Button sure = (Button) view.findViewById(R.id.go_login);
        sure.setText(btnRight);
        dialog.setContentView(view);
        fou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever dialog the field holds at click time, which is a newer one if
                // another helper call ran since.
                dialog.dismiss();
            }
        });
        // The right button runs only the caller's listener and does not dismiss the dialog itself;
        // the listener must close it if needed.
        sure.setOnClickListener(listener);

        dialog.show();
    }

    /**
     * 单个按钮的弹窗
     */
    protected void showOneButtonDialog(String title, String btnText, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.CommonMyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_my, null);
        TextView tv_top_title = (TextView) view.findViewById(R.id.top_title);
        tv_top_title.setText(title);
        Button sure = (Button) view.findViewById(R.id.go_login);
        sure.setText(btnText);
        dialog.setContentView(view);
        sure.setOnClickListener(listener);
        dialog.show();
    }
}
