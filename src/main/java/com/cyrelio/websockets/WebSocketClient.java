/*
 * Opens one WebSocket over OkHttp and turns the library's callbacks into Handler messages, so the
 * owner handles them on the Handler's thread. connect() builds a fresh client, with a custom TLS
 * trust setup for wss when one is given. It then adds the extra headers and starts the handshake.
 * send() and close() act on the socket reference, which the callbacks clear on closure or failure.
 * The open flag and the socket are volatile because OkHttp calls the listener on its own threads
 * while callers read them from others.
 */
package com.cyrelio.websockets;

import android.os.Handler;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket client (over OkHttp) that reports its events as messages to a Handler:
 * MSG_OPEN when the connection is up, MSG_TEXT with the text in obj for each text message,
 * MSG_CLOSED when the connection is closed and MSG_FAILURE with the Throwable in obj when it
 * fails. Extra headers are {name, value} pairs sent with the opening request.
 */
public class WebSocketClient {
    public static final int MSG_OPEN = 1;
    public static final int MSG_TEXT = 2;
    public static final int MSG_CLOSED = 3;
    public static final int MSG_FAILURE = 4;

    private final URI uri;
    private final Handler listener;
    private final List<String[]> extraHeaders;
    /**
     * Read only by connect() and only for wss URIs, so it must be set before connect() to take
     * effect.
     */
    private TrustManager[] trustManagers;
    private OkHttpClient httpClient;
    private volatile WebSocket webSocket;
    private volatile boolean open;

    public WebSocketClient(URI uri, Handler listener, List<String[]> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    public void connect() {
        // A read timeout of 0 means none, so an idle long-lived socket is not dropped for silence.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS);
        // The custom SSL factory is used only when the scheme is wss, managers were given and one
        // of them is an X509TrustManager, which OkHttp needs alongside the factory; otherwise the
        // default TLS setup applies.
        if ("wss".equalsIgnoreCase(uri.getScheme()) && trustManagers != null) {
            X509TrustManager x509 = null;
            for (TrustManager manager : trustManagers) {
                if (manager instanceof X509TrustManager) {
                    x509 = (X509TrustManager) manager;
                    break;
                }
            }
            if (x509 != null) {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, trustManagers, null);
                    builder.sslSocketFactory(context.getSocketFactory(), x509);
                } catch (GeneralSecurityException e) {
                    // A failure to build the TLS context comes out of connect() as an unchecked
                    // exception, before any socket exists.
                    throw new IllegalStateException(e);
                }
            }
        }
        httpClient = builder.build();
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (extraHeaders != null) {
            for (String[] header : extraHeaders) {
                // Each entry needs at least two elements: index 0 is the header name and index 1
                // its value.
                request.addHeader(header[0], header[1]);
            }
        }
        // Returns at once; open stays false until onOpen arrives on OkHttp's thread.
        webSocket = httpClient.newWebSocket(request.build(), new Listener());
    }

    public boolean isOpen() {
        return open;
    }

    public void send(String text) {
        // The local copy keeps finish() from nulling the field between the check and the use;
        // before connect() or after closure, the text is dropped.
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send(text);
        }
    }

    public void close() {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    private void post(int what, Object obj) {
        if (listener != null) {
            listener.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void finish() {
        open = false;
        webSocket = null;
        if (httpClient != null) {
            // Stops the executor's threads; a later connect() builds a new client, so reconnecting
            // still works.
            httpClient.dispatcher().executorService().shutdown();
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            open = true;
            post(MSG_OPEN, null);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            post(MSG_TEXT, text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answering the peer's close with 1000 completes the close handshake, after which
            // onClosed follows.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            // finish() runs before the post, so a Handler that receives MSG_CLOSED or MSG_FAILURE
            // already sees isOpen() false.
            finish();
            post(MSG_CLOSED, reason);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            finish();
            post(MSG_FAILURE, t);
        }
    }
}
