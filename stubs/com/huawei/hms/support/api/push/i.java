// Stand-in for the Huawei HMS SDK's TokenResult under its obfuscated name com.huawei.hms.support.api.push.i.
package com.huawei.hms.support.api.push;

public class i {
    private final Token token;

    public i(String token) { this.token = new Token(token); }

    public Token a() { return token; }

    public static class Token {
        private final String token;

        Token(String token) { this.token = token; }

        public String getToken() { return token; }
    }
}
