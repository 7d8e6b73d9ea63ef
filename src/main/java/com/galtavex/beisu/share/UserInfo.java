/*
 * Holds a user record as twenty strings copied from a JSON object. parseUserInfo fills an instance
 * the caller made, in place, and parseFrom, parseJson and parse only forward to it. The fields are
 * private, with getters and no setters, so parsing is the only way they get values.
 */
package com.galtavex.beisu.share;

import org.json.JSONObject;

/**
 * 登录用户信息：登录、注册接口返回的 data 对象，由 SharepUtils.saveUserInfo 保存
 */
public class UserInfo {
	/**
	 * The field names match the JSON keys one to one, so a key renamed on either side reads as "".
	 */
	private String uid, key, name, username, sex, age, avatar, originavatar, grade_id, gradename, level,
			login_time, last_time, integral, money, qrcode, create_time, regsource, regchannel, tokenid;

	/**
	 * optString gives "" for a missing key and the text of other values, e.g. age 12 becomes "12".
	 * Every field is overwritten, so a reused instance keeps nothing from an earlier parse.
	 */
	public static void parseUserInfo(UserInfo u, JSONObject o) {
		u.uid = o.optString("uid");
		u.key = o.optString("key");
		u.name = o.optString("name");
		u.username = o.optString("username");
		u.sex = o.optString("sex");
		u.age = o.optString("age");
		u.avatar = o.optString("avatar");
		u.originavatar = o.optString("originavatar");
		u.grade_id = o.optString("grade_id");
		u.gradename = o.optString("gradename");
		u.level = o.optString("level");
		u.login_time = o.optString("login_time");
		u.last_time = o.optString("last_time");
		u.integral = o.optString("integral");
		u.money = o.optString("money");
		u.qrcode = o.optString("qrcode");
		u.create_time = o.optString("create_time");
		u.regsource = o.optString("regsource");
		u.regchannel = o.optString("regchannel");
		u.tokenid = o.optString("tokenid");
	}

	public static void parseFrom(UserInfo u, JSONObject o) { parseUserInfo(u, o); }
	public static void parseJson(UserInfo u, JSONObject o) { parseUserInfo(u, o); }
	public static void parse(UserInfo u, JSONObject o) { parseUserInfo(u, o); }

	/**
	 * Before any parse, each getter returns null rather than "".
	 */
	public String getUid() { return uid; }
	public String getKey() { return key; }
	public String getName() { return name; }
	public String getUsername() { return username; }
	public String getSex() { return sex; }
	public String getAge() { return age; }
	public String getAvatar() { return avatar; }
	public String getOriginavatar() { return originavatar; }
	public String getGrade_id() { return grade_id; }
	public String getGradename() { return gradename; }
	public String getLevel() { return level; }
	public String getLogin_time() { return login_time; }
	public String getLast_time() { return last_time; }
	public String getIntegral() { return integral; }
	public String getMoney() { return money; }
	public String getQrcode() { return qrcode; }
	public String getCreate_time() { return create_time; }
	public String getRegsource() { return regsource; }
	public String getRegchannel() { return regchannel; }
	public String getTokenid() { return tokenid; }
}
