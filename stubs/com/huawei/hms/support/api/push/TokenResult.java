// Stand-in for the Huawei HMS SDK's TokenResult (not served by any registry).
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final Token token;

    public TokenResult(String token) { this.token = new Token(token); }

    public Token getTokenRes() { return token; }

    public static class Token {
        private final String token;

        Token(String token) { this.token = token; }

        public String getToken() { return token; }
    }
}
