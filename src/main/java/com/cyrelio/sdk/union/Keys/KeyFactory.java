package com.cyrelio.sdk.union.Keys;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the session key of a Bluetooth box from its device id: the entry whose id prefix starts
 * the device id. The table holds no entry, so every lookup gives null (the client then reports
 * 163, no device key).
 */
public class KeyFactory {
    private final Map<String, BaseKey> keys = new HashMap<>();

    public BaseKey createKey(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        for (Map.Entry<String, BaseKey> entry : keys.entrySet()) {
            if (deviceId.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
