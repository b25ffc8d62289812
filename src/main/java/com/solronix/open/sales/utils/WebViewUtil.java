/*
 * Static helpers that set up, pause, resume and tear down a BridgeWebView from the jsbridge
 * library. configureWebView turns on JavaScript and web storage and points the database and app
 * cache at a folder under the app's files directory. It also removes three named JavaScript
 * interfaces and, when a presenter is given, maps each bridge handler name the page can call to
 * one presenter method. destroyWebView detaches the view from its parent before destroying it, and
 * the view must not be used afterwards.
 */
package com.solronix.open.sales.utils;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.IWebPresenter;

import java.lang.reflect.Method;

/**
 * Usage：Web操作辅助类
 */

public class WebViewUtil {

    //WebView缓存目录，相对于应用files目录的路径
    public static String CACHE_PATH = "/webCache";

    /**
     * 销毁 WebView
     */
    public static void destroyWebView(BridgeWebView webView) {
        webView.f();
        ViewParent parent = webView.getParent();
        // The cast assumes the parent is a ViewGroup, as it is for any view added through a
        // layout.
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        // The teardown steps are wrapped so that a failure does not reach the caller; the steps
        // after the failing one are skipped.
        try {
            webView.clearFocus();
            webView.clearHistory();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable ex) {
            Log.e("WebView", ex.getMessage());
        }
    }

    /**
     * 配置 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(final BridgeWebView webView,
                                        final IWebPresenter presenter) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持Javascript
        webSettings.setAppCacheEnabled(true);// 启用应用缓存
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓存大小为5M
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 支持DOM
        webSettings.setDatabaseEnabled(true);//开启databases api支持
        // Wide viewport together with overview mode makes pages laid out wider than the screen
        // zoom out to fit it.
        webSettings.setUseWideViewPort(true);
        // Gives <files dir>/webCache; this one folder holds both the databases and the app cache.
        String cachePath = webView.getContext().getFilesDir().getAbsolutePath() + CACHE_PATH;
        webSettings.setDatabasePath(cachePath);
        webSettings.setAppCachePath(cachePath);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(false);//设置是否记住密码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setBuiltInZoomControls(true);//设置是否使用内置缩放控件
        webSettings.setAllowFileAccess(false); //禁止访问file协议文件
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDisplayZoomControls(false);

        try {
            // If the direct call throws, the same method is looked up by reflection and the three
            // removals are tried again; a second failure is only logged.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable ignore) {
            try {
                Method method = webView.getClass().getMethod("removeJavascriptInterface", String.class);
                if (null != method) {
                    method.invoke(webView, "searchBoxJavaBridge_");
                    method.invoke(webView, "accessibility");
                    method.invoke(webView, "accessibilityTraversal");
                }
            } catch (Throwable e) {
                Log.e("", "");
            }
        }

        // A default WebChromeClient with no overrides.
        webView.setWebChromeClient(new WebChromeClient());

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Focus is requested so that fields in the page can take keyboard input.
        webView.requestFocus(View.FOCUS_DOWN);

        // Without a presenter no handler is registered, so the page gets no native handling for
        // these names.
        if (null != presenter) {
            // Most handlers forward the page's data string and the reply callback; where a handler
            // passes the callback on, the presenter method is the one that answers the page.
            webView.registerHandler("pageJump", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.handleStepAction(data, function);
                }
            });

            // Ignores the page's data and passes only the callback.
            webView.registerHandler("getUserInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.fetchStringData(function);
                }
            });

            webView.registerHandler("pageBack", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.handlePageBack(data, function);
                }
            });

            // Also ignores the data; the presenter receives only the callback to answer.
            webView.registerHandler("isConnected", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.onBridgeInit(function);
                }

            });

            webView.registerHandler("dialog", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.showDialogAction(data, function);
                }
            });

            // Passes only the data, so no reply goes back to the page from this handler.
            webView.registerHandler("updateVersion", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.checkMandatoryUpgrade(data);
                }

            });

            webView.registerHandler("callPay", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.handlePay(data, function);

                }

            });

            // Passes the web view itself instead of the callback.
            webView.registerHandler("handlerError", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.setViewState(data, webView);

                }

            });

            webView.registerHandler("httpRequest", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.fetchEncodedData(data, function);
                }
            });

            webView.registerHandler("setHeader", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.loadHeader(data, function);

                }

            });

            webView.registerHandler("getAuth", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.fetchResult(data, function);

                }

            });

            webView.registerHandler("pageReload", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    presenter.reloadPage(data, function);
                }

            });
        }
    }

    /**
     * 暂停 WebView
     */
    public static void pauseWebView(BridgeWebView webView) {
        // WebView.onPause pauses extra processing for this view only; JavaScript timers keep
        // running, because that needs pauseTimers.
        webView.onPause();
    }

    /**
     * 恢复 WebView
     */
    public static void resumeWebView(BridgeWebView webView) {
        webView.onResume();
    }


}
