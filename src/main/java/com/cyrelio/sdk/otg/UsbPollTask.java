/*
 * While its client is reading card data and a connection exists, sends a 64-byte zero buffer
 * through onData; otherwise it stops the client's polling, removing itself from the handler.
 */
package com.cyrelio.sdk.otg;

public class UsbPollTask implements Runnable {
    public final OtgReadClient client;

    public UsbPollTask(OtgReadClient owner) {
        this.client = owner;
    }

    @Override
    public void run() {
        if (OtgReadClient.isReading(client)) {
            try {
                if (client.usbDeviceConnection != null) {
                    byte[] buffer = new byte[64];
                    client.onData(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            OtgReadClient.stopPollingFor(client);
        }
    }
}
