// Part of the stand-in backend: the endpoints of issue 13's jobs.
package server;

import java.util.Map;

class LiveRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
