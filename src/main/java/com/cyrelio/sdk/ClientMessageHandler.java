package com.cyrelio.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.utils.AESSecurity;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.websockets.WebSocketClient;

import java.io.IOException;

/**
 * Runs the events of the server connection on the client's worker thread. When the connection
 * opens the client becomes a server client (clientType 2) and logs in; each text message
 * (decrypted first on the encrypted port) goes to the client's message handling; when the
 * connection closes or fails the client stops being a server client, a pending wait is released
 * with result 7 and the worker thread ends.
 */
public class ClientMessageHandler extends Handler {
    public final KaerReadClient client;

    public ClientMessageHandler(KaerReadClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WebSocketClient.MSG_OPEN:
                LogUtils.d("server connected");
                client.clientType = 2;
                KaerReadClient.sendLoginFor(client, KaerReadClient.getUserName(client), KaerReadClient.getClientMac(client));
                break;
            case WebSocketClient.MSG_TEXT:
                String text = (String) msg.obj;
                if (KaerReadClient.getServerPort(client) == 6891) {
                    text = AESSecurity.decrypt(text, KaerReadClient.getCryptoKey(client));
                }
                if (text == null) {
                    LogUtils.error("message not readable");
                    break;
                }
                try {
                    KaerReadClient.processIncoming(client, text);
                } catch (IOException e) {
                    LogUtils.error("message " + e.getMessage());
                }
                break;
            case WebSocketClient.MSG_CLOSED:
            case WebSocketClient.MSG_FAILURE:
                LogUtils.warn("server connection ended " + msg.obj);
                client.clientType = 0;
                KaerReadClient.static_setResultCode(client, 7);
                client.cancelLatch();
                HandlerThread thread = KaerReadClient.getWorkerThread(client);
                if (thread != null && thread.getLooper() == getLooper()) {
                    thread.quitSafely();
                    KaerReadClient.setWorkerThread(client, null);
                }
                break;
            default:
                break;
        }
    }
}
