package com.cyrelio.sdk;

import com.cyrelio.sdk.utils.LogUtils;

/**
 * Opens the server connection of a client off the calling thread. An address the WebSocket
 * client cannot use ends the attempt with result 8 and releases the waiting caller.
 */
public class ConnectTask implements Runnable {
    public final KaerReadClient client;
    public final String address;
    public final int port;
    public final boolean useTls;

    public ConnectTask(KaerReadClient client, String address, int port, boolean useTls) {
        this.client = client;
        this.address = address;
        this.port = port;
        this.useTls = useTls;
    }

    @Override
    public void run() {
        try {
            KaerReadClient.connectSocket(client, address, port, useTls);
        } catch (RuntimeException e) {
            LogUtils.error("connect " + e.getMessage());
            KaerReadClient.static_setResultCode(client, 8);
            client.cancelLatch();
        }
    }
}
