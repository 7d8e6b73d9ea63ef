// Part of the stand-in backend: the endpoints of issue 9's jobs.
package server;

import java.util.Map;

class EvaluationRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
