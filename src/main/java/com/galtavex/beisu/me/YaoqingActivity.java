/*
 * Shows the user's invite code, balance and explanation text. Lets them exchange the balance for
 * phone credit and share an invite message on five social platforms. onCreate binds the views and
 * starts fetchInfoTask on a background executor. Its reply becomes a Message for infoHandler,
 * which fills the views and sets the shared money and exchangeMessage fields on the main thread.
 * The exchange button runs exchangeTask after confirmation, and a success reply starts
 * fetchInfoTask again to reload the balance. All clicks, including those in the share popup, go
 * through the one onClick switch.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ShareReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener both for its own buttons and for the share popup's platform
 * buttons, so every clickable id it handles must have a case in the onClick switch.
 */
public class YaoqingActivity extends BaseActivity implements View.OnClickListener {

    private TextView myCodeView;
    private TextView moneyView;
    private TextView explainView;
    private ImageView backView;
    private RelativeLayout backLayout, searchLayout;
    private TextView titleView;
    private String inviteCode;
    private Button exchangeButton;
    private Button shareButton;
    /**
     * Balance from the last info reply, rounded down to a whole multiple of ten. It stays 0 until
     * that reply arrives, so the exchange button refuses before then.
     */
    private int money;
    /**
     * Rebuilt with the rounded amount once info arrives. This default text, which has no amount,
     * is never shown, because money is 0 until then and the dialog cannot open.
     */
    private String exchangeMessage = "您确定兑换元话费吗？";
    private String shareText;
    /**
     * Replaced on each showSharePopup call. The platform cases in onClick dismiss it, and they can
     * only fire after it exists because their listeners are attached while it is built.
     */
    private PopupWindow sharePopup;


    /**
     * Receives the share SDK's outcome for every platform. Only success is also reported through
     * ShareReporter; all three outcomes show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            ShareReporter.report(YaoqingActivity.this, "3");
            Toast.makeText(YaoqingActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(YaoqingActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(YaoqingActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_me_yaoqing);

        initViews();
        // The network call runs off the main thread and reports back only through infoHandler, so
        // initViews must have bound the views before this starts.
        BackgroundExecutor.getInstance().execute(fetchInfoTask);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
        backView = (ImageView) findViewById(R.id.iv_top_back);
        backView.setImageResource(R.drawable.icon_me_ziliao_back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
        exchangeButton = (Button) findViewById(R.id.bt_me_duihuan);
        shareButton = (Button) findViewById(R.id.bt_me_fenxiang);

        // INVISIBLE rather than GONE keeps the search area's space in the shared title bar layout.
        searchLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        myCodeView = (TextView) findViewById(R.id.tv_me_mycode);
        moneyView = (TextView) findViewById(R.id.tv_me_money);
        explainView = (TextView) findViewById(R.id.tv_me_explain);

        titleView.setText("分享给好友");
        backLayout.setOnClickListener(this);

        exchangeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
            case R.id.bt_me_duihuan:
                // Compares the rounded amount. A balance of 37 becomes 30 and opens the dialog,
                // while 9 becomes 0 and shows the shortfall toast.
                if (money >= 10) {
                    createDialog(exchangeMessage, "取消", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The task posts the money field as it is when the task runs, the
                                // same rounded amount the dialog text names.
                                BackgroundExecutor.getInstance().execute(exchangeTask);
                                dialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(this, "您的金额不足", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_me_fenxiang:
                // Only state "999" opens the share menu. "1" and "2" show a login prompt, and any
                // other value does nothing.
                if (UserPrefs.getLoginState(this).equals("1")) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UserPrefs.getLoginState(this).equals("2")) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UserPrefs.getLoginState(this).equals("999")) {
                    openShareMenu();
                }
                break;
            // The five platform cases differ only in the platform constant, except Weibo, which
            // puts the title text into the body and sends an empty title. Each appends the invite
            // code read from UserPrefs, where infoHandler stores it after a successful load.
            case R.id.wechat: {
                UMImage image = new UMImage(
                        YaoqingActivity.this
                        , R.drawable.ic_launcher);

                new ShareAction(YaoqingActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText("培养学子，全球视野，小伙伴们快来下载吧~我的邀请码：" + UserPrefs.getInviteCode(this))

                        .withTargetUrl("http://www.courseapp.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂-培养学子,全球视野 ")
                        .withMedia(image)
                        .share();
                // Closes the popup right after handing off the share; the outcome arrives later in
                // shareListener.
                sharePopup.dismiss();
            }
            break;
            case R.id.wechat_circle: {
                UMImage image = new UMImage(YaoqingActivity.this, R.drawable.ic_launcher);

                new ShareAction(YaoqingActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText("培养学子，全球视野，小伙伴们快来下载吧~我的邀请码：" + UserPrefs.getInviteCode(this))
                        .withTargetUrl("http://www.courseapp.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂-培养学子,全球视野 ")
                        .withMedia(image)
                        .share();

                sharePopup.dismiss();
            }
            break;
            case R.id.qq: {
                UMImage image = new UMImage(YaoqingActivity.this, R.drawable.ic_launcher);

                new ShareAction(YaoqingActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText("培养学子，全球视野，小伙伴们快来下载吧~我的邀请码：" + UserPrefs.getInviteCode(this))
                        .withTargetUrl("http://www.courseapp.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂-培养学子,全球视野 ")
                        .withMedia(image)
                        .share();

                sharePopup.dismiss();
            }
            break;
            case R.id.Qzone: {
                UMImage image = new UMImage(YaoqingActivity.this, R.drawable.ic_launcher);

                new ShareAction(YaoqingActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText("培养学子，全球视野，小伙伴们快来下载吧~我的邀请码：" + UserPrefs.getInviteCode(this))
                        .withTargetUrl("http://www.courseapp.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂-培养学子,全球视野 ")
                        .withMedia(image)
                        .share();

                sharePopup.dismiss();
            }
            break;
            case R.id.weibo: {
                UMImage image = new UMImage(YaoqingActivity.this, R.drawable.ic_launcher);

                new ShareAction(YaoqingActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText("倍速课堂-培养学子,全球视野 ，培养学子，全球视野，小伙伴们快来下载吧~我的邀请码：" + UserPrefs.getInviteCode(this))
                        .withTargetUrl("http://www.courseapp.example/app/qr/ad/ad001.html")
                        .withTitle("")
                        .withMedia(image)
                        .share();

                sharePopup.dismiss();
            }
            break;
        }
    }


    /**
     * 打开分享功能
     */
    private void openShareMenu() {
        // 弹出分享界面
        showSharePopup();
    }


    private void showSharePopup() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.share_custom_board, null);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.weibo).setOnClickListener(this);
        rootView.findViewById(R.id.Qzone).setOnClickListener(this);

        // Full width and content height, shown at the bottom of the activity's window.
        sharePopup = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        // A PopupWindow with no background drawable does not close on outside touches or the back
        // key. An empty drawable together with focusable lets the user dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from activities the share SDK started back to the SDK, so it can deliver
        // the outcome to shareListener. Without this forwarding the SDK would not see them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private Runnable fetchInfoTask = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            // The uid and key stored in UserPrefs identify the user for the request.
            params.putString("uid", UserPrefs.getUid(YaoqingActivity.this));
            params.putString("key", UserPrefs.getKey(YaoqingActivity.this));

            try {

                String result = HttpClient.get(ApiUrls.INVITE_INFO, params);
                JSONObject jsonObject = new JSONObject(result);
                handleInfoResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                infoHandler.sendMessage(message);
            }
        }
    };


    /**
     * Maps reply codes 0 to 3 onto the same message.what; 0 carries the "data" string and 1 to 3
     * carry "msg". A reply without "code", or with another code, sends no message, so the screen
     * keeps its current values. It runs on the background thread, so it hands views nothing
     * directly.
     */
    public void handleInfoResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int returnCode = jsonObject.getInt("code");

                Message message = Message.obtain();

                switch (returnCode) {
                    case 0:
                        message.what = 0;
                        message.obj = jsonObject.getString("data");
                        infoHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        infoHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        infoHandler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = jsonObject.getString("msg");
                        infoHandler.sendMessage(message);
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
     * Created on the main thread with the field initialisers, so handleMessage runs there and may
     * touch views. The background tasks reach the UI only through this handler. Only what 0 to 3
     * are acted on.
     */
    private Handler infoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The "data" field is itself a JSON string and is parsed a second time here.
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        myCodeView.setText(jsonObject.getString("mycode"));
                        // Stores the code so the share texts built in onClick can append it.
                        UserPrefs.setInviteCode(YaoqingActivity.this, jsonObject.getString("mycode"));
                        moneyView.setText(jsonObject.getString("money"));
                        money = Integer.parseInt(jsonObject.getString("money"));
                        // Integer division truncates: 37 / 10 = 3, times 10 gives 30. moneyView
                        // still shows the unrounded "37", while the exchange uses 30.
                        money = (money / 10) * 10;
                        explainView.setText(jsonObject.getString("explain"));
                        exchangeMessage = "您确定兑换" + money + "元话费吗？";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // Code 1 shows fixed text here rather than the server's msg.
                    Toast.makeText(YaoqingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(YaoqingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    //兑换话费
    private Runnable exchangeTask = new Runnable() {
        @Override
        public void run() {
            Bundle params = new Bundle();
            params.putString("uid", UserPrefs.getUid(YaoqingActivity.this));
            params.putString("key", UserPrefs.getKey(YaoqingActivity.this));
            // Sends money as a decimal string, read from the field that infoHandler writes on the
            // main thread.
            params.putString("money", "" + money);

            try {
                String result = HttpClient.post(ApiUrls.EXCHANGE_CREDIT, params);
                JSONObject jsonObject = new JSONObject(result);
                // Uses the same code-to-what mapping as the info request, but routes to
                // exchangeHandler.
                handleExchangeResponse(jsonObject);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接超时";
                exchangeHandler.sendMessage(message);
            }
        }
    };


    /**
     * Same mapping as handleInfoResponse, posting to exchangeHandler instead. The "data" string
     * carried for code 0 is never read by exchangeHandler.
     */
    public void handleExchangeResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int returnCode = jsonObject.getInt("code");

                Message message = Message.obtain();

                switch (returnCode) {
                    case 0:
                        message.what = 0;
                        message.obj = jsonObject.getString("data");
                        exchangeHandler.sendMessage(message);
                        break;
                    case 1:
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        exchangeHandler.sendMessage(message);
                        break;
                    case 2:
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        exchangeHandler.sendMessage(message);
                        break;
                    case 3:
                        message.what = 3;
                        message.obj = jsonObject.getString("msg");
                        exchangeHandler.sendMessage(message);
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
     * Created on the main thread like infoHandler. On success it ignores the payload and reloads
     * info, so the balance, the rounded amount and the confirmation text all reflect the exchange.
     */
    private Handler exchangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    BackgroundExecutor.getInstance().execute(fetchInfoTask);
                    break;
                case 1:
                    // Unlike infoHandler, code 1 here shows the server's own msg.
                    Toast.makeText(YaoqingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(YaoqingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics measures the
        // time this screen is in the foreground.
        MobclickAgent.onPageStart("邀请码");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请码");
    }
}
