/*
 * Maps a url to a screen class by name. Urls containing "/article/" go to one activity, and all
 * others, null included, go to the other. The three public methods give the same result.
 */
package com.galtavex.beisu.utils;

/**
 * 按网址选择打开它的页面：文章页（/article/）用文章页，其余用通用网页页。
 * 两个页面都从 extras 的 "URL" 读取网址。
 */
public class ActivityRouter {
    private static final String ARTICLE = "com.galtavex.beisu.ui.commonwebview.NewsWeb1Activity";
    private static final String WEB = "com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity";

    public static Class<?> getActivityClass(String url) {
        return find(url != null && url.contains("/article/") ? ARTICLE : WEB);
    }

    public static Class<?> getTargetActivity(String url) {
        return getActivityClass(url);
    }

    public static Class<?> getTargetClass(String url) {
        return getActivityClass(url);
    }

    private static Class<?> find(String name) {
        try {
            // The class is looked up by name at run time; if it is absent the caller gets null and
            // must check for it.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
