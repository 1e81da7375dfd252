/*
 * Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves (see
 * BridgeWebView): a native handler that a page's script calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
