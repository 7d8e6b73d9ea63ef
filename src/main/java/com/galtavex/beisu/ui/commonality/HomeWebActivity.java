/*
 * Shows a web page in a WebView under a title bar, taking its title, address and a hide-the-bar
 * flag from the launching intent's extras, and lets the page start a native share. Page script
 * passes a JSON string to getShare on the object registered as "webviewShare". Its fields fill the
 * share fields, and the share panel then opens on the UI thread. Tapping a platform stores its
 * index in shareChannel, starts a ShareThread that posts MSG_SHARE to shareHandler, and closes the
 * panel. The handler reads shareChannel, sends the share to that platform, and shareListener
 * reports the outcome.
 */
package com.galtavex.beisu.ui.commonality;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.teacher.JsCommandBean;
import com.galtavex.beisu.utils.ShareReporter;

public class HomeWebActivity extends BaseActivity implements OnClickListener {
	/**
	 * Defaults used when the extras lack "title" or "URL"; the title then shows as an empty
	 * string.
	 */
	private String title = "", url = "http://www.study-app.example/app/article/reginfo/aid/13";
	private WebView webView;
	private RelativeLayout settingLayout;
	private ImageView backButton;
	private RelativeLayout searchLayout;
	private TextView titleView;
	private View topBar;
	/**
	 * Copied from the boolean "type" extra; true removes the top bar with GONE, so the page takes
	 * its space.
	 */
	private boolean hideTopBar = false;

	private PopupWindow sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_xieyi_web);

		// getExtras returns null when the intent carries no extras, so every key check tests the
		// bundle first.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle && bundle.containsKey("title")) {

			title = bundle.getString("title");

		}
		if (null != bundle && bundle.containsKey("URL")) {

			url = bundle.getString("URL");

		}
		if (null != bundle && bundle.containsKey("type")) {

			hideTopBar = bundle.getBoolean("type");

		}
		// initViews puts title into the title view, so it has to run after the extras are copied
		// in; otherwise the default empty title shows.
		initViews();
		topBar = findViewById(R.id.top);
		if (hideTopBar) {
			topBar.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.web_home_ziliao);

		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("http")) {
					Gson gson = new Gson();
					try {
						JsCommandBean jcb = gson.fromJson(url,
								JsCommandBean.class);
					} catch (Exception e) {
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled just above, which the page needs in order to reach this bridge
		// object.
		webView.addJavascriptInterface(new JsShareBridge(), "webviewShare");
	}

	/**
	 * Binds the title bar: swaps the back icon, hides the search area with INVISIBLE so it still
	 * holds its space, and sends settings-area taps to onClick, which closes the activity.
	 */
	private void initViews() {
		settingLayout = (RelativeLayout) findViewById(R.id.re_home_setting);
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		backButton.setImageResource(R.drawable.icon_me_ziliao_back);
		searchLayout = (RelativeLayout) findViewById(R.id.re_home_sreach);
		searchLayout.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.tv_home_title);
		titleView.setText(title);
		settingLayout.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WEB页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WEB页面");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share API so shares that go through another app's
		// screen can report back to shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	private void openSharePanel() {
		showSharePopup();
	}

	/**
	 * Builds a new board and a new sharePopup on each call; every platform item sends its taps to
	 * onClick. A focusable popup with a background drawable can take key input and be dismissed.
	 */
	private void showSharePopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.share_custom_board, null);
		popView.findViewById(R.id.wechat).setOnClickListener(this);
		popView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		popView.findViewById(R.id.qq).setOnClickListener(this);
		popView.findViewById(R.id.Qzone).setOnClickListener(this);
		popView.findViewById(R.id.weibo).setOnClickListener(this);
		sharePopup = new PopupWindow(popView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sharePopup.setFocusable(true);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setTouchable(true);

		sharePopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * shareText takes the page's title and shareTitle its desc. Both are written by JsShareBridge
	 * on the bridge thread and read by shareHandler on the main thread; shareSummary is never set
	 * in the code shown.
	 */
	private static final int MSG_SHARE = 0;
	/** 分享标题 **/
	private String shareText;
	/** 分享内容 **/
	private String shareTitle, shareSummary;
	/** 分享链接 **/
	private String shareUrl = "www.study-app.example";
	/** 分享渠道 **/
	private int shareChannel = 0;
	/**
	 * Created during construction on the main thread, so shares start on the main thread. Indexes
	 * 0 to 4 pick WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA. For example, tapping qq stores 2,
	 * which sends to QQ. Every case except SINA attaches the launcher icon, and any other index
	 * sends nothing.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHARE) {
				switch (shareChannel) {
				case 0:
					shareChannel = 0;
					UMImage img0 = new UMImage(
							HomeWebActivity.this,R.drawable.ic_launcher);
					new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(shareListener).withText(shareText)
							.withTargetUrl(shareUrl).withTitle(shareTitle)
							.withMedia(img0).share();

					break;
				case 1:
					UMImage img1 = new UMImage(
							HomeWebActivity.this,R.drawable.ic_launcher);
					new ShareAction(HomeWebActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(shareListener).withText(shareText)
							.withTargetUrl(shareUrl).withTitle(shareTitle)
							.withMedia(img1).share();
					break;
				case 2:
					UMImage img2 = new UMImage(
							HomeWebActivity.this,R.drawable.ic_launcher);
					new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.QQ)
							.setCallback(shareListener).withText(shareText)
							.withTargetUrl(shareUrl).withTitle(shareTitle)
							.withMedia(img2).share();
					break;
				case 3:
					UMImage img3 = new UMImage(
							HomeWebActivity.this,R.drawable.ic_launcher);
					new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.QZONE)
							.setCallback(shareListener).withText(shareText)
							.withTargetUrl(shareUrl).withTitle(shareTitle)
							.withMedia(img3).share();
					break;
				case 4:
					UMImage img4 = new UMImage(
							HomeWebActivity.this,R.drawable.ic_launcher);
					new ShareAction(HomeWebActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.setCallback(shareListener).withText(shareText)
							.withTargetUrl(shareUrl).withTitle(shareTitle).share();
					break;
				default:
					break;
				}
			}
		}
	};
	/** 分享线程 **/
	private class ShareThread extends Thread {
		@Override
		public void run() {
			// Only posts a message. shareChannel is read when the handler runs, not when this
			// thread starts.
			Message msg = new Message();
			msg.what = MSG_SHARE;
			shareHandler.sendMessage(msg);
		}
	}
	/**
	 * Only a successful share calls ShareReporter, with "3"; errors and cancels just show a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {

			ShareReporter.report(HomeWebActivity.this, "3");
			Toast.makeText(HomeWebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(HomeWebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(HomeWebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void onClick(View v) {
		// Each platform case sets shareChannel before starting the thread so the handler sees the
		// new index. The platform ids exist only on the board, so sharePopup has already been
		// assigned when they fire.
		switch (v.getId()) {
		case R.id.re_home_setting:
			finish();
			break;
		case R.id.wechat:
			shareChannel = 0;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.wechat_circle:
			shareChannel = 1;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.qq:
			shareChannel = 2;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.Qzone:
			shareChannel = 3;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.weibo:
			shareChannel = 4;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		default:
			break;
		}
	}	class JsShareBridge{
		@JavascriptInterface
		public void getShare(String json){
			// Runs on a WebView worker thread, hence runOnUiThread for the popup. Malformed JSON,
			// or a "null" body that yields a null bean, throws here and is only printed, so no
			// panel opens.
			try {
				Gson gson = new Gson();
				ShareBean jcb = gson.fromJson(json, ShareBean.class);
				shareText = jcb.getTitle();
				shareTitle = jcb.getDesc();
				shareUrl = jcb.getLink();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openSharePanel();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

}
