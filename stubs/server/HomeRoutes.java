// Part of the stand-in backend: the endpoints of issue 5's jobs.
package server;

import java.util.Map;

class HomeRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
