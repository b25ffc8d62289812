package com.solronix.open.sales;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.entity.web.HeaderInfo;

/**
 * A screen hosting a bridged web page. AbsWebBaseActivity implements all but pageReload, which
 * each web screen implements for its own page.
 *
 * @param <T> the presenter driving this view
 */
public interface IWebView<T extends IWebPresenter> extends IView<T> {

    /**
     * Shows the dialog the page asks for.
     *
     * @param code     the page's code for the dialog, handed back through the callback
     * @param items    button labels: two give a two-button dialog, otherwise only the first is used
     * @param callBack replies to the page; null when the page wants no reply
     */
    void showDialog(String code, String message, String[] items, CallBackFunction callBack);

    void showDeviceIsDisConnectedDialog();

    void dismissDeviceIsDisConnectedDialog();

    /**
     * @param state   0: network error layout, -1: normal content
     * @param webView reloaded from the error layout
     */
    void setState(int state, BridgeWebView webView);

    void setHeader(HeaderInfo headerInfo);

    /**
     * Loads another page in place of the current one.
     */
    void pageReload(String url, String title);
}
