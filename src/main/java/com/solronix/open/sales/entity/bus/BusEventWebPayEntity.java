package com.solronix.open.sales.entity.bus;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.entity.web.WebPayEntity;

/**
 * A payment asked for by a web page, with the bridge callback that gets the result.
 */
public class BusEventWebPayEntity {
    public WebPayEntity webPayEntity;
    public CallBackFunction callback;

    public BusEventWebPayEntity(WebPayEntity webPayEntity, CallBackFunction callback) {
        this.webPayEntity = webPayEntity;
        this.callback = callback;
    }
}
