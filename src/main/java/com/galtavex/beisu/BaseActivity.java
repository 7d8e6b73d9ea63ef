/*
 * Gives the activities that extend it shared setup and dialog helpers. onCreate stores the
 * context, reads uid and key from UserPrefs, takes the shared ApiParams instance and reports an
 * event name built from the class name to MobclickAgent, while onResume and onPause pass the
 * lifecycle to the same agent. showAlertDialog and createDialog each show an AlertDialog with a
 * custom layout, wire the caller's listeners to its buttons and keep the dialog in a field so
 * those listeners can dismiss it. getResources applies a default Configuration on every call.
 */
package com.galtavex.beisu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.galtavex.beisu.network.ApiParams;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.LogUtils;

public class BaseActivity extends AppCompatActivity {
    protected Context mContext;//当前context
    /**
     * 对话框，非全屏
     */
    protected AlertDialog myDialog = null;
    /**
     * Set from ApiParams.getInstance in onCreate, so it is null until the subclass has called
     * super.onCreate.
     */
    public ApiParams parameters;
    /**
     * Read from UserPrefs once in onCreate; values stored later are not picked up until the
     * activity is created again.
     */
    public String key, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        uid = UserPrefs.getUid(this);
        key = UserPrefs.getKey(this);
        parameters = ApiParams.getInstance();
        AccountUtils.attach(this);
        //友盟
        try {
            String calssname = this.getClass().getName();
            String[] cc = calssname.split("\\.");
            // Builds "<last package segment>0<simple class name>", e.g.
            // com.galtavex.beisu.EnglishReading.Main2 gives "EnglishReading0Main2". A class
            // with fewer than two name segments makes cc.length-2 negative; any exception in this
            // block is caught and ignored, so onCreate always finishes.
            String calssnamenew=cc[cc.length-2]+"0"+cc[cc.length-1];
            LogUtils.d("BaseActivity", "calssnamenew=" + calssnamenew);
            com.umeng.analytics.MobclickAgent.onEvent(this,calssnamenew);
        }catch (Exception e){}

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        com.umeng.analytics.MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);

    }

    /**
     * 判断是否为需要特殊处理的机型
     *
     * @return 是否为特殊机型
     */
    protected boolean isStrangePhone() {
        // Five device names are matched on Build.DEVICE alone and two more only together with
        // Build.MANUFACTURER; every test ignores case and calls equalsIgnoreCase on the literal,
        // so a null DEVICE simply yields false.
        boolean strangePhone = "mx5".equalsIgnoreCase(Build.DEVICE) || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE) || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE) || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
        VcPlayerLog.e("xyz1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

    public void showAlertDialog(String title, String content, String buttonLeftTextString,
                                String buttonRightTextString,
                                android.view.View.OnClickListener whiteButtonClickListener,
                                android.view.View.OnClickListener yellowButtonClickListener,
                                Boolean showCanle) {
        // show() must come before setContentView: AlertDialog installs its own layout the first
        // time it is shown, so content set earlier would be replaced and the lookups below would
        // not find these ids.
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.payactivity_rechargealert);
        // An empty BitmapDrawable draws nothing, so only the custom layout itself is visible
        // instead of the default window background.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView quedingTitle = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_head_tv);
        TextView contentTextView = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView whiteButton = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        TextView yellowButton = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        contentTextView.setText(content);
        whiteButton.setText(buttonLeftTextString);
        quedingTitle.setText(title);
        yellowButton.setText(buttonRightTextString);

        // Both labels must be non-null because isEmpty is called on them; an empty label removes
        // its button with GONE, so the remaining button takes up the space.
        if (buttonLeftTextString.isEmpty()) {
            whiteButton.setVisibility(View.GONE);
        } else {
            whiteButton.setVisibility(View.VISIBLE);
        }

        if (buttonRightTextString.isEmpty()) {
            yellowButton.setVisibility(View.GONE);
        } else {
            yellowButton.setVisibility(View.VISIBLE);
        }

        // showCanle is a boxed Boolean, so null throws on unboxing; INVISIBLE keeps the close
        // view's space, unlike the GONE used for the buttons.
        if (showCanle) {
            myDialog.getWindow().findViewById(R.id.buyactivity_sure_cancle).setVisibility(View.VISIBLE);
        } else {
            myDialog.getWindow().findViewById(R.id.buyactivity_sure_cancle).setVisibility(View.INVISIBLE);
        }
        // The close view is wired in every case, even while invisible, and only dismisses the
        // dialog; neither caller listener runs from it.
        myDialog.getWindow().findViewById(R.id.buyactivity_sure_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // The caller listeners replace any default behaviour, so the dialog stays open unless they
        // call myDialog.dismiss themselves.
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(whiteButtonClickListener);
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(yellowButtonClickListener);
    }

    /** The dialog made by createDialog; the callers' listeners close it. */
    protected AlertDialog dialog;

    /** A message with two buttons; the left one only closes the dialog. */
    public void createDialog(String msg, String left, String right, View.OnClickListener rightListener) {
        // The listener reads the dialog field only when clicked, after the overload below has
        // assigned it, so it closes the most recently created dialog.
        createDialog(msg, left, right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, rightListener);
    }

    public void createDialog(String msg, String left, String right, View.OnClickListener leftListener,
                             View.OnClickListener rightListener) {
        // Each call overwrites the field; an earlier dialog that is still showing can no longer be
        // reached through it.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.payactivity_tonzhi_set);
        ((TextView) dialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1)).setText(msg);
        TextView leftButton = (TextView) dialog.getWindow().findViewById(R.id.buyactivity_cancel);
        TextView rightButton = (TextView) dialog.getWindow().findViewById(R.id.buyactivity_sure);
        leftButton.setText(left);
        rightButton.setText(right);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }
        @Override
        public Resources getResources() {
            // A fresh Configuration reset to defaults is applied on every call, so the font scale
            // stays at its default value whatever the system font-size setting is.
            Resources resources = super.getResources();
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return resources;
        }

    }
