/*
 * Binds a list of home-screen tool entries into tiles, each showing a title and an icon. A tap on
 * a tile first checks the entry's type and the network state. It then logs an analytics event
 * built from the entry and the saved user preferences, and picks a target screen from the type
 * string. Type "8" goes through a runtime camera permission request. When that request is denied
 * permanently, a dialog offers the app's permission settings, so the calls run checkPermission,
 * then showSettingDialog, then setPermission.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.EnglishReading.Main2;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.utils.HomeUri;
import com.galtavex.beisu.iflytek.ui.DianduCepingActivity;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.scan.CaptureActivity;
import com.galtavex.beisu.speech.ReciteMainActivity;
import com.galtavex.beisu.teacher.ZiLiaoMainActivity;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;

public class MainToolInfoAdapter extends BaseRecyclerAdapter<HomeUri.DataBean.ListBean> {


    /**
     * The request code of system settings.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * The request code of permission for camera.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 102;


    /**
     * The list goes to the base adapter through setDataList, and every bind and click reads
     * entries back through getDataList().
     */
    public MainToolInfoAdapter(Context context, List<HomeUri.DataBean.ListBean> mSomeList) {
        super(context);
        setDataList(mSomeList);
    }


    /**
     * The click listener captures the final position, so a tap looks up whatever entry sits at
     * that index when it is clicked.
     */
    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        TextView mTvToolTitle = (TextView) holder.getView(R.id.tv_tool_title);
        ImageView mContentIcon = (ImageView) holder.getView(R.id.content_icon);

        LinearLayout mLiContent = (LinearLayout) holder.getView(R.id.li_content);

        mTvToolTitle.setText(getDataList().get(position).getTitle());

        // The drawable resource is handed to the helper together with the icon URL, as its default
        // image.
        GlideTry.glideAppTry(mContext, getDataList().get(position).getIcon(), R.drawable.iv_icon_home_menu, mContentIcon);

        mLiContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                if (getDataList().get(position).getType() == null) {
                    // A null type would make the string switch below throw NullPointerException,
                    // so the tap ends here with a toast.
                    ToastUtils.show(mContext, "类型为空，请重试");
                    return;
                }

                // With no connection the tap is dropped silently, before any analytics are
                // recorded or any screen opens.
                if (!NetworkUtils.isConnected()) {
                    return;
                }

                //统计
                HashMap<String, String> map = new HashMap<>();
                map.put("new_home_id", getDataList().get(position).getId());

                // Appending "" turns a null name into the text "null" rather than storing a null
                // value.
                map.put("new_home_name", getDataList().get(position).getName() + "");
                // In subject mode "1" the full name joins the grade, subject and edition titles
                // with the item name; for example, titles G, S and E with name N give "GSEN". Any
                // other mode puts a fixed label before the name.
                if ("1".equals(UserPrefs.getSubjectMode(mContext))) {
                    String c = UserPrefs.getGradeTitle(mContext) + UserPrefs.getSubjectTitle(mContext) + UserPrefs.getEditionTitle(mContext) + getDataList().get(position).getName();
                    map.put("new_home_totalname", "" + c);
                } else {
                    map.put("new_home_totalname", "全学科" + getDataList().get(position).getName());
                }
                // This event is sent for every tap that gets this far, including types the switch
                // does not handle.
                MobclickAgent.onEvent(mContext, "shouyeitem", map);

                // A type with no matching case opens nothing, after the event above is logged.
                switch (getDataList().get(position).getType()) {
                    case "2":
                        // Type "2" needs a non-empty URL. One item name opens Main2 directly. Any
                        // other name opens the activity that ActivityRouter picks from the URL,
                        // with the URL also passed under the key "URL".
                        if (StringUtils.isNotEmpty(getDataList().get(position).getUrl())) {
                            if ("英语点读".equals(getDataList().get(position).getName())) {
                                Intent inten = new Intent(mContext, Main2.class);
                                mContext.startActivity(inten);
                                MobclickAgent.onEvent(mContext, "yuansheng_yingyudiandu");
                            } else {
                                Intent in = new Intent(mContext, ActivityRouter.getTargetActivity(getDataList().get(position).getUrl()));
                                Bundle bundle = new Bundle();
                                // 放置传递的数据Key-Value
                                bundle.putString("URL", getDataList().get(position).getUrl());
                                in.putExtras(bundle);
                                mContext.startActivity(in);
                                MobclickAgent.onEvent(mContext, "xinbanshouye_wangye");
                            }
                        } else {
                            ToastUtils.show(mContext, "请联系客服");
                        }
                        break;
                    case "9":
                        //更多
                        Intent inten = new Intent(mContext, HomeMoreActivity.class);
                        mContext.startActivity(inten);
                        MobclickAgent.onEvent(mContext, "xinbanshouye_homemore");
                        break;
                    case "3":
                        //学习技巧
                        Intent intent = new Intent(mContext, ZiLiaoMainActivity.class);
                        mContext.startActivity(intent);
                        MobclickAgent.onEvent(mContext, "xinbanshouye_xuexijiqiao");
                        break;
                    // Scanning waits for the camera permission, so CaptureActivity starts from the
                    // grant callback in checkPermission rather than here.
                    case "8":
                        //扫描
                        checkPermission();

                        break;
                    case "6":
                        //口语评测
                        if (StringUtils.isNotEmpty(getDataList().get(position).getUrl())) {
                            // With a URL, the URL goes out as "bid" and the grade title as
                            // "title". Without one, the fallback screen opens with no extras. The
                            // analytics event is logged on both paths.
                            Intent inConpinng = new Intent(mContext, DianduCepingActivity.class);
                            Bundle bBundle = new Bundle();
                            bBundle.putString("bid", "" + getDataList().get(position).getUrl());
                            bBundle.putString("title", "" + UserPrefs.getGradeTitle(mContext));
                            inConpinng.putExtras(bBundle);
                            mContext.startActivity(inConpinng);
                        } else {
                            Intent intent1 = new Intent(mContext, KouyuPingceActivity.class);
                            mContext.startActivity(intent1);
                        }
                        MobclickAgent.onEvent(mContext, "xinbanshouye_kouyupingce");
                        break;
                    case "10":
                        //记背
                        Intent i = new Intent(mContext, ReciteMainActivity.class);
                        mContext.startActivity(i);
                        MobclickAgent.onEvent(mContext, "xinbanshouye_homeRecite");
                        break;
                }
            }
        });


    }

    /**
     * 选择权限
     */
    public void checkPermission() {
        // Asks for the camera permission at runtime. The grant callback starts CaptureActivity and
        // logs its event. The denial callback always shows a toast.
        AndPermission.with(mContext)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // 打开摄像头...
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        mContext.startActivity(intent);

                        MobclickAgent.onEvent(mContext, "xinbanshouye_saoma1");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        Toast.makeText(mContext, "申请相机权限失败！", Toast.LENGTH_SHORT).show();
                        // 这个权限没有得到，是否由于用户勾选了不再提示并且拒绝了权限，如果是，提示用户去设置界面手动开启。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, data)) {
                            // After a permanent denial the system no longer shows its own prompt,
                            // so the only way to grant the permission is the settings page.
                            showSettingDialog(data);
                        }
                    }
                }).start();
    }

    /**
     * 提示用户去设置界面开启相机权限
     */
    private void showSettingDialog(List<String> pers) {
        // Reuses an alert layout and fills its two buttons and its message view with texts.
        final CommonDialog dialog = new CommonDialog.Builder(mContext).setLayout(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要相机的权限")
                .create();

        // Confirm launches the settings page before dismissing the dialog, while cancel only
        // dismisses it.
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            //确定
            @Override
            public void onClick(View v) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the permission settings of the app.
     */
    private void setPermission() {
        // Opens this app's permission settings under REQUEST_CODE_SETTING. Granting there does not
        // start the scanner, so the scan tile has to be tapped again.
        AndPermission.with(mContext)
                .runtime()
                .setting().start(REQUEST_CODE_SETTING);
    }

    @Override
    public int getLayoutId() {
        // Each row uses this layout, which must contain the tv_tool_title, content_icon and
        // li_content views that onBindItemHolder looks up.
        return R.layout.activity_main_home_tool_item;
    }

}
