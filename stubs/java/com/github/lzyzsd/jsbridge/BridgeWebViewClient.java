/*
 * Stand-in for JsBridge's BridgeWebViewClient (see BridgeWebView): hands yy://call/ messages to the
 * view's handlers and asks subclasses, through shouldOverrideUrl, about every other URL.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    static final String CALL_PREFIX = "yy://call/";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(CALL_PREFIX)) {
            try {
                webView.handleMessage(URLDecoder.decode(url.substring(CALL_PREFIX.length()), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        try {
            return shouldOverrideUrl(view, url);
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean shouldOverrideUrl(WebView view, String url) throws Exception {
        return false;
    }
}
