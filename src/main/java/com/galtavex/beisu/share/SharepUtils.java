/*
 * Reads and writes user, login, share and ad settings through Android SharedPreferences, using
 * static methods that open the named store they need. Profile fields go in "user_info" under the
 * key constants below. The login and welcome flags go in "beisuPreferences", login name and
 * password in "user_login_info", share text in "app_info", and ad ids in "ads_info". Getters
 * return "" for an absent string and false for an absent flag, so an unset value reads the same as
 * an empty one. Writes use commit, which stores the change before returning.
 */
package com.galtavex.beisu.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息的工具类，使用SharedPreferences
 */

public class SharepUtils {

	
	/**
	 * These are keys inside "user_info". Several method pairs use the same key; for example,
	 * getUserUSER_ID and getUserId both read "id".
	 */
	public static final String USER_ID = "id";
	public static final String USER_KEY = "key";
	public static final String USER_NAME = "name";
	public static final String LEVEL = "level";
	public static final String USER_GRADEID = "gradeid";
	public static final String ORIGINAVATAR = "originavatar";
	public static final String lOGINTIME = "login_time";
	public static final String LASTTIME = "last_time";
	public static final String CREATETIME = "create_time";
	public static final String REGSOURCE = "regsource";
	public static final String TOKENID = "tokenid";
	public static final String USER_SEX = "sex";
	public static final String USER_AGE = "age";
	public static final String QRCODE = "qrcode";
	public static final String REGCHANNEL = "regchannel";
	public static final String USER_AVATAR = "avatar";
	/**
	 * Holds the value written by setUserMain_Pic. saveUserInfo does not write this key, so a
	 * profile save erases it.
	 */
	public static final String DAOHANG = "daohang";
	public static final String GRADENAME = "gradename";
	public static final String INTERGRAL = "integral";
	public static final String MONEY = "money";
	public static final String USERNAME = "username";

	/**
	 * The editor is cleared, and commit applies that clear before the puts whatever their order.
	 * Afterwards the store holds exactly these twenty keys. DAOHANG, "is_vip" and anything from
	 * setString_info are erased. A null getter value counts as a removal, so its getter then
	 * returns "".
	 */
	public static void saveUserInfo(Context mContext, UserInfo userInfo) {
		SharedPreferences spf = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();


		editor.putString(USER_ID, userInfo.getUid());
		editor.putString(USER_SEX, userInfo.getSex());
		editor.putString(USER_AGE, userInfo.getAge());
		editor.putString(USER_NAME, userInfo.getName());
		editor.putString(USER_AVATAR, userInfo.getAvatar());
		editor.putString(USER_GRADEID, userInfo.getGrade_id());
		editor.putString(LEVEL, userInfo.getLevel());
		editor.putString(lOGINTIME, userInfo.getLogin_time());
		editor.putString(LASTTIME, userInfo.getLast_time());
		editor.putString(USER_KEY, userInfo.getKey());
		editor.putString(INTERGRAL, userInfo.getIntegral());
		editor.putString(MONEY, userInfo.getMoney());
		editor.putString(QRCODE, userInfo.getQrcode());
		editor.putString(CREATETIME, userInfo.getCreate_time());
		editor.putString(REGSOURCE, userInfo.getRegsource());
		editor.putString(REGCHANNEL, userInfo.getRegchannel());
		editor.putString(TOKENID, userInfo.getTokenid());
		editor.putString(GRADENAME, userInfo.getGradename());
		editor.putString(USERNAME, userInfo.getUsername());
		editor.putString(ORIGINAVATAR, userInfo.getOriginavatar());

		editor.commit();
	}
	/**
	 * Writes the same GRADENAME key as setGRADENAME. getUserGrade and getUserGRADENAME therefore
	 * both return whichever of the two setters ran last.
	 */
	public static void setUserGrade(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(GRADENAME, value);
		meEditor.commit();

	}
	public static void setGRADENAME(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(GRADENAME, value);
		meEditor.commit();

	}
	/**
	 * Changes only the avatar key and leaves the other profile keys in place, unlike saveUserInfo.
	 */
	public static void setUSER_AVATAR(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(USER_AVATAR, value);
		meEditor.commit();

	}
	public static String getUserGrade(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(GRADENAME, "");

	}
	/**
	 * Grade id and grade name are separate keys, so updating one leaves the other unchanged.
	 */
	public static void setUserGradeId(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(USER_GRADEID, value);
		meEditor.commit();

	}
	/**
	 * Returns "" when no grade id has been saved or after clearUserInfo.
	 */
	public static String getUserGradeId(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_GRADEID, "");

	}
	//头部背景
	public static void setUserMain_Pic(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(DAOHANG, value);
		meEditor.commit();

	}
	public static String getUserMain_Pic(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(DAOHANG,"");

	}


	/**
	 * Uses the same key as getUserId, so both return the same value, including "" after
	 * clearUserInfo.
	 */
	public static String getUserUSER_ID(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_ID, "");

	}
	/**
	 * Uses the same key as getUserKey.
	 */
	public static String getUserUSER_KEY(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_KEY, "");

	}
	/**
	 * Uses the same key as getUserName. This key is "name", which is separate from the "username"
	 * key that saveUserInfo also writes.
	 */
	public static String getUserUSER_NAME(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_NAME, "");

	}
	public static void setUserUSER_NAME(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(USER_NAME, value);
		meEditor.commit();

	}
	public static String getUserUSER_SEX(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_SEX, "");

	}
	public static String getAvatar(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_AVATAR, "");
	}
	public static String getUserUSER_AGE(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(USER_AGE, "");

	}


	/**
	 * The integral value is stored as a string. Callers that need a number must parse it and
	 * handle "".
	 */
	public static void setINTERGRAL(Context mContext, String value)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor meEditor = spf.edit();

		meEditor.putString(INTERGRAL, value);
		meEditor.commit();

	}

	public static String getUserINTERGRAL(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(INTERGRAL, "");

	}
	public static String getUserGRADENAME(Context mContext)
	{
		SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return spf.getString(GRADENAME, "");

	}
/**
 * 删除登录状态
 * 
 */
public static void deleLogin(Context context) {
	// The login flag lives in "beisuPreferences", apart from "user_info". Logging out here leaves
	// the profile in place, and clearUserInfo leaves this flag in place. The flag is set to false
	// rather than removed.
	if (context != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"beisuPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("Login", false); // 登录状态
			editor.commit();
		}
	}
}

/**
 * 保存登录状态
 * 
 */
public static void saveLogin(Context context) {
	// Sets only the flag; the profile itself must be saved through saveUserInfo.
	if (context != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"beisuPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("Login", true); // 登录状态
			editor.commit();
		}
	}
}

/**
 * 获取登录状态
 * 
 */
public static boolean isLogin(Context context) {
	// Returns false when the context is null or the flag was never written.
	boolean value = false;
	if (context != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"beisuPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			value = mySharedPreferences.getBoolean("Login", false);
		}
	}
	return value;
}

/**
 * Becomes true once saveAlreadyWelcome has run. No method shown here sets it back to false, and
 * clearUserInfo works on another store.
 */
public static boolean isAlreadyWelcome(Context context) {
	boolean value = false;
	if (context != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"beisuPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			value = mySharedPreferences.getBoolean("AlreadyWelcome", false);
		}
	}
	return value;
}

public static void saveAlreadyWelcome(Context context) {
	if (context != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"beisuPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("AlreadyWelcome", true); // 欢迎页已显示
			editor.commit();
		}
	}
}


/**
 * Returns true when both the id and the key in "user_info" are non-empty. For example, id "12"
 * with key "" gives false, and so does any state after clearUserInfo.
 */
public static boolean isNotUidAndKey(Context mContext) {
	if (StringUtils.isNotEmpty(getUserId(mContext))
			&& StringUtils.isNotEmpty(getUserKey(mContext))) {
		return true;
	}
	return false;
}

/**
 * Uses the same key as getUserUSER_SEX.
 */
public static String getUserSex(Context mContext) {
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	return spf.getString(USER_SEX, "");
}

public static String getUserKey(Context mContext) {
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	return spf.getString(USER_KEY, "");
}

public static String getUserId(Context mContext) {
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	return spf.getString(USER_ID, "");
}

public static String getUserName(Context mContext) {
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	return spf.getString(USER_NAME, "");
}


public static String getUserAge(Context mContext) {
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	return spf.getString(USER_AGE, "");
}




/**
 * 清除用户信息
 */
@SuppressLint("CommitPrefEdits")
public static void clearUserInfo(Context mContext) {
	// commit applies clear first, then these two puts. After commit the store holds only id and
	// key, both set to "", so every profile getter returns "".
	SharedPreferences spf = mContext.getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	SharedPreferences.Editor mEditor = spf.edit();
	mEditor.putString(USER_ID, "");
	mEditor.putString(USER_KEY, "");
	mEditor.clear();
	mEditor.commit();
}

/** 保存登录名和密码 */
public static void saveUserLoginInfo(Context mContext,
		String loginName, String loginPassword) {

	// Clearing first leaves the store holding only the name and password passed in.
	SharedPreferences spf = mContext.getSharedPreferences("user_login_info",Context.MODE_PRIVATE);
	SharedPreferences.Editor meEditor = spf.edit();
	meEditor.clear();
	meEditor.putString("user_login_name", loginName);
	meEditor.putString("user_login_password", loginPassword);
	meEditor.commit();
}

public static String getUserLoginName(Context mContext)
{
	SharedPreferences spf = mContext.getSharedPreferences("user_login_info",Context.MODE_PRIVATE);
	return spf.getString("user_login_name", "");
}
public static String getUserLoginPassword(Context mContext)
{
	SharedPreferences spf = mContext.getSharedPreferences("user_login_info",Context.MODE_PRIVATE);
	return spf.getString("user_login_password", "");
}    


/** 保存应用分享信息 */
public static void saveAppInfo(Context mContext,
		String title, String content,String shareUrl) {

	// There is no clear here. The three keys are overwritten and any other keys in "app_info" stay
	// as they were.
	SharedPreferences spf = mContext.getSharedPreferences("app_info",Context.MODE_PRIVATE);
	SharedPreferences.Editor mEditor = spf.edit();
	mEditor.putString("app_info_title", title);
	mEditor.putString("app_info_content", content);
	mEditor.putString("app_info_shareUrl", shareUrl);
	mEditor.commit();
}

public static String getAppInfoTitle(Context mContext)
{
	SharedPreferences spf = mContext.getSharedPreferences("app_info",Context.MODE_PRIVATE);
	return spf.getString("app_info_title", "");
}

public static String getAppInfoContent(Context mContext)
{
	SharedPreferences spf = mContext.getSharedPreferences("app_info",Context.MODE_PRIVATE);
	return spf.getString("app_info_content", "");
}

public static String getAppInfoShareurl(Context mContext)
{
	SharedPreferences spf = mContext.getSharedPreferences("app_info",Context.MODE_PRIVATE);
	return spf.getString("app_info_shareUrl", "");
	
}



/**
 * Reads any "user_info" key by name. Keys that are not among the constants are erased by the next
 * saveUserInfo, because that method clears the store.
 */
public static String getString_info(Context mContext, String key)
{
	SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
	return spf.getString(key, "");
}

/**
 * The value argument comes before the key, the reverse of putString's order.
 */
public static void setString_info(Context mContext, String value, String key)
{
	SharedPreferences spf = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
	spf.edit().putString(key, value).commit();
}

/**
 * Reads "is_vip" from "user_info". saveUserInfo does not write this key, so after a profile save
 * this returns "".
 */
public static String getUserIsVip(Context mContext)
{
	return getString_info(mContext, "is_vip");
}

/** Ad position ids by place (e.g. daindu_list_bottom); "" when none is set. */
public static String getString_ads_info(Context mContext, String key)
{
	// A store separate from "user_info", so profile saves and clearUserInfo leave ad ids
	// untouched.
	SharedPreferences spf = mContext.getSharedPreferences("ads_info",Context.MODE_PRIVATE);
	return spf.getString(key, "");
}

}
