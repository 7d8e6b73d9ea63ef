// Part of the stand-in backend: the endpoints of issue 6's jobs.
package server;

import java.util.Map;

class CourseRoutes {
    static void add(Map<String, StubServer.Handler> r) {
    }
}
