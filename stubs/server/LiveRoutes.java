// Part of the stand-in backend: the endpoints for live classes and their chat, study tips by school level
// and their search; also the weiyicloud meeting server's web API that the live classroom asks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;

class LiveRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void add(Map<String, StubServer.Handler> r) {
        // live classes share the video player's paths (COURSE_DETAIL_URL, COLLECT_URL); the others go on to its handlers
        StubServer.Handler info = r.get("/course/courseinfo"), collect = r.get("/course/coursecollect");
        r.put("/course/courseinfo", c -> live(c) == null ? info.handle(c) : detail(c, live(c)));
        r.put("/course/coursecollect", c -> live(c) == null ? collect.handle(c)
                : c.ok(toggle(live(c).getAsJsonArray("collected_by"), uid(c.user())) ? "收藏成功" : "已取消收藏", null));
        r.put("/live_list_url", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : c.page(c.list("lives"), "p", 10)) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "title", "subtitle", "looknum", "thumbnum", "class_time", "is_live", "titleimg"}) {
                    row.add(f, e.getAsJsonObject().get(f));
                }
                rows.add(row);
            }
            return rows.size() == 0 ? c.err(2, "已经加载全部") : c.ok("", rows);
        });
        // LIKE_URL: a live class or a video
        r.put("/like_url", c -> {
            String uid = uid(c.user());
            JsonObject v = live(c) != null ? live(c) : c.find("videos", "id", c.need("cid"));
            if (v == null) {
                return c.err(2, "课程不存在");
            }
            if (!v.has("liked_by")) {
                v.add("liked_by", new JsonArray());
            }
            boolean on = toggle(v.getAsJsonArray("liked_by"), uid);
            if (v.has("thumbnum")) {
                v.addProperty("thumbnum", String.valueOf(v.get("thumbnum").getAsInt() + (on ? 1 : -1)));
            }
            return c.ok(on ? "点赞成功" : "已取消点赞", null);
        });
        // the chat token of the IM user "ry_" + uid, issued once
        r.put("/rong_token_url", c -> {
            String userid = c.need("userid");
            if (!userid.equals("ry_" + uid(c.user()))) {
                return c.err(2, "用户不匹配");
            }
            JsonObject tokens = c.db().getAsJsonObject("rong_tokens");
            if (!tokens.has(userid)) {
                tokens.addProperty(userid, Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
            }
            return c.ok("", tokens.get(userid));
        });
        // a voice question in a bought live class costs its voice_integral points
        r.put("/voice_buy_url", c -> {
            JsonObject user = c.user(), live = c.find("lives", "id", c.need("id"));
            if (live == null || !live.has("voice_integral")) {
                return c.err(2, "课程不存在");
            }
            if (!bought(c, live, uid(user))) {
                return c.err(2, "请先购买课程");
            }
            int points = Integer.parseInt(user.get("integral").getAsString()), cost = live.get("voice_integral").getAsInt();
            if (points < cost) {
                return c.err(3, "积分不足，请先充值");
            }
            user.addProperty("integral", String.valueOf(points - cost));
            return c.ok("购买成功，请提问", null);
        });
        // study tips: by school level (type 1..3, or g_type in the older screens; 0 = all), paged by p
        r.put("/article/indexarticlelist", c -> tips(c, c.params.containsKey("type") ? c.p("type") : c.p("g_type"), ""));
        r.put("/article/gettopmenu", c -> c.ok("", c.list("study_menu")));
        // study-tips search: the keyword goes to the top of the user's search history
        r.put("/search", c -> {
            String uid = uid(c.user()), keyword = c.need("keyword");
            JsonObject all = c.db().getAsJsonObject("search_history"), entry = new JsonObject();
            JsonArray newest = new JsonArray(), old = all.has(uid) ? all.getAsJsonArray(uid) : new JsonArray();
            entry.addProperty("keyword", keyword);
            old.remove(entry);
            newest.add(entry);
            newest.addAll(old);
            all.add(uid, newest);
            return tips(c, "0", keyword);
        });
        // weiyicloud meeting server (not the app's API): a room by serial and password, then the media servers
        r.put("/ClientAPI/checkmeeting", c -> {
            JsonObject m = c.find("meetings", "serial", c.p("serial")), reply = new JsonObject();
            reply.addProperty("result", m == null ? 4008 : !m.get("password").getAsString().equals(c.p("password")) ? 4110 : 0);
            if (m != null && reply.get("result").getAsInt() == 0) {
                JsonObject meeting = m.deepCopy();
                meeting.remove("password");
                reply.add("meeting", meeting);
                reply.addProperty("meetingrole", 2);
                reply.add("chairmancontrol", m.get("chairmancontrol"));
            }
            return reply;
        });
        r.put("/ClientAPI/getconfig", c -> c.db().getAsJsonObject("meeting_config"));
    }

    /** The live class of param cid (not a replay row, which the video player plays), or null. */
    private static JsonObject live(Call c) {
        JsonObject l = c.find("lives", "id", c.p("cid"));
        return l == null || !l.has("live_address_two") ? null : l;
    }

    private static JsonObject detail(Call c, JsonObject live) {
        String me = me(c);
        JsonObject data = live.deepCopy();
        data.remove("buyers");
        data.remove("liked_by");
        data.remove("collected_by");
        data.addProperty("is_buy", bought(c, live, me) ? "0" : "1");
        data.addProperty("is_like", live.getAsJsonArray("collected_by").contains(new JsonPrimitive(me)) ? "2" : "0");
        data.addProperty("is_like4", live.getAsJsonArray("liked_by").contains(new JsonPrimitive(me)) ? "2" : "0");
        data.addProperty("buy_num", String.valueOf(live.getAsJsonArray("buyers").size()));
        return c.ok("", data);
    }

    /** Bought: among the class's buyers, or bought with points (course_orders). */
    private static boolean bought(Call c, JsonObject live, String uid) {
        for (JsonElement o : c.list("course_orders")) {
            if (o.getAsJsonObject().get("uid").getAsString().equals(uid) && o.getAsJsonObject().get("cid").equals(live.get("id"))) {
                return true;
            }
        }
        for (JsonElement b : live.getAsJsonArray("buyers")) {
            if (b.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** Page p of the articles of that level ("0" or "" all) whose title or subtitle holds the keyword. */
    private static JsonObject tips(Call c, String level, String keyword) {
        String me = me(c);
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.list("study_tips")) {
            JsonObject tip = e.getAsJsonObject(), a = c.find("articles", "id", tip.get("aid").getAsString());
            if (a == null || !(level.isEmpty() || "0".equals(level) || tip.getAsJsonArray("levels").contains(new JsonPrimitive(level)))
                    || !(a.get("title").getAsString() + a.get("subtitle").getAsString()).contains(keyword)) {
                continue;
            }
            JsonObject row = a.deepCopy();
            row.addProperty("type", "0");
            row.add("articleurl", a.get("url"));
            boolean mine = false;
            for (JsonElement f : c.list("favorites")) {
                JsonObject fav = f.getAsJsonObject();
                mine |= fav.get("uid").getAsString().equals(me) && "2".equals(fav.get("type").getAsString()) && fav.get("id").equals(a.get("id"));
            }
            row.addProperty("is_like", mine ? "0" : "2");
            rows.add(row);
        }
        rows = c.page(rows, "p", 10);
        return rows.size() == 0 ? c.err(2, keyword.isEmpty() ? "没有更多文章了" : "没有找到相关技巧") : c.ok("", rows);
    }

    /** The uid of the session uid/key, or "" without one (these lists and the live detail are open to all). */
    private static String me(Call c) {
        JsonElement uid = c.db().getAsJsonObject("sessions").get(c.p("key"));
        return uid != null && uid.getAsString().equals(c.p("uid")) ? c.p("uid") : "";
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    /** Adds uid to the list, or takes it out when there; true when it is now in. */
    private static boolean toggle(JsonArray list, String uid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsString().equals(uid)) {
                list.remove(i);
                return false;
            }
        }
        list.add(uid);
        return true;
    }
}
