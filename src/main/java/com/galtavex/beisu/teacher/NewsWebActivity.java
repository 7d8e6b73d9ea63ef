/*
 * Shows one article in a WebView, with collect and share actions. When the intent carries "aid", a
 * pool thread fetches the article's URL and like state. mHandler loads that URL and sets the
 * collect icon. The collect button sends contype to the collect endpoint, and mHandler1 flips the
 * icon and is_like on success. The share icon opens a bottom popup with three targets, each
 * sending title, subtitle, image and URL through ShareAction. Results come back to
 * umShareListener.
 */
package com.galtavex.beisu.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galtavex.beisu.R;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.TaskUtils;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private LinearLayout share, back,shou;
	private ImageView imis_like,iv_ziliao_home_share;
	/**
	 * aid, title, subtitle and titleimg come from the intent, URL and is_like from the article
	 * reply, and contype is set just before a collect request.
	 */
	private String contype,is_like,aid,title,subtitle,titleimg,URL;
	private PopupWindow mPopupWindow;

	// 分享开始
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// On success, TaskUtils is called with "3" before the toast is shown.
			TaskUtils.Task(NewsWebActivity.this, "3");
			Toast.makeText(NewsWebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewsWebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewsWebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

		}
	};

	// 分享结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziliao_home_web);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without "aid" no request runs, so the page stays blank and is_like stays null.
			if (bundle.containsKey("aid")) {
				aid = bundle.getString("aid");
				title = bundle.getString("title");
				subtitle = bundle.getString("subtitle");
				titleimg = bundle.getString("titleimg");
				// Started before the views are looked up, but the reply is handled on the main
				// looper only after onCreate returns, so webView and imis_like are set by then.
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
			}
		}
		initview();

		webView = (WebView) findViewById(R.id.web_home_ziliao);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		// 开启Javascript解析支持
		webView.getSettings().setJavaScriptEnabled(true);
	}

	private void initview() {
		share = (LinearLayout) findViewById(R.id.li_ziliao_home_share);
		shou = (LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
		back = (LinearLayout) findViewById(R.id.li_ziliao_home_back);
		imis_like = (ImageView) findViewById(R.id.iv_ziliao_home_shoucang);
		iv_ziliao_home_share=(ImageView) findViewById(R.id.iv_ziliao_home_share);
		share.setOnClickListener(this);
		shou.setOnClickListener(this);
		back.setOnClickListener(this);
		iv_ziliao_home_share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One handler serves the activity's buttons and the popup's three share buttons.
		switch (v.getId()) {
		case R.id.li_ziliao_home_back:
			finish();
			break;
		case R.id.li_ziliao_home_shoucang:
			// is_like is null until the article reply arrives, so a tap before then is ignored.
			// "0" sends contype "2"; any other value sends "1".
			if (is_like == null) {
				break;
			}
			if (is_like.equals("0")) {
				contype = "2";
			} else {
				contype = "1";
			}
			// contype is read by mRunable1 on the pool thread.
			ThreadPoolWrap.getThreadPool().executeTask(mRunable1);

			break;
		case R.id.iv_ziliao_home_share:
			initUmentShare();
			break;
		
		// 分享
		case R.id.wechat:
			// URL is set only by the article reply. mPopupWindow exists here because these buttons
			// live in the popup that initPopupWindow shows.
			UMImage image = new UMImage(this, titleimg);
			new ShareAction(NewsWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(URL)
					.withTitle(title).withMedia(image).share();
			mPopupWindow.dismiss();
			
			break;
		case R.id.wechat_circle:
			UMImage image2 = new UMImage(this, titleimg);
			new ShareAction(NewsWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(URL)
					.withTitle(title).withMedia(image2).share();
			mPopupWindow.dismiss();
			break;
		case R.id.qq:
			UMImage image13 = new UMImage(NewsWebActivity.this, titleimg);
			new ShareAction(NewsWebActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(URL)
					.withTitle(title).withMedia(image13).share();
			mPopupWindow.dismiss();
			break;
		}

	}
	// 获取文章链接和收藏状态
	private Runnable mRunable = new Runnable() {
		// 获取数据RUN里面的东西
		public void run() {
			// Sends the stored user id and key with the article id. Any failure reaches mHandler
			// as what 2.
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(NewsWebActivity.this));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(NewsWebActivity.this));
			mBundle.putString("aid", aid);
			try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_ARTICLE_ARTICLEURL, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out.println("------------025555" + mjJsonObject);

				handParseJson(mjsonObject);

			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}

		}
	};
	/**
	 * Uses the same what codes as handParseJson: 0 is the data object, 1 a parameter error, 2 and
	 * 3 a message to show.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;
				try {
					// data here is an object holding url and is_like. If either is missing, the
					// error is only printed and nothing loads. An is_like of "0" shows
					// icon_ziliao_shou, and any other value shows icon_ziliao_noshou.
					JSONObject jsonObject = new JSONObject(ss);
					URL = jsonObject.getString("url");

					is_like = jsonObject.getString("is_like");
					if(is_like.equals("0")){
						imis_like.setImageResource(R.drawable.icon_ziliao_shou);
					}else{
						imis_like.setImageResource(R.drawable.icon_ziliao_noshou);
					}
					webView.loadUrl(URL);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(NewsWebActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
			case 3:
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	private Runnable mRunable1 = new Runnable() {
		// 获取数据RUN里面的东西
		public void run() {

			// Same credentials as the article request plus contype. A failure goes to mHandler1,
			// not mHandler.
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("uid", SharepUtils.getUserUSER_ID(NewsWebActivity.this));

			mBundle2.putString("key", SharepUtils.getUserUSER_KEY(NewsWebActivity.this));

			mBundle2.putString("aid", aid);
			mBundle2.putString("contype", contype);
			try {

				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_ARTICLE_ARTICLECOLLECT, mBundle2);

				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson1(mjsonObject);

			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler1.sendMessage(message);
			}

		}
	};
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;
				Toast.makeText(NewsWebActivity.this, (String)msg.obj,Toast.LENGTH_SHORT).show();
				// Flips local state only on code 0. For example, if is_like is "0", the icon turns
				// to noshou and is_like to "2", so the next tap sends contype "1". Success then
				// restores "0" and the shou icon.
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
				Toast.makeText(NewsWebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Code 0 forwards "data" as text to mHandler. A JSONException is only printed, with no message
	 * to the user. Codes outside 0 to 3 send nothing.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		try {
			// 判断要解析的数据包中是否包含code节点
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				// 新建一个消息对象
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					mHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same mapping as handParseJson, except code 0 carries "msg", which mHandler1 shows before
	 * flipping the collect state.
	 */
	public void handParseJson1(JSONObject mJsonObject) {
		try {
			// 判断要解析的数据包中是否包含code节点
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				// 新建一个消息对象
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("msg");
					mHandler1.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler1.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler1.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler1.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private void initUmentShare() {
		initPopupWindow();
	}

	/**
	 * 初始化自定义弹出框
	 */
	private void initPopupWindow() {
		// A new popup is inflated on each share tap, and mPopupWindow is pointed at it.
		View rootView = LayoutInflater.from(this).inflate(R.layout.share_custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);

		mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// The background is set together with focusable so that touches outside the popup can
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(this.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI receives the result so it can finish a share that returned from another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
