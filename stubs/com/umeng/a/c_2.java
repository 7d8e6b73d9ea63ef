// Stand-in for the UMeng analytics SDK's MobclickAgent under its obfuscated name com.umeng.a.c_2: records into MobclickAgent.
package com.umeng.a;

import com.umeng.analytics.MobclickAgent;

public class c_2 extends MobclickAgent {
    public static boolean activityDurationTrack = true;

    public static void d(boolean track) { activityDurationTrack = track; }
}
