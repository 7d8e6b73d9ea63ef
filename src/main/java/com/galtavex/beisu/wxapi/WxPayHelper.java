/*
 * Sends a WeChat app-pay request: the constructor registers the app id with the WeChat API once,
 * and each pay call copies the server-issued order fields into a PayReq and hands it to the WeChat
 * app.
 */
package com.galtavex.beisu.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Hands a server-signed pay order to WeChat; WeChat reports the result to WXPayEntryActivity. */
public class WxPayHelper {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private final IWXAPI api;

    public WxPayHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    public void pay(String prepayid, String sign, String partnerid, String noncestr, String timestamp) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        // This is the fixed value the WeChat app-pay request expects. The server's signature
        // covers it together with the other fields, so those fields must be passed unchanged.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        api.sendReq(req);
    }

    public void sendPayRequest(String prepayid, String sign, String partnerid, String noncestr, String timestamp) {
        pay(prepayid, sign, partnerid, noncestr, timestamp);
    }
}
