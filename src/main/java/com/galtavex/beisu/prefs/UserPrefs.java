/*
 * Static helpers over Android SharedPreferences that keep no state of their own. Many public
 * methods are one-line aliases that end in the private get, put, getInt, putInt or putLogin
 * helpers, or that forward to SharepUtils, so several names often read or write one key. Absent
 * strings read as "" and absent ints as 0, and every edit made in this class ends in apply().
 * PrefsUtils and both UserSession classes extend this class, so its statics are also reachable
 * under those names.
 */
package com.galtavex.beisu.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.utils.AppConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's stored settings. Everything lives in SharepUtils' "user_info" file (emptied at login
 * and logout) under SharepUtils' keys, except the login flag and welcome flag (SharepUtils'
 * "beisuPreferences") and the saved phone/password ("user_login_info").
 * Login state: "999" logged in, "2" must log in again, "1" (nothing stored) not logged in.
 */
public class UserPrefs {
	/**
	 * The private helpers read and write FILE. LOGIN_FILE is only written, through putLogin, while
	 * the saved phone and password are read back through SharepUtils.
	 */
	private static final String FILE = "user_info", LOGIN_FILE = "user_login_info";
	/**
	 * These are key names inside FILE. Other keys appear as string literals in the methods below,
	 * so a renamed literal must change in its getter and its setter alike.
	 */
	private static final String STATE = "login_state", WEB_LOGIN = "web_login", SKIP = "skip_login";
	private static final String PAY_TYPE = "pay_type", COURSE_JSON = "course_json", VIDEO_ID = "video_id";
	private static final String EDITION_NAME = "edition_name", CECI_NAME = "ceci_name", VERSION_SET = "version_selected";
	private static final String ANSWERING = "answering", FINISHED = "finished", SCORE = "score", POSITION = "position";
	private static final String NO_COUNT = "no_count", REFRESH = "refresh_flag";

	/**
	 * The file is looked up on each call. Android returns the same SharedPreferences object for a
	 * name within a process, so a value put by one call is seen by the next.
	 */
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as "", so the flag checks below use "1".equals(...) and the like, and an
	 * unset flag counts as off.
	 */
	private static String get(Context c, String key) {
		return sp(c).getString(key, "");
	}

	/**
	 * apply() updates memory at once and writes to disk in the background, so a read straight
	 * after sees the new value.
	 */
	private static void put(Context c, String key, String value) {
		sp(c).edit().putString(key, value).apply();
	}

	/**
	 * A missing key reads as 0. SharedPreferences throws ClassCastException if the key holds a
	 * String, so int keys must only be written through putInt.
	 */
	private static int getInt(Context c, String key) {
		return sp(c).getInt(key, 0);
	}

	private static void putInt(Context c, String key, int value) {
		sp(c).edit().putInt(key, value).apply();
	}

	private static void putLogin(Context c, String key, String value) {
		c.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	// ---- any key (value first, then key) ----
	public static void saveString(Context c, String value, String key) { put(c, key, value); }
	/**
	 * saveString and each alias down to saveLoginType take the value before the key, unlike
	 * saveBoolean (key, value). Swapping the arguments stores under the wrong key with no error.
	 */
	public static void putString(Context c, String value, String key) { put(c, key, value); }
	public static void save(Context c, String value, String key) { put(c, key, value); }
	public static void record(Context c, String value, String key) { put(c, key, value); }
	public static void saveValue(Context c, String value, String key) { put(c, key, value); }
	public static void setValue(Context c, String value, String key) { put(c, key, value); }
	public static void saveState(Context c, String value, String key) { put(c, key, value); }
	public static void saveLoginType(Context c, String value, String key) { put(c, key, value); }
	public static String getString(Context c, String key) { return get(c, key); }
	public static String getValue(Context c, String key) { return get(c, key); }
	public static void remove(Context c, String key) { sp(c).edit().remove(key).apply(); }
	public static void removeKey(Context c, String key) { remove(c, key); }
	public static void resetValue(Context c, String key) { remove(c, key); }
	public static void saveBoolean(Context c, String key, boolean value) { sp(c).edit().putBoolean(key, value).apply(); }
	public static void putBoolean(Context c, String key, boolean value) { saveBoolean(c, key, value); }
	public static boolean getBoolean(Context c, String key, boolean def) { return sp(c).getBoolean(key, def); }

	/**
	 * Lists are stored as Gson JSON text, e.g. ["a","b"], and loadList turns them back into a
	 * list.
	 */
	public static void putList(Context c, String key, List<?> list) { put(c, key, new Gson().toJson(list)); }
	public static void saveList(Context c, String key, List<?> list) { putList(c, key, list); }

	/**
	 * TypeToken.getParameterized builds List<cls> at run time, so Gson creates cls elements rather
	 * than maps. For an unset key, get returns "", Gson's fromJson returns null for empty input,
	 * and the caller gets a new empty list. Malformed text throws JsonSyntaxException.
	 */
	public static <T> List<T> loadList(Context c, String key, Class<T> cls) {
		List<T> list = new Gson().fromJson(get(c, key), TypeToken.getParameterized(List.class, cls).getType());
		return list == null ? new ArrayList<T>() : list;
	}

	public static <T> List<T> loadMoreList(Context c, String key, Class<T> cls) { return loadList(c, key, cls); }

	// ---- session ----
	public static String getUid(Context c) { return get(c, SharepUtils.USER_ID); }
	/**
	 * getUserId and getAlias return the same USER_ID value as getUid, and getToken returns
	 * getKey's USER_KEY value.
	 */
	public static String getUserId(Context c) { return getUid(c); }
	public static String getAlias(Context c) { return getUid(c); }
	public static String getKey(Context c) { return get(c, SharepUtils.USER_KEY); }
	public static String getToken(Context c) { return getKey(c); }

	/**
	 * Uses "1" as its own default instead of get's "", so a state that was never set reads as not
	 * logged in. Seven getters return this string, and isLoggedIn compares it with "999".
	 */
	public static String getLoginState(Context c) { return sp(c).getString(STATE, "1"); }
	public static String getLoginStatus(Context c) { return getLoginState(c); }
	public static String getUserState(Context c) { return getLoginState(c); }
	public static String getUserStatus(Context c) { return getLoginState(c); }
	public static String getUserType(Context c) { return getLoginState(c); }
	public static String getMode(Context c) { return getLoginState(c); }
	public static String getVipLevel(Context c) { return getLoginState(c); }
	/**
	 * isLoggedIn reads STATE in FILE, while isLogin asks SharepUtils. They are separate stores:
	 * notifyLoginChanged sets STATE to "2" without touching SharepUtils' flag.
	 */
	public static boolean isLoggedIn(Context c) { return "999".equals(getLoginState(c)); }
	public static boolean isLogin(Context c) { return SharepUtils.isLogin(c); }
	public static boolean hasLoginInfo(Context c) { return SharepUtils.isNotUidAndKey(c); }

	/**
	 * Sets both login markers: STATE to "999" for isLoggedIn, and SharepUtils' flag through
	 * saveLogin.
	 */
	private static void markLogin(Context c) {
		put(c, STATE, "999");
		SharepUtils.saveLogin(c);
	}

	public static void setLoggedIn(Context c) { markLogin(c); }
	public static void markLoggedIn(Context c) { markLogin(c); }
	public static void initUserState(Context c) { markLogin(c); }

	// After a login the web pages that sent the user to log in reload with uid/key ("0").
	private static void reloadPages(Context c) { put(c, WEB_LOGIN, "0"); }
	/**
	 * All nine of these methods only write "0" to WEB_LOGIN. saveSession(c, s) and saveLoginFlag
	 * ignore their String argument.
	 */
	public static void fetchUserCounts(Context c) { reloadPages(c); }
	public static void syncSettings(Context c) { reloadPages(c); }
	public static void saveSession(Context c) { reloadPages(c); }
	public static void saveSession(Context c, String s) { reloadPages(c); }
	public static void saveLoginFlag(Context c, String s) { reloadPages(c); }
	public static void saveUserKey(Context c) { reloadPages(c); }
	public static void saveLastLogin(Context c) { reloadPages(c); }
	public static void refreshLoginState(Context c) { reloadPages(c); }
	public static void markRegistered(Context c) { reloadPages(c); }
	/**
	 * Three getters and three setters share WEB_LOGIN. The setters store any value given, and an
	 * unset flag reads as "".
	 */
	public static String getLoginFlag(Context c) { return get(c, WEB_LOGIN); }
	public static String getLoginRefreshFlag(Context c) { return get(c, WEB_LOGIN); }
	public static String getFlag(Context c) { return get(c, WEB_LOGIN); }
	public static void setLoginFlag(Context c, String value) { put(c, WEB_LOGIN, value); }
	public static void setLoginRefreshFlag(Context c, String value) { put(c, WEB_LOGIN, value); }
	public static void setFlag(Context c, String value) { put(c, WEB_LOGIN, value); }

	/**
	 * refreshHomeData writes the same "1". isSkipLogin, isGuestMode and hasProfile each test for
	 * exactly "1".
	 */
	public static void markLoginSkipped(Context c) { put(c, SKIP, "1"); }
	public static void refreshHomeData(Context c) { markLoginSkipped(c); }
	public static boolean isSkipLogin(Context c) { return "1".equals(get(c, SKIP)); }
	public static boolean isGuestMode(Context c) { return isSkipLogin(c); }
	public static boolean hasProfile(Context c) { return isSkipLogin(c); }

	/**
	 * The four public clear methods all run these two SharepUtils calls, in this order.
	 */
	private static void logout(Context c) {
		SharepUtils.clearUserInfo(c);
		SharepUtils.deleLogin(c);
	}

	public static void clearUser(Context c) { logout(c); }
	public static void clearLoginData(Context c) { logout(c); }
	public static void clearLoginInfo(Context c) { logout(c); }
	public static void clearUserCache(Context c) { logout(c); }
	// The session was refused by the server: the user must log in again.
	public static void notifyLoginChanged(Context c) { put(c, STATE, "2"); }
	/**
	 * setLoginInfo, setLoginName and setSavedPhone all write "user_login_name" in LOGIN_FILE, but
	 * getSavedPhone reads it back through SharepUtils.getUserLoginName.
	 */
	public static void setLoginInfo(Context c, String value) { putLogin(c, "user_login_name", value); }
	public static void setLoginName(Context c, String value) { setLoginInfo(c, value); }
	public static String getSavedPhone(Context c) { return SharepUtils.getUserLoginName(c); }
	public static String getSavedPassword(Context c) { return SharepUtils.getUserLoginPassword(c); }
	public static void setSavedPhone(Context c, String value) { putLogin(c, "user_login_name", value); }
	public static void setSavedPassword(Context c, String value) { putLogin(c, "user_login_password", value); }

	// ---- user record ----
	public static void saveUserInfo(Context c, UserInfo info) { SharepUtils.saveUserInfo(c, info); }
	public static void saveUser(Context c, UserInfo info) { saveUserInfo(c, info); }

	/**
	 * Converts the bean by a JSON round trip. Gson serialises data, org.json parses that text, and
	 * UserInfo.parse copies the keys whose names match, so a bean field arrives only if Gson's
	 * name for it matches. If data is null, Gson writes "null" and JSONObject throws. The trace is
	 * then printed, and an unfilled UserInfo is saved.
	 */
	public static void saveUserInfo(Context c, UserInfoBean.DataBean data) {
		UserInfo info = new UserInfo();
		try {
			UserInfo.parse(info, new JSONObject(new Gson().toJson(data)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		saveUserInfo(c, info);
	}

	/**
	 * getUserName reads SharepUtils.USER_NAME, while getUsername and getPhone read
	 * SharepUtils.USERNAME: these are two different keys.
	 */
	public static String getUserName(Context c) { return get(c, SharepUtils.USER_NAME); }
	public static String getNickName(Context c) { return getUserName(c); }
	public static void setName(Context c, String value) { SharepUtils.setUserUSER_NAME(c, value); }
	public static String getUsername(Context c) { return get(c, SharepUtils.USERNAME); }
	public static String getPhone(Context c) { return getUsername(c); }
	public static void savePhone(Context c, String value) { put(c, SharepUtils.USERNAME, value); }
	public static String getAvatar(Context c) { return SharepUtils.getAvatar(c); }
	public static String getHeader(Context c) { return getAvatar(c); }
	public static void setAvatar(Context c, String value) { SharepUtils.setUSER_AVATAR(c, value); }
	public static void saveAvatar(Context c, String value) { setAvatar(c, value); }
	public static void setOriginAvatar(Context c, String value) { put(c, SharepUtils.ORIGINAVATAR, value); }
	public static String getGradeId(Context c) { return SharepUtils.getUserGradeId(c); }
	public static void setGradeId(Context c, String value) { SharepUtils.setUserGradeId(c, value); }
	public static void setGrade(Context c, String value) { setGradeId(c, value); }
	public static String getGradeName(Context c) { return SharepUtils.getUserGrade(c); }
	public static String getGradeTitle(Context c) { return getGradeName(c); }
	public static String getSubject(Context c) { return getGradeName(c); }
	public static void setGradeName(Context c, String value) { SharepUtils.setUserGrade(c, value); }
	public static String getIntegral(Context c) { return SharepUtils.getUserINTERGRAL(c); }
	public static void setIntegral(Context c, String value) { SharepUtils.setINTERGRAL(c, value); }
	public static void saveIntegral(Context c, String value) { setIntegral(c, value); }
	public static String getInviteCode(Context c) { return get(c, "invite_code"); }
	public static void setInviteCode(Context c, String value) { put(c, "invite_code", value); }
	public static String getDeviceToken(Context c) { return get(c, "devicetoken"); }
	public static void saveDeviceToken(Context c, String value) { put(c, "devicetoken", value); }
	/**
	 * Comes from SystemUtil rather than from stored settings.
	 */
	public static String getChannel(Context c) { return SystemUtil.CHANNEL(c); }

	/**
	 * Also sets AppConstants.token in memory for immediate use. All three values go into one edit,
	 * so they are stored together.
	 */
	public static void saveSpeechToken(Context c, String token, String modelId, String appkey) {
		AppConstants.token = token;
		sp(c).edit().putString("speech_token", token).putString("speech_model_id", modelId).putString("speech_appkey", appkey).apply();
	}
	public static String getSpeechAppkey(Context c) { return get(c, "speech_appkey"); }
	public static String getSpeechModelId(Context c) { return get(c, "speech_model_id"); }

	// ---- tasks and badges ----
	public static void handleTaskListRead(Context c) { put(c, AppConstants.TASK_KEY, "0"); }
	/**
	 * TASK_KEY is "1" for a shown badge and "0" after reading. hasBadge tests for "1", so an unset
	 * key shows no badge.
	 */
	public static void handleTaskListUnread(Context c) { put(c, AppConstants.TASK_KEY, "1"); }
	public static void markTaskRewardClaimed(Context c) { handleTaskListRead(c); }
	public static boolean hasBadge(Context c) { return "1".equals(get(c, AppConstants.TASK_KEY)); }
	public static void saveMessageKind(Context c, String value) { put(c, "push_type", value); }
	public static void setPushType(Context c, String value) { saveMessageKind(c, value); }
	public static String getPushType(Context c) { return get(c, "push_type"); }
	public static void saveMessageUrl(Context c, String value) { put(c, "push_url", value); }
	public static String getPushUrl(Context c) { return get(c, "push_url"); }

	// ---- daily state and first run ----
	public static String getLastDay(Context c) { return get(c, "last_day"); }
	/**
	 * The stored text is whatever the caller passes; this class does not compare days itself.
	 */
	public static void setLastDay(Context c, String value) { put(c, "last_day", value); }

	// A new day: the daily tasks and the evaluation purchase prompt show again.
	private static void newDay(Context c) {
		// A single edit writes both flags together. A TASK_KEY of "1" brings back the badge that
		// hasBadge reports.
		sp(c).edit().putString(AppConstants.TASK_KEY, "1").putString("ifiyket_login", "1").apply();
	}

	/**
	 * All ten reset names run newDay and nothing else. For example, resetScore leaves SCORE
	 * unchanged, so use setScore to change the score.
	 */
	public static void resetDailyState(Context c) { newDay(c); }
	public static void resetDailyCounts(Context c) { newDay(c); }
	public static void resetDailyTasks(Context c) { newDay(c); }
	public static void resetDailyFlags(Context c) { newDay(c); }
	public static void clearDailyCache(Context c) { newDay(c); }
	public static void resetPlan(Context c) { newDay(c); }
	public static void resetScore(Context c) { newDay(c); }
	public static void resetStudyTime(Context c) { newDay(c); }
	public static void resetTaskState(Context c) { newDay(c); }
	public static void resetExercise(Context c) { newDay(c); }

	// Same day as the last start: nothing is reset.
	public static void keepDailyState(Context c) {
	}

	public static boolean hasSeenWelcome(Context c) { return SharepUtils.isAlreadyWelcome(c); }
	public static boolean isWelcomeSeen(Context c) { return hasSeenWelcome(c); }
	public static void onWelcomeFinished(Context c) { SharepUtils.saveAlreadyWelcome(c); }
	public static void markGuideShown(Context c) { put(c, "guide_shown", "1"); }
	/**
	 * Accepts only whole strings of ASCII digits: "0123" gives true, while "-1", "1.5", "" and
	 * null give false.
	 */
	public static boolean isNumeric(String s) { return s != null && s.matches("\\d+"); }
	public static int getFindNum(Context c) { return getInt(c, "find_num"); }
	public static void setFindNum(Context c, int value) { putInt(c, "find_num", value); }
	public static void setHasNewFind(Context c, boolean value) { saveBoolean(c, "has_new_find", value); }
	public static void setMsgScore(Context c, String value) { put(c, "msg_score", value); }
	public static String getFindData(Context c) { return get(c, "find_data"); }
	public static void setFindData(Context c, String value) { put(c, "find_data", value); }

	// ---- payment ----
	public static void setPayType(Context c, String value) { put(c, PAY_TYPE, value); }
	/**
	 * setPayFrom and setPaySource write the same PAY_TYPE key as setPayType, so the last call
	 * wins.
	 */
	public static void setPayFrom(Context c, String value) { setPayType(c, value); }
	public static void setPaySource(Context c, String value) { setPayType(c, value); }
	public static String getPayType(Context c) { return get(c, PAY_TYPE); }
	public static String getPayFrom(Context c) { return getPayType(c); }
	public static void setCourseData(Context c, String value) { put(c, COURSE_JSON, value); }
	public static void saveCourseInfo(Context c, String value) { setCourseData(c, value); }
	public static String getCourseJson(Context c) { return get(c, COURSE_JSON); }
	public static void setPayVideoId(Context c, String value) { put(c, VIDEO_ID, value); }
	public static String getVideoId(Context c) { return get(c, VIDEO_ID); }
	public static String getVid(Context c) { return getVideoId(c); }
	public static String getPlayingVideoId(Context c) { return getVideoId(c); }
	public static void setPayCourseName(Context c, String value) { put(c, "video_name", value); }
	public static String getVideoName(Context c) { return get(c, "video_name"); }
	public static void saveCourseTitle(Context c, String value) { put(c, "course_title", value); }
	public static String getTitle(Context c) { return get(c, "course_title"); }
	/**
	 * No setter for "look_num" exists here, so it reads "" until the key is written through a
	 * generic setter.
	 */
	public static String getLookNum(Context c) { return get(c, "look_num"); }

	// ---- textbook chosen on the home tab ----
	public static void setFirstCategoryId(Context c, String value) { put(c, "sel_grade", value); }
	/**
	 * The six sel_* keys hold id/name pairs for three levels. First writes what getSelectedGrade
	 * reads, Second feeds getSelectedCeci and Third feeds getSelectedBookEdition.
	 */
	public static void setFirstCategoryName(Context c, String value) { put(c, "sel_grade_name", value); }
	public static void setSecondCategoryId(Context c, String value) { put(c, "sel_ceci", value); }
	public static void setSecondCategoryName(Context c, String value) { put(c, "sel_ceci_name", value); }
	public static void setThirdCategoryId(Context c, String value) { put(c, "sel_edition", value); }
	public static void setThirdCategoryName(Context c, String value) { put(c, "sel_edition_name", value); }
	public static String getSelectedGrade(Context c) { return get(c, "sel_grade"); }
	public static String getSelectedGradeName(Context c) { return get(c, "sel_grade_name"); }
	public static String getSelectedCeci(Context c) { return get(c, "sel_ceci"); }
	public static String getSelectedCeciName(Context c) { return get(c, "sel_ceci_name"); }
	public static String getSelectedBookEdition(Context c) { return get(c, "sel_edition"); }
	public static String getSelectedBookEditionName(Context c) { return get(c, "sel_edition_name"); }
	/**
	 * "ceci" is a key separate from both "sel_ceci" and CECI_NAME. getVersion and its three
	 * aliases return the CECI_NAME value that setCeciName writes.
	 */
	public static void setCeci(Context c, String value) { put(c, "ceci", value); }
	public static void setCeciName(Context c, String value) { put(c, CECI_NAME, value); }
	public static String getVersion(Context c) { return get(c, CECI_NAME); }
	public static String getVolumeName(Context c) { return getVersion(c); }
	public static String getSubjectTitle(Context c) { return getVersion(c); }
	public static String getSubjectName(Context c) { return getVersion(c); }
	/**
	 * "edition" is separate from EDITION_NAME, which getEdition and its three aliases read.
	 */
	public static void setBookEdition(Context c, String value) { put(c, "edition", value); }
	public static void setBookEditionName(Context c, String value) { put(c, EDITION_NAME, value); }
	public static String getEdition(Context c) { return get(c, EDITION_NAME); }
	public static String getEditionName(Context c) { return getEdition(c); }
	public static String getEditionTitle(Context c) { return getEdition(c); }
	public static String getPressName(Context c) { return getEdition(c); }
	public static void setVersionSelected(Context c, String value) { put(c, VERSION_SET, value); }
	public static String getCourseSet(Context c) { return get(c, VERSION_SET); }
	public static String getSubjectMode(Context c) { return getCourseSet(c); }
	public static String getNeedRefresh(Context c) { return getCourseSet(c); }
	public static void saveLastGradeId(Context c, String value) { put(c, "last_grade_id", value); }
	public static String getIsAdd(Context c) { return get(c, "isadd"); }
	public static String getIsAdd2(Context c) { return get(c, "isadd2"); }
	public static void setIsAdd(Context c, String value) { put(c, "isadd", value); }
	public static void setIsAdd2(Context c, String value) { put(c, "isadd2", value); }

	// ---- spoken evaluation ----
	public static void saveQuestionList(Context c, String type, List<QuestionType.DataBean> list) { putList(c, "questions_" + type, list); }
	/**
	 * Each type gets its own key, e.g. type "2" uses "questions_2", and an unsaved type yields an
	 * empty list.
	 */
	public static List<QuestionType.DataBean> getQuestionTypes(Context c, String type) { return loadList(c, "questions_" + type, QuestionType.DataBean.class); }
	public static List<QuestionType.DataBean> getQuestionList(Context c, String type) { return getQuestionTypes(c, type); }
	public static void savePosition(Context c, int value) { putInt(c, POSITION, value); }
	public static void setQuestionPosition(Context c, int value) { savePosition(c, value); }
	public static int getSelectedIndex(Context c) { return getInt(c, POSITION); }
	// "1" while the answer time runs: options can be chosen.
	public static void setAnswering(Context c, String value) { put(c, ANSWERING, value); }
	/**
	 * setAnswerState writes ANSWERING, which getCanChoose reads, while getAnswerState reads
	 * FINISHED: the names match but the keys differ.
	 */
	public static void setAnswerState(Context c, String value) { setAnswering(c, value); }
	public static String getCanChoose(Context c) { return get(c, ANSWERING); }
	// "1" once the question is over: the rows show right and wrong.
	public static void setFinished(Context c, String value) { put(c, FINISHED, value); }
	public static void setRecordState(Context c, String value) { setFinished(c, value); }
	public static String getAnswerState(Context c) { return get(c, FINISHED); }
	public static int getScore(Context c) { return getInt(c, SCORE); }
	public static void setScore(Context c, int value) { putInt(c, SCORE, value); }
	/**
	 * resetProgress stores the given value as the score; it does not zero it.
	 */
	public static void resetProgress(Context c, int value) { setScore(c, value); }
	public static int getEvaluationScore(Context c) { return getScore(c); }
	public static void setEvaluationScore(Context c, int value) { setScore(c, value); }
	public static String getNoCountFlag(Context c) { return get(c, NO_COUNT); }
	public static void setNoCountFlag(Context c, String value) { put(c, NO_COUNT, value); }
	/**
	 * getFlagB returns the NO_COUNT value and getFlagA returns REFRESH.
	 */
	public static String getFlagB(Context c) { return getNoCountFlag(c); }
	public static void setRefreshFlag(Context c, String value) { put(c, REFRESH, value); }
	public static String getFlagA(Context c) { return get(c, REFRESH); }
	public static String getEvaluateMessage(Context c) { return get(c, "evaluate_msg"); }
	public static void setEvaluateMessage(Context c, String value) { put(c, "evaluate_msg", value); }
	public static String getPromptShown(Context c) { return get(c, "prompt_shown"); }
	public static void setPromptShown(Context c, String value) { put(c, "prompt_shown", value); }

	// ---- address code and the Youzan shop ----
	public static String getCode(Context c) { return get(c, "code"); }
	public static void setCode(Context c, String value) { put(c, "code", value); }
	/**
	 * setYouzanId pairs with getYouzanClientId, and setYouzanShopId pairs with getYouzanKdtId.
	 */
	public static void setYouzanId(Context c, String value) { put(c, "youzanid", value); }
	public static String getYouzanClientId(Context c) { return get(c, "youzanid"); }
	public static void setYouzanClientSecret(Context c, String value) { put(c, "youzansecret", value); }
	public static String getYouzanClientSecret(Context c) { return get(c, "youzansecret"); }
	public static void setYouzanShopId(Context c, String value) { put(c, "youzanshopid", value); }
	public static String getYouzanKdtId(Context c) { return get(c, "youzanshopid"); }
	public static void setYouzanHome(Context c, String value) { put(c, "youzanhome", value); }
}
