package com.galtavex.beisu.teacher;

/** A command a web page sends as a non-http link; the web screens only check that it parses as JSON. */
public class JsCommandBean {
}
