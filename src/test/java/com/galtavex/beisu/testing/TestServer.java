package com.galtavex.beisu.testing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;

/**
 * The stand-in server (stubs/server), once per JVM, and the app pointed at it. Touch this class before any app class
 * reads NetConfig (e.g. TestServer.start() in @BeforeClass); call reset() before each test.
 * Robolectric loads this class once per sandbox class loader, so the server class is taken from the system class
 * loader: its one static instance serves every loader, which reaches it by reflection with plain String values.
 */
public final class TestServer {
    private static final Object SERVER = invoke(null, "shared");

    static {
        for (String host : new String[]{"beisu.api.url", "beisu.diandu.url", "beisu.content.url", "beisu.textbook.url", "beisu.youzan.url"}) {
            System.setProperty(host, url());
        }
    }

    private TestServer() {
    }

    /** Starts the server if no loader has yet; the base URL the app uses. */
    public static String start() {
        return url();
    }

    public static String url() {
        return (String) invoke(SERVER, "url");
    }

    /** State back to the data file (users, sessions, codes...). */
    public static void reset() {
        invoke(SERVER, "reset");
    }

    /** While down, every server call fails (HTTP 503); reset() brings it back. */
    public static void down(boolean down) {
        invoke(SERVER, "down", down);
    }

    /** The last code sent to the phone, or null. */
    public static String lastCode(String phone) {
        return (String) invoke(SERVER, "lastCode", phone);
    }

    /** A snapshot of the server's state (the data file's shape): for assertions. */
    public static JsonObject state() {
        return JsonParser.parseString((String) invoke(SERVER, "state")).getAsJsonObject();
    }

    /** A snapshot of the user with that phone (username), or null. */
    public static JsonObject user(String phone) {
        for (JsonElement user : state().getAsJsonArray("users")) {
            if (phone.equals(user.getAsJsonObject().get("username").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object invoke(Object target, String name, Object... args) {
        try {
            Class<?> type;
            try {
                type = Class.forName("server.StubServer", true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                type = server.StubServer.class;
            }
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
