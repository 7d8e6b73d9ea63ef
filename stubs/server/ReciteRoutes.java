// Part of the stand-in backend: the endpoints for Chinese recitation: grades, books, units, texts,
// tips, the speech token, collected results and their records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ReciteRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 10;

    static void add(Map<String, StubServer.Handler> r) {
        r.put("/recite_grades", c -> c.ok("", c.list("recite_grades")));
        r.put("/ceci_banben", c -> {
            guest(c);
            JsonArray out = new JsonArray();
            for (JsonElement b : c.list("recite_books")) {
                if (b.getAsJsonObject().get("grade").getAsString().equals(c.need("grade"))) {
                    JsonObject book = b.getAsJsonObject().deepCopy();
                    book.remove("units");
                    out.add(book);
                }
            }
            return c.ok("", out);
        });
        r.put("/recite_unit_list", ReciteRoutes::units);
        r.put("/recite_content_info", c -> {
            JsonObject book = bookOf(c, c.need("id"));
            if (book == null) {
                return c.err(2, "课文不存在");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"grade", "edition", "ceci"}) {
                data.add(f, book.get(f));
            }
            data.add("grade_name", c.find("recite_grades", "id", book.get("grade").getAsString()).get("name"));
            data.add("edition_name", book.get("title"));
            return c.ok("", data);
        });
        r.put("/recite_content", c -> {
            JsonObject text = c.find("recite_texts", "id", c.need("id"));
            return text == null ? c.err(2, "课文不存在") : c.ok("", text);
        });
        r.put("/recite_skill", c -> {
            JsonElement skill = c.db().getAsJsonObject("recite_skills").get(c.need("id"));
            JsonObject data = new JsonObject();
            data.addProperty("content", skill == null ? "" : skill.getAsString());
            return c.ok("", data);
        });
        r.put("/get_token", c -> {
            guest(c);
            JsonObject data = c.db().getAsJsonObject("recite_speech").deepCopy();
            data.addProperty("id", Long.toHexString(RANDOM.nextLong()));
            c.list("recite_tokens").add(data.get("id"));
            return c.ok("", data);
        });
        r.put("/collect_recite", ReciteRoutes::collect);
        r.put("/cancel_collect_recite", c -> delete(c, "取消收藏成功"));
        r.put("/delete_recite_records", c -> delete(c, "删除成功"));
        r.put("/recite_records", c -> {
            String uid = c.user().get("uid").getAsString();
            JsonArray mine = new JsonArray();
            JsonArray all = c.list("recite_records");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject rec = all.get(i).getAsJsonObject();
                if (rec.get("uid").getAsString().equals(uid)) {
                    JsonObject text = c.find("recite_texts", "id", rec.get("recite_cn_id").getAsString());
                    JsonObject row = new JsonObject();
                    row.add("record_id", rec.get("record_id"));
                    row.add("recite_cn_id", rec.get("recite_cn_id"));
                    for (String f : new String[]{"course_name", "dynasty", "author", "type"}) {
                        row.add(f, text.get(f));
                    }
                    row.add("collect_time", rec.get("collect_time"));
                    mine.add(row);
                }
            }
            JsonArray page = c.page(mine, "page", PAGE);
            return page.size() == 0 ? c.err(2, "没有更多了") : c.ok("", page);
        });
        r.put("/recite_record_detail", c -> {
            JsonObject user = c.user(), rec = c.find("recite_records", "record_id", c.need("record_id"));
            if (rec == null || !rec.get("uid").equals(user.get("uid"))) {
                return c.err(2, "记录不存在");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"cuo", "tip", "use_time", "position"}) {
                data.add(f, rec.get(f));
            }
            JsonArray lines = new JsonArray();
            JsonObject text = c.find("recite_texts", "id", rec.get("recite_cn_id").getAsString());
            for (String id : rec.get("content_id").getAsString().split(",")) {
                JsonObject line = c.find(text.getAsJsonArray("allcontent"), "id", id);
                if (line != null) {
                    lines.add(line);
                }
            }
            data.add("allcontent", lines);
            return c.ok("", data);
        });
    }

    /** The user of uid/key when the app sends a uid; null for a guest (recitation can be tried without a login). */
    private static JsonObject guest(Call c) {
        return c.p("uid").isEmpty() ? null : c.user();
    }

    private static JsonObject bookOf(Call c, String textId) {
        for (JsonElement b : c.list("recite_books")) {
            for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                for (JsonElement id : u.getAsJsonObject().getAsJsonArray("list")) {
                    if (id.getAsString().equals(textId)) {
                        return b.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The units of one book, each with its texts' id, type and name. */
    private static JsonObject units(Call c) {
        for (JsonElement b : c.list("recite_books")) {
            JsonObject book = b.getAsJsonObject();
            if (book.get("grade").getAsString().equals(c.need("grade")) && book.get("edition").getAsString().equals(c.need("edition"))
                    && book.get("ceci").getAsString().equals(c.need("ceci"))) {
                JsonArray out = new JsonArray();
                for (JsonElement u : book.getAsJsonArray("units")) {
                    JsonArray list = new JsonArray();
                    for (JsonElement id : u.getAsJsonObject().getAsJsonArray("list")) {
                        JsonObject text = c.find("recite_texts", "id", id.getAsString());
                        JsonObject item = new JsonObject();
                        item.add("id", text.get("id"));
                        item.add("type", text.get("type"));
                        item.add("name", text.get("course_name"));
                        list.add(item);
                    }
                    JsonObject unit = new JsonObject();
                    unit.add("unit_title", u.getAsJsonObject().get("unit_title"));
                    unit.add("list", list);
                    out.add(unit);
                }
                return c.ok("", out);
            }
        }
        return c.err(2, "内容上传中，敬请期待~");
    }

    /** Stores a recitation result as a record of the user, up to the record limit. */
    private static JsonObject collect(Call c) {
        JsonObject user = c.user();
        String textId = c.need("cn_id");
        if (c.find("recite_texts", "id", textId) == null) {
            return c.err(2, "课文不存在");
        }
        int limit = c.db().get("recite_record_limit").getAsInt(), mine = 0, last = 0;
        for (JsonElement e : c.list("recite_records")) {
            mine += e.getAsJsonObject().get("uid").equals(user.get("uid")) ? 1 : 0;
            last = Math.max(last, e.getAsJsonObject().get("record_id").getAsInt());
        }
        if (mine >= limit) {
            return c.err(1, "最多收藏" + limit + "条背诵记录，请先删除一些再收藏");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("record_id", String.valueOf(last + 1));
        rec.add("uid", user.get("uid"));
        rec.addProperty("recite_cn_id", textId);
        rec.addProperty("content_id", c.need("content_id"));
        for (String f : new String[]{"cuo", "tip", "use_time", "position"}) {
            rec.addProperty(f, c.need(f));
        }
        rec.addProperty("collect_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.list("recite_records").add(rec);
        return c.ok("收藏成功", rec.get("record_id").getAsString());
    }

    /** Deletes the user's records named in ids ("12,15"). */
    private static JsonObject delete(Call c, String msg) {
        JsonObject user = c.user();
        List<String> ids = Arrays.asList(c.need("ids").split(","));
        JsonArray all = c.list("recite_records");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject rec = all.get(i).getAsJsonObject();
            if (ids.contains(rec.get("record_id").getAsString()) && rec.get("uid").equals(user.get("uid"))) {
                all.remove(i);
            }
        }
        return c.ok(msg, null);
    }
}
