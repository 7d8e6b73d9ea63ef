// Part of the stand-in backend: the endpoints for spoken-English evaluation: follow-read uses,
// packages, scores and ranking; textbook chapters and items; machine-exam books, units, question types, questions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers that read and change shared JSON tables through the Call object. A per-user
 * evaluation account, created on first access with zero uses and token "1", backs the uses, charge
 * and points-exchange endpoints. Each successful charge bumps the token, so a repeated request
 * that still carries the old token gets code 4. Score uploads keep only a user's highest score per
 * item, and the ranking sorts an item's kept scores high to low before paging ten rows. The
 * machine-exam lists are filtered by whichever request params are present, and an empty list
 * answers with code 2.
 */
class EvaluationRoutes {
    static void add(Map<String, StubServer.Handler> r) {
        // uses left (shared with the points screens, which read data.integral)
        r.put("/userinfo/integral", c -> c.ok("", uses(c, c.user())));
        r.put("/cepingprompt", c -> {
            c.user();
            JsonObject data = new JsonObject();
            data.add("integral", c.db().get("ceping_prompt"));
            return c.ok("", data);
        });
        r.put("/buy_spoken_test", EvaluationRoutes::charge);
        r.put("/ceping_packages", c -> {
            c.user();
            return c.ok("", c.list("ceping_packages"));
        });
        r.put("/integral_exchange", EvaluationRoutes::exchange);
        r.put("/userscore", c -> {
            JsonObject best = best(c, c.need("spoken_id"), c.user().get("uid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("score", best == null ? 0 : best.get("score").getAsInt());
            return c.ok("", data);
        });
        r.put("/uploaduserscore", EvaluationRoutes::upload);
        r.put("/ceping_rank", EvaluationRoutes::rank);
        // textbook follow-read: chapters of a book, items of a class, books of the sync-training list
        r.put("/api/chapters", c -> {
            JsonElement chapters = c.db().getAsJsonObject("diandu_chapters").get(c.need("bid"));
            return chapters == null ? c.err(2, "内容正在制作中") : c.ok("", chapters);
        });
        r.put("/api/courseContent", c -> {
            JsonElement pages = c.db().getAsJsonObject("diandu_content").get(c.need("cid"));
            return pages == null ? c.err(2, "内容正在制作中") : c.ok("", pages);
        });
        r.put("/api", c -> c.ok("", c.list("textbook_books")));
        // machine exam
        r.put("/evaluation_chapters", c -> {
            c.user();
            return c.ok("", c.list("evaluation_chapters"));
        });
        r.put("/unit_list_url", c -> {
            c.user();
            JsonArray units = filter(c, c.list("evaluation_units"), "grade", "ceci", "edition");
            return units.size() == 0 ? c.err(2, "暂无单元") : c.ok("", units);
        });
        // the types that the unit has questions of
        r.put("/question_type_list", c -> {
            c.user();
            JsonArray types = new JsonArray(), questions = filter(c, c.list("questions"), "unit");
            for (JsonElement t : c.list("question_types")) {
                if (c.find(questions, "type", t.getAsJsonObject().get("type").getAsString()) != null) {
                    types.add(t);
                }
            }
            return types.size() == 0 ? c.err(2, "暂无题型") : c.ok("", types);
        });
        r.put("/question_list", c -> {
            c.user();
            JsonArray ids = new JsonArray();
            for (JsonElement q : filter(c, c.list("questions"), "unit", "type")) {
                ids.add(q.getAsJsonObject().get("id"));
            }
            return ids.size() == 0 ? c.err(2, "暂无题目") : c.ok("", ids);
        });
        r.put("/question_detail", c -> {
            c.user();
            JsonObject q = c.find("questions", "id", c.need("id"));
            if (q == null) {
                return c.err(2, "题目不存在");
            }
            if (!c.p("opt").isEmpty()) {
                JsonArray one = new JsonArray();
                one.add(q);
                return c.ok("", one);
            }
            return c.ok("", q);
        });
    }

    /** The user's evaluation account: uses left, member days, the charge token v; points from the user. */
    private static JsonObject account(Call c, JsonObject user) {
        String uid = user.get("uid").getAsString();
        JsonObject a = c.find("ceping_accounts", "uid", uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("cur_count", "0");
            a.addProperty("expire_time", 0);
            a.addProperty("v", "1");
            c.list("ceping_accounts").add(a);
        }
        return a;
    }

    private static JsonObject uses(Call c, JsonObject user) {
        JsonObject data = account(c, user).deepCopy();
        data.remove("uid");
        data.add("integral", user.get("integral"));
        return data;
    }

    /** One scored take: members are not charged (2); else v must be the last one given (4), and a use must be left (3). */
    private static JsonObject charge(Call c) {
        JsonObject user = c.user();
        JsonObject a = account(c, user);
        if (a.get("expire_time").getAsInt() > 0) {
            return reply(c, 2, "会员评测不扣次数", user);
        }
        if (!a.get("v").getAsString().equals(c.p("v"))) {
            return reply(c, 4, "评测次数已更新，请重新评测", user);
        }
        int left = a.get("cur_count").getAsInt();
        if (left <= 0) {
            return reply(c, 3, "评测次数已用完，请购买评测包", user);
        }
        a.addProperty("cur_count", String.valueOf(left - 1));
        a.addProperty("v", String.valueOf(a.get("v").getAsInt() + 1));
        return reply(c, 0, "", user);
    }

    private static JsonObject reply(Call c, int code, String msg, JsonObject user) {
        return Call.reply(code, msg, uses(c, user));
    }

    /** num uses for num times the points price of the points package. */
    private static JsonObject exchange(Call c) {
        JsonObject user = c.user();
        int num = Integer.parseInt(c.need("num"));
        if (num < 10) {
            return c.err(1, "最少兑换10次");
        }
        int cost = num * c.find("ceping_packages", "type", "3").get("price").getAsInt();
        int points = user.get("integral").getAsInt();
        if (points < cost) {
            return c.err(2, "积分不足");
        }
        user.addProperty("integral", String.valueOf(points - cost));
        JsonObject a = account(c, user);
        a.addProperty("cur_count", String.valueOf(a.get("cur_count").getAsInt() + num));
        return c.ok("兑换成功", null);
    }

    private static JsonObject best(Call c, String spokenId, String uid) {
        for (JsonElement s : c.list("ceping_scores")) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("spoken_id").getAsString().equals(spokenId) && o.get("uid").getAsString().equals(uid)) {
                return o;
            }
        }
        return null;
    }

    /** Keeps the user's best take of an item: the score and the uploaded recording. */
    private static JsonObject upload(Call c) {
        JsonObject user = c.user();
        String spokenId = c.need("spoken_id");
        int score = Integer.parseInt(c.need("score"));
        byte[] audio = c.files.get("audio");
        if (audio == null) {
            return c.err(1, "没有音频");
        }
        JsonObject best = best(c, spokenId, user.get("uid").getAsString());
        if (best == null) {
            best = new JsonObject();
            best.addProperty("spoken_id", spokenId);
            best.addProperty("uid", user.get("uid").getAsString());
            c.list("ceping_scores").add(best);
        }
        if (!best.has("score") || score > best.get("score").getAsInt()) {
            best.addProperty("score", score);
            best.addProperty("audio_url", c.server.url() + "/audio/" + spokenId + "_" + user.get("uid").getAsString() + ".wav");
            best.addProperty("audio_bytes", audio.length);
        }
        return c.ok("上传成功", null);
    }

    /** The item's takes, best first: the user's own score and rank, and a page (10) of everyone's. */
    private static JsonObject rank(Call c) {
        JsonObject user = c.user();
        String spokenId = c.need("spoken_id");
        List<JsonObject> takes = new ArrayList<>();
        for (JsonElement s : c.list("ceping_scores")) {
            if (s.getAsJsonObject().get("spoken_id").getAsString().equals(spokenId)) {
                takes.add(s.getAsJsonObject());
            }
        }
        takes.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonArray all = new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("username", user.get("name").getAsString());
        data.addProperty("score", "暂无");
        data.addProperty("user_rank", "暂无");
        data.addProperty("audio_url", "");
        data.add("avatar", user.get("avatar"));
        for (JsonObject t : takes) {
            JsonObject who = c.find("users", "uid", t.get("uid").getAsString());
            JsonObject row = new JsonObject();
            row.add("username", who.get("name"));
            row.addProperty("score", t.get("score").getAsString());
            row.add("avatar", who.get("avatar"));
            row.add("audio_url", t.get("audio_url"));
            all.add(row);
            if (who == user) {
                data.addProperty("score", t.get("score").getAsString());
                data.addProperty("user_rank", String.valueOf(all.size()));
                data.add("audio_url", t.get("audio_url"));
            }
        }
        JsonArray page = c.page(all, "page", 10);
        data.add("rankinfo", page.size() == 0 ? null : page);
        return c.ok("", data);
    }

    /** The items whose fields equal the given params (a field whose param is absent is not compared). */
    private static JsonArray filter(Call c, JsonArray items, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            boolean match = true;
            for (String f : fields) {
                match &= c.p(f).isEmpty() || c.p(f).equals(item.getAsJsonObject().get(f).getAsString());
            }
            if (match) {
                out.add(item);
            }
        }
        return out;
    }
}
