/*
 * Hosts an X5 web page and connects it to native screens, payment and sharing. The page address
 * comes from the intent and gets the user's uid, key and version code appended. Intent extras set
 * flags that decide what the back key and the close button do. The page calls native code through
 * the "webviewShare" JavaScript interface, and a "com.galtavex.exampay" broadcast calls the page's
 * weChatPaySuccess(). A failed or stalled load swaps the web view for an error view whose retry
 * button reloads it, and the flags is_stop, is_re and is_reload decide whether onPause and
 * onRestart reload the page.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.CourseBean;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.bean.TaoUrlBean;
import com.galtavex.beisu.bean.WePayBean;
import com.galtavex.beisu.http.HttpClient;
import com.galtavex.beisu.http.builder.HttpRequestBuilder;
import com.galtavex.beisu.http.callback.StringCallback;
import com.galtavex.beisu.home.ui.CoursevipListActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.me.BuyCourseActivity;
import com.galtavex.beisu.me.CreditActivity;
import com.galtavex.beisu.me.DownLoadActivity;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonwebview.utils.X5WebView;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AppInfoUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtil;
import com.galtavex.beisu.utils.DownloadService;
import com.galtavex.beisu.utils.JsonUtils;
import com.galtavex.beisu.utils.MatisseImageLoader;
import com.galtavex.beisu.utils.NetworkUtil;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.wxapi.WeChatPayHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Also acts as the click listener for the share icon, the back arrow, the close icon and the error
 * view's retry button, all handled in onClick.
 */
public class Othersx6WebActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "Othersx5WebActivity";

	private X5WebView mWebView;
	private ViewGroup mViewParent;
	private String mHomeUrl;
	private String title;
	/**
	 * Set to false by goLogin and by a granted camera permission, so that opening those screens
	 * does not reload the page in onPause. onRestart sets it back to true.
	 */
	private boolean is_stop = true;// 为false时onPause中不刷新页面
	private TextView tv_home_title;
	private ImageView iv_web_back;
	private ImageView tv_web_off;
	/**
	 * Read from the "ftype" extra. When true, the back key finishes the activity even if the web
	 * view has history.
	 */
	private boolean ftype = false;
	/**
	 * getDianduData and packageFreeVideo clear it before opening a native screen, so onPause skips
	 * its reload. onRestart sets it back to true.
	 */
	private boolean is_re = true;// 该变量实现有些页面不重新加载方式的刷新
	/**
	 * The value "1" has the same effect on the back key as ftype being true. Any other value lets
	 * the web view go back.
	 */
	private String is_redirect = "0";
	/**
	 * The value "1" sends the back key, the back arrow and the close icon to gotoMainActivity
	 * instead of finishing.
	 */
	private String is_main;
	private String is_share;
	private String dec;
	private String titles;
	/**
	 * Link used by initPopupWindow. It is replaced by the intent URL when the "is_share" extra is
	 * present, by the page's beisuShare object after each page finishes, or by getShare.
	 */
	private String SHAREURL = "https://www.learnhub.example";
	private ImageView iv_ceping_home_share;
	private ShareAction mShareAction;
	private Dialog mDialog;
	private RelativeLayout re_top_title;
	private FrameLayout loadingLayout;
	private TextView tv_loading;
	/**
	 * reLoadWeb reloads only while this is true. The retry button and goLogin set it, and
	 * reLoadWeb clears it once it has started the reload.
	 */
	private boolean is_reload = false;
	private Button bt_main_again;
	/**
	 * Headers sent with the first load and with reLoadWeb. shouldOverrideUrlLoading builds its own
	 * map for links the user follows.
	 */
	private Map<String, String> extraHeaders;
	private FrameLayout webParentView;
	/**
	 * Set once load progress passes 10. Nothing in this class sets it back to false, so the
	 * 8-second check in mHandler2 only tests the first load.
	 */
	private boolean Progressflag = false;
	private View mErrorView;
	/**
	 * The last address built by getUrlInfo.
	 */
	private String cUrl;
	private String referer;
	/**
	 * Becomes false when the camera permission is denied, and getFile then sends the user to the
	 * app's settings.
	 */
	private boolean ix_permission = true;
	/**
	 * Set by reLoadWeb so that the next onPageFinished clears the back history, then reset there.
	 */
	private boolean is_clearhistory = false;
	private String share_image;
	/**
	 * Holds the last JSON string passed to getExam.
	 */
	private String datadown;
	/**
	 * Extras are read before setContentView because initView needs mHomeUrl and is_share.
	 * initErrorPage must run before the tv_loading lookup, because that lookup reads mErrorView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Intent mIntent = getIntent();
		Bundle extras = mIntent.getExtras();
		if (mIntent != null) {
			try {

				// Each extra is read only if it is present, so a missing extra keeps the field's
				// default. A missing "URL" leaves mHomeUrl null, and initView then fails.
				if (extras != null && extras.containsKey("title")) {
					title = extras.getString("title");
				}
				if (extras != null && extras.containsKey("URL")) {
					mHomeUrl = extras.getString("URL");
				}
				if (extras != null && extras.containsKey("ftype")) {
					ftype = extras.getBoolean("ftype");
				}
				if (extras != null && extras.containsKey("is_redirect")) {
					is_redirect = extras.getString("is_redirect");
				}
				if (extras != null && extras.containsKey("is_main")) {
					is_main = extras.getString("is_main");
				}
				// This relies on "URL" and "title" having been read above. With is_share set, the
				// share link becomes the incoming URL and the share description becomes the title.
				if (extras != null && extras.containsKey("is_share")) {
					is_share = extras.getString("is_share");
					SHAREURL = mHomeUrl;
					dec = title;
					titles = "学习课堂";
				}
			} catch (Exception e) {

			}
		}
		MApplication.getInstance().addActivity(this);
		try {
			// Asks for hardware acceleration on API level 11 and above. A failure here is ignored.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(
						android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		setContentView(R.layout.activity_ziliao_others2_web);

		mViewParent = (ViewGroup) findViewById(com.galtavex.beisu.R.id.webView1);
		re_top_title = (RelativeLayout) findViewById(R.id.top);

		initView();

		init();

		initErrorPage();
		// onDestroy unregisters this receiver. Each matching broadcast runs sendInfoToJs.
		IntentFilter intentFilter = new IntentFilter("com.galtavex.exampay");
		registerReceiver(broadcastReceiver, intentFilter);
		tv_loading = (TextView) mErrorView.findViewById(R.id.tv_loading);
		// Offline at start, the error view is shown at once with its message. Online, message 1
		// fires after 8000 ms and shows the error view only if progress never passed 10.
		if (!NetworkUtil.isConnected(Othersx6WebActivity.this)) {
			// 网络异常操作

			showErrorPage();

			Log.e(TAG, "showErrorPage203");
			tv_loading.setText("网络中断请检查网络");
		} else {
			mHandler2.sendEmptyMessageDelayed(1, 8000);
		}

	}


	private void initView() {
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		iv_web_back = (ImageView) findViewById(R.id.iv_web_back);
		iv_ceping_home_share = (ImageView) findViewById(R.id.iv_ceping_home_share);
		tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
		iv_ceping_home_share.setOnClickListener(this);
		iv_web_back.setOnClickListener(this);
		tv_web_off.setOnClickListener(this);
		if (mHomeUrl.indexOf("ishide") != -1) {
			re_top_title.setVisibility(View.GONE);
		}
		if ("1".equals(is_share)) {
			iv_ceping_home_share.setVisibility(View.VISIBLE);
			tv_web_off.setVisibility(View.GONE);
		}
	}

	/**
	 * reLoadWeb does nothing unless is_reload was set, for example by goLogin. Both flags then go
	 * back to true so that the next pause reloads again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		reLoadWeb();
		is_stop = true;
		is_re = true;
	}

	/**
	 * 初始化WebView加载页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// The web view is created in code and fills the webView1 container. Its parent is later
		// kept as webParentView so it can be swapped with the error view.
		mWebView = new X5WebView(this, null);

		mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://wap/pay?"))
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "调起微信失败！");
					}

				} else {
					// A new map is built for each link and holds only the plain "Referer" key.
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", referer); // refer值
					view.loadUrl(url, extraHeaders);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e(TAG, "开始url" + url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "onReceivedError: ------->errorCode" + errorCode
						+ ":" + description);
				// Any reported load error replaces the web view with the error view. It stays
				// there until the retry button runs reLoadWeb, which calls showSuccessPage.
				showErrorPage();

			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				Log.e(TAG, "结束url" + s);
				// From KitKat on, each finished page is asked for its beisuShare value. If the
				// result is JSON, its desc, title and link fill the share fields and the share
				// icon appears. A result that is not JSON leaves the fields unchanged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mWebView.evaluateJavascript(
							"javascript:beisuShare",
							new ValueCallback<String>() {

								@Override
								public void onReceiveValue(String value) {
									Gson gson2 = new Gson();
									if (JsonUtils.isJson(value)) {
										ShareBean sharebean = gson2.fromJson(
												value, ShareBean.class);
										dec = sharebean.getDesc();
										titles = sharebean.getTitle();
										SHAREURL = sharebean.getLink();
										iv_ceping_home_share
												.setVisibility(View.VISIBLE);
									}

								}
							});
				}
				// History is cleared here, once the page loaded by reLoadWeb has finished, so that
				// back navigation starts from that page.
				if(is_clearhistory){
					mWebView.clearHistory();
					is_clearhistory = false;
				}
				// Concatenating with "" turns a null title into the text "null".
				tv_home_title.setText(mWebView.getTitle() + "");
			}
		});



		// This view is hidden once progress reaches 100.
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		// This is the same container as mViewParent, because the web view was added to it above.
		webParentView = (FrameLayout) mWebView.getParent();

		mWebView.setWebChromeClient(new WebChromeClient() {
			// These fields remember the full-screen video view, the frame it replaced and the
			// callback, so that onHideCustomView can undo the swap.
			View myVideoView;
			View myNormalView;
			IX5WebChromeClient.CustomViewCallback callback;

			@Override
			public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
					JsResult arg3) {
				return super.onJsConfirm(arg0, arg1, arg2, arg3);
			}

			// 视频播放相关的方法

			@Override
			public void onShowCustomView(View view,
					IX5WebChromeClient.CustomViewCallback customViewCallback) {
				// The web_filechooser frame is taken out of its parent and the video view is put
				// in its place.
				FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
				ViewGroup viewGroup = (ViewGroup) normalView.getParent();
				viewGroup.removeView(normalView);
				viewGroup.addView(view);
				myVideoView = view;
				myNormalView = normalView;
				callback = customViewCallback;
			}

			@Override
			public void onHideCustomView() {
				// The callback is told once and then dropped. The original frame then goes back
				// into the parent that held the video view.
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
					viewGroup.removeView(myVideoView);
					viewGroup.addView(myNormalView);
				}
			}

			@Override
			public boolean onJsAlert(WebView arg0, String arg1, String arg2,
					JsResult arg3) {
				return super.onJsAlert(null, arg1, arg2, arg3);
			}

			@Override
			public void onReceivedTitle(WebView view, String webTitle) {
				super.onReceivedTitle(view, webTitle);
				// A title arriving also closes the loading dialog opened by the retry button.
				DialogUtil.dismiss(mDialog);
				tv_home_title.setText(webTitle + "");
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// At 100 the dialog and the loading layout go away. Any value above 10 (for
				// example 11) marks the load as started, so the 8-second timeout will not show the
				// error view.
				if (newProgress == 100) {
					DialogUtil.dismiss(mDialog);
					loadingLayout.setVisibility(View.GONE);
				}
				if (newProgress > 10) {
					Progressflag = true;
				}

			}

			// The single-Uri chooser callbacks store their callback in uploadFile and open the
			// picker at once, with no permission request.
			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType) {
				Log.i("test", "openFileChooser 1");
				uploadFile = valueCallback;
				openFileChooseProcess();
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
				Log.i("test", "openFileChooser 3");
				uploadFile = valueCallback;
				openFileChooseProcess();
			}

			// For Android >= 5.0
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// From Android 5.0 on, the camera permission is requested first, and the picker
				// opens only from permissionListener.onSucceed. Returning true leaves the page
				// waiting until uploadFiles is answered in onActivityResult or onFailed.
				Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
				AndPermission.with(Othersx6WebActivity.this)
						.requestCode(REQUEST_CODE_PERMISSION_CAMERA)
						.permission(Permission.CAMERA)
						.callback(permissionListener)
						.rationale(rationaleListener)
						.start();
				uploadFiles = filePathCallback;
				return true;
			}

		});

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// Page JavaScript reaches JSInterface as window.webviewShare. Its methods that touch views
		// post to the UI thread with runOnUiThread.
		mWebView.addJavascriptInterface(new JSInterface(), "webviewShare");
		long time = System.currentTimeMillis();

		extraHeaders = new HashMap<>();
		referer = "http://www.learnhub.example"; //referer的url
		// The plain "Referer" key is added on every version by the line after this branch.
		if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
			extraHeaders.put("Referer ", referer);
		} else {
			extraHeaders.put("Referer", referer);
		}
		extraHeaders.put("Referer", referer);
		// The first load uses the address with the user's parameters appended.
		cUrl = getUrlInfo();
		mWebView.loadUrl(cUrl,extraHeaders);
		TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
		CookieSyncManager.createInstance(Othersx6WebActivity.this);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Opens the Matisse picker for one JPEG, PNG or GIF, with camera capture stored through the
	 * FileProvider authority. Request code 0 matches the first case in onActivityResult.
	 */
	private void openFileChooseProcess() {
		Matisse.from(Othersx6WebActivity.this)
				.choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//加载图片后缀名
				.countable(true)
				.maxSelectable(1)
				.gridExpectedSize(getResources().getDimensionPixelSize(
						R.dimen.grid_expected_size))
				.restrictOrientation(-1).thumbnailScale(0.85F).theme(R.style.Matisse_Zhihu)
				.imageEngine(new MatisseImageLoader())
				.capture(true).captureStrategy(new CaptureStrategy(true, "com.galtavex.beisu.FileProvider"))
				.forResult(0);
	}

	/**
	 * Analytics page timing starts here and is ended by onPageEnd in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			if (null != mWebView) {
				mWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageStart("通用WebView");// 统计页面
		MobclickAgent.onResume(Othersx6WebActivity.this);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("通用WebView");

		// Only when both flags are true does pausing stop the current load, reload the page and
		// pause the web view. Screens opened by login, the reader, the free player or the picker
		// clear one of the flags, so this step is skipped for them.
		if (is_stop && is_re) {
			mWebView.stopLoading();
			mWebView.reload();
			try {
				if (null != mWebView) {
					mWebView.onPause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e(TAG, "onPause");
		}

		DialogUtil.dismiss(mDialog);
		MobclickAgent.onPause(Othersx6WebActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is released first. The web view is then stopped, has
		// JavaScript turned off, is destroyed and set to null, and any failure while destroying it
		// is ignored.
		unregisterReceiver(broadcastReceiver);
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
				mWebView = null;
			} catch (Throwable ex) {
			}

		}
		UMShareAPI.get(this).release();
		DialogUtil.dismiss(mDialog);
		super.onDestroy();
	}

	/**
	 * Any broadcast matching the "com.galtavex.exampay" filter tells the page that payment
	 * succeeded.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				sendInfoToJs();
		}
	};

	public void sendInfoToJs() {
		// Posting to the web view runs loadUrl on the UI thread, which calls the page's
		// weChatPaySuccess() function.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:weChatPaySuccess()");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history and is_main "1", the back key goes to gotoMainActivity. With ftype true or
		// is_redirect "1" it finishes, and otherwise it goes back one page. Without history, only
		// is_main "1" is handled here; every other case falls through to the default back
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if ("1".equals(is_main)) {
				gotoMainActivity();
			} else {
				if (ftype || "1".equals(is_redirect)) {
					finish();
				} else {
					mWebView.goBack();
				}
			}
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && "1".equals(is_main)) {
			gotoMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * uploadFile serves the older chooser callbacks and uploadFiles serves onShowFileChooser. Each
	 * is answered once and then set to null, so the page's file input can be used again.
	 */
	private ValueCallback<Uri> uploadFile;
	private ValueCallback<Uri[]> uploadFiles;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case 0:

					// Each callback is nulled after its first answer, so any URI after the first
					// one is ignored. maxSelectable(1) keeps the list to one item anyway.
					List<Uri> select = Matisse.obtainResult(intent);

					for (Uri uri : select) {
						if (uploadFile != null) {
							uploadFile.onReceiveValue(uri);
							Log.e(TAG, "uploadFile");
							uploadFile = null;
						}
						if (uploadFiles != null) {
							uploadFiles.onReceiveValue(new Uri[]{uri}); // 这里是数组
							Log.e(TAG, "uploadFiles"); // 为了验证，有没有进来选择

							uploadFiles = null;
						}
					}
					break;
				// 666 is the request code used by getExam for DownLoadActivity. An "is_ok" extra
				// of "1" shows the dialog about where the image was saved.
				case 666:
					if (intent.getExtras() != null && "1".equals(intent.getExtras().getString("is_ok"))) {
						showAlertDialogRecharge();
					}
					break;
				default:
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled result for any request code answers the pending chooser callbacks with
			// null.
			if (uploadFile != null) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
			if (uploadFiles != null) {
				uploadFiles.onReceiveValue(null);
				uploadFiles = null;
			}
		}
		//分享
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Posts uid, key, pay type, amount, video type and goods id to the pay URL. A response with
	 * code 0 passes the prepay fields to WeChatPayHelper. Any other code shows the server message
	 * in a dialog, and a network error shows a toast.
	 */
	public void Wxpay(String type, String money, String video_type, String goods_id) {

		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		params.put("type", type);//支付类型
		params.put("money", money);//支付金额
		params.put("video_type", video_type);//视频类型
		params.put("goods_id", goods_id);//购买的商品id

		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");  //添加APP-Key
		headers.put("APP-Secret", "APP-Secret"); //添加APP-Secret
		String url = ApiUrls.URL_GET_WXPAY;
		((HttpRequestBuilder) HttpClient.post().url(url))
				.params(params)
				.headers(headers)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "网络连接失败,请稍后再试");
					}

					@Override
					public void onResponse(String response, int id) {
						Gson gson = new Gson();
						WxpayData modles = gson.fromJson(response, WxpayData.class);
						if (modles.getCode() == 0) {
							WeChatPayHelper helper = new WeChatPayHelper(Othersx6WebActivity.this);
							helper.pay(modles.getData().getPrepayid(), modles.getData().getSign(), modles.getData().getPartnerid(), modles.getData().getNoncestr(),
									modles.getData().getTimestamp());
						} else {
							// Both dialog buttons only dismiss the dialog.
							showAlertDialog("系统提示", modles.getMsg(), "", "关闭", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											myDialog.dismiss();
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											myDialog.dismiss();
										}
									}, true);
						}
					}
				});
	}

	public void showAlertDialogRecharge() {
		// This is a local AlertDialog, not the mDialog field. Its layout is set after show(), so
		// the custom content replaces the dialog's built-in content.
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);
		mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView tv_ceping_prompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
		TextView buyactivity_sure_head_tv = (TextView) mDialog.getWindow().findViewById(R.id.buyactivity_sure_head_tv);
		buyactivity_sure_head_tv.setText("温馨提示");
		TextView buyactivity_sure = (TextView) mDialog.getWindow().findViewById(R.id.buyactivity_sure);
		tv_ceping_prompt.setText("图片保存在存储卡/learnhub/");
		buyactivity_sure.setText("我知道了");
		mDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

		/**
		 * Loads the new intent's data URI as it stands, without getUrlInfo's parameters or the
		 * Referer header. The call is ignored if the intent, the web view or the data is null.
		 */
		@Override
	protected void onNewIntent(Intent intent) {
		if (intent == null || mWebView == null || intent.getData() == null)
			return;
		mWebView.loadUrl(intent.getData().toString());
	}

	/**
	 * Every method catches its own exceptions and prints them, so a failure never reaches the
	 * page.
	 */
	@SuppressWarnings("unused")
	class JSInterface {

		/**
		 * These two payment callbacks only log the text they receive.
		 */
		@JavascriptInterface
		public void continueH5Pay(String text1) {
			Log.e("AAAA", "AAAAAAoncontinueH5Pay" + text1);

		}

		@JavascriptInterface
		public void completeH5Pay(String text1) {
			Log.e("AAAA", "AAAAAAoncompleteH5Pay" + text1);
		}

		/**
		 * 点击专辑分享
		 */
		@JavascriptInterface
		public void getShare(String text) {
			// Parses the JSON, stores the share fields, then opens the link share board on the UI
			// thread.
			try {
				Gson gson2 = new Gson();

				ShareBean sharebean = gson2.fromJson(text, ShareBean.class);
				dec = sharebean.getTitle();
				titles = sharebean.getDesc();
				SHAREURL = sharebean.getLink();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPopupWindow();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/**
		 * The text is an image URL that is shared through initPopupWindowbyimage on the UI thread.
		 */
		@JavascriptInterface
		public void shareImage(String text) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPopupWindowbyimage(text);
					}
				});
				Log.e("shareImage", text + "");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		//关闭
		@JavascriptInterface
		public void getfinish() {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 已购课程
		 */
		@JavascriptInterface
		public void pushBoughtCourse() {
			// The bought-courses screen opens only when checkLogin returns true.
			try {
				if (AppInfoUtils.checkLogin(Othersx6WebActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(Othersx6WebActivity.this, BuyCourseActivity.class);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 *
		 课程详情点击微信支付
		 */
		@JavascriptInterface
		public void weChatPay(String text){
			// Records pay source "4", then maps payType to type, price to money, packageType to
			// video_type and id to goods_id for Wxpay.
			try {

				Gson gson = new Gson();
				WePayBean payModel = gson.fromJson(text, WePayBean.class);
				UserPrefs.setPayFrom(Othersx6WebActivity.this,"4");
				Wxpay(payModel.getPayType(), payModel.getPrice(),payModel.getPackageType(), payModel.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 打开积分页
		 */
		@JavascriptInterface
		public void goIntegral(){
			try {
				Intent intent = new Intent(Othersx6WebActivity.this, CreditActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 未授予相机权限时跳转到应用设置页
		 */
		@JavascriptInterface
		public void getFile(){
			// Acts only after the camera permission was denied. It opens this app's system
			// settings page and closes the activity.
			try {
				if(!ix_permission){
					Toast.makeText(Othersx6WebActivity.this,"请打开相机的权限！",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 跳转登录页
		 */
		@JavascriptInterface
		public void goLogin(){
			// is_stop false keeps onPause from reloading while the login screen opens. is_reload
			// true makes onRestart run reLoadWeb, so on return the URL is rebuilt with the new uid
			// and key, and is_stop then goes back to true.
			try {
			    is_reload = true;
				is_stop = false;
				Intent intent=new Intent(Othersx6WebActivity.this,LoginActivity.class);
                Bundle bundle =new Bundle();
                bundle.putString("isfinish","1");
                intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 智能点读
		 */
		@JavascriptInterface
		public void getDianduData(String dianduData){
			// A null value is ignored. Clearing is_re keeps the page from reloading in onPause
			// while the reader screen runs.
			if (dianduData != null) {
				try {
					is_re = false;
					Intent mIntent = new Intent(Othersx6WebActivity.this, IfiytekMainActivity.class);
					Bundle extras = new Bundle();
					extras.putString("dianduData", dianduData);
					mIntent.putExtras(extras);
					startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 免费套餐播放视频
		 */
		@JavascriptInterface
		public void packageFreeVideo(String json){
			// The JSON goes to the player as the "cid" extra without being parsed. An empty string
			// shows a toast, and a null one throws inside the try and is only printed.
			try {
				if (!json.isEmpty()) {
					Intent mIntent = new Intent(Othersx6WebActivity.this, PlayActivity.class);
					Bundle extras = new Bundle();
					extras.putString("cid", json);
					mIntent.putExtras(extras);
					startActivity(mIntent);
					is_re = false;
				} else {
					ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * 课程详情点击购买套餐
		 */
		@JavascriptInterface
		public void buyVideoPackage(String json) {
			// The raw JSON is saved to preferences, and its type is passed to the VIP list screen.
			try {
				if (!json.isEmpty()) {
					Gson gson = new Gson();
					CourseBean coursebean = gson.fromJson(json, CourseBean.class);
					UserPrefs.saveCourseInfo(Othersx6WebActivity.this, json);
					Intent mIntent = new Intent(Othersx6WebActivity.this, CoursevipListActivity.class);
					Bundle extras = new Bundle();
					extras.putString("type", coursebean.getType());
					mIntent.putExtras(extras);
					startActivity(mIntent);
				} else {
					ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 点击套餐列表
		 */
		@JavascriptInterface
		public void packageVideoList(String json) {
			// Saves the JSON as buyVideoPackage does, and passes both type and title to the lesson
			// list.
			try {
				if (!json.isEmpty()) {
					Gson gson = new Gson();
					CourseBean coursebean = gson.fromJson(json, CourseBean.class);
					UserPrefs.saveCourseInfo(Othersx6WebActivity.this, json);
					Intent mIntent = new Intent(Othersx6WebActivity.this, LessonListActivity.class);
					Bundle extras = new Bundle();
					extras.putString("type", coursebean.getType());
					extras.putString("typename", coursebean.getTitle());
					mIntent.putExtras(extras);
					startActivity(mIntent);

				} else {
					ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 微信充值
		 */
		@JavascriptInterface
		public void weChatRecharge(String json) {
			// A recharge sends empty video type and goods id, and records pay source "5" after the
			// request has been started.
			try {
				if (!json.isEmpty()) {
					Gson gson = new Gson();
					WePayBean payModel = gson.fromJson(json, WePayBean.class);
					Wxpay(payModel.getPayType(), payModel.getPrice(), "", "");
					UserPrefs.setPayFrom(Othersx6WebActivity.this,"5");
				} else {
					ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * 动态修改标题
		 */
		@JavascriptInterface
		public void htmlPageTitle(String title) {
				// The title change is posted to the UI thread because this method is called from
				// page JavaScript.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_home_title.setText(title);
					}
				});
		}

		/**
		 * 打开淘宝详情
		 */
		@JavascriptInterface
		public void openTaobaoDetail(String json) {

			// Opens the JSON's url through the Baichuan trade SDK with OpenType.Native. The false
			// flag keeps the page open when the user returns from the native client.
			try {
				Gson gson = new Gson();
				TaoUrlBean taoUrlBean = gson.fromJson(json, TaoUrlBean.class);
				taoUrlBean.getCode();
				String url = taoUrlBean.getUrl();

				//准备url
				AlibcPage alibcPage = new AlibcPage(url);
//设置显示参数
//参数1：显示方式，AlibcOpenType.Native：opentaobao，AlibcOpenType.H5：webview
//参数2：用户在使用手淘homekey返回手淘客户端时，是否关闭当前的页面，true关闭，false不关闭
				AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
				AlibcTrade.show(Othersx6WebActivity.this, alibcPage, alibcShowParams, null, null, new AlibcTradeCallback() {
					@Override
					public void onTradeSuccess(TradeResult tradeResult) {
						//交易成功回调
					}

					@Override
					public void onFailure(int i, String s) {
						//交易失败回调
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//智能听写下载
		@JavascriptInterface
		public void getExam(String json) {
			// Starts DownloadService with the JSON under "Exam_Down_Url" and opens
			// DownLoadActivity for result 666. That result can trigger showAlertDialogRecharge.
			try {
				if (!json.isEmpty()) {
					datadown = json;
					Intent intent = new Intent(Othersx6WebActivity.this, DownloadService.class);
					intent.putExtra("Exam_Down_Url", datadown);
					startService(intent);//打开服务在service中调起下载
					Intent mIntent = new Intent(Othersx6WebActivity.this, DownLoadActivity.class);
					Bundle extras = new Bundle();
					extras.putString("type", "1");
					mIntent.putExtras(extras);
					startActivityForResult(mIntent, 666);
				} else {
					ToastUtils.show(Othersx6WebActivity.this, (CharSequence) "拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Builds a web share from SHAREURL, titles and dec, with the launcher icon as thumbnail, for
	 * four targets. Results go to umShareListener.
	 */
	private void initPopupWindow() {
		ShareBoardConfig shareboard = new ShareBoardConfig();
		shareboard.b(ShareBoardConfig.f, 5);
		shareboard.c(false);
		shareboard.b(false);
		shareboard.d(false);

		UMImage image = new UMImage(this, R.mipmap.ic_launcher);
		UMWeb web = new UMWeb(SHAREURL);
		web.setTitle(titles);
		web.setThumb(image);
		web.setDescription(dec);
		mShareAction = new ShareAction(this)
				.withMedia(web)
				.setDisplayList(
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
				.setCallback(umShareListener);
		mShareAction.open(shareboard);
	}

	private void initPopupWindowbyimage(String img) {

		share_image = img;
		ShareBoardConfig shareboard = new ShareBoardConfig();
		shareboard.b(ShareBoardConfig.f, 5);
		shareboard.c(false);
		shareboard.b(false);
		shareboard.d(false);


		UMImage image = new UMImage(this, share_image);
		UMImage thumb = new UMImage(this, share_image+"?x-oss-process=image/resize,w_150,limit_0");
		image.setThumb(thumb);

		mShareAction = new ShareAction(this)
				.withMedia(image)
				.setDisplayList(
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
				.setCallback(umShareListener);
		mShareAction.open(shareboard);
	}

	/**
	 * onStart warns with a toast when the chosen platform's app is not installed. The other
	 * callbacks show a toast for success, failure or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

			//分享开始的回调
			if (!UMShareAPI.get(Othersx6WebActivity.this).isInstall(Othersx6WebActivity.this, platform)) {
				Toast.makeText(Othersx6WebActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(Othersx6WebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(Othersx6WebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(Othersx6WebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Opens login when neither login check passes, and the main screen otherwise. Both paths use
	 * the same slide animation and then finish this activity.
	 */
	public void gotoMainActivity() {
		if (!UserPrefs.isLogin(Othersx6WebActivity.this)
				&& !UserPrefs.isLoggedIn(Othersx6WebActivity.this)) {
			Intent mIntent = new Intent();
			mIntent.setClass(Othersx6WebActivity.this, LoginActivity.class);
			startActivity(mIntent);
			overridePendingTransition(com.galtavex.beisu.R.anim.slide_in_left, com.galtavex.beisu.R.anim.slide_out_right);
			finish();
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(Othersx6WebActivity.this, MainActivity.class);
			startActivity(mIntent);
			overridePendingTransition(com.galtavex.beisu.R.anim.slide_in_left, com.galtavex.beisu.R.anim.slide_out_right);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow follows is_main, then web history, then finish. The close icon follows
		// is_main, then finish. The retry button shows a loading dialog that message 2 closes
		// after 2000 ms, sets is_reload and calls reLoadWeb; when offline that call does nothing
		// and the error view stays.
		switch (v.getId()) {
			case R.id.iv_ceping_home_share:
				initPopupWindow();
				break;
			case R.id.iv_web_back:
				if ("1".equals(is_main)) {
					gotoMainActivity();
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				}
				break;
			case R.id.tv_web_off:
				if ("1".equals(is_main)) {
					gotoMainActivity();
				} else {
					finish();
				}
				break;
			case R.id.bt_main_again:

				mDialog = DialogUtil.showLoading(Othersx6WebActivity.this, true,true);
				mHandler2.sendEmptyMessageDelayed(2, 2000);
				is_reload = true;
				reLoadWeb();
				Log.e(TAG, "重新加载");
				break;
			default:
				break;
		}

	}

	/**
	 * Message 1 is posted 8000 ms after onCreate when the device is online, and message 2 is
	 * posted by the retry button.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (!Progressflag) {
						Log.e(TAG, "showErrorPage128");
						showErrorPage();
						tv_loading.setText("网络开小差啦~~~");
					}
					break;
				case 2:
					DialogUtil.dismiss(mDialog);
					break;
				default:
					break;
			}
		}

        ;
	};

	/**
	 * removeAllViews means only one of the web view and the error view is in the container at a
	 * time. Each is added at index 0 at full size.
	 */
	private void showSuccessPage() {
		Log.e(TAG, "showSuccessPage");
		webParentView.removeAllViews();
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		webParentView.addView(mWebView, 0, mLayoutParams);
	}
	private void showErrorPage() {
		Log.e(TAG, "showErrorPage");
		webParentView.removeAllViews();
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		webParentView.addView(mErrorView, 0, mLayoutParams);
	}

	/**
	 * The error view is inflated only once, and its retry button is routed to onClick.
	 */
	private void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.main_loading, null);
			bt_main_again = (Button) mErrorView.findViewById(R.id.bt_main_again);
			bt_main_again.setOnClickListener(this);
		}
	}

	/**
	 * Runs only when is_reload is set and the device is online. It rebuilds the URL so the current
	 * login state is sent, marks the history for clearing in onPageFinished, and puts the web view
	 * back.
	 */
	private void reLoadWeb() {
		if (is_reload && NetworkUtil.isConnected(Othersx6WebActivity.this)) {
			is_reload = false;
			is_clearhistory = true;
			cUrl = getUrlInfo();
			mWebView.loadUrl(cUrl,extraHeaders);
			showSuccessPage();
			Log.e(TAG, "重新加载t");
		}
		Log.e(TAG, "重新加载f");
	}

	/**
	 * 拼接带用户参数的页面地址
	 */

	private String getUrlInfo() {
		String url;
		if (mHomeUrl.indexOf("?") == -1) {
			url = mHomeUrl + "?uid=" + UserPrefs.getUid(Othersx6WebActivity.this) + "&key=" + UserPrefs.getKey(Othersx6WebActivity.this) + "&version=1&code_version=" + AppInfoUtils.getVersionCode(Othersx6WebActivity.this);
		} else {
			url = mHomeUrl + "&uid=" + UserPrefs.getUid(Othersx6WebActivity.this) + "&key=" + UserPrefs.getKey(Othersx6WebActivity.this) + "&version=1&code_version=" + AppInfoUtils.getVersionCode(Othersx6WebActivity.this);
		}
		return url;
	}

	/**
	 * 相机权限请求码
	 */
	private static final int REQUEST_CODE_PERMISSION_CAMERA = 102;

	/**
	 * 设置页请求码
	 */
	private static final int REQUEST_CODE_SETTING = 300;

	/**
	 * Rationale支持，这里自定义对话框。
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		// The refuse button calls rationale.cancel and the settings button calls rationale.resume.
		// Both buttons then dismiss the dialog.
		@Override
		public void showRequestPermissionRationale(int requestCode,final Rationale rationale) {

			createDialog("您没有打开必要的权限，影响正常使用！","拒绝" ,"去设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用户拒绝了权限申请。
					rationale.cancel();
					dialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用户同意权限申请。
					rationale.resume();
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * 多个权限的回调，在这里统一处理。
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		// Once the camera permission is granted, is_stop goes false so that leaving for the picker
		// skips the onPause reload, and the picker opens.
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
			// 权限申请成功回调。
			// 这里的requestCode就是申请时设置的requestCode。
			// 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
			switch (requestCode) {
				case REQUEST_CODE_PERMISSION_CAMERA: {
					ix_permission = true;
					is_stop = false;
					openFileChooseProcess();
					break;
				}
				default:
					break;
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			switch (requestCode) {
				// The denial is remembered for getFile, and a pending uploadFiles callback is
				// answered with null.
				case REQUEST_CODE_PERMISSION_CAMERA: {
					ix_permission = false;
					Toast.makeText(Othersx6WebActivity.this, "相机权限申请失败！", Toast.LENGTH_SHORT).show();
					// The page's file input gets an empty answer, so it can be used again.
					if (uploadFiles != null) {
						uploadFiles.onReceiveValue(null);
						uploadFiles = null;
					}
					break;
				}
				default:
					break;
			}
			// 权限申请失败回调。
			if (AndPermission.hasAlwaysDeniedPermission(Othersx6WebActivity.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog(Othersx6WebActivity.this, REQUEST_CODE_SETTING)
						.setTitle("权限申请失败")
						.setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
						.setPositiveButton("好，去设置")
						.show();
			}
		}
	};
}
