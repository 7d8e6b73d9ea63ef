package com.galtavex.beisu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtavex.beisu.prefs.UserPrefs;

import java.lang.ref.WeakReference;

/**
 * The signed-in account: uid/key, the blocking server calls that send them, and what happens when the
 * server refuses the session (code 99): the login is cleared and the login screen opens from the
 * screen last given to attach.
 */
public class AccountUtils {
	private static WeakReference<Context> current = new WeakReference<>(null);

	public static void attach(Context context) {
		current = new WeakReference<>(context);
	}

	public static void logout() {
		Context c = current.get();
		if (c == null) return;
		UserPrefs.clearUser(c);
		UserPrefs.notifyLoginChanged(c);
		Intent intent = new Intent().setClassName(c, "com.galtavex.beisu.login.LoginActivity").putExtra("isfinish", "1");
		if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void toLogin() { logout(); }
	public static void handleLoginExpired() { logout(); }
	public static void login() { logout(); }
	public static void onSessionInvalid() { logout(); }
	public static void clearLogin() { logout(); }

	public static String getUid(Context c) { return UserPrefs.getUid(c); }
	public static String getKey(Context c) { return UserPrefs.getKey(c); }

	public static String post(String url, Bundle params) throws Exception { return HttpUtils.post(url, params); }
	public static String submit(String url, Bundle params) throws Exception { return HttpUtils.submit(url, params); }
	public static String request(String url, Bundle params) throws Exception { return HttpUtils.request(url, params); }
	public static String fetch(String url, Bundle params) throws Exception { return HttpUtils.fetch(url, params); }
}
