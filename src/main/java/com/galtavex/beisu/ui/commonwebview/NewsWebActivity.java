/*
 * Shows an article page in a WebView for the item id passed in the launching intent, with a
 * favourite toggle, a share panel and a script bridge. onCreate starts a background fetch
 * (mRunable) whose response goes through handParseJson to mHandler on the main thread, which
 * stores URL and is_like, sets the favourite icon and loads the page. A favourite click picks
 * contype from is_like and runs mRunable1, whose reply goes through handParseJson1 to mHandler1,
 * which flips the icon and is_like. Page scripts call the webviewShare bridge to set shareUrl and
 * open the share panel, or to open login, credit or reading screens.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.ShareBean;
import com.galtavex.beisu.prefs.UserSession;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.me.CreditActivity;
import com.galtavex.beisu.teacher.share;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, favourite and share views wired in initview.
 */
public class NewsWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;// 网页加载页面
	private String aid;// 资料id
	private String contype;// 收藏
	private LinearLayout back;// 返回箭头
	private LinearLayout share;// 分享
	private LinearLayout shou;// 收藏
	private ImageView iv_ziliao_home_share;// 分享图标
	/**
	 * Success value of msg.what in both handlers; it equals server code 0, so it lands in their
	 * case 0.
	 */
	private static final int COMPLETED = 0;
	private TextView tv_ziliao_title;// 头部标题
	/**
	 * Stays null until the detail response is handled, and onClick ignores favourite taps while it
	 * is null; "0" picks one icon and any other value picks the other.
	 */
	private String is_like;
	private ImageView imis_like;// 收藏识别
	private String subtitle;// 头部标题
	/**
	 * Filled only by mHandler case 0; onStart and the share fallback read it.
	 */
	private String URL;// 首页网页地址
	/**
	 * Set by the page through getShare; while null, sharing uses URL instead.
	 */
	private String shareUrl;// 分享链接
	private int TYPE = 0;
	private String title;// 分享标题
	/**
	 * Given a fixed value in onCreate and used as the shared link's description.
	 */
	private String sharetitle;// 分享标题1
	private String titleimg;// 分享图片
	private String dec;// 描述
	private String titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_home_web);
		Bundle bundle = getIntent().getExtras();
		// Without an "aid" extra no fetch runs, so the page never loads and favourite taps stay
		// ignored.
		if (bundle != null && bundle.containsKey("aid")) {
			aid = bundle.getString("aid");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			titleimg = bundle.getString("titleimg");
			sharetitle = "倍速课堂";
			// The result reaches the views through mHandler on the main thread, which runs only
			// after onCreate returns, so webView is assigned by then.
			TaskExecutor.getInstance().execute(mRunable);// 加载数据
		}
		initview();// 初始化
		webView = (WebView) findViewById(R.id.web_home_ziliao);
		tv_ziliao_title = (TextView) findViewById(R.id.tv_ziliao_title);
		// String concatenation turns a null subtitle into the text "null".
		tv_ziliao_title.setText("" + subtitle);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存机制
		webView.getSettings().setDomStorageEnabled(true);// 开启DOM storage API功能
		// setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {// 混合内容只加载图片等被动内容，不加载http脚本
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setJavaScriptEnabled(true);// 设置Javascript可用
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置WebChromeClient，处理js的 alert，confirm 弹出框，以及页面加载进度的监听
		webView.setWebChromeClient(new WebChromeClient());

		// Page scripts reach the JSInterface methods as window.webviewShare.
		webView.addJavascriptInterface(new JSInterface(), "webviewShare");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads only when the session flag is "0", and sets it to "1" first so the reload
		// happens once per reset.
		if ("0".equals(UserSession.getFlag(this))) {
			UserSession.setFlag(this, "1");
			// Joins with "&", so this relies on URL already holding a query string.
			webView.loadUrl(URL + "&uid=" + UserSession.getUid(this) + "&key=" + UserSession.getKey(this));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		share = (LinearLayout) findViewById(R.id.li_ziliao_home_share);
		shou = (LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
		back = (LinearLayout) findViewById(R.id.li_ziliao_home_back);
		imis_like = (ImageView) findViewById(R.id.iv_ziliao_home_shoucang);
		iv_ziliao_home_share = (ImageView) findViewById(R.id.iv_ziliao_home_share);// 分享
		share.setOnClickListener(this);
		shou.setOnClickListener(this);
		back.setOnClickListener(this);
		iv_ziliao_home_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_ziliao_home_back:// 返回键
			finish();
			break;
		case R.id.li_ziliao_home_shoucang:
			// 收藏状态尚未加载时不处理
			if (is_like == null) {
				break;
			}
			// Example: is_like "0" sends contype "2"; any other value sends "1".
			if (is_like.equals("0")) {
				contype = "2";
			} else {
				contype = "1";
			}
			// The request runs off the main thread; mHandler1 applies the result.
			TaskExecutor.getInstance().execute(mRunable1);// 加载数据
			break;
		case R.id.iv_ziliao_home_share:
			initUmentShare(); // 弹出分享框
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = new Bundle();// 放到键值对中
			bundle.putString("uid", UserSession.getUid(NewsWebActivity.this));// 用户id
			bundle.putString("key", UserSession.getKey(NewsWebActivity.this));
			bundle.putString("aid", aid);// 资料id
			try {
				// Blocking call; any failure, including unparsable JSON, is reported as message 2
				// with the timeout text.
				String json = HttpHelper.request(ApiUrls.NEWS_DETAIL, bundle);
				JSONObject object = new JSONObject(json);
				System.out.println("------------025555" + json);
				handParseJson(object);// 调用解析
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);// 发送消息
			}
		}
	};

	/**
	 * Built during field setup on the main thread, so its messages run on the main looper, where
	 * touching views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;

				try {
					JSONObject object = new JSONObject(obj);
					// A missing "url" or "is_like" throws JSONException, which is only printed, so
					// nothing loads.
					URL = object.getString("url");
					is_like = object.getString("is_like");
					if (is_like.equals("0")) {
						imis_like.setImageResource(R.drawable.icon_ziliao_shou);
					} else {
						imis_like.setImageResource(R.drawable.icon_ziliao_noshou);
					}
					webView.loadUrl(URL);
					// The client is set after the first loadUrl; returning true stops the WebView
					// from navigating by itself, so http and https links are reloaded here while
					// other schemes never load and are handed to Gson, with parse errors ignored.
					webView.setWebViewClient(new WebViewClient() {

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							if (!url.startsWith("http")) {
								Gson gson = new Gson();
								try {
									share share = gson.fromJson(url, share.class);
								} catch (Exception e) {

								}

							} else {
								view.loadUrl(url);
							}
							return true;
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Code 1 shows fixed text and ignores the server message.
			case 1:
				Toast.makeText(NewsWebActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			// Codes 2 and 3 show the server message; local failures send 2 with their own text.
			case 3:
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 加载收藏数据
	 */
	private Runnable mRunable1 = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = new Bundle();// 放到键值对中
			bundle.putString("uid", UserSession.getUid(NewsWebActivity.this));// 用户id
			bundle.putString("key", UserSession.getKey(NewsWebActivity.this));
			bundle.putString("aid", aid);// 资料id
			bundle.putString("contype", contype);// 收藏类型
			try {
				String json = HttpHelper.request(ApiUrls.NEWS_COLLECT, bundle);
				JSONObject object = new JSONObject(json);
				handParseJson1(object);// 调用解析
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler1.sendMessage(message);// 发送消息
			}
		}
	};

	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Trace: from "0", a successful call shows icon_ziliao_noshou and stores "2", so
				// the next tap sends contype "1" and a success then stores "0" again.
				if (is_like.equals("0")) {
					imis_like.setImageResource(R.drawable.icon_ziliao_noshou);
					is_like = "2";
				} else {
					imis_like.setImageResource(R.drawable.icon_ziliao_shou);
					is_like = "0";
				}
				break;
			case 1:
				Toast.makeText(NewsWebActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			case 3:
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 解析json数据 data
	 */
	public void handParseJson(JSONObject parseResultJson) {
		try {
			// A missing code, or a value outside 0 to 3, sends nothing, so the screen stays
			// unchanged with no message.
			if (parseResultJson.has("code")) {
				int code = parseResultJson.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = COMPLETED;
					// "data" is passed on as a string and parsed again in mHandler.
					msg.obj = parseResultJson.getString("data");
					mHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = parseResultJson.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = parseResultJson.getString("msg");
					mHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = parseResultJson.getString("msg");
					mHandler.sendMessage(msg);
					break;

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json数据 收藏
	 */
	public void handParseJson1(JSONObject parseResultJson) {
		try {
			if (parseResultJson.has("code")) {
				int code = parseResultJson.getInt("code");
				Message msg = Message.obtain();
				switch (code) {
				case 0:
					msg.what = COMPLETED;
					// On success the server's msg text becomes the toast.
					msg.obj = parseResultJson.getString("msg");
					mHandler1.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = parseResultJson.getString("msg");
					mHandler1.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					msg.obj = parseResultJson.getString("msg");
					mHandler1.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = parseResultJson.getString("msg");
					mHandler1.sendMessage(msg);
					break;

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {// 分享的回调接口
		/**
		 * 分享开始的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// Only warns; the share flow is not stopped here.
			if (UMShareAPI.get(NewsWebActivity.this).isInstall(NewsWebActivity.this, platform) == false) {
				Toast.makeText(NewsWebActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 分享成功的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(NewsWebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享失败的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewsWebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(NewsWebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	// 分享
	private ShareAction mShareAction;

	/**
	 * Reached from the share icon and from the page's getShare call; each call builds a new
	 * ShareAction.
	 */
	private void initUmentShare() {

		// 显示分享选择面板
		ShareBoardConfig config = new ShareBoardConfig();
		config.b(ShareBoardConfig.f, 5);
		config.c(false);
		config.b(false);
		config.d(false);

		// The thumbnail comes from the "titleimg" extra.
		UMImage image = new UMImage(this, titleimg);
		// A link supplied by the page wins over the loaded page address.
		UMWeb web = new UMWeb(shareUrl != null ? shareUrl : URL);
		web.setTitle(title);// 标题
		web.setThumb(image); // 缩略图
		web.setDescription(sharetitle);// 描述
		// Offers the four listed platforms and reports results to umShareListener.
		mShareAction = new ShareAction(this).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
						SHARE_MEDIA.QQ)
				.setCallback(umShareListener);

		mShareAction.open(config);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from other apps so the share library can run its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("学习技巧详情页2"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学习技巧详情页2"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * 释放分享资源
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Frees share library resources held for this activity.
		UMShareAPI.get(this).release();
	}

	/**
	 * 供JavaScript调用的接口
	 */
	class JSInterface {
		@JavascriptInterface
		public void getShare(String getShare) {
			try {
				Gson gson = new Gson();
				// Expects JSON with title, desc and link; if parsing fails the exception is
				// printed and no panel opens.
				ShareBean bean = gson.fromJson(getShare, ShareBean.class);
				dec = bean.getTitle();
				titles = bean.getDesc();
				shareUrl = bean.getLink();
				// The share panel is view work, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initUmentShare(); // 弹出分享框
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void getfinish() {
			try {
				finish();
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
				Intent intent = new Intent(NewsWebActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				// Extra handed to LoginActivity; its meaning is decided there.
				bundle.putString("isfinish", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@JavascriptInterface
		public void getDianduData(String dianduData) {
			// A null argument does nothing; any other string is passed on unchanged under
			// "dianduData".
			if(dianduData != null){
				try {
					Intent intent = new Intent(NewsWebActivity.this, IfiytekMainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("dianduData", dianduData);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
