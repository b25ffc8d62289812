package com.cyrelio.sdk;

import com.cyrelio.sdk.utils.LogUtils;

/**
 * FIFO byte buffer between a receive thread and its frame parser. Bytes written beyond the
 * capacity are dropped (and logged); reads take the oldest bytes first.
 */
public class DataTransfer {
    private final byte[] data;
    private int head;
    private int count;

    public DataTransfer(int capacity) {
        data = new byte[capacity];
    }

    /**
     * Appends the first len bytes of src.
     */
    public synchronized void write(byte[] src, int len) {
        int free = data.length - count;
        if (len > free) {
            LogUtils.warn("buffer full, " + (len - free) + " bytes dropped");
            len = free;
        }
        for (int i = 0; i < len; i++) {
            data[(head + count + i) % data.length] = src[i];
        }
        count += len;
    }

    /**
     * Moves up to len bytes into dst and returns how many were moved.
     */
    public synchronized int read(byte[] dst, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            dst[i] = data[(head + i) % data.length];
        }
        head = (head + n) % data.length;
        count -= n;
        return n;
    }

    public synchronized int available() {
        return count;
    }

    public synchronized void clear() {
        head = 0;
        count = 0;
    }
}
