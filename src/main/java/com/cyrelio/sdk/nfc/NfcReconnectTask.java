/*
 * Runs on the client's handler while NFC polling is on, closing and reopening the NfcB tag and
 * re-posting the client's reconnectTask 60 ms later while the link is up.
 */
package com.cyrelio.sdk.nfc;

/**
 * NFC轮询时定时重连，保持与卡片的连接
 */
public class NfcReconnectTask implements Runnable {

    public final NfcReadClient client;

    public NfcReconnectTask(NfcReadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // With polling off it calls stopPolling to remove pending posts; a missing tag or failed
        // reconnect reports 209, and a tag not connected after connect just stops re-posting.
        if (NfcReadClient.isPolling(client)) {
            try {
                if (NfcReadClient.getNfcB(client) != null) {
                    NfcReadClient.getNfcB(client).close();
                    NfcReadClient.getNfcB(client).connect();
                    if (NfcReadClient.getNfcB(client).isConnected()) {
                        NfcReadClient.getHandler(client).postDelayed(client.reconnectTask, 60);
                    }
                } else {
                    NfcReadClient.dispatchResult(client, 209, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                NfcReadClient.dispatchStatus(client, 209, null);
            }
        } else {
            client.stopPolling();
        }
    }
}
