// Part of the stand-in backend: one request (query, form or multipart params) and the helpers the handlers share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    final StubServer server;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /** A reply cut short (missing param, no session): thrown by the helpers, sent as it is. */
    static class Fail extends RuntimeException {
        final JsonObject reply;

        Fail(int code, String msg) {
            super(msg);
            reply = reply(code, msg, null);
        }
    }

    Call(StubServer server, String query, String contentType, byte[] body) {
        this.server = server;
        form(query);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The param, "" when absent. */
    String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The param; a reply of code 1 when it is absent or blank. */
    String need(String name) {
        String value = p(name);
        if (value.isEmpty()) {
            throw new Fail(1, "参数错误");
        }
        return value;
    }

    /** The user of the session uid/key; a reply of code 99 when the server issued no such session. */
    JsonObject user() {
        JsonElement uid = db().getAsJsonObject("sessions").get(p("key"));
        if (uid == null || !uid.getAsString().equals(p("uid"))) {
            throw new Fail(99, "登录已失效，请重新登录");
        }
        return find("users", "uid", p("uid"));
    }

    JsonObject db() {
        return server.db;
    }

    JsonArray list(String name) {
        return db().getAsJsonArray(name);
    }

    /** The first item of the list whose field equals value, or null. */
    JsonObject find(String list, String field, String value) {
        return find(list(list), field, value);
    }

    JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement item : list) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page n (param pageParam, from 1) of size items. */
    JsonArray page(JsonArray all, String pageParam, int size) {
        int n = p(pageParam).isEmpty() ? 1 : Math.max(1, Integer.parseInt(p(pageParam)));
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    JsonObject ok(String msg, Object data) {
        return reply(0, msg, data);
    }

    JsonObject err(int code, String msg) {
        return reply(code, msg, null);
    }

    static JsonObject reply(int code, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
        return r;
    }
}
