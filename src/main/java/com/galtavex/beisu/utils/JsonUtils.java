/*
 * Tells whether text parses as a JSON object or array with org.json.
 */
package com.galtavex.beisu.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** 是否为 JSON 对象或数组文本 */
    public static boolean isJson(String value) {
        // The object form is tried first, then the array form, e.g. "[1,2]".
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(value);
                return true;
            } catch (JSONException e2) {
                // Plain values such as "42" or "abc" fail both parses.
                return false;
            }
        }
    }
}
