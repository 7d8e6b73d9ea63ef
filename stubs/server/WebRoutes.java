// Part of the stand-in backend: the endpoints for articles and their collecting, push, the Youzan shop
// config, the find list, exam images; also the files the downloads fetch.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class WebRoutes {
    static void add(Map<String, StubServer.Handler> r) {
        // NEWS_DETAIL = DETAIL: the page of an article and whether the user collected it ("0" collected)
        r.put("/article/articleurl", c -> {
            JsonObject article = c.find("articles", "id", c.need("aid")), data = new JsonObject();
            if (article == null) {
                return c.err(2, "文章不存在");
            }
            data.add("url", article.get("url"));
            data.addProperty("is_like", likeState(c, article));
            return c.ok("", data);
        });
        // NEWS_COLLECT = COLLECT = collectUrl: contype 1 collects, 2 takes it back (the user's favourites, type "2")
        r.put("/article/articlecollect", c -> {
            String uid = c.user().get("uid").getAsString(), contype = c.need("contype");
            JsonObject article = c.find("articles", "id", c.need("aid"));
            if (article == null) {
                return c.err(2, "文章不存在");
            }
            JsonObject mine = favorite(c, uid, article);
            if ("1".equals(contype) && mine == null) {
                JsonObject row = article.deepCopy();
                row.remove("url");
                row.addProperty("uid", uid);
                row.addProperty("type", "2");
                c.list("favorites").add(row);
            } else if ("2".equals(contype) && mine != null) {
                c.list("favorites").remove(mine);
            }
            return c.ok("1".equals(contype) ? "收藏成功" : "取消收藏成功", null);
        });
        // NEWS_IS_LIKE = LIKE: the user's collect state of the article
        r.put("/like", c -> {
            c.user();
            JsonObject article = c.find("articles", "id", c.need("aid")), data = new JsonObject();
            if (article == null) {
                return c.err(2, "文章不存在");
            }
            data.addProperty("is_like", likeState(c, article));
            return c.ok("", data);
        });
        r.put("/youzan_config", c -> c.ok("", c.db().get("youzan")));
        // the shop's sign-in (beisu.youzan.url): a token for a guest, or for the app user it is given
        r.put("/sso/open/initToken", c -> youzanToken(c, "guest"));
        r.put("/sso/open/login", c -> youzanToken(c, c.need("open_user_id")));
        r.put("/article/discoverylist", c -> c.ok("", c.list("find")));
        // the exam image list a web page hands the app (Exam_Down_Url): {exam_id, image} per picture
        r.put("/exam_images", c -> {
            JsonObject exam = c.find("exams", "exam_id", c.need("exam_id"));
            if (exam == null) {
                return c.err(2, "试卷不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement image : exam.getAsJsonArray("images")) {
                JsonObject row = new JsonObject();
                row.add("exam_id", exam.get("exam_id"));
                row.add("image", image);
                rows.add(row);
            }
            return c.ok("", rows);
        });
    }

    /** The downloads' files (data "files": path -> the one text entry of the zip or installer package); null for other paths. */
    static byte[] file(JsonObject db, String path) {
        JsonElement entry = db.getAsJsonObject("files").get(path);
        if (entry == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry(entry.getAsString()));
            for (int i = 0; i < 2000; i++) {
                zip.write(("line " + i + " of " + path + "\n").getBytes(StandardCharsets.UTF_8));
            }
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String likeState(Call c, JsonObject article) {
        JsonElement uid = c.db().getAsJsonObject("sessions").get(c.p("key"));
        return uid != null && uid.getAsString().equals(c.p("uid")) && favorite(c, c.p("uid"), article) != null ? "0" : "2";
    }

    private static JsonObject favorite(Call c, String uid, JsonObject article) {
        for (JsonElement e : c.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(f.get("uid").getAsString()) && "2".equals(f.get("type").getAsString())
                    && article.get("id").getAsString().equals(f.get("id").getAsString())) {
                return f;
            }
        }
        return null;
    }

    /** A shop token for the given user, with the shop's cookie. */
    private static JsonObject youzanToken(Call c, String user) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "yz-" + user + "-" + java.util.UUID.randomUUID());
        token.addProperty("cookie_key", "open_cookie_" + c.db().getAsJsonObject("youzan").get("youzanshopid").getAsString());
        token.addProperty("cookie_value", user);
        return c.ok("", token);
    }
}
