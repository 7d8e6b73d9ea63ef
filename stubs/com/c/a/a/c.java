// Stand-in for the async-http library's AsyncHttpResponseHandler under its obfuscated name com.c.a.a.c: b is called with
// the body of a successful reply, a with the error otherwise.
package com.c.a.a;

public class c {
    public void b(String content) {
    }

    public void a(Throwable error, String content) {
    }
}
