package com.cyrelio.sdk;

import com.cyrelio.sdk.utils.LogUtils;

/**
 * Posted when a client asks the reader to detect a card. If the reader has not answered when it
 * runs, the read ends with result 2 (no answer).
 */
public class ReadTimeoutTask implements Runnable {
    public final KaerReadClient client;

    public ReadTimeoutTask(KaerReadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.timeoutRunnable != this) {
            return;
        }
        client.timeoutRunnable = null;
        LogUtils.warn("detect card timeout");
        client.handleStatus(2, null);
    }
}
