// Part of the stand-in backend: the endpoints for main screen, home feed, grade/volume/edition
// choice, course catalogue, lesson lists, search, listening/speaking tests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Registers the catalogue handlers, which mostly filter JSON tables by field/value pairs taken
 * from request params; an empty, "0" or "null" value means no filter. levels builds the grade,
 * volume and edition rows. It marks a value 2 when it is the chosen one and 1 when some book
 * matches it under the higher choices; a value is 0 when no book matches or when a higher level is
 * still blank. Lesson lists are paged five at a time, with subject, grade and press names joined
 * in. A search moves its keyword to the front of the user's stored history.
 */
class HomeRoutes {
    private static final int PAGE = 5;

    static void add(Map<String, StubServer.Handler> r) {
        r.put("/notice", c -> {
            JsonObject notice = c.db().getAsJsonObject("notice");
            return notice == null ? c.err(2, "暂无通知") : Call.reply(0, str(notice, "shop"), notice);
        });
        // the main screen's badge is the "me" tab's: the latest message and the latest answer to the user's questions
        r.put("/badge", c -> r.get("/reply_badge").handle(c));
        r.put("/home_list_url", c -> {
            JsonArray sections = new JsonArray();
            for (JsonElement e : c.list("home_sections")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                JsonElement ids = s.remove("items");
                JsonArray list = "2".equals(str(s, "type")) ? c.list("video_categories") : new JsonArray();
                for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
                    list.add(c.find("tools", "id", id.getAsString()));
                }
                s.add("list", list);
                sections.add(s);
            }
            return c.ok("", sections);
        });
        r.put("/home_more_url", HomeRoutes::discipline);
        r.put("/user_course_type", c -> {
            c.user();
            return discipline(c);
        });
        r.put("/version_info", c -> c.ok("", levels(c, c.list("books"), c.p("grade"), c.p("ceci"), c.p("bookedition"))));
        r.put("/editionsurl", c -> c.ok("", levels(c, books(c), c.p("grade"), c.p("ceci"), c.p("edition"))));
        r.put("/coursevideoidurl", c -> {
            for (JsonElement b : books(c)) {
                JsonObject pack = c.find("course_packages", "id", str(b, "video_type"));
                if (pack != null && matches(b, "grade", c.need("grade"), "ceci", c.need("ceci"), "edition", c.need("edition"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("id", str(pack, "id"));
                    data.addProperty("name", str(pack, "title"));
                    return c.ok("", data);
                }
            }
            return c.err(2, "暂无该课程");
        });
        r.put("/course_grade_type_url", c -> grades(c));
        r.put("/course_grade_category_url", c -> grades(c, "category", c.p("category"), "dis_id", c.p("dis")));
        r.put("/course_grade_app_url", c -> grades(c, "appcategory", c.need("appcategory")));
        r.put("/course_version_url", c -> subjects(c, "grade_id", c.need("grade_id")));
        r.put("/course_category_url", c -> subjects(c, "category", c.p("category"), "grade_id", c.need("grade_id"), "dis_id", c.p("dis")));
        r.put("/course_app_url", c -> subjects(c, "appcategory", c.need("appcategory"), "grade_id", c.need("idc")));
        r.put("/course/courselist", c -> lessons(c, "", "tid", c.need("tid")));
        r.put("/filter_course_list", c -> lessons(c, "", "grade_id", c.p("grade_id"), "press_id", c.p("press_id"), "dis_id", c.p("dis_id")));
        r.put("/course/searchcourse", c -> {
            String keyword = c.need("keyword");
            JsonObject entry = new JsonObject();
            entry.addProperty("keyword", keyword);
            JsonArray history = history(c), newest = new JsonArray();
            history.remove(entry);
            newest.add(entry);
            newest.addAll(history);
            c.db().getAsJsonObject("search_history").add(c.p("uid"), newest);
            return lessons(c, keyword, "grade_id", c.p("gradeid"), "press_id", c.p("pressid"), "dis_id", c.p("disid"), "tid", c.p("type"));
        });
        r.put("/course/historysearch", c -> c.ok("", history(c)));
        r.put("/course/hotsearch", c -> c.ok("", c.list("hot_words")));
        r.put("/course/delhistorysearch", c -> {
            history(c);
            c.db().getAsJsonObject("search_history").add(c.p("uid"), new JsonArray());
            return c.ok("搜索历史已清空", null);
        });
        r.put("/find_data_url", c -> c.ok("", c.list("speak_tests")));
    }

    private static String str(JsonElement o, String field) {
        JsonElement v = o.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** No filter on that field: absent, "0" (not chosen) or "null" (an unset extra passed on as text). */
    private static boolean blank(String v) {
        return v.isEmpty() || "0".equals(v) || "null".equals(v);
    }

    /** Field/value pairs; a blank value matches anything. */
    private static boolean matches(JsonElement o, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (!blank(pairs[i + 1]) && !pairs[i + 1].equals(str(o, pairs[i]))) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray filter(JsonArray all, String... pairs) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (matches(e, pairs)) {
                out.add(e);
            }
        }
        return out;
    }

    /** All tools of the discipline asked for (default "1"). */
    private static JsonObject discipline(Call c) {
        JsonArray tools = filter(c.list("tools"), "discipline", c.p("discipline").isEmpty() ? "1" : c.p("discipline"));
        return tools.size() == 0 ? c.err(2, "内容正在制作中") : c.ok("", tools);
    }

    /** The special-practice books of the subject and app category asked for. */
    private static JsonArray books(Call c) {
        return filter(c.list("books"), "subject", c.p("subject"), "appcategory", c.p("appcategory"));
    }

    /** Grade, volume and edition rows for the levels chosen so far. */
    private static JsonArray levels(Call c, JsonArray books, String grade, String ceci, String edition) {
        JsonArray rows = new JsonArray();
        rows.add(level(c.db().getAsJsonObject("gradelist").getAsJsonArray("1"), "年级", books, grade, "grade"));
        rows.add(level(c.list("volumes"), "册次", books, ceci, "grade", grade, "ceci"));
        rows.add(level(c.list("presses"), "版本", books, edition, "grade", grade, "ceci", ceci, "edition"));
        return rows;
    }

    /** ishigh 2 the chosen value, 1 a book has it under the levels chosen above, 0 none has or a level above is open. */
    private static JsonObject level(JsonArray values, String name, JsonArray books, String chosen, String... above) {
        JsonArray out = new JsonArray();
        for (JsonElement e : values) {
            String[] pairs = Arrays.copyOf(above, above.length + 1);
            pairs[above.length] = str(e, "id");
            int ishigh = pairs[above.length].equals(chosen) ? 2 : filter(books, pairs).size() > 0 ? 1 : 0;
            for (int i = 1; i < above.length; i += 2) {
                ishigh = blank(above[i]) ? 0 : ishigh;
            }
            JsonObject v = new JsonObject();
            v.addProperty("id", pairs[above.length]);
            v.addProperty("value", str(e, "name"));
            v.addProperty("ishigh", ishigh);
            out.add(v);
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.add("value", out);
        return row;
    }

    /** The grades that have catalogue entries matching the pairs. */
    private static JsonObject grades(Call c, String... pairs) {
        c.user();
        JsonArray entries = filter(c.list("catalogue"), pairs), out = new JsonArray();
        for (JsonElement g : c.db().getAsJsonObject("gradelist").getAsJsonArray("1")) {
            if (filter(entries, "grade_id", str(g, "id")).size() > 0) {
                out.add(g);
            }
        }
        return out.size() == 0 ? c.err(2, "内容正在制作中") : c.ok("", out);
    }

    /** The catalogue entries matching the pairs, grouped by subject: {name, press[] {id, name, dis_id, is_new, video_type}}. */
    private static JsonObject subjects(Call c, String... pairs) {
        JsonArray entries = filter(c.list("catalogue"), pairs), out = new JsonArray();
        for (JsonElement subject : c.list("subjects")) {
            JsonArray press = new JsonArray();
            for (JsonElement e : filter(entries, "dis_id", str(subject, "id"))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("id", str(e, "press_id"));
                p.addProperty("name", str(c.find("presses", "id", str(e, "press_id")), "name"));
                press.add(p);
            }
            if (press.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("name", str(subject, "name"));
                group.add("press", press);
                out.add(group);
            }
        }
        return out.size() == 0 ? c.err(2, "内容正在制作中") : c.ok("", out);
    }

    /** Page p of the lessons matching the pairs (and the keyword in the title), with names and the total count; code 2 past the end. */
    private static JsonObject lessons(Call c, String keyword, String... pairs) {
        c.user();
        JsonArray found = new JsonArray();
        for (JsonElement e : filter(c.list("lessons"), pairs)) {
            if (str(e, "title").contains(keyword)) {
                found.add(e);
            }
        }
        JsonArray page = c.page(found, "p", PAGE), out = new JsonArray();
        for (JsonElement e : page) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("name", str(c.find("subjects", "id", str(e, "dis_id")), "name"));
            l.addProperty("gradename", str(c.find(c.db().getAsJsonObject("gradelist").getAsJsonArray("1"), "id", str(e, "grade_id")), "name"));
            l.addProperty("pressname", str(c.find("presses", "id", str(e, "press_id")), "name"));
            l.addProperty("titleimg", c.server.url() + "/img/lesson" + str(e, "id") + ".png");
            l.addProperty("appsubtitle", "");
            l.addProperty("is_like4", "2");
            l.addProperty("count", String.valueOf(found.size()));
            out.add(l);
        }
        return out.size() == 0 ? c.err(2, "没有更多课程了") : c.ok("", out);
    }

    /** The session user's search history, newest first. */
    private static JsonArray history(Call c) {
        String uid = str(c.user(), "uid");
        JsonObject all = c.db().getAsJsonObject("search_history");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }
}
