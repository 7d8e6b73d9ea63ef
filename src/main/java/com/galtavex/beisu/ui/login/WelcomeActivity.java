/*
 * Shows a three-page swipeable welcome screen with dot indicators, asks for runtime permissions on
 * start, and then leads to the login screen. Pages are inflated once in initPages and handed out
 * by the inner adapter. The scroll listener moves the indicator and, while the last page rests,
 * starts a timer and counts callbacks. The timer thread only posts a message, and the handler on
 * the main thread makes the single jump into the login flow, guarded by isJumped and
 * isGoingToLogin. stopAutoScroll runs on destroy, on the skip click and after each handled
 * message.
 */
package com.galtavex.beisu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WelcomeActivity extends BaseActivity implements OnClickListener {
    /**
     * Message code that the timer task posts and the handler checks before jumping to login.
     */
    private static final int MSG_AUTO_JUMP = 100;
    private static final String TAG = "WelcomeActivity";
    private ViewPager viewPager;
    private WelcomePagerAdapter adapter = null;
    private Vector<View> pageViews = new Vector<View>();
    private RelativeLayout[] pageLayouts = null;
    /**
     * One welcome page per drawable; the array's length sets the page count, the size of the
     * layouts array and the adapter count.
     */
    private int[] bgResIds = new int[]{R.drawable.bg_login_1, R.drawable.bg_login_2, R.drawable.bg_login_3};
    /**
     * Set once the timer message has been handled; after that the skip click no longer finishes
     * the activity.
     */
    private boolean isJumped = false;
    private ImageView                       advertiseImg;
    private ImageView                       advertiseImg1;
    private ImageView                       advertiseImg2;
    private ImageView                       advertiseImg3;
    private ImageView                       advertiseImg4;
    private Timer                           timer               = null;
    /**
     * Set by enterLoginFlow so that the last-page counter and the timer message do not both start
     * the login flow.
     */
    private boolean isGoingToLogin = false;
    /**
     * Counts consecutive scroll callbacks seen while resting on the last page; any other callback
     * resets it to zero.
     */
    private int lastPageHoldCount = 0;
    private static final int REQUEST_SETTING_CODE = 300;
    private static final int REQUEST_PERMISSION_CODE = 101;
    @Override
    public void onCreate(Bundle savedBundle) {

        super.onCreate(savedBundle);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        bindViews();
        initPages();
        // Permissions are asked right away, independent of the pages; permissionCallback handles
        // the outcome.
        AndPermission.with(this)
                .requestCode(REQUEST_PERMISSION_CODE)
                .permission(Permission.STORAGE, Permission.LOCATION, Permission.CAMERA, Permission.MICROPHONE)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 回调时由用户再次确认提示框。
                        AndPermission.rationaleDialog(WelcomeActivity.this, rationale).show();
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so it posts no further auto-jump message once the activity is being
        // destroyed.
        stopAutoScroll();
        super.onDestroy();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        isJumped = false;

        advertiseImg= (ImageView) findViewById(R.id.advertiseImg);
        advertiseImg1= (ImageView) findViewById(R.id.advertiseImg1);
        advertiseImg2= (ImageView) findViewById(R.id.advertiseImg2);
        advertiseImg3= (ImageView) findViewById(R.id.advertiseImg3);
        advertiseImg4= (ImageView) findViewById(R.id.advertiseImg4);
        // Only advertiseImg handles clicks; the numbered images serve as page indicators.
        advertiseImg.setOnClickListener(this);
    }

    /**
     * Marks the login flow as started and reports completion to UserPrefs, then opens
     * LoginActivity and closes this activity.
     */
    private void enterLoginFlow() {
        isGoingToLogin = true;
        UserPrefs.onWelcomeFinished(WelcomeActivity.this);
        jumpToLogin();
    }

    //跳转至登录界面
    private void jumpToLogin() {
        // The finish after starting the activity keeps Back from the login screen from returning
        // to the welcome pages.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * 初始化view
     */
    private void initPages() {
        LayoutInflater intf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageLayouts = new RelativeLayout[bgResIds.length];
        pageViews.clear();
        for (int i = 0; i < bgResIds.length; ++i) {
            // Inflated with no parent; the adapter attaches each view to the pager when its
            // position is requested.
            pageLayouts[i] = (RelativeLayout) intf.inflate(R.layout.pager_welcome, null);
            ImageView iv = (ImageView) pageLayouts[i].findViewById(R.id.iv_image);
            com.umeng.socialize.utils.f.b(TAG, i + "");
            iv.setBackgroundResource(bgResIds[i]);
            // Only the last page shows the btn_login view, and every earlier page hides it with
            // GONE so it takes no space.
            if (i == bgResIds.length - 1) {
                LinearLayout loginBtn = (LinearLayout) pageLayouts[i].findViewById(R.id.btn_login);

                pageLayouts[i].findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
                loginBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                pageLayouts[i].findViewById(R.id.btn_login).setVisibility(View.GONE);
            }
            pageViews.add(pageLayouts[i]);
        }
        adapter = new WelcomePagerAdapter(getApplicationContext());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                com.umeng.socialize.utils.f.b("WelcomeActivity124", "kkk" + position);

                // All dots are reset and one is highlighted on every scroll callback, so the
                // highlight follows the leftmost visible page during a swipe.
                resetIndicators();
                updateIndicator(position);

                // True only when page index 2 is fully settled (offset 0) and login has not begun;
                // startAutoScroll ignores repeat calls, so repeated callbacks create no extra
                // timers.
                if (viewPager.getCurrentItem() == 2 && !isGoingToLogin && position == 2 && positionOffsetPixels == 0) {
                    startAutoScroll(); //启动自动跳转

                    lastPageHoldCount++;

                    // The fifth consecutive settled callback on the last page enters login: counts
                    // 1 to 4 do nothing, and count 5 jumps.
                    if (lastPageHoldCount > 4) { //显示最后一页超过4次就跳转
                        enterLoginFlow();
                    }
                } else {
                    lastPageHoldCount = 0;
                }
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Only the first three dots are reset here; advertiseImg4 is not cleared.
     */
    private void resetIndicators(){
        advertiseImg1.setBackgroundResource(R.drawable.circle_image);
        advertiseImg2.setBackgroundResource(R.drawable.circle_image);
        advertiseImg3.setBackgroundResource(R.drawable.circle_image);
    }

    /**
     * Each page index lights its matching dot, and a value outside the cases changes nothing.
     */
    private void updateIndicator(int page) {
        switch (page) {
            case 0:
                advertiseImg1.setBackgroundResource(R.drawable.circle_over);
                break;
            case 1:
                advertiseImg2.setBackgroundResource(R.drawable.circle_over);
                break;
            case 2:
                advertiseImg3.setBackgroundResource(R.drawable.circle_over);
                break;

            case 3:
                advertiseImg4.setBackgroundResource(R.drawable.circle_over);
                break;
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> denyList) {
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> denyList) {
            // The settings dialog appears only when the library reports a denied permission as
            // permanently refused; other denials are not acted on here.
            if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, denyList)) {
                AndPermission.defaultSettingDialog(WelcomeActivity.this, REQUEST_SETTING_CODE)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.advertiseImg:
                // Before the auto-jump, this click stops the timer and closes the activity without
                // opening LoginActivity or calling UserPrefs; after it, the click does nothing.
                if (!isJumped) {
                    stopAutoScroll();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the UI work to
     * handler.
     */
    class WelcomeTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_AUTO_JUMP);
        }
    }

    private void startAutoScroll() {
        // This guard keeps a single timer, since the scroll listener calls this method repeatedly.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // The first run comes after 3 seconds and later runs every 10 seconds, but the handler
        // cancels the timer once the first message is handled.
        timer.schedule(new WelcomeTimerTask(), 3 * 1000, 10 * 1000);
    }

    private void stopAutoScroll() {
        if (timer != null) {
            // cancel stops future runs and purge drops cancelled tasks; clearing the field lets
            // startAutoScroll create a new timer later.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        WelcomeTimerTask watchdogTimerTask = new WelcomeTimerTask();
        watchdogTimerTask.cancel();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views and start activities.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_JUMP:
                    // isJumped limits the jump to one per activity even if more messages are
                    // queued, and isGoingToLogin skips it when the last-page counter has already
                    // entered login.
                    if (!isJumped) {
                        isJumped = true;
                        if (!isGoingToLogin) {
                            enterLoginFlow();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, so the timer is cancelled as soon as one message is handled.
            stopAutoScroll();
        }

    };

    /**
     * Serves the views prebuilt in pageViews instead of inflating one per position.
     */
    private class WelcomePagerAdapter extends PagerAdapter {
        public WelcomePagerAdapter(Context cx) {
        }

        @Override
        public int getCount() {
            return bgResIds.length;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            int p = arg1;
            // A position past the prebuilt views falls back to the first page.
            if (arg1 >= pageViews.size()) {
                p = 0;
            }
            View v = pageViews.get(p);
            ((ViewGroup) arg0).addView(v);
            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return v;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);

        }

        @Override
        public boolean isViewFromObject(View value, Object obj) {
            return value == obj;
        }


        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed and rebuild it on
            // notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("引导页");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");

    }
}
