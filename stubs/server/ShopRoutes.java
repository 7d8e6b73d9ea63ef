// Part of the stand-in backend: the endpoints for points shop: goods, regions, exchanges paid with
// points, orders by status with logistics, lucky draw, virtual top-ups, courses bought with points.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ShopRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Order status names by status code: 3 to exchange, 4 to ship, 5 shipped, 1 done, 2 failed. */
    private static final String[] STATUS = {"", "兑换成功", "兑换失败", "待兑换", "待发货", "待收货"};
    /** Order kinds: 1 exchange, 2 draw, 3 goods sent to an address. */
    private static final String[] KIND = {"", "积分兑换", "积分抽奖", "积分换购"};

    static void add(Map<String, StubServer.Handler> r) {
        // the balance (/userinfo/integral) is answered by EvaluationRoutes
        r.put("/integral_shop_list", c -> {
            JsonObject user = c.user(), data = c.db().getAsJsonObject("shop").deepCopy();
            data.addProperty("integral", s(user, "integral"));
            data.addProperty("totalnum", String.valueOf(c.list("shop_goods").size()));
            data.add("content", c.page(c.list("shop_goods"), "page", 10));
            return c.ok("", data);
        });
        r.put("/address_list", c -> {
            JsonElement list = c.db().getAsJsonObject("regions").get("1".equals(c.need("type")) ? "0" : c.need("code"));
            return list == null ? c.err(2, "暂无数据") : c.ok("", list);
        });
        r.put("/buy_goods_url", c -> {
            JsonObject user = c.user(), goods = goods(c);
            String name = c.need("name"), address = c.need("address"), number = c.need("number");
            if (!spend(user, s(goods, "integral"))) {
                return c.err(2, "积分不足");
            }
            JsonObject o = order(c, user, goods, "3", "3");
            o.addProperty("receiver", name);
            o.addProperty("number", number);
            o.addProperty("address", address);
            o.addProperty("note", c.p("remarks"));
            return c.ok("兑换成功", s(o, "id"));
        });
        r.put("/convert_record_list", c -> {
            String type = c.need("type");
            JsonArray mine = new JsonArray();
            for (JsonObject o : orders(c, c.user())) {
                if (type.equals(s(o, "status"))) {
                    mine.add(o);
                }
            }
            JsonArray page = c.page(mine, "page", 10);
            return page.size() == 0 ? c.err(2, "暂时还没有记录") : c.ok("", page);
        });
        r.put("/cancel_convert", c -> {
            JsonObject user = c.user(), o = myOrder(c, user);
            if (!"3".equals(s(o, "status"))) {
                return c.err(2, "该兑换不能取消");
            }
            o.addProperty("status", "2");
            o.addProperty("remarks", "已取消兑换，积分已退回");
            user.addProperty("integral", String.valueOf(points(user) + Integer.parseInt(s(o, "integral"))));
            return c.ok("已取消兑换", null);
        });
        r.put("/confirm_receipt", c -> {
            JsonObject o = myOrder(c, c.user());
            if (!"5".equals(s(o, "status"))) {
                return c.err(2, "该订单还未发货");
            }
            o.addProperty("status", "1");
            o.addProperty("end_time", now());
            return c.ok("已确认收货", null);
        });
        r.put("/logistics_url", c -> {
            JsonObject o = myOrder(c, c.user()), data = new JsonObject();
            data.add("goodsifo", pick(o, "name", "name", "imgurl", "imgurl"));
            JsonObject express = pick(o, "express", "express", "express_num", "express_num", "servicephone", "servicephone");
            express.addProperty("num", s(o, "integral") + "积分");
            data.add("express", express);
            data.add("time", pick(o, "creat_time", "create_time", "start_time", "start_time", "end_time", "end_time"));
            data.add("expressinfo", o.has("expressinfo") ? o.get("expressinfo") : new JsonArray());
            return c.ok("", data);
        });
        r.put("/convert_record_url", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject o : orders(c, c.user())) {
                all.add(converCode(o));
            }
            JsonArray page = c.page(all, "page", 10);
            return page.size() == 0 ? c.err(2, "暂无兑换记录") : c.ok("", page);
        });
        r.put("/convert_detail", c -> {
            JsonObject o = myOrder(c, c.user());
            JsonObject data = pick(o, "imgurl", "imgurl", "shopname", "name", "num", "integral", "create_time", "create_time",
                    "ourremarks", "remarks", "name", "receiver", "number", "number", "address", "address", "remarks", "note",
                    "express", "express", "express_num", "express_num");
            data.addProperty("type", KIND[Integer.parseInt(s(o, "kind"))]);
            data.addProperty("status", s(o, "status").isEmpty() ? "" : STATUS[Integer.parseInt(s(o, "status"))]);
            return c.ok("", data);
        });
        r.put("/integral_buy", c -> {
            JsonObject user = c.user(), goods = goods(c);
            if (!spend(user, s(goods, "integral"))) {
                return c.err(2, "积分不足");
            }
            return c.ok("兑换成功", converCode(order(c, user, goods, "1", "3")));
        });
        r.put("/integral_draw", c -> {
            JsonObject user = c.user(), goods = goods(c);
            if (!spend(user, s(goods, "integral"))) {
                return c.err(2, "积分不足");
            }
            JsonArray prizes = c.list("draw_prizes");
            JsonObject prize = prizes.get(RANDOM.nextInt(prizes.size())).getAsJsonObject();
            boolean won = prize.get("state").getAsInt() == 2;
            JsonObject o = order(c, user, goods, "2", won ? "4" : "");
            o.addProperty("state", won ? "2" : "1");
            o.addProperty("remarks", s(prize, "content"));
            return c.ok("", prize);
        });
        r.put("/user/integralmall", c -> {
            JsonObject user = c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : c.list("integral_goods")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("status", points(user) < Integer.parseInt(s(item, "integral")) ? "0" : thisMonth(c, user, item) ? "3" : "1");
                out.add(item);
            }
            return c.ok("", out);
        });
        r.put("/shop_exchange", c -> mallExchange(c, "1"));
        r.put("/exchange_address", c -> mallExchange(c, "2"));
        r.put("/buy_course_url", c -> {
            JsonObject user = c.user(), course = c.find("point_courses", "cid", c.need("cid"));
            if (course == null) {
                return c.err(1, "参数错误");
            }
            for (JsonElement e : c.list("course_orders")) {
                if (s(e.getAsJsonObject(), "uid").equals(s(user, "uid")) && s(e.getAsJsonObject(), "cid").equals(s(course, "cid"))) {
                    return c.err(3, "您已购买过该课程");
                }
            }
            if (!spend(user, s(course, "integral"))) {
                return c.err(2, "积分不足");
            }
            JsonObject o = pick(course, "cid", "cid", "integral", "integral");
            o.addProperty("uid", s(user, "uid"));
            o.addProperty("create_time", now());
            c.list("course_orders").add(o);
            return c.ok("购买成功", s(course, "cid"));
        });
    }

    /** A virtual (type 1: top-up to the number given) or physical (type 2: sent to an address) item of the points mall. */
    private static JsonObject mallExchange(Call c, String type) {
        JsonObject user = c.user(), item = c.find("integral_goods", "id", c.need("id"));
        if (item == null || !type.equals(s(item, "type"))) {
            return c.err(1, "参数错误");
        }
        String number = c.need("number"), name = "2".equals(type) ? c.need("name") : "", address = "2".equals(type) ? c.need("address") : "";
        if (thisMonth(c, user, item)) {
            return c.err(2, "本月已经兑换");
        }
        if (!spend(user, s(item, "integral"))) {
            return c.err(2, "您的积分不足");
        }
        JsonObject o = order(c, user, item, "1", "1".equals(type) ? "1" : "4");
        o.addProperty("number", number);
        o.addProperty("receiver", name);
        o.addProperty("address", address);
        return c.ok("1".equals(type) ? "兑换成功，将充值到" + number : "兑换成功，我们将尽快发货", null);
    }

    private static String s(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A new object with the fields of o under new names: pairs of (new name, field of o). */
    private static JsonObject pick(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < names.length; i += 2) {
            out.addProperty(names[i], s(o, names[i + 1]));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static int points(JsonObject user) {
        return s(user, "integral").isEmpty() ? 0 : Integer.parseInt(s(user, "integral"));
    }

    /** Takes the price from the user's points; false (nothing taken) when they have too few. */
    private static boolean spend(JsonObject user, String price) {
        int left = points(user) - Integer.parseInt(price);
        if (left < 0) {
            return false;
        }
        user.addProperty("integral", String.valueOf(left));
        return true;
    }

    private static JsonObject goods(Call c) {
        JsonObject goods = c.find("shop_goods", "id", c.need("id"));
        if (goods == null) {
            throw new Call.Fail(2, "没有这个商品");
        }
        return goods;
    }

    /** The user's orders, newest first. */
    private static List<JsonObject> orders(Call c, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.list("shop_orders")) {
            if (s(e.getAsJsonObject(), "uid").equals(s(user, "uid"))) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject myOrder(Call c, JsonObject user) {
        String id = c.need("id");
        for (JsonObject o : orders(c, user)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        throw new Call.Fail(2, "没有这个订单");
    }

    private static JsonObject order(Call c, JsonObject user, JsonObject goods, String kind, String status) {
        int id = 0;
        for (JsonElement e : c.list("shop_orders")) {
            id = Math.max(id, Integer.parseInt(s(e.getAsJsonObject(), "id")));
        }
        JsonObject o = pick(goods, "goods_id", "id", "name", "name", "imgurl", goods.has("img") ? "img" : "imgurl", "integral", "integral");
        o.addProperty("id", String.valueOf(id + 1));
        o.addProperty("uid", s(user, "uid"));
        o.addProperty("kind", kind);
        o.addProperty("status", status);
        o.addProperty("create_time", now());
        c.list("shop_orders").add(o);
        return o;
    }

    /** The row of the older records list: type = kind; state 1 done / 2 failed / 3 pending (draws: 1 lost, 2 won). */
    private static JsonObject converCode(JsonObject o) {
        JsonObject out = pick(o, "id", "id", "name", "name", "integral", "integral", "img", "imgurl");
        out.addProperty("type", Integer.parseInt(s(o, "kind")));
        String status = s(o, "status");
        out.addProperty("state", o.has("state") ? Integer.parseInt(s(o, "state")) : "1".equals(status) ? 1 : "2".equals(status) ? 2 : 3);
        return out;
    }

    /** Whether the user exchanged this mall item in the current month. */
    private static boolean thisMonth(Call c, JsonObject user, JsonObject item) {
        String month = now().substring(0, 7);
        for (JsonObject o : orders(c, user)) {
            if (s(o, "goods_id").equals(s(item, "id")) && s(o, "create_time").startsWith(month)) {
                return true;
            }
        }
        return false;
    }
}
