// Part of the stand-in backend: the endpoints of issue 7's jobs.
package server;

import java.util.Map;

class MeRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
