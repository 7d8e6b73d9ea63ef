/*
 * Sets up the app's SDKs in onCreate and keeps named groups of open activities, so a whole group
 * can be finished at once. Screens join a group through the add methods. Each group name maps to a
 * list, and finishing a group takes it out of the map and calls finish() on each member. The class
 * also registers itself for activity lifecycle callbacks, so a destroyed activity is dropped from
 * every group. The static instance is set in onCreate, so getInstance and getAppContext return
 * null before that.
 */
package com.galtavex.beisu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.galtavex.beisu.utils.Constants;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.androidsdk.YouzanSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

/**
 * 应用入口：初始化各 SDK，并按组记录打开的页面，以便一起关闭
 */
public class MApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static MApplication instance;
	private final Map<String, List<Activity>> groups = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so static access works during the SDK setup below.
		instance = this;
		// Registered before any activity starts, so every destroy is seen and the groups are
		// cleaned up.
		registerActivityLifecycleCallbacks(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SpeechUtility.createUtility(this, "appid=" + Constants.APPID);
		JPushInterface.init(this);
		// Runs only when the device brand, trimmed and lower-cased, is exactly xiaomi; JPush above
		// is set up on every brand.
		if ("xiaomi".equals(Build.BRAND.trim().toLowerCase())) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID");
		// onCreate also runs in any extra process of the app. The IM client is set up only in the
		// process whose name equals the package name. If the name is not found, null fails the
		// equals check and the client is skipped.
		if (getPackageName().equals(getCurrentProcessName(this))) {
			RongIMClient.init(this, "YOUR_RONG_APP_KEY");
		}
	}

	public static MApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Scans the running processes for this pid and returns its name, or null if the pid is not
	 * listed.
	 */
	public static String getCurrentProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * Creates the group's list on first use; adding the same activity twice stores it twice.
	 */
	private void add(String group, Activity activity) {
		List<Activity> list = groups.get(group);
		if (list == null) {
			list = new ArrayList<>();
			groups.put(group, list);
		}
		list.add(activity);
	}

	/**
	 * The list is taken out of the map before the loop, so a later add with the same name starts a
	 * fresh list. An unknown or already finished group does nothing.
	 */
	private void finish(String group) {
		List<Activity> list = groups.remove(group);
		if (list != null) {
			for (Activity activity : list) {
				activity.finish();
			}
		}
	}

	/**
	 * Several public names share one group: addActivity and registerActivity both use "all",
	 * exitToHome is the same as finishAllActivities, and the three read_english adders use
	 * "reading". Groups are separate, so an activity added only to "cart" is not finished by
	 * finishAllActivities.
	 */
	public void addActivity(Activity a) { add("all", a); }
	public void registerActivity(Activity a) { add("all", a); }
	public void finishAllActivities() { finish("all"); }
	public void exitToHome() { finish("all"); }
	public void addCartActivity(Activity a) { add("cart", a); }
	public void finishCartActivities() { finish("cart"); }
	public void addPayActivity(Activity a) { add("pay", a); }
	public void finishPayActivities() { finish("pay"); }
	public void addShareActivity(Activity a) { add("share", a); }
	public void finishShareActivities() { finish("share"); }
	public void addDetailActivity(Activity a) { add("detail", a); }
	public void finishDetailActivities() { finish("detail"); }
	public void addOrderActivity(Activity a) { add("order", a); }
	public void finishOrderActivities() { finish("order"); }
	public void addCouponActivity(Activity a) { add("coupon", a); }
	public void finishCouponActivities() { finish("coupon"); }
	public void addAddressActivity(Activity a) { add("address", a); }
	public void finishAddressActivities() { finish("address"); }
	public void addMainActivity(Activity a) { add("main", a); }
	public void finishMainActivities() { finish("main"); }
	public void addWebActivity(Activity a) { add("web", a); }
	public void finishWebActivities() { finish("web"); }
	public void addReadingActivity(Activity a) { add("reading", a); }
	public void finishReadingActivities() { finish("reading"); }
	public void addActivity_read_english(Activity a) { add("reading", a); }
	public void addActivity_read_english_2(Activity a) { add("reading", a); }
	public void addActivity_read_english_3(Activity a) { add("reading", a); }
	public void exit_read_english() { finish("reading"); }
	/**
	 * finish is never called with the ad, search or settings group names in this class, so those
	 * entries leave only through onActivityDestroyed.
	 */
	public void addADActivity(Activity a) { add("ad", a); }
	public void addSearchActivity(Activity a) { add("search", a); }
	public void addSettingsActivity(Activity a) { add("settings", a); }

	/** 仍在运行的主页面个数（推送据此判断应用是否在前台运行） */
	public int getMainActivityCount() {
		// Counts activities added to "main" that are not yet destroyed; 0 if the group was never
		// used or has been finished.
		List<Activity> list = groups.get("main");
		return list == null ? 0 : list.size();
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Checks every group, since one activity can be in several.
		for (List<Activity> list : groups.values()) {
			list.remove(activity);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
