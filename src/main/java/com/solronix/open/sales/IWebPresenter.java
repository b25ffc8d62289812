package com.solronix.open.sales;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.entity.web.HeaderInfo;

/**
 * Presenter of a screen hosting a bridged web page: each bridge handler the page calls (see
 * WebViewUtil.configureWebView) lands on one of these members. AbsWebPresenter implements them.
 *
 * @param <V> the view it drives
 * @param <M> the model it reads
 */
public interface IWebPresenter<V extends IWebView, M extends IWebModel> extends IPresenter<V, M> {

    /**
     * Reads the screen's launching intent.
     */
    void handleIntent(Intent intent);

    /**
     * Handler "pageJump": opens the screen for the page's step code.
     */
    void handleStepAction(String s, CallBackFunction callback);

    /**
     * Handler "getUserInfo": replies with the current user's information.
     */
    void fetchStringData(CallBackFunction callback);

    /**
     * Handler "pageBack".
     */
    void handlePageBack(String s, CallBackFunction callback);

    /**
     * Handler "isConnected": replies whether the reader is connected.
     */
    void onBridgeInit(CallBackFunction callback);

    /**
     * Handler "dialog".
     */
    void showDialogAction(String s, CallBackFunction callback);

    /**
     * Handler "updateVersion".
     */
    void checkMandatoryUpgrade(String s);

    /**
     * Handler "callPay".
     */
    void handlePay(String s, CallBackFunction callback);

    /**
     * Handler "handlerError": shows or hides the network error layout.
     */
    void setViewState(String s, BridgeWebView webView);

    /**
     * Handler "httpRequest": sends the page's request and replies with the answer.
     */
    void fetchEncodedData(String s, CallBackFunction callback);

    /**
     * Handler "setHeader".
     */
    void loadHeader(String s, CallBackFunction callback);

    /**
     * Handler "getAuth": replies with the auth header for a user id.
     */
    void fetchResult(String s, CallBackFunction callback);

    /**
     * Handler "pageReload".
     */
    void reloadPage(String s, CallBackFunction callback);

    /**
     * @return the header the page set last, or null
     */
    HeaderInfo getHeaderInfo();

    boolean isNetworkAvailable();

    void showDeviceIsDisConnectedDialog();
}
