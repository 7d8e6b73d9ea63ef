package com.galtavex.beisu.teacher;

/** The web page command under the name the article screens use; see JsCommandBean. */
public class share extends JsCommandBean {
}
