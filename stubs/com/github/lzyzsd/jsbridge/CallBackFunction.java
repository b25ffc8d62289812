// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge 1.0.4 fork): sends a
// handler's answer back to the page callback that asked.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
