// Stand-in for the UMeng analytics SDK's MobclickAgent (its served build lacks the short names the code calls): keeps page and event records in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> records = new ArrayList<>();
    public static String profile;
    public static boolean activityDurationTrack = true;

    public static void onPageStart(String page) { records.add("pageStart " + page); }
    public static void onPageEnd(String page) { records.add("pageEnd " + page); }
    public static void onResume(Context context) { records.add("resume " + context.getClass().getSimpleName()); }
    public static void onPause(Context context) { records.add("pause " + context.getClass().getSimpleName()); }
    public static void onEvent(Context context, String id) { records.add("event " + id); }
    public static void onEvent(Context context, String id, Map<String, String> map) { records.add("event " + id + " " + map); }
    public static void onProfileSignIn(String uid) { profile = uid; }
    public static void onProfileSignOff() { profile = null; }
    public static void openActivityDurationTrack(boolean track) { activityDurationTrack = track; }
}
