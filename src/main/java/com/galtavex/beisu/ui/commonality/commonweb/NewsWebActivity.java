/*
 * Shows a news article in a WebView and lets the user collect it or share it through the Umeng
 * share SDK. onCreate reads the article fields from the intent extras and, when the id key is
 * present, runs detailLoader on the background executor; handleDetailResponse turns the server
 * code into a message for detailHandler, which on the main thread loads the returned url, sets the
 * collect icon and installs the WebViewClient. The collect button runs collectLoader the same way,
 * through handleCollectResponse and collectHandler, which flips isLiked and the icon. Share
 * buttons in a popup set shareChannel and start a ShareThread that posts to shareHandler, which
 * builds the ShareAction for that channel. Page scripts call back into the activity through
 * JsBridge.
 */
package com.galtavex.beisu.ui.commonality.commonweb;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.f;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.me.CreditActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.JsCommandBean;
import com.galtavex.beisu.ui.login.LoginActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.ShareReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String newsUrl;
	/**
	 * Set equal to newsUrl once details load; JsBridge.getShare replaces it with the link the page
	 * supplies, so later shares use that link.
	 */
	private String shareUrl;
	private LinearLayout shareLayout, collectLayout, backLayout;
	private String newsId, title, subTitle, shareTitle;
	private String titleImageUrl;
	/**
	 * Collect state from the server's is_like field: "0" means collected, a toggle away from "0"
	 * sets "2", and any value other than "0" is treated as not collected.
	 */
	private String isLiked;
	/**
	 * Set by the collect click just before collectLoader runs and sent as contype: "2" when
	 * isLiked is "0", otherwise "1".
	 */
	private String collectType ;
	private ImageView collectIcon,shareIcon;

	private static final int DEFAULT_CODE = 0;

	private PopupWindow sharePopup;// 分享弹窗

	/**
	 * Selects the platform in shareHandler, 0 to 4 in button order: WeChat friend, WeChat circle,
	 * QQ, Qzone, Weibo. It is read when the message is handled, not when it is posted.
	 */
	private int shareChannel = DEFAULT_CODE;// 分享渠道标识

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the main looper
	 * where the share SDK can show its UI. Every channel sends title as text, shareTitle as title
	 * and shareUrl as target; the Weibo case attaches no image.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DEFAULT_CODE) {
				switch (shareChannel) {
				case 0: {
					shareChannel = 0;
					UMImage image = new UMImage(
							NewsWebActivity.this, titleImageUrl);
					new ShareAction(NewsWebActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(shareListener)
							.withText(title)
							.withTargetUrl(shareUrl)
							.withTitle(shareTitle)
							.withMedia(image).share();
				}
				break;
				case 1: {
					UMImage image = new UMImage(
							NewsWebActivity.this, titleImageUrl);
					new ShareAction(NewsWebActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(shareListener)
							.withText(title)
							.withTargetUrl(shareUrl)
							.withTitle(shareTitle)
							.withMedia(image).share();
				}
				break;
				case 2: {
					UMImage image = new UMImage(
							NewsWebActivity.this, titleImageUrl);
					new ShareAction(NewsWebActivity.this)
							.setPlatform(SHARE_MEDIA.QQ)
							.setCallback(shareListener)
							.withText(title)
							.withTargetUrl(shareUrl)
							.withTitle(shareTitle)
							.withMedia(image).share();
				}
				break;
				case 3: {
					UMImage image = new UMImage(
							NewsWebActivity.this, titleImageUrl);
					new ShareAction(NewsWebActivity.this)
							.setPlatform(SHARE_MEDIA.QZONE)
							.setCallback(shareListener)
							.withText(title)
							.withTargetUrl(shareUrl)
							.withTitle(shareTitle)
							.withMedia(image).share();

				}
				break;
				case 4: {
					UMImage image = new UMImage(NewsWebActivity.this, titleImageUrl);
					new ShareAction(NewsWebActivity.this)
							.setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
							.withText(title)
							.withTargetUrl(shareUrl)
							.withTitle(shareTitle)
							.share();
				}
				break;
				}
			}
		}

	};

	private String jsShareTitle;
	private String jsShareDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_home_web);
		Bundle extra = getIntent().getExtras();
		// Without the id key no detail request is made, so newsUrl and isLiked stay null.
		if (extra != null && extra.containsKey("")) {
			newsId = extra.getString("");
			title = extra.getString("title");
			subTitle = extra.getString("subtitle");
			titleImageUrl = extra
					.getString("titleimg");
			shareTitle = extra.getString("sharetitle");
			// The loader starts at once, but its results reach detailHandler on the main thread
			// only after onCreate returns, so webView and collectIcon, assigned below, are ready
			// by then.
			BackgroundExecutor.getInstance().execute(
					detailLoader);
		}
		initViews();
		webView = (WebView) findViewById(R.id.web_home_ziliao);

		/**
		 * 开启缓存
		 */
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// setMixedContentMode exists from API 21; compatibility mode lets an HTTPS page load some
		// HTTP content such as images.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// 设置webview缩放，是否显示缩放按钮
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Built-in zoom with the on-screen controls hidden gives pinch zoom only.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// 支持缩放，适配到当前屏幕
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webView.setWebChromeClient(new WebChromeClient());
		// JsBridge methods become callable from page scripts under the registered name.
		webView.addJavascriptInterface(new JsBridge(), "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A login refresh flag of "0" triggers one reload with the user's uid and key appended;
		// the flag is cleared first so later onStart calls do not reload again. The parameters
		// begin with "&", so they extend a query string already in newsUrl.
		if ("0".equals(UserPrefs.getLoginRefreshFlag(this))) {
			UserPrefs.setLoginRefreshFlag(this, "");
			webView.loadUrl(newsUrl + "&uid=" + UserPrefs.getUid(this) + "&key=" + UserPrefs.getKey(this));
			
			f.b("URL", newsUrl);
		}
	}

	private void initViews() {
		shareLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_share);
		collectLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
		backLayout = (LinearLayout) findViewById(R.id.li_ziliao_home_back);
		collectIcon = (ImageView)findViewById(R.id.iv_ziliao_home_shoucang);
		shareIcon = (ImageView)findViewById(R.id.iv_ziliao_home_share);
		shareLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.li_ziliao_home_back:
			NewsWebActivity.this.finish();
			break;
		case R.id.li_ziliao_home_shoucang:
			// Example: isLiked "0" sends contype "2"; null or any other value sends "1".
			if ("0".equals(isLiked)){
				collectType = "2";
			}else{
				collectType = "1";
			}
			BackgroundExecutor.getInstance().execute(
					collectLoader);
			break;
		case R.id.iv_ziliao_home_share:
			openShareBoard();
			break;
		// Each share button records its channel, posts through a new ShareThread and closes the
		// popup at once; the share itself happens later in shareHandler.
		case R.id.wechat://分享给微信好友
			shareChannel = 0;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.wechat_circle://分享到微信朋友圈
			shareChannel = 1;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.qq://分享给qq好友
			shareChannel = 2;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.Qzone://分享到qq空间
			shareChannel = 3;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		case R.id.weibo://分享到新浪微博
			shareChannel = 4;
			new ShareThread().start();
			sharePopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Only posts a DEFAULT_CODE message; the handler is bound to the main looper, so the share
	 * work runs there whatever thread posts it.
	 */
	private class ShareThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = DEFAULT_CODE;
			shareHandler.sendMessage(msg);
		}
	}

	/* 获取新闻详情 */
	private Runnable detailLoader = new Runnable() {
		@Override
		public void run() {
			// Runs on the background executor and sends uid, key and the article id. An exception
			// from the request or JSON parsing becomes a what=2 message with a timeout text; JSON
			// errors inside handleDetailResponse are caught there and send nothing.
			Bundle params = new Bundle();
			params.putString("uid", UserPrefs.getUid(NewsWebActivity.this));
			params.putString("key", UserPrefs.getKey(NewsWebActivity.this));
			params.putString("", newsId);
			try {
				String response = HttpClient.request(ApiUrls.NEWS_DETAIL, params);
				JSONObject data = new JSONObject(response);
				System.out.println("" + response);
				handleDetailResponse(data);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				detailHandler.sendMessage(msg);
			}
		}
	};

	/* 分析新闻详情 */
	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the server's data field as a string; case 1 does not show msg.obj,
			// case 2 shows it, and 3 or anything else is ignored.
			switch (msg.what) {
			case 0: {
				String data = (String) msg.obj;
				try {
					// A missing url or is_like field throws JSONException, which is printed, so
					// neither the page load nor the WebViewClient happens.
					JSONObject dataJsonObject = new JSONObject(data);
					newsUrl = dataJsonObject.getString("url");
					shareUrl = newsUrl;
					isLiked = dataJsonObject
							.getString("is_like");//0为已收藏
					if (isLiked.equals("0")){
						collectIcon.setImageResource(R.drawable.icon_ziliao_shou);
					}else{
						collectIcon.setImageResource(R.drawable.icon_ziliao_noshou);
					}
					webView.loadUrl(newsUrl);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						@SuppressWarnings("deprecation")
						public boolean shouldOverrideUrlLoading(WebView view,
																String url) {
							// Both http and https links start with "http" and load in this same
							// WebView. Every other scheme is consumed by returning true, so the
							// WebView never navigates to it; its text is only parsed as a
							// JsCommandBean and parse errors are swallowed.
							if (url.startsWith("http")) {
								view.loadUrl(url);
								return true;
							}
							// 非 http 链接视为 JS 调用 Native 的指令
							Gson gson = new Gson();
							try {
								// 封装bean对象
								JsCommandBean command = gson.fromJson(url,
										JsCommandBean.class);
								
									return true;
								
							} catch (Exception e) {
							}
							return true;
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1:
				Toast.makeText(NewsWebActivity.this, "",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(NewsWebActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/*收藏点赞*/private Runnable collectLoader = new Runnable() {
		@Override
		public void run() {
			// Same request pattern as detailLoader, adding contype; collectType is read on the
			// background thread after the click has set it.
			Bundle params = new Bundle();
			params.putString("uid", UserPrefs.getUid(NewsWebActivity.this));
			params.putString("key", UserPrefs.getKey(NewsWebActivity.this));
			params.putString("", newsId);
			params.putString("contype", collectType);
			try {
				String response = HttpClient.request(ApiUrls.NEWS_COLLECT, params);
				JSONObject data = new JSONObject(response);
				handleCollectResponse(data);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				collectHandler.sendMessage(msg);
			}
		}
	};

	/* 分析收藏点赞 */
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String data = (String) msg.obj;
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Toggles local state only after a code 0 reply: from "0" to "2" with the
				// not-collected icon, otherwise to "0" with the collected icon. Example: is_like
				// "1" from the server, a click sends contype "1", and success sets isLiked "0".
				if ("0".equals(isLiked)){
					collectIcon.setImageResource(R.drawable.icon_ziliao_noshou);
					isLiked = "2";
				}else{
					collectIcon.setImageResource(R.drawable.icon_ziliao_shou);
					isLiked = "0";
				}
				break;
			}
			case 1:
				Toast.makeText(NewsWebActivity.this, "",
						Toast.LENGTH_SHORT).show();;
				break;
			case 2:
				Toast.makeText(NewsWebActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called on the background thread; maps server code 0 to a detailHandler message carrying the
	 * data field, and codes 1 to 3 to messages carrying msg. A reply without code, or with another
	 * code, sends nothing. Example: {"code":2,"msg":"x"} yields what=2 and a toast of x.
	 */
	public void handleDetailResponse(JSONObject data) {
		try {
			if (data.has("code")) {
				int code = data.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = data.getString("data");
					detailHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = data.getString("msg");
					detailHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = data.getString("msg");
					detailHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = data.getString("msg");
					detailHandler.sendMessage(msg);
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
	 * Same mapping as handleDetailResponse but to collectHandler, and code 0 carries the msg
	 * field, which collectHandler shows as the success toast.
	 */
	public void handleCollectResponse(JSONObject data) {
		try {
			if (data.has("code")) {
				int code = data.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj = data.getString("msg");
					collectHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = data.getString("msg");
					collectHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = data.getString("msg");
					collectHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = data.getString("msg");
					collectHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openShareBoard() {
		showSharePopup();
	}
	
	

	// 显示分享弹窗
	private void showSharePopup() {
		// A new popup is inflated on each call and sharePopup points at the latest one; the
		// activity is the click listener, so onClick handles all five buttons.
		View mPopWindow = LayoutInflater.from(this).inflate(
				R.layout.share_custom_board, null);
		mPopWindow.findViewById(R.id.wechat).setOnClickListener(this);// 分享给微信好友
		mPopWindow.findViewById(R.id.wechat_circle).setOnClickListener(this);// 分享到微信朋友圈
		mPopWindow.findViewById(R.id.qq).setOnClickListener(this);// 分享给qq好友
		mPopWindow.findViewById(R.id.weibo).setOnClickListener(this);// 分享到微博
		mPopWindow.findViewById(R.id.Qzone).setOnClickListener(this);// 分享到qq空间
		sharePopup = new PopupWindow(mPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable, the popup closes on a touch outside it or on the
		// back key.
		sharePopup.setFocusable(true); // 设置PopupWindow可获得焦点
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setTouchable(true);
		// Shown at full width along the bottom of the decor view.
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Reports the successful share with the fixed code "3", then toasts; errors and
			// cancels only toast.
			ShareReporter.report(NewsWebActivity.this, "3");
			Toast.makeText(NewsWebActivity.this, "", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewsWebActivity.this, "",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewsWebActivity.this, "",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share SDK receives results from the platform apps and can call
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so the page time counted runs from resume to pause.
		MobclickAgent.onPageEnd("");
	}


	 // JSBridge
	 class JsBridge {
		 // 以java注解形式，将方法暴露给js
		 @JavascriptInterface
		 public void getShare(String shareContent) {
			 // Called by page script on a WebView background thread, hence runOnUiThread for the
			 // popup. The JSON must map to ShareBean; a parse failure, or null input giving a null
			 // shareBean, ends in the catch before the popup opens.
			 try {
				 Gson gson = new Gson();
				 ShareBean shareBean = gson.fromJson(shareContent,
						 ShareBean.class);
				 jsShareTitle = shareBean.getTitle();
				 jsShareDesc = shareBean.getDesc();
				 shareUrl = shareBean.getLink();
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 openShareBoard();
					 }
				 });
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 @JavascriptInterface
		 public void getfinish() {
			 // Lets the page close the activity.
			 try {
				 NewsWebActivity.this.finish();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 @JavascriptInterface
		 public void goIntegral() {
			 try {
				 Intent intent = new Intent(NewsWebActivity.this, CreditActivity.class);
				 startActivity(intent);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 @JavascriptInterface
		 public void goLogin() {
			 try {
				 // Opens LoginActivity with isfinish set to "1"; this activity stays open beneath
				 // it.
				 Intent intent = new Intent(NewsWebActivity.this, LoginActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("isfinish", "1");
				 intent.putExtras(bundle);
				 startActivity(intent);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 /**
		  * 将点读数据传给讯飞评测页面
		  */
		 @JavascriptInterface
		 public void getDianduData(String dianduData) {
			 try {
				 // Null data opens nothing; otherwise the raw string is passed as the dianduData
				 // extra.
				 if(dianduData != null){
				 Intent intent = new Intent(NewsWebActivity.this, IfiytekMainActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("dianduData", dianduData);
				 intent.putExtras(bundle);
				 startActivity(intent);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }
}
