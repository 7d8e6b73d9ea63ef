/*
 * Stores string values by key in the private "data_cache" preferences file. Every instance opens
 * the same file, so values written through one instance are visible to all. The put, get and
 * contains methods each have alias names that call the same code.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据缓存：接口返回的列表、收货地址等，按 key 保存字符串
 */
public class DataCache {
    private final SharedPreferences sp;

    private DataCache(Context context) {
        sp = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; it is cheap because only the preferences handle is kept.
     */
    public static DataCache get(Context context) {
        return new DataCache(context);
    }

    public static DataCache getInstance(Context context) {
        return get(context);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, though a following get in memory already sees
        // the value.
        sp.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String get(String key) {
        // Returns null for a key never stored or removed by clear.
        return sp.getString(key, null);
    }

    public String getAsString(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    /** type 为值的类型名，这里只存字符串 */
    public boolean contains(String key, String type) {
        // The type argument is not consulted; only the key's presence is checked.
        return sp.contains(key);
    }

    public void clear() {
        // Removes every key in the file, not just the ones one caller wrote.
        sp.edit().clear().apply();
    }
}
