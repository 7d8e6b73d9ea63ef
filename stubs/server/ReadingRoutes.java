// Part of the stand-in backend: the endpoints for English point-reading, bought course packages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ReadingRoutes {
    static void add(Map<String, StubServer.Handler> r) {
        // grades (englishBookList, ENGLISH_GRADES), books of a grade (CECI_LIST), units of a book (UNIT_LIST,
        // ENGLISH_UNITS, unitsUrl), pages of a lesson (ENGLISH_PAGES, contentsUrl); NetConfig's twins answer 2000
        r.put("/englishbooklist", c -> {
            c.user();
            return c.ok("", c.list("english_grades"));
        });
        r.put("/english_grades", c -> {
            c.user();
            return c.ok("", c.list("english_grades"));
        });
        r.put("/ceci_list", c -> c.ok("", all(c.list("english_books"), "grade", c.need("grade"))));
        r.put("/home/ceci", c -> reply(2000, c.list("english_books")));
        r.put("/unit_list", c -> {
            JsonArray units = all(c.list("english_units"), "bid", c.need("bid"));
            return units.size() == 0 ? c.err(1, "内容制作中") : c.ok("", units);
        });
        r.put("/home/unit", c -> reply(2000, all(c.list("english_units"), "bid", c.need("bid"))));
        r.put("/english_pages", c -> {
            JsonArray pages = all(c.list("english_pages"), "cid", c.need("cid"));
            return pages.size() == 0 ? c.err(1, "内容正在制作中") : c.ok("", pages);
        });
        // the reading guide: code 2 the first time (the app shows it), 0 once recorded as seen
        r.put("/guiderecord", c -> {
            JsonObject user = c.find("users", "uid", c.need("uid"));
            if (user == null) {
                return c.err(3, "用户不存在");
            }
            String seen = "guide_" + c.need("type");
            if (user.has(seen)) {
                return c.ok("", null);
            }
            user.addProperty(seen, "1");
            return c.err(2, "首次查看");
        });
        // the user's bought course packages, 2 a page; code 2 past the last
        r.put("/usercoursetypesurl", c -> {
            JsonArray page = c.page(all(c.list("bought_packages"), "uid", c.user().get("uid").getAsString()), "page", 2);
            return page.size() == 0 ? c.err(2, "还没有购买~") : c.ok("", page);
        });
        // the videos of a course, 10 a page; 2001 past the last
        r.put("/course/coursedirectory", c -> {
            JsonArray page = c.page(all(c.list("course_directory"), "cid", c.need("cid")), "page", 10);
            return page.size() == 0 ? reply(2001, null) : reply(2000, page);
        });
    }

    private static JsonObject reply(int code, JsonArray data) {
        return Call.reply(code, "", data);
    }

    /** The items of the list whose field equals value. */
    private static JsonArray all(JsonArray list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : list) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                out.add(item);
            }
        }
        return out;
    }
}
