// Part of the stand-in backend: the endpoints of issue 11's jobs.
package server;

import java.util.Map;

class ReciteRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
