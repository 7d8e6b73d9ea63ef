// Part of the stand-in backend: the endpoints for the "me" tab: profile, settings, messages, questions,
// tasks, points, bought courses, history, favourites, evaluation packs, contact, invites.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MeRoutes {
    private static final List<String> PROFILE_FIELDS = Arrays.asList("name", "age", "school", "qq", "wechat", "sex", "grade_id");
    private static final String[] COURSE_FIELDS = {"id", "title", "subtitle", "appsubtitle", "titleimg", "videourl", "dis_id", "name",
            "gradename", "pressname", "looknum", "replynum", "thumbnum", "is_like4", "time"};
    /** The reward-video task: watching the video is its completion, reported by the claim itself. */
    private static final String VIDEO_TASK = "83";

    static void add(Map<String, StubServer.Handler> r) {
        r.put("/userinfo/info", MeRoutes::info);
        r.put("/userinfo/editinfo", MeRoutes::edit);
        r.put("/userinfo/updateavatar", c -> {
            JsonObject user = c.user();
            if (!c.files.containsKey("avatar")) {
                return c.err(1, "参数错误");
            }
            String url = c.server.url() + "/img/avatar" + user.get("uid").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
            user.addProperty("avatar", url);
            user.addProperty("originavatar", url);
            JsonObject data = new JsonObject();
            data.addProperty("avatar", url);
            return c.ok("头像上传成功", data);
        });
        r.put("/channel_config_url", c -> c.ok("", "1"));
        r.put("/feedback", c -> {
            JsonObject item = new JsonObject();
            item.addProperty("uid", c.user().get("uid").getAsString());
            for (String f : new String[]{"type", "devicebrand", "systemmodel", "systemversion", "appversion"}) {
                item.addProperty(f, c.p(f));
            }
            item.addProperty("content", c.need("content"));
            item.addProperty("create_time", now("yyyy-MM-dd HH:mm"));
            c.list("feedback").add(item);
            return c.ok("感谢您的反馈", null);
        });
        r.put("/userinfo/getpushlist", c -> {
            c.user();
            return paged(c, c.list("messages"), "page", "暂时还没有系统消息");
        });
        r.put("/reply_badge", MeRoutes::badge);
        r.put("/my_questions", c -> paged(c, myQuestions(c, c.user()), "p", "没有更多了"));
        r.put("/my_ask_list", c -> paged(c, myQuestions(c, c.user()), "p", "没有更多了"));
        r.put("/user/tasklist", MeRoutes::tasks);
        r.put("/task_reward_url", MeRoutes::claim);
        r.put("/user/integrallist", c -> {
            String uid = c.user().get("uid").getAsString();
            return paged(c, mine(c.list("integral_records"), uid), "p", "没有更多了");
        });
        r.put("/coursetypelist", c -> {
            String uid = c.user().get("uid").getAsString();
            JsonArray out = new JsonArray();
            for (JsonElement e : c.list("course_packages")) {
                JsonObject pack = e.getAsJsonObject();
                if (pack.getAsJsonArray("buyers").contains(new JsonPrimitive(uid))) {
                    JsonObject row = pack.deepCopy();
                    row.remove("buyers");
                    row.remove("courses");
                    row.addProperty("course_num", String.valueOf(pack.getAsJsonArray("courses").size()));
                    out.add(row);
                }
            }
            return paged(c, out, "page", "还没有购买~");
        });
        r.put("/courselist", c -> paged(c, packageCourses(c, ""), "page", "没有更多了"));
        r.put("/coursesearch", c -> paged(c, packageCourses(c, c.need("keyword")), "page", "没有找到相关课程"));
        r.put("/history_buy_lesson_list", c -> paged(c, packageCourses(c, ""), "page", "没有更多了"));
        r.put("/history_lessons", c -> {
            String uid = c.user().get("uid").getAsString();
            return paged(c, mine(c.list("watch_history"), uid), "p", "您还没有观看过的视频");
        });
        r.put("/favorite_list", c -> {
            String uid = c.user().get("uid").getAsString(), type = c.need("type");
            JsonArray out = new JsonArray();
            for (JsonElement e : mine(c.list("favorites"), uid)) {
                if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                    JsonObject row = e.getAsJsonObject();
                    row.addProperty("is_like", "1");
                    out.add(row);
                }
            }
            return paged(c, out, "page", "您还没有收藏");
        });
        r.put("/my_pingce", c -> {
            String uid = c.user().get("uid").getAsString();
            JsonObject account = c.find("ceping_accounts", "uid", uid), data = new JsonObject();
            data.addProperty("expire_time", account == null ? 0 : account.get("expire_time").getAsInt());
            data.addProperty("cur_count", account == null ? 0 : account.get("cur_count").getAsInt());
            data.add("buy_history", mine(c.list("pingce_orders"), uid));
            return c.ok("", data);
        });
        r.put("/contact_info", c -> c.ok("", c.db().get("contact")));
        r.put("/invite_info", c -> c.ok("", invite(c, c.user())));
        r.put("/exchange_credit", c -> {
            JsonObject invite = invite(c, c.user());
            int money = Integer.parseInt(c.need("money")), have = invite.get("money").getAsInt();
            if (money <= 0 || money % 10 != 0) {
                return c.err(1, "参数错误");
            }
            if (money > have) {
                return c.err(2, "您的金额不足");
            }
            invite.addProperty("money", String.valueOf(have - money));
            JsonObject item = new JsonObject();
            item.addProperty("uid", c.p("uid"));
            item.addProperty("money", String.valueOf(money));
            item.addProperty("phone", c.user().get("username").getAsString());
            item.addProperty("create_time", now("yyyy-MM-dd HH:mm"));
            c.list("credit_exchanges").add(item);
            return c.ok("兑换成功，话费将充值到" + item.get("phone").getAsString(), invite.get("money").getAsString());
        });
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Copies of the list's items of the user (field uid). */
    private static JsonArray mine(JsonArray all, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** A page of the list (10 a page); code 2 with the message when the page is empty. */
    private static JsonObject paged(Call c, JsonArray all, String pageParam, String emptyMsg) {
        JsonArray page = c.page(all, pageParam, 10);
        return page.size() == 0 ? c.err(2, emptyMsg) : c.ok("", page);
    }

    private static JsonObject info(Call c) {
        JsonObject user = c.user(), data = new JsonObject();
        for (String f : new String[]{"uid", "username", "name", "age", "avatar", "originavatar", "grade_id", "gradename", "level",
                "integral", "money", "qq", "wechat", "school"}) {
            data.addProperty(f, str(user, f));
        }
        data.addProperty("sex", "1".equals(str(user, "sex")) ? "男" : "2".equals(str(user, "sex")) ? "女" : "");
        return c.ok("", data);
    }

    /** One profile field k set to v; a grade is looked up in the grade list. Filling the profile completes task 5. */
    private static JsonObject edit(Call c) {
        JsonObject user = c.user();
        String k = c.need("k"), v = c.need("v");
        if (!PROFILE_FIELDS.contains(k)) {
            return c.err(1, "参数错误");
        }
        if ("grade_id".equals(k)) {
            JsonObject grade = c.find(c.db().getAsJsonObject("gradelist").getAsJsonArray("1"), "id", v);
            if (grade == null) {
                return c.err(2, "没有这个年级");
            }
            user.addProperty("gradename", grade.get("name").getAsString());
        }
        user.addProperty(k, v);
        if (!user.getAsJsonObject("tasks").has("5")) {
            user.getAsJsonObject("tasks").addProperty("5", "1");
        }
        return c.ok("修改成功", null);
    }

    /** The latest message, and the latest answer by others to the user's questions. */
    private static JsonObject badge(Call c) {
        JsonObject user = c.user(), data = new JsonObject();
        JsonArray messages = c.list("messages");
        data.addProperty("pushmessage_id", messages.size() == 0 ? "" : str(messages.get(0).getAsJsonObject(), "id"));
        data.addProperty("reply_id", "");
        data.addProperty("reply_time", "");
        for (JsonElement e : myQuestions(c, user)) {
            JsonObject item = e.getAsJsonObject();
            if (!str(user, "uid").equals(str(item, "uid"))) {
                data.addProperty("reply_id", str(item, "id"));
                data.addProperty("reply_time", str(item, "reply_time"));
                break;
            }
        }
        return c.ok("", data);
    }

    /** The user's questions and follow-ups, and the answers others gave to them (thread or reply), newest first. */
    private static JsonArray myQuestions(Call c, JsonObject user) {
        String uid = str(user, "uid");
        JsonArray all = c.list("replies"), out = new JsonArray();
        Set<String> asked = new HashSet<>();
        for (JsonElement e : all) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                asked.add(str(e.getAsJsonObject(), "id"));
            }
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject item = all.get(i).getAsJsonObject();
            if (!uid.equals(str(item, "uid")) && !asked.contains(str(item, "replytid")) && !asked.contains(str(item, "rid"))) {
                continue;
            }
            JsonObject row = item.deepCopy(), poster = c.find("users", "uid", str(item, "uid"));
            JsonObject to = c.find("replies", "id", str(item, "rid")), video = c.find("videos", "id", str(item, "cid"));
            row.remove("liked_by");
            row.addProperty("replytype", "0".equals(str(item, "replytid")) ? "1" : "2");
            row.addProperty("ruid", to == null ? "0" : str(to, "uid"));
            row.addProperty("name", poster == null ? "" : str(poster, "name"));
            row.addProperty("avatar", poster == null ? "" : str(poster, "avatar"));
            row.addProperty("originavatar", poster == null ? "" : str(poster, "originavatar"));
            row.addProperty("subtitle", video == null ? str(item, "subtitle") : str(video, "title"));
            int answers = 0;
            for (JsonElement a : all) {
                answers += str(item, "id").equals(str(a.getAsJsonObject(), "replytid")) ? 1 : 0;
            }
            row.addProperty("num", answers == 0 ? "" : String.valueOf(answers));
            out.add(row);
        }
        return out;
    }

    /** Every task with the user's status: "0" open, "1" done and claimable, "999" claimed. */
    private static JsonObject tasks(Call c) {
        JsonObject done = c.user().getAsJsonObject("tasks");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("tasks")) {
            JsonObject task = e.getAsJsonObject(), row = new JsonObject();
            String id = str(task, "id"), status = done.has(id) ? done.get(id).getAsString() : "0";
            row.addProperty("id", id);
            row.addProperty("name", str(task, "name"));
            row.addProperty("status", status);
            row.addProperty("text", "1".equals(status) ? "领取" : "999".equals(status) ? "已完成" : str(task, "text"));
            row.addProperty("score", str(task, "score"));
            row.addProperty("valueshow", "+" + str(task, "score") + "积分");
            row.addProperty("showscore", "+" + str(task, "score") + "积分");
            row.addProperty("url", task.has("url") ? str(task, "url") : "0");
            row.addProperty("explain", str(task, "explain"));
            out.add(row);
        }
        return c.ok("", out);
    }

    /** Claims a done task's points (the server's score, not the one sent): adds them and writes the points record. */
    private static JsonObject claim(Call c) {
        JsonObject user = c.user();
        String type = c.need("type");
        JsonObject task = c.find("tasks", "id", type), done = user.getAsJsonObject("tasks");
        if (task == null) {
            return c.err(2, "没有这个任务");
        }
        String status = done.has(type) ? done.get(type).getAsString() : "0";
        if ("999".equals(status)) {
            return c.err(3, "已经领取过了");
        }
        if (!"1".equals(status) && !VIDEO_TASK.equals(type)) {
            return c.err(2, "任务还没有完成");
        }
        int score = task.get("score").getAsInt();
        user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + score));
        done.addProperty(type, "999");
        JsonObject record = new JsonObject();
        record.addProperty("uid", str(user, "uid"));
        record.addProperty("create_time", now("yyyy-MM-dd"));
        record.addProperty("number", now("HH:mm"));
        record.addProperty("type", "1");
        record.addProperty("num", String.valueOf(score));
        record.addProperty("c_name", str(task, "name"));
        JsonArray newest = new JsonArray();
        newest.add(record);
        newest.addAll(c.list("integral_records"));
        c.db().add("integral_records", newest);
        return c.ok("领取成功", null);
    }

    /** The courses of the bought package coursetypeid whose title holds the keyword. */
    private static JsonArray packageCourses(Call c, String keyword) {
        JsonObject pack = c.find("course_packages", "id", c.need("coursetypeid"));
        JsonArray out = new JsonArray();
        JsonPrimitive uid = new JsonPrimitive(str(c.user(), "uid"));
        if (pack == null || !pack.getAsJsonArray("buyers").contains(uid)) {
            return out;
        }
        for (JsonElement e : pack.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject(), row = new JsonObject();
            for (String f : COURSE_FIELDS) {
                row.addProperty(f, str(course, f));
            }
            row.addProperty("is_like4", CourseRoutes.isLike4(c.find("videos", "id", str(course, "id")), uid));
            if (str(course, "title").contains(keyword)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The user's invite code and invite money (added on first ask). */
    private static JsonObject invite(Call c, JsonObject user) {
        JsonObject invites = c.db().getAsJsonObject("invites");
        String uid = str(user, "uid");
        if (!invites.has(uid)) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("mycode", "BS" + (1000 + Integer.parseInt(uid)));
            fresh.addProperty("money", "0");
            invites.add(uid, fresh);
        }
        JsonObject invite = invites.getAsJsonObject(uid);
        invite.addProperty("explain", c.db().get("invite_explain").getAsString());
        return invite;
    }
}
