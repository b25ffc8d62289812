package com.cyrelio.sdk.union.Keys;

/**
 * The 3DES session key of one Bluetooth box model.
 */
public class BaseKey {
    private final byte[] keyBytes;

    public BaseKey(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}
