// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge 1.0.4, a customised fork),
// which no registry serves. A WebView that gives each page a WebViewJavascriptBridge object:
// WebViewJavascriptBridge.callHandler(name, data, callback) runs the native handler registered
// under that name with the data (a string, or an object sent as JSON) and a CallBackFunction whose
// answer reaches the page's callback. The page side also has registerHandler and init, and the
// document gets a WebViewJavascriptBridgeReady event once the bridge is there. The bridge is put in
// each page when the page has finished loading, which is also when the OnLoadFinishListener hears.
// The fork's members that the app calls by short names keep them: a(String), c(), f() and
// OnLoadFinishListener.a().
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "_bridgeNative";

    private static final String PAGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0,pageHandlers={};"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){"
            + "var id='';if(typeof callback==='function'){id='cb_'+(++seq);callbacks[id]=callback;}"
            + "var text=(data===undefined||data===null)?'':(typeof data==='string'?data:JSON.stringify(data));"
            + NATIVE_NAME + ".send(String(name),text,id);},"
            + "registerHandler:function(name,handler){pageHandlers[name]=handler;},"
            + "init:function(handler){},"
            + "_respond:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var ready=document.createEvent('Events');ready.initEvent('WebViewJavascriptBridgeReady');"
            + "ready.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ready);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnLoadFinishListener loadFinishListener;
    /** Changes with every page, so an answer to a page that is gone is dropped. */
    private volatile int page;
    private volatile boolean unhooked;

    public BridgeWebView(Context context) {
        super(context);
        hook();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hook();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hook();
    }

    private void hook() {
        addJavascriptInterface(new PageSide(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                page++;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (unhooked) {
                    return;
                }
                view.loadUrl(PAGE_SCRIPT);
                if (loadFinishListener != null) {
                    loadFinishListener.a();
                }
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    public void setLoadFinishListener(OnLoadFinishListener listener) {
        this.loadFinishListener = listener;
    }

    /**
     * Loads url as a new page; answers still owed to the page being left are dropped.
     */
    public void a(String url) {
        page++;
        loadUrl(url);
    }

    /**
     * Clears the WebView's cache, so the page loaded next comes from the server.
     */
    public void c() {
        clearCache(true);
    }

    /**
     * Unhooks the bridge before the view is destroyed: handlers and the load listener are let go,
     * the page loses the bridge, and answers that come later are dropped.
     */
    public void f() {
        unhooked = true;
        page++;
        handlers.clear();
        loadFinishListener = null;
        removeJavascriptInterface(NATIVE_NAME);
    }

    private void dispatch(String handlerName, String data, final String callbackId, final int fromPage) {
        if (unhooked || fromPage != page) {
            return;
        }
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(final String answer) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                Runnable respond = new Runnable() {
                    @Override
                    public void run() {
                        if (unhooked || fromPage != page) {
                            return;
                        }
                        loadUrl("javascript:WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(answer == null ? "" : answer) + ");");
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    respond.run();
                } else {
                    main.post(respond);
                }
            }
        });
    }

    /** What the page's WebViewJavascriptBridge calls; it runs on a WebView thread. */
    private class PageSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            final int fromPage = page;
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId, fromPage);
                }
            });
        }
    }

    public interface OnLoadFinishListener {
        /** A page has finished loading. */
        void a();
    }
}
