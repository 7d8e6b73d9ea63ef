/*
 * Runs the launch splash. It schedules a fallback jump, resets daily preference state when the day
 * changes, fetches a launch ad on a background thread, and shows it in a full-screen, banner or
 * shop layout chosen by the reply's screen field. Replies pass from the fetch runnables through
 * the dispatch methods to adHandler or shopHandler as Message codes, and forward navigation goes
 * through jumpToNext or openWebPage. jumpHandler holds the pending timed jump: each ad path
 * removes or adds messages on it, and canJump lets only the first navigation start a screen. When
 * the brand test passes, it also connects an HMS client, requests a push token and then the push
 * state.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.view.RoundProgressBar;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.InputValidator;
import com.galtavex.beisu.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own HMS connection and update listener, so the callbacks below act on the
 * static client built in onCreate.
 */
public class StartActivity extends BaseActivity implements HuaweiApiAvailability.OnUpdateListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Request code passed to resolveError and matched in onActivityResult to detect that the
     * resolution screen has returned.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String TAG = "StartActivity";
    /**
     * Static, so it outlives any one activity instance, and it stays null when the brand test in
     * onCreate fails; onStart, isHmsConnected and onActivityResult each check it for null first.
     */
    public static HuaweiApiClient hmsClient;
    /**
     * True while an HMS resolution is pending, so repeated connection failures don't start
     * another; onUpdateFailed and onActivityResult clear it.
     */
    private boolean resolvingError = false;
    private TextView titleText;
    private LinearLayout goLayout, goShopLayout, goAllLayout;
    private RelativeLayout allScreenLayout, shopLayout, beisuLayout, shopStarLayout;
    private ImageView adPic1, adPic2;
    private TextView oldPriceText, discountText, newPriceText, shopNameText;
    private ImageView photoAd;//显示图片
    private RoundProgressBar skipProgress;
    /**
     * Click target of the full-screen ad; each ad reply resets it before any url field is read.
     */
    private String targetUrl;
    /**
     * Cleared by the first jumpToNext that starts a screen and by onDestroy, so later timer
     * messages, countdown completions or taps start nothing.
     */
    private boolean canJump = true;//是否可以跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strart2);
        // HMS push setup runs only when this brand test passes, and the device id is read only on
        // that path.
        if ("".equals(Build.BRAND.trim().toLowerCase())) {
            hmsClient = new HuaweiApiClient.Builder(this).addApi(com.huawei.hms.support.api.push.HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            hmsClient.connect();

            TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String DEVICE_ID = telMgr.getDeviceId();
            Log.e("HuaWeiPushReceiver", DEVICE_ID);
        }

        // Fallback jump after 5000 ms. If no reply arrives, the reply has no known code, parsing
        // fails or the network is down, this message still moves the user on; the image-load
        // callbacks below remove it once an ad picture shows.
        jumpHandler.sendEmptyMessageDelayed(0, 5000);

        initViews();
        refreshDailyData();

        // Turns off MobclickAgent's automatic activity timing, because onResume and onPause report
        // the page by hand.
        MobclickAgent.openActivityDurationTrack(false);

        // Without a network only a toast is shown, and the 5 s fallback still leaves the splash.
        if (NetworkUtils.isNetworkAvailable(this)) {
            BackgroundExecutor.getInstance().execute(fetchAdRunnable);
            // An alias is bound only when a user id is stored; it is the fixed prefix plus that
            // id, so id 42 gives beisu_42.
            if (InputValidator.isNotEmpty(UserPrefs.getUserId(this))) {
                String brand = Build.BRAND;
                // This is the same brand test as the HMS block. Passing sets a MiPush alias. The
                // else-if is its exact complement, so every other brand gets a JPush alias, and
                // the callback ignores the result.
                if ("".equals(brand.trim().toLowerCase())) {
                    com.xiaomi.mipush.sdk.MiPushClient.setAlias(StartActivity.this, "beisu_" + UserPrefs.getUserId(StartActivity.this), null);
                } else if (!"".equals(brand.trim().toLowerCase())) {
                    JPushInterface.setAlias(this, "beisu_" + UserPrefs.getUserId(StartActivity.this), new TagAliasCallback() {
                        @Override
                        public void gotResult(int rs, String s, Set<String> set) {

                        }
                    });
                }
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares the stored day of the month with today's. For example, a stored 14 on the 15th
     * writes 15, then runs the four resets and the cache clear; a stored 15 on the 15th calls
     * keepDailyState instead. The new day is written first, so a second launch on the same day
     * takes the keep branch.
     */
    private void refreshDailyData() {
        // The dd pattern gives a two-digit day of the month, such as 05, and this string is what
        // gets stored and compared.
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        String dateDay = formatter.format(new Date());
        Log.e("StartActivity", UserPrefs.getLastDay(this));
        if (UserPrefs.getLastDay(this) == null | "".equals(UserPrefs.getLastDay(this)) | !(UserPrefs.getLastDay(this).equals(dateDay))) {
            UserPrefs.setLastDay(this, dateDay);
            UserPrefs.resetDailyState(this);
            UserPrefs.resetDailyCounts(this);
            UserPrefs.resetDailyTasks(this);
            UserPrefs.resetDailyFlags(this);
            UserPrefs.clearDailyCache(this);
        } else {
            UserPrefs.keepDailyState(this);
        }
    }

    /**
     * Binds every view that the ad and shop handlers fill later. It runs in onCreate before the ad
     * fetch is queued, so the views exist before any handler message can arrive.
     */
    private void initViews() {
        allScreenLayout = (RelativeLayout) findViewById(R.id.rl_allscreen);
        photoAd = (ImageView) findViewById(R.id.iv_start_pho);
        skipProgress = (RoundProgressBar) findViewById(R.id.skip);
        shopLayout = (RelativeLayout) findViewById(R.id.rl_beisushop);
        adPic2 = (ImageView) findViewById(R.id.iv_start_pic2);
        oldPriceText = (TextView) findViewById(R.id.tv_price_old);
        discountText = (TextView) findViewById(R.id.tv_price_youhui);
        newPriceText = (TextView) findViewById(R.id.tv_price_new);
        goShopLayout = (LinearLayout) findViewById(R.id.ll_go_beisushop);
        shopNameText = (TextView) findViewById(R.id.tv_shop_star_name);
        shopStarLayout = (RelativeLayout) findViewById(R.id.rl_shop_star);

        beisuLayout = (RelativeLayout) findViewById(R.id.rl_beisu);
        titleText = (TextView) findViewById(R.id.main_title);
        adPic1 = (ImageView) findViewById(R.id.iv_start_pic1);
        goLayout = (LinearLayout) findViewById(R.id.go);
        // The banner's go button and the go_all button both skip straight to jumpToNext; because
        // of canJump, repeated taps start at most one screen.
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToNext();
            }
        });

        goAllLayout = (LinearLayout) findViewById(R.id.go_all);
        goAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToNext();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // JPush and MobclickAgent page tracking are paired here with the matching calls in
        // onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart("");
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash (back) cancels the pending jump, and neither the countdown nor an ad
        // reply that comes later opens the next screen.
        canJump = false;
        jumpHandler.removeCallbacksAndMessages(null);
        // Glide must be called on the main thread for this. It stops the application-context
        // manager used by the full-screen, banner and shop image loads; the default-layout load is
        // bound to the activity instead.
        if (Util.isOnMainThread()) {
            Glide.with(this.getApplicationContext()).onDestroy();
        }
    }

    //    获取广告
    private Runnable fetchAdRunnable = new Runnable() {
        // Runs on the BackgroundExecutor thread: it requests the start-ad URL with version=2 and
        // hands the parsed reply to dispatchAdResponse. Any exception, from the request or from a
        // body that isn't JSON, becomes message 2 carrying the timeout text, which adHandler shows
        // as a toast.
        @Override
        public void run() {
            Bundle parameters = new Bundle();
            parameters.putString("version", "2");
            try {
                String url = ApiUrls.START_AD;
                String jsonData = HttpClient.request(url, parameters);
                JSONObject jsonObject = new JSONObject(jsonData);
                dispatchAdResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                adHandler.sendMessage(message);
            }
        }
    };

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and these view updates run there. what 1 and 2 toast
     * msg.obj; what 0 carries the data object as JSON text and is parsed again here.
     */
    private Handler adHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    String errMsg = (String) (msg.obj);
                    Toast.makeText(StartActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    String raw = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(raw);
                        // explain and img are required: if either is missing, JSONException skips
                        // the layout and the msgscore write, and the fallback jump does the
                        // navigating.
                        String title = jsonObject.getString("explain");
                        String picUrl = jsonObject.getString("img");
                        String msgScore = "";
                        if (!jsonObject.isNull("msgscore")) {
                            msgScore = jsonObject.getString("msgscore");
                        }
                        targetUrl = "";
                        if (!jsonObject.isNull("url")) {
                            targetUrl = jsonObject.getString("url");
                        }
                        String screen = "";
                        if (!jsonObject.isNull("screen")) {
                            screen = jsonObject.getString("screen");
                        }
                        String find_num = "";
                        if (!jsonObject.isNull("find_num")) {
                            find_num = jsonObject.getString("find_num");
                        }
                        // find_num is written only when it grows, and the same comparison sets the
                        // new-find flag. With a stored 3, a reply of 5 writes 5 and sets true; a
                        // reply of 3 keeps 3 and sets false. A value that is absent or not numeric
                        // changes neither.
                        if (UserPrefs.isNumeric(find_num)) {
                            int isNew = Integer.parseInt(find_num);
                            int oldData = UserPrefs.getFindNum(StartActivity.this);
                            if (isNew > oldData) {
                                UserPrefs.setFindNum(StartActivity.this, isNew);
                            }
                            UserPrefs.setHasNewFind(StartActivity.this, isNew > oldData);
                        }
                        // screen 1 uses the full-screen layout, and a skip countdown replaces the
                        // fixed delay.
                        if ("1".equals(screen)) {
                            allScreenLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            beisuLayout.setVisibility(View.GONE);
                            goAllLayout.setVisibility(View.GONE);
                            Glide.with(getApplicationContext())
                                    .load(picUrl)
                                    .into(new GlideDrawableImageViewTarget(photoAd) {
                                        @Override
                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation2) {
                                            super.onResourceReady(resource, glideAnimation2);
                                            // Once the picture shows, the 5 s fallback is dropped
                                            // and the RoundProgressBar countdown takes over; its
                                            // completion listener below calls jumpToNext. If the
                                            // image never loads, the fallback still fires.
                                            jumpHandler.removeCallbacksAndMessages(null);
                                            skipProgress.setshowTime(true);
                                            skipProgress.startCountdown();
                                        }
                                    });
                            // Final copy for the click listener, so the analytics event id becomes
                            // startactivity_1.
                            final String screenType = screen;
                            photoAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // openWebPage leaves only for a url longer than six
                                    // characters. Pending jumps are cleared either way, while the
                                    // countdown keeps running and its completion can still
                                    // navigate.
                                    openWebPage(targetUrl, "");
                                    jumpHandler.removeCallbacksAndMessages(null);
                                    MobclickAgent.onEvent(StartActivity.this, "startactivity_" + screenType);
                                }
                            });
                            skipProgress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jumpToNext();
                                }
                            });
                            skipProgress.setOnProgressComplete(new RoundProgressBar.OnProgressCompleteListener() {
                                @Override
                                public void onComplete() {
                                    jumpToNext();
                                }
                            });
                        } else if ("0".equals(screen)) {
                            //不全屏
                            allScreenLayout.setVisibility(View.GONE);
                            // screen 0 uses the banner layout with the explain text as its title.
                            shopLayout.setVisibility(View.GONE);
                            beisuLayout.setVisibility(View.VISIBLE);
                            goAllLayout.setVisibility(View.GONE);
                            titleText.setText(title);
                            if (Util.isOnMainThread()) {
                                Glide.with(getApplicationContext())
                                        .load(picUrl)
                                        .into(new GlideDrawableImageViewTarget(adPic1) {
                                            @Override
                                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation2) {
                                                super.onResourceReady(resource, glideAnimation2);
                                                jumpHandler.removeCallbacksAndMessages(null);
                                                // The load callback clears every pending jump and
                                                // posts a new one, so the delay counts 3 s from when
                                                // the picture appears.
                                                jumpHandler.sendEmptyMessageDelayed(0, 3000);
                                            }
                                        });
                            }
                            // Until the image loads, both this 3 s post and the 5 s fallback are
                            // pending; the earlier one fires, and jumpToNext then clears the
                            // other.
                            jumpHandler.sendEmptyMessageDelayed(0, 3000);
                        } else if ("2".equals(screen)) {
                            //贝速好店
                            goAllLayout.setVisibility(View.GONE);
                            // screen 2 uses the shop layout. Its content comes from a second
                            // fetch, and only the shop image load replaces the 5 s fallback.
                            allScreenLayout.setVisibility(View.GONE);
                            shopLayout.setVisibility(View.VISIBLE);
                            beisuLayout.setVisibility(View.GONE);
                            BackgroundExecutor.getInstance().execute(fetchShopRunnable);
                        } else {
                            //默认的
                            goAllLayout.setVisibility(View.GONE);
                            // Any other or absent screen value uses the banner layout without a
                            // load callback, so the jump comes at the earlier of the 5 s fallback
                            // and 3 s after the reply.
                            allScreenLayout.setVisibility(View.GONE);
                            shopLayout.setVisibility(View.GONE);
                            beisuLayout.setVisibility(View.VISIBLE);
                            titleText.setText(title);
                            Glide.with(StartActivity.this)
                                    .load(picUrl)
                                    .into(adPic1);
                            jumpHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        // Reached only if no lookup above threw, and whatever the screen value
                        // was.
                        UserPrefs.setMsgScore(StartActivity.this, msgScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /********************************Handler**************************************/
    private Handler jumpHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any message, whatever its what value, triggers jumpToNext. Returning false also lets
            // the Handler's own handleMessage run, and that method does nothing here.
            jumpToNext();
            return false;
        }
    });

    /**
     * Called on the fetch thread. Code 0 is forwarded as what 0 with the data field, which
     * getString turns into JSON text; code 1 is forwarded as what 1 with msg. Other codes, a
     * missing code or a missing field send nothing, so the fallback jump moves on.
     */
    public void dispatchAdResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        adHandler.sendMessage(msg);
                        break;
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        adHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********************************华为通知栏*********************************/

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects the shared client whenever the activity starts; it is null when the brand
        // test failed.
        if (hmsClient != null) {
            hmsClient.connect();
        }
    }

    @Override
    public void onConnected() {
        Log.e("TAG", "onConnected");
        // The token is requested only after the connection succeeds.
        requestPushToken();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("TAG", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull final com.huawei.hms.api.ConnectionResult connectionResult) {
        Log.e("TAG", "onConnectionFailed");
        // Only one resolution runs at a time, and errors the user can't resolve are only logged.
        if (!resolvingError) {
            int errorCode = connectionResult.getErrorCode();
            HuaweiApiAvailability api = HuaweiApiAvailability.getInstance();
            if (api.isUserResolvableError(errorCode)) {
                resolvingError = true;
                // This activity serves as the update listener and as the result target for
                // REQUEST_RESOLVE_ERROR.
                api.resolveError(this, errorCode, REQUEST_RESOLVE_ERROR, this);
            }
        }
    }

    /**
     * Requests the push token asynchronously. The callback logs the token and then asks for the
     * push state, so the state request always follows a token reply.
     */
    private void requestPushToken() {
        if (!isHmsConnected()) {
            Log.e("TAG", "get token failed, HMS is disconnect.");
            return;
        }

        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.getToken(hmsClient).setResultCallback(new com.huawei.hms.support.api.client.ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleTokenResult((com.huawei.hms.support.api.push.TokenResult) o);
            }

            public void handleTokenResult(com.huawei.hms.support.api.push.TokenResult pushTokenResult) {
                Log.e("TAG", pushTokenResult.getTokenRes().getToken());
                requestPushState();
            }
        });
    }

    private void requestPushState() {
        if (!isHmsConnected()) {
            Log.e("TAG", "get push state failed, HMS is disconnect.");
            return;
        }

        // getPushState is called on a new thread rather than on the thread that delivered the
        // token callback.
        Thread thread = new Thread() {
            @Override
            public void run() {
                com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.getPushState(hmsClient);
            }
        };
        thread.start();
    }

    /**
     * True only when the static client exists and reports that it is connected; both push requests
     * return early otherwise.
     */
    public static boolean isHmsConnected() {
        if (hmsClient != null && hmsClient.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onUpdateFailed(@NonNull com.huawei.hms.api.ConnectionResult connectionResult) {
        // Clears the pending-resolution flag so that a later connection failure can try again.
        resolvingError = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hmsClient == null) {
            return;
        }

        // After the resolution screen returns, the client reconnects only if the availability
        // check returns 0 and the client is neither connecting nor connected, so no second connect
        // is started.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
            int errorCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this);
            if (errorCode == 0) {
                if (!hmsClient.isConnecting() && !hmsClient.isConnected()) {
                    hmsClient.connect();
                }
            }
        }
    }

    /*******************************好店推荐*********************************************************/

    private Runnable fetchShopRunnable = new Runnable() {

        @Override
        public void run() {

            // Same pattern as the ad fetch but with no parameters. Failures become what 2 with the
            // timeout text for shopHandler.
            Bundle parameters = new Bundle();
            try {
                String url = ApiUrls.SHOP_RECOMMEND;
                String jsonData = HttpClient.request(url, parameters);
                JSONObject jsonObject = new JSONObject(jsonData);
                Log.e("----------", jsonData);
                dispatchShopResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                shopHandler.sendMessage(message);
            }
        }
    };
    private Handler shopHandler = new Handler() {
        // Main-thread handler for shop replies. what 0 fills the shop card, 1 shows a toast, and 2
        // and every other code, such as 3, toast msg.obj.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String raw = (String) msg.obj;
                    try {
                        final JSONArray jsonArray = new JSONArray(raw);
                        // Only the first shop is used; an empty array throws JSONException and
                        // leaves the card unfilled.
                        final JSONObject shop = jsonArray.getJSONObject(0);
                        if (Util.isOnMainThread()) {
                            Glide.with(getApplicationContext())
                                    .load(shop.getString(""))
                                    .into(new GlideDrawableImageViewTarget(adPic2) {
                                        @Override
                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation2) {
                                            super.onResourceReady(resource, glideAnimation2);
                                            // As in the banner layout, the loaded image replaces
                                            // every pending jump with a 3 s one.
                                            jumpHandler.removeCallbacksAndMessages(null);
                                            jumpHandler.sendEmptyMessageDelayed(0, 3000);
                                        }
                                    });
                        }
                        oldPriceText.setText("" + shop.getString("shopprice") + "");
                        // Draws the old price with a strike-through next to the discounted price.
                        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        discountText.setText(shop.getString("discount") + "");
                        newPriceText.setText(shop.getString("shopdisprice") + "");
                        shopNameText.setText("" + shop.getString("name"));
                        goShopLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The go-shop button skips the ad and moves on to the next screen.
                                jumpToNext();
                            }
                        });
                        shopStarLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Opens the shop link with the shop name as the page title,
                                    // then cancels pending jumps so that no timer message also
                                    // navigates.
                                    openWebPage(shop.getString("qmlink"), "" + shop.getString("name"));
                                    jumpHandler.removeCallbacksAndMessages(null);
                                    MobclickAgent.onEvent(StartActivity.this, "startactivity_2");
                                } catch (JSONException e) {
                                    Log.e("TAG", e.toString());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(StartActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String netError = (String) msg.obj;
                    Toast.makeText(StartActivity.this, netError, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String errMsg = (String) (msg.obj);
                    Toast.makeText(StartActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Maps reply codes 0 to 3 onto the same what values for shopHandler; data again arrives as
     * JSON text. Other or missing codes send nothing, which leaves the 5 s fallback in place.
     */
    public void dispatchShopResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        shopHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        shopHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        shopHandler.sendMessage(msg);
                        break;
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        shopHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single exit to the next screen. It clears pending jumps and stops the countdown, then, only
     * while canJump holds, opens Welcome when hasSeenWelcome is false, otherwise Main for a user
     * who is logged in or has skipped login, otherwise Login.
     */
    public void jumpToNext() {
        jumpHandler.removeCallbacksAndMessages(null);
        if (skipProgress != null) {
            skipProgress.stopCountdown();
        }
        if (UserPrefs.hasSeenWelcome(this) && canJump) {
            canJump = false;
            if (UserPrefs.isLoggedIn(this) | UserPrefs.isSkipLogin(this)) {
                Intent intent = new Intent();
                intent.setClass(StartActivity.this, MainActivity.class);
                // Passes the launch intent's notification bundle on to MainActivity; if the launch
                // carried none, the extra is null.
                intent.putExtra("Click_the_notice_jump", getIntent().getBundleExtra("Click_the_notice_jump"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                // The splash finishes on every branch, so the back key can't return to it.
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        } else if (canJump) {
            canJump = false;
            Intent intent = new Intent();
            intent.setClass(StartActivity.this, WelcomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Opens StartWebActivity with title and URL extras only for a url longer than six characters,
     * so the default targetUrl set when a reply has no url is ignored. The splash then finishes,
     * and StartWebActivity's exit logic picks the next screen.
     */
    public void openWebPage(String url, String webTitle) {
        if (url.length() > 6) {
            Intent intent = new Intent(StartActivity.this, StartWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", webTitle);
            bundle.putString("URL", url);
            intent.putExtras(bundle);
            startActivity(intent);
            StartActivity.this.finish();
        }
    }
}
