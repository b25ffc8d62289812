/*
 * Null-tolerant JSON reads: a null object, an absent key or an explicit JSON null all give the
 * caller's default, or null for strings, instead of throwing.
 */
package com.cyrelio.sdk.utils;

import org.json.JSONObject;

/**
 * JSON reads that give a default for a missing key or a JSON null.
 */
public class CommonUtil {
    public static String optString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        // isNull has already filtered out JSON null, so it never reaches this conversion.
        return json.optString(key, null);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }
}
