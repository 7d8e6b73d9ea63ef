// Part of the stand-in backend: the endpoints of issue 10's jobs.
package server;

import java.util.Map;

class ReadingRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
