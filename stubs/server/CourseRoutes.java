// Part of the stand-in backend: the endpoints for course videos and their replies, course packages and
// their purchase by points or free, WeChat orders and pay checks, VIP packages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class CourseRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void add(Map<String, StubServer.Handler> r) {
        // video screen: course info (each load counts a view), collect toggle; replies (REPLY_ADD = MAIN_COURSE_COURSEREPLY,
        // REPLY_LIST = MAIN_COURSE_COURSEREPLYLIST), reply like, report
        r.put("/course/courseinfo", CourseRoutes::video);
        r.put("/course/coursecollect", c -> {
            String uid = uid(c.user());
            JsonObject v = c.find("videos", "id", c.need("cid"));
            return v == null ? c.err(2, "课程不存在") : c.ok(toggle(v.getAsJsonArray("collected_by"), uid) ? "收藏成功" : "已取消收藏", null);
        });
        r.put("/course/coursereply", CourseRoutes::reply);
        r.put("/course/coursereplylist", CourseRoutes::replies);
        r.put("/reply_praise", c -> {
            String uid = uid(c.user());
            JsonObject reply = c.find("replies", "id", c.need("cid"));
            if (reply == null) {
                return c.err(2, "回复不存在");
            }
            boolean on = toggle(reply.getAsJsonArray("liked_by"), uid);
            reply.addProperty("thumbnum", reply.get("thumbnum").getAsInt() + (on ? 1 : -1));
            return c.ok(on ? "点赞成功" : "已取消点赞", null);
        });
        r.put("/course/informreply", c -> {
            String uid = uid(c.user()), rid = c.need("rid");
            if (c.find("replies", "id", rid) == null) {
                return c.err(2, "回复不存在");
            }
            for (JsonElement e : c.list("reply_reports")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("rid").getAsString().equals(rid) && o.get("uid").getAsString().equals(uid)) {
                    return c.err(2, "您已举报过该回复");
                }
            }
            JsonObject report = new JsonObject();
            report.addProperty("rid", rid);
            report.addProperty("uid", uid);
            report.addProperty("type", c.need("type"));
            c.list("reply_reports").add(report);
            return c.ok("举报成功", null);
        });
        // course packages: cover and pay details (COURSE_VIDEO_INFO = videoInfoUrl), outline, thumb-up, purchase
        r.put("/course_video_info", CourseRoutes::pack);
        r.put("/course_video_list", c -> {
            String pid = c.need("video_type");
            JsonObject user = c.user(), pack = c.find("course_packages", "id", pid);
            boolean bought = pack != null && pack.getAsJsonArray("buyers").contains(user.get("uid"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : c.list("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("pid").getAsString().equals(pid)) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"id", "title", "time", "try_watch"}) {
                        row.add(f, v.get(f));
                    }
                    row.addProperty("is_buy", bought ? "0" : "1");
                    rows.add(row);
                }
            }
            return c.ok("", c.page(rows, "page", 10));
        });
        r.put("/thumb_up", c -> {
            String uid = uid(c.user());
            JsonObject pack = c.find("course_packages", "id", c.need("video_type"));
            if (pack == null) {
                return c.err(1, "课程不存在");
            }
            boolean on = toggle(pack.getAsJsonArray("liked_by"), uid);
            pack.addProperty("thumbnum", pack.get("thumbnum").getAsInt() + (on ? 1 : -1));
            return on ? c.ok("点赞成功", null) : c.err(2, "已取消点赞");
        });
        r.put("/integralpayurl", c -> buy(c, true));
        r.put("/freepayurl", c -> buy(c, false));
        // a single course bought with points (pay screen of the live player): one thing with the shop's BUY_COURSE_URL
        r.put("/integral_buy_course", c -> r.get("/buy_course_url").handle(c));
        // WeChat: app-pay order (WXPAY_ORDER = wxPayUrl), H5 pay order, its check, and the notice WeChat's server sends
        // once an order is paid (there is no WeChat here, so only a test sends it: orders stay unpaid)
        r.put("/wxpayurl", c -> {
            JsonObject o = order(c), data = new JsonObject();
            // The prepay id here is the local trade number, where WeChat Pay issues its own prepay
            // id for a unified order.
            data.add("prepayid", o.get("trade_no"));
            // A fixed merchant id in this stub; WeChat Pay gives each merchant its own.
            data.addProperty("partnerid", "1900000109");
            data.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the hex of a Java string hash of the trade number's JSON text (its
            // quotes included) joined to the nonce, while WeChat Pay signs the sorted fields with
            // the merchant key by MD5 or HMAC-SHA256.
            data.addProperty("sign", Integer.toHexString((o.get("trade_no") + data.get("noncestr").getAsString()).hashCode()));
            return c.ok("", data);
        });
        r.put("/payurl", c -> {
            JsonObject o = order(c), data = new JsonObject();
            // The pay link points back at this server's /wxpay/h5 page, where WeChat Pay would
            // hand back its own H5 pay link for the order.
            data.addProperty("trade_url", c.server.url() + "/wxpay/h5?trade_no=" + o.get("trade_no").getAsString());
            data.add("trade_no", o.get("trade_no"));
            return c.ok("", data);
        });
        r.put("/checkpayurl", c -> {
            JsonObject o = c.find("pay_orders", "trade_no", c.need("trade_no"));
            return o == null ? c.err(1, "订单不存在") : o.get("paid").getAsBoolean() ? c.ok("支付成功", null) : c.err(2, "未支付");
        });
        // WeChat Pay posts a signed XML notice; this handler takes trade_no as a plain param and
        // checks no signature.
        r.put("/wxpay/notify", CourseRoutes::paid);
        r.put("/course_vip_list", c -> {
            c.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : c.list("vip_packages")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(c.p("type"))) {
                    rows.add(e);
                }
            }
            return c.ok("", c.page(rows, "p", 10));
        });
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

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject video(Call c) {
        JsonObject user = c.user(), v = c.find("videos", "id", c.need("cid"));
        if (v == null) {
            return c.err(2, "课程不存在");
        }
        v.addProperty("looknum", v.get("looknum").getAsInt() + 1);
        JsonArray know = new JsonArray();
        for (JsonElement e : c.list("videos")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pid").equals(v.get("pid"))) {
                JsonObject item = new JsonObject();
                item.add("id", o.get("id"));
                item.add("title", o.get("title"));
                item.add("time", o.get("time"));
                know.add(item);
            }
        }
        JsonObject data = v.deepCopy();
        data.remove("collected_by");
        data.add("ls_id", v.get("id"));
        data.addProperty("know", know.toString());
        data.add("know_id", v.get("id"));
        data.addProperty("is_like", v.getAsJsonArray("collected_by").contains(user.get("uid")) ? "0" : "2");
        watched(c, user, v);
        return c.ok("", data);
    }

    /** A video row's is_like4: "0" when the user likes the video, "2" otherwise (or with no video). */
    static String isLike4(JsonObject video, JsonElement uid) {
        return video != null && video.has("liked_by") && video.getAsJsonArray("liked_by").contains(uid) ? "0" : "2";
    }

    /** The video goes to the top of the user's watch history (HISTORY_LESSONS). */
    private static void watched(Call c, JsonObject user, JsonObject v) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"id", "title", "subtitle", "titleimg", "looknum"}) {
            row.add(f, v.get(f));
        }
        for (String f : new String[]{"appsubtitle", "dis_id", "name", "gradename", "pressname"}) {
            row.addProperty(f, "");
        }
        int replies = 0;
        for (JsonElement e : c.list("replies")) {
            replies += e.getAsJsonObject().get("cid").equals(v.get("id")) ? 1 : 0;
        }
        row.add("videourl", v.get("url"));
        row.addProperty("replynum", String.valueOf(replies));
        row.addProperty("thumbnum", String.valueOf(v.has("liked_by") ? v.getAsJsonArray("liked_by").size() : 0));
        row.addProperty("is_like4", isLike4(v, user.get("uid")));
        row.add("uid", user.get("uid"));
        JsonArray newest = new JsonArray();
        newest.add(row);
        for (JsonElement e : c.list("watch_history")) {
            JsonObject o = e.getAsJsonObject();
            if (!(o.get("uid").equals(user.get("uid")) && o.get("id").equals(v.get("id")))) {
                newest.add(o);
            }
        }
        c.db().add("watch_history", newest);
    }

    /** A reply to the course cid, or (replytid) to a thread, answering the reply rid when given; 5 to 100 characters. */
    private static JsonObject reply(Call c) {
        String uid = uid(c.user()), cid = c.need("cid"), content = c.p("content");
        String tid = c.p("replytid").isEmpty() ? "0" : c.p("replytid");
        if (content.length() < 5 || content.length() > 100) {
            return c.err(2, "回复内容为5~100个字");
        }
        JsonObject to = c.find("replies", "id", c.p("rid").isEmpty() ? tid : c.p("rid"));
        int id = 0;
        for (JsonElement e : c.list("replies")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(id + 1));
        r.addProperty("cid", cid);
        r.addProperty("replytid", tid);
        r.addProperty("rid", to == null ? "0" : to.get("id").getAsString());
        r.addProperty("uid", uid);
        r.addProperty("content", content);
        r.addProperty("reply_time", now());
        r.addProperty("c_version", c.p("c_version"));
        r.addProperty("thumbnum", "0");
        r.add("liked_by", new JsonArray());
        c.list("replies").add(r);
        return c.ok("回复成功", null);
    }

    /** The course's replies (cid), or one thread (replytid: its first reply, then the replies to it); code 2 when none. */
    private static JsonObject replies(Call c) {
        JsonElement session = c.db().getAsJsonObject("sessions").get(c.p("key"));
        String viewer = session != null && session.getAsString().equals(c.p("uid")) ? c.p("uid") : "";
        String tid = c.p("replytid");
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.list("replies")) {
            JsonObject r = e.getAsJsonObject();
            String id = r.get("id").getAsString(), replytid = r.get("replytid").getAsString();
            if (tid.isEmpty() ? "0".equals(replytid) && r.get("cid").getAsString().equals(c.p("cid")) : tid.equals(id) || tid.equals(replytid)) {
                rows.add(row(c, r, viewer));
            }
        }
        JsonArray page = c.page(rows, "p", 10);
        return page.size() == 0 ? c.err(2, "暂无评论") : c.ok("", page);
    }

    private static JsonObject row(Call c, JsonObject r, String viewer) {
        JsonObject row = r.deepCopy(), user = c.find("users", "uid", r.get("uid").getAsString());
        JsonObject to = c.find("replies", "id", r.get("rid").getAsString());
        JsonObject video = c.find("videos", "id", r.get("cid").getAsString());
        row.remove("liked_by");
        row.add("name", user.get("name"));
        row.add("avatar", user.get("avatar"));
        row.add("originavatar", user.get("originavatar"));
        boolean nested = to != null && !to.get("id").equals(r.get("replytid"));
        row.addProperty("title", nested ? c.find("users", "uid", to.get("uid").getAsString()).get("name").getAsString() : "");
        row.addProperty("replytype", "0".equals(r.get("replytid").getAsString()) ? "1" : "2");
        row.addProperty("ruid", to == null ? "0" : to.get("uid").getAsString());
        row.addProperty("is_like5", r.getAsJsonArray("liked_by").contains(new JsonPrimitive(viewer)) ? "0" : "2");
        row.addProperty("subtitle", video == null ? "" : video.get("title").getAsString());
        return row;
    }

    private static JsonObject pack(Call c) {
        JsonObject user = c.user(), pack = c.find("course_packages", "id", c.need("video_type"));
        if (pack == null) {
            return c.err(2, "内容正在制作中");
        }
        int lessons = 0;
        for (JsonElement e : c.list("videos")) {
            lessons += e.getAsJsonObject().get("pid").equals(pack.get("id")) ? 1 : 0;
        }
        JsonObject data = pack.deepCopy();
        data.remove("buyers");
        data.remove("liked_by");
        data.addProperty("coursenum", String.valueOf(lessons));
        data.addProperty("is_like", pack.getAsJsonArray("liked_by").contains(user.get("uid")) ? "1" : "0");
        data.addProperty("is_buy", pack.getAsJsonArray("buyers").contains(user.get("uid")) ? "0" : "1");
        data.addProperty("user_integral", user.get("integral").getAsInt());
        data.addProperty("real_pay_integral", pack.get("integral").getAsInt());
        data.addProperty("real_pay_money", money(pack).toPlainString());
        return c.ok("", data);
    }

    /** What the package costs in money: price less the discount. */
    private static BigDecimal money(JsonObject pack) {
        return new BigDecimal(pack.get("price").getAsString()).subtract(new BigDecimal(pack.get("discount_price").getAsString()));
    }

    /** Buys the package video_type (goods_id) with points, or free when it costs nothing (no points or no money). */
    private static JsonObject buy(Call c, boolean points) {
        JsonObject user = c.user(), pack = c.find("course_packages", "id", c.need("video_type"));
        if (pack == null || !pack.get("goods_id").getAsString().equals(c.p("goods_id"))) {
            return c.err(1, "商品不存在");
        }
        if (pack.getAsJsonArray("buyers").contains(user.get("uid"))) {
            return c.err(2, "该套视频已经购买");
        }
        int cost = pack.get("integral").getAsInt(), have = user.get("integral").getAsInt();
        if (points && cost > have) {
            return c.err(3, "积分不足");
        }
        if (!points && cost > 0 && money(pack).signum() > 0) {
            return c.err(2, "该课程不是免费课程");
        }
        if (points) {
            user.addProperty("integral", String.valueOf(have - cost));
        }
        pack.getAsJsonArray("buyers").add(user.get("uid"));
        pack.addProperty("sale_num", String.valueOf(pack.get("sale_num").getAsInt() + 1));
        return c.ok("购买成功", null);
    }

    /** A WeChat pay order of the user, unpaid. */
    private static JsonObject order(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("trade_no", "T" + System.currentTimeMillis() + c.list("pay_orders").size());
        o.addProperty("uid", uid(c.user()));
        for (String f : new String[]{"type", "money", "video_type", "goods_id", "spoken_goods_id"}) {
            o.addProperty(f, f.equals("type") || f.equals("money") ? c.need(f) : c.p(f));
        }
        o.addProperty("paid", false);
        c.list("pay_orders").add(o);
        return o;
    }

    /** WeChat's notice that the order trade_no is paid: a recharge ("cz") adds 100 points a yuan, a course package ("bvbtv2") is bought, a VIP package ("bvbt") buys its course packages. */
    private static JsonObject paid(Call c) {
        JsonObject o = c.find("pay_orders", "trade_no", c.need("trade_no"));
        if (o == null || o.get("paid").getAsBoolean()) {
            return c.err(1, "订单不存在");
        }
        o.addProperty("paid", true);
        JsonObject user = c.find("users", "uid", o.get("uid").getAsString());
        String type = o.get("type").getAsString();
        if ("cz".equals(type)) {
            user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + new BigDecimal(o.get("money").getAsString()).multiply(BigDecimal.valueOf(100)).intValue()));
        } else if ("bvbtv2".equals(type)) {
            c.find("course_packages", "id", o.get("video_type").getAsString()).getAsJsonArray("buyers").add(user.get("uid"));
        } else if ("bvbt".equals(type)) {
            for (JsonElement id : c.find("vip_packages", "id", o.get("goods_id").getAsString()).getAsJsonArray("packages")) {
                JsonArray buyers = c.find("course_packages", "id", id.getAsString()).getAsJsonArray("buyers");
                if (!buyers.contains(user.get("uid"))) {
                    buyers.add(user.get("uid"));
                }
            }
        }
        return c.ok("", null);
    }
}
