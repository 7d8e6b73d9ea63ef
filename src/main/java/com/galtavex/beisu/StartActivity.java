/*
 * Shows the launch screen: the start image fades in over 1.5 seconds while two background tasks
 * fetch a guide picture with its caption and a navigation-picture record from the server. When the
 * fade ends, or the user taps the skip area first, the user is sent to the welcome pages, the
 * login screen or the main screen, based on saved flags. Background results reach the screen only
 * through two handlers. These handlers read the reply code and then update views, store the data
 * or show a toast.
 */
package com.galtavex.beisu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.galtavex.beisu.home.ui.utils.NavimgModel;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	private ImageView imageView;
	private LinearLayout go;
	private List<NavimgModel> daohang;
	private ImageView imageView2;
	private TextView Ivtitle;
	/**
	 * Built in initView and used by the image loader call in mHandler, so it must exist before a
	 * success message arrives.
	 */
	DisplayImageOptions options = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strart);
		UmengUpdateAgent.update(StartActivity.this); 
		UmengUpdateAgent.setUpdateCheckConfig(false);
		/**
		 * 设置友盟更新自动检测及提示
		 */
		imageView = (ImageView) findViewById(R.id.iv_start_pho);
		go=(LinearLayout)findViewById(R.id.go);
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping removes the listener from the running fade, so its end callback cannot
				// route the user a second time after this click has already finished the activity.
				Animation fade = imageView.getAnimation();
				if (fade != null) {
					fade.setAnimationListener(null);
				}
				// A user who has not seen the welcome pages goes there first. Otherwise a
				// logged-in user goes to MainActivity and anyone else goes to LoginActivity. Each
				// branch finishes this activity so Back does not return to the splash.
				if(SharepUtils.isAlreadyWelcome(StartActivity.this)){
					if(SharepUtils.isLogin(StartActivity.this)){
						Intent intent2 = new Intent();
						intent2.setClass(StartActivity.this, MainActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						StartActivity.this.finish();
					}else{
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						StartActivity.this.finish();
					}
				}else{
					Intent mIntent = new Intent();
					mIntent.setClass(StartActivity.this, WelcomeActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					StartActivity.this.finish();
				}
			}
		});
		// Must run before the two tasks are queued, because their handlers use Ivtitle, imageView2
		// and options as soon as a reply arrives.
		initView();
		
		
		// Both requests run off the main thread and may finish in either order; each reports only
		// through its own handler.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		ThreadPoolWrap.getThreadPool().executeTask(navimgmRunable);
		
		/** 渐变展示启动屏，渐变展示结束后跳转到下一界面。*/
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		/** 设置动画执行的时间 */
		mAlphaAnimation.setDuration(1500);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(SharepUtils.isAlreadyWelcome(StartActivity.this)){
					if(SharepUtils.isLogin(StartActivity.this)){
						Intent intent2 = new Intent();
						intent2.setClass(StartActivity.this, MainActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						StartActivity.this.finish();
					}else{
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						StartActivity.this.finish();
					}
				}else{
					Intent mIntent = new Intent();
					mIntent.setClass(StartActivity.this, WelcomeActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					StartActivity.this.finish();
				}
			}
		});
		imageView.startAnimation(mAlphaAnimation);
	}
	

	private void initView() {
		Ivtitle=(TextView) findViewById(R.id.main_title);
		imageView2=(ImageView)findViewById(R.id.iv_start_pic1);
		// Pictures are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)//缓存
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	}
	 
	/**--------------------------APP入口API-----------------------------------------------------------------------------*/
	
	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			// Only a failed request or a reply that is not a JSON object reaches the catch,
			// because handParseJson handles its own JSON errors; both cases show the same timeout
			// toast.
			try {
				String mjJsonObject = HttpUtils.Get(NetConfig.MAIN_LOGIN_GUIDEIMG);
					JSONObject mjsonObject = new JSONObject(mjJsonObject);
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
	 * Created together with the activity, so its messages are handled on the main thread, where
	 * views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// For what 0 the object is the raw data string, which must itself be a JSON object
				// with explain and img. If either key is missing, the error is logged before
				// setText, and the screen stays unchanged.
				String ss = ((String) msg.obj);
				try {
					JSONObject jsonObject=new JSONObject(ss);
					String title=jsonObject.getString("explain");
					String img=jsonObject.getString("img");
					
					Ivtitle.setText(title);
					
				
	        		ImageLoader.getInstance().displayImage(img, imageView2, options);
			
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	//获取启动时候的下载的导航图的数据
	private Runnable navimgmRunable = new Runnable() {
		@Override
		public void run() {
			try {
				String mjJsonObject = HttpUtils.Get(NetConfig.MAIN_LOGIN_NAVIMG);
					JSONObject mjsonObject = new JSONObject(mjJsonObject);
					navimghandParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				navimgmHandler.sendMessage(message);
			}
		}
	};
	
	private Handler navimgmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String ss = ((String) msg.obj);
				System.out.println("--------------------=="+ss);
				// The navigation data is stored as the raw string; it is not parsed here.
				SharepUtils.setUserMain_Pic(StartActivity.this, ss);
				break;
			case 1:
				Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
			// Server codes 2 and 3 and the local timeout message, which also uses what 2, all end
			// in the same toast.
			case 3:
				Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};	
	
	public void onResume() {
		super.onResume();
		// The push library is told when this screen becomes visible, and in onPause when it
		// leaves.
		JPushInterface.onResume(this);
	}

	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	/**获取首页启动时的欢迎图片和说明*/
	public void handParseJson(JSONObject mJsonObject) {
		try {
			// A reply without a code, or with a code other than 0 or 1, sends no message, so
			// nothing on screen changes.
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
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
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**获取导航图片和说明*/
	public void navimghandParseJson(JSONObject mJsonObject) {
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				  Message message = Message.obtain();
				switch (code) {
				// Example: a reply with code 0 sends its data string with what 0, and
				// navimgmHandler saves it. Codes 1 to 3 pass the msg text on for a toast.
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					navimgmHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
