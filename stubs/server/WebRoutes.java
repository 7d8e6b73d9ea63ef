// Part of the stand-in backend: the endpoints of issue 12's jobs.
package server;

import java.util.Map;

class WebRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
