// Part of the stand-in backend: the path table (paths after the base, as ApiUrls and NetConfig build them) and the handlers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

class Routes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void add(Map<String, StubServer.Handler> r) {
        // start: splash ad (START_AD = MAIN_LOGIN_GUIDEIMG), shop card, nav icons
        r.put("/user/guideImg", c -> c.ok("", c.db().get("start_ad")));
        r.put("/shop_recommend", c -> c.ok("", c.list("shops")));
        r.put("/course/navimg", c -> c.ok("", c.list("navimg")));
        // accounts
        r.put("/user/isuserexist", c -> c.find("users", "username", c.need("mobile")) == null
                ? c.ok("该手机号未注册", null) : c.err(3, "该手机号已注册"));
        r.put("/user/sendcode", Routes::sendCode);
        r.put("/user/verify", c -> codeMatches(c, c.need("mobile"), c.need("type"), c.need("code"))
                ? c.ok("验证成功", null) : c.err(2, "验证码错误"));
        r.put("/user/register", Routes::register);
        r.put("/user/login", Routes::login);
        r.put("/user/resetpass", Routes::resetPassword);
        r.put("/userinfo/updatepwd", Routes::changePassword);
        r.put("/update_phone_url", Routes::changePhone);
        r.put("/course/gradelist", c -> c.ok("", c.db().getAsJsonObject("gradelist").get(c.p("type").isEmpty() ? "1" : c.p("type"))));
        r.put("/push_token", c -> {
            JsonObject user = c.find("users", "uid", c.need("uid"));
            if (user == null) {
                return c.err(2, "用户不存在");
            }
            user.addProperty("devicetoken", c.need("devicetoken"));
            return c.ok("", null);
        });
        r.put("/push_open", c -> {
            JsonObject user = c.user();
            user.addProperty("push_opens", user.has("push_opens") ? user.get("push_opens").getAsInt() + 1 : 1);
            return c.ok("", null);
        });
        r.put("/user/achievetask", c -> {
            JsonObject tasks = c.user().getAsJsonObject("tasks");
            String type = c.need("type");
            if (c.find("tasks", "id", type) == null) {
                return c.err(2, "没有这个任务");
            }
            if (!tasks.has(type)) {
                tasks.addProperty(type, "1");
            }
            return c.ok("", tasks.get(type));
        });
    }

    /** type 0 register (phone must be new), 1 reset password (phone must be known), 2 new phone (must be new). */
    private static JsonObject sendCode(Call c) {
        String phone = c.need("mobile"), type = c.need("type");
        boolean known = c.find("users", "username", phone) != null;
        if ("1".equals(type) && !known) {
            return c.err(2, "该手机号未注册");
        }
        if (!"1".equals(type) && known) {
            return c.err(2, "该手机号已注册");
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        c.db().getAsJsonObject("codes").addProperty(phone + "/" + type, code);
        c.db().getAsJsonObject("last_codes").addProperty(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return c.ok("验证码已发送", null);
    }

    private static boolean codeMatches(Call c, String phone, String type, String code) {
        JsonElement sent = c.db().getAsJsonObject("codes").get(phone + "/" + type);
        return sent != null && sent.getAsString().equals(code);
    }

    private static void useCode(Call c, String phone, String type) {
        c.db().getAsJsonObject("codes").remove(phone + "/" + type);
    }

    private static JsonObject register(Call c) {
        String phone = c.need("username"), password = c.need("password");
        if (c.find("users", "username", phone) != null) {
            return c.err(3, "该手机号已注册");
        }
        if (!codeMatches(c, phone, "0", c.need("code"))) {
            return c.err(2, "验证码错误");
        }
        useCode(c, phone, "0");
        int uid = 0;
        for (JsonElement u : c.list("users")) {
            uid = Math.max(uid, u.getAsJsonObject().get("uid").getAsInt());
        }
        JsonObject grade = c.find(c.db().getAsJsonObject("gradelist").getAsJsonArray("1"), "id", c.p("grade_id"));
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("username", phone);
        user.addProperty("password", password);
        user.addProperty("name", phone);
        for (String field : new String[]{"sex", "age", "avatar", "originavatar", "qrcode", "login_time", "last_time", "devicetoken"}) {
            user.addProperty(field, "");
        }
        user.addProperty("grade_id", grade == null ? "" : c.p("grade_id"));
        user.addProperty("gradename", grade == null ? "" : grade.get("name").getAsString());
        user.addProperty("level", "1");
        user.addProperty("integral", "0");
        user.addProperty("money", "0");
        user.addProperty("create_time", now);
        user.addProperty("regsource", c.p("regsource"));
        user.addProperty("regchannel", c.p("regchannel"));
        user.addProperty("tokenid", c.p("token_id"));
        user.addProperty("invite_code", c.p("invite_code"));
        user.addProperty("istasklistread", "0");
        user.add("tasks", new JsonObject());
        c.list("users").add(user);
        return c.ok("注册成功", session(c, user));
    }

    private static JsonObject login(Call c) {
        JsonObject user = c.find("users", "username", c.need("username"));
        if (user == null) {
            return c.err(2, "该用户不存在");
        }
        if (!user.get("password").getAsString().equals(c.need("password"))) {
            return c.err(3, "密码错误");
        }
        return c.ok("登录成功", session(c, user));
    }

    /** Issues a session (key) for the user; the reply's user object with uid and key. */
    private static JsonObject session(Call c, JsonObject user) {
        String key = Long.toHexString(RANDOM.nextLong());
        c.db().getAsJsonObject("sessions").addProperty(key, user.get("uid").getAsString());
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        user.addProperty("last_time", user.get("login_time").getAsString());
        user.addProperty("login_time", now);
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.remove("tasks");
        data.addProperty("key", key);
        return data;
    }

    private static JsonObject resetPassword(Call c) {
        String phone = c.need("username"), type = c.need("type"), password = c.need("password");
        JsonObject user = c.find("users", "username", phone);
        if (user == null) {
            return c.err(2, "该用户不存在");
        }
        if (!codeMatches(c, phone, type, c.need("code"))) {
            return c.err(3, "验证码错误");
        }
        useCode(c, phone, type);
        user.addProperty("password", password);
        return c.ok("密码重置成功", null);
    }

    private static JsonObject changePassword(Call c) {
        JsonObject user = c.user();
        String newPass = c.need("newpass1");
        if (!user.get("password").getAsString().equals(c.need("password"))) {
            return c.err(2, "原密码错误");
        }
        if (!newPass.equals(c.need("newpass2"))) {
            return c.err(3, "两次输入的新密码不一致");
        }
        user.addProperty("password", newPass);
        return c.ok("密码修改成功", null);
    }

    private static JsonObject changePhone(Call c) {
        JsonObject user = c.user();
        String phone = c.need("phone"), type = c.need("type");
        if (c.find("users", "username", phone) != null) {
            return c.err(3, "该手机号已注册");
        }
        if (!codeMatches(c, phone, type, c.need("code"))) {
            return c.err(2, "验证码错误");
        }
        useCode(c, phone, type);
        user.addProperty("username", phone);
        return c.ok("手机号修改成功", null);
    }
}
