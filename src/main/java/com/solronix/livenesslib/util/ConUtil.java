package com.solronix.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers of the liveness module.
 */
public class ConUtil {

    private static final String PREFS = "livenesslib";
    private static final String KEY_UUID = "uuid";

    /**
     * The id of this installation that the liveness licence is asked for: made once, at random,
     * and kept in the module's preferences, so every later call gives the same id.
     */
    public static synchronized String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
