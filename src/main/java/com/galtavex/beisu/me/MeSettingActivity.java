/*
 * Runs the settings screen. onCreate registers the screen with the application and wires each row
 * to onClick, then shows the current cache size and asks the server whether the rating row should
 * be visible. onClick handles each row: it opens the password or phone screens, opens the store
 * page, clears cached data, or logs the user out. Logging out clears stored user data and starts
 * the login screen, then closes every activity registered with the application. onResume and
 * onPause report this page to analytics in pairs under the same name.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.login.ForgetPswdActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.login.UpdatePhoneActivity;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.okhttp.utils.GsonResultokdata;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.CacheUtil;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 设置界面
 * 
 */
public class MeSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MeSettingActivity";
	private TextView cacheSizeText, titleText, userNameText;
	private RelativeLayout ratingLayout, passwordLayout, updatePhoneLayout,cacheLayout;
	private Button quitButton;
	/**
	 * Appended to the app's files directory in clearCache to locate the web cache folder.
	 */
	private static final String webCacheDir = "/webcache";
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		// Registering here lets the logout branch close this screen through finishMainActivities
		// along with the others.
		MApplication.getInstance().addMainActivity(this);
		initViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The name is read again from preferences, so a name saved while another screen was on top
		// shows when the user comes back.
		userNameText.setText(UserPrefs.getUserName(this));
	}

	private void initViews() {
		passwordLayout = (RelativeLayout) this.findViewById(R.id.re_me_setting_psw);
		ratingLayout = (RelativeLayout) this.findViewById(R.id.re_me_setting_pingjia);
		cacheLayout = (RelativeLayout) this.findViewById(R.id.re_me_setting_huancun);
		quitButton = (Button) findViewById(R.id.bt_quit);
		titleText = (TextView) this.findViewById(R.id.tv_home_title);
		userNameText = (TextView) this.findViewById(R.id.tv_me_setting_name);
		cacheSizeText = (TextView) this.findViewById(R.id.tv_huancun);
		titleText.setText("设置");
		userNameText.setText(UserPrefs.getUserName(this));
		updatePhoneLayout = (RelativeLayout) this.findViewById(R.id.re_me_setting_updatephone);
		quitButton.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		updatePhoneLayout.setOnClickListener(this);
		ratingLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// A failure while measuring the cache is only logged, and the label keeps its layout text.
		try {
			String cachesize = CacheUtil.getCacheSize(this);
			cacheSizeText.setText(cachesize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row's visibility only changes later, when the asynchronous response arrives.
		refreshRatingVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 修改密码
			case R.id.re_me_setting_psw:
				// 页面跳转
				startActivity(new Intent(this, ForgetPswdActivity.class));
				break;
			// 给好评
			case R.id.re_me_setting_pingjia:
				String mAddress = "market://details?id=" + this.getPackageName();
				Intent marketIntent = new Intent("android.intent.action.VIEW");
				marketIntent.setData(Uri.parse(mAddress));
				startActivity(marketIntent);
				break;
			// 清理缓存
			case R.id.re_me_setting_huancun:
				// Clears the data cache, the app cache, the stored filter list and the web view
				// data, in that order. The size is measured again afterwards so the label shows
				// what is left.
				DataCache.getInstance(this).clear();
				CacheUtil.clearAllCache(MeSettingActivity.this);
				UserPrefs.remove(this, "HomeMoreSelectlist");
				try {
					clearCache();
					String cachesize2 = CacheUtil.getCacheSize(MeSettingActivity.this);
					cacheSizeText.setText(cachesize2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 更换手机
			case R.id.re_me_setting_updatephone:
				startActivity(new Intent(this, UpdatePhoneActivity.class));
				break;
			// 退出登陆
			case R.id.bt_quit:
				// Both flags are read before the user cache is cleared and written back at the
				// end, so they survive logout.
				String isadd = UserPrefs.getIsAdd(this);
				String isadd2 = UserPrefs.getIsAdd2(this);
				//清除本地缓存的筛选条件
				UserPrefs.remove(this, "HomeMoreSelectlist");
				try {
					CacheUtil.clearAllCache(MeSettingActivity.this);
					//清除有赞的用户登录状态
					YouzanSDK.userLogout(MeSettingActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UserPrefs.clearUserCache(this);
				Intent intent = new Intent();
				CacheUtil.clearUserFiles(this);
				intent.setClass(this, LoginActivity.class);
				//跳转到登录界面
				startActivity(intent);
				//关闭之前打开的界面
				MApplication.getInstance().finishMainActivities();
				//清除登录信息
				UserPrefs.setLoginInfo(MeSettingActivity.this, "");
				UserPrefs.clearLoginInfo(this);
				UserPrefs.setIsAdd(MeSettingActivity.this, isadd);
				UserPrefs.setIsAdd2(MeSettingActivity.this, isadd2);
				// Stores "1" under the shared tag key; the message screen writes "2" under the
				// same key.
				UserPrefs.saveValue(this, "1", AppConstants.TAG_KEY);
				MobclickAgent.onProfileSignOff();
				break;
			default:
				break;
		}
	}

	/**
	 * 清空缓存
	 */

	public void clearCache() {
		try {
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File CacheFile2 = new File(getFilesDir().getAbsolutePath() + webCacheDir);
		File appCacheFile = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		if (appCacheFile.exists()) {
			deleteFile(appCacheFile);
		}
		if (CacheFile2.exists()) {
			deleteFile(CacheFile2);
		}
	}

	/**
	 * Deletes depth-first. Children go first because a directory can only be removed once it is
	 * empty, and File.delete reports failure by returning false instead of throwing. For example,
	 * webcache/a/b.txt is removed as b.txt, then a, then webcache.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}

	/**
	 * 根据服务端返回结果 判断是否显示评价入口
	 */
	public void refreshRatingVisibility(){
		// Sends the device brand as the channel. A response with code 0 and data "0" hides the
		// rating row, and code 0 with any other data shows it. A non-zero code leaves the row as
		// it is, and a request error only shows a toast.
		String channelname =SystemUtil.getDeviceBrand();
		Map<String, String> params = new HashMap<>();
		params.put("channel",channelname);
		Map<String, String> headers = new HashMap<>();
		String apiKey = "APP-Key";
		String sign = "APP-Secret";
		headers.put(apiKey, sign);
		headers.put("APP-Secret", sign);
		String url = ApiUrls.CHANNEL_CONFIG_URL;
		HttpClient.post()
		.url(url)
		.params(params)
		.headers(headers)
		.build().execute(new ResultCallback() {
			@Override
			public void handleResponse(String response, int id) {
				Gson gson = new Gson();
				GsonResultokdata result = gson.fromJson(response,GsonResultokdata.class);
				// The layout decides visibility until the server answers with code 0.
				if(result.getCode()==0){
					if("0".equals(result.getData())){
						ratingLayout.setVisibility(View.GONE);
					}else{
						ratingLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(MeSettingActivity.this,getResources().getString(R.string.server_error));
			}
		});

	}
}
