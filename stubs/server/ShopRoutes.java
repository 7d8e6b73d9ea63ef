// Part of the stand-in backend: the endpoints of issue 8's jobs.
package server;

import java.util.Map;

class ShopRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
