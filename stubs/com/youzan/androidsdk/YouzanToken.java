// Stand-in for the Youzan SDK's YouzanToken (not served by any registry): the shop sign-in token.
package com.youzan.androidsdk;

public class YouzanToken {
    public String accessToken, cookieKey, cookieValue;

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setCookieKey(String cookieKey) { this.cookieKey = cookieKey; }
    public void setCookieValue(String cookieValue) { this.cookieValue = cookieValue; }
}
