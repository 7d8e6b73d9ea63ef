/*
 * Holds string constants for the app ID, a UUID and a native ad slot.
 */
package com.galtavex.beisu.utils;

public class Constants {
    public static final String APPID = "YOUR_APP_ID";
    public static final String Letv_UUID = "YOUR_LETV_UUID";
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";//原生广告位

}
