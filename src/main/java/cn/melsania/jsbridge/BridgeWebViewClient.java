/*
 * WebView client for the bridge view that shares a static header map, filters URLs through an
 * override, and cancels every SSL error instead of proceeding.
 */
package cn.melsania.jsbridge;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.HashMap;

public class BridgeWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    /**
     * Static, so every client instance shares this one map, filled once by the static block.
     */
    private static HashMap<String, String> defaultHeaders = new HashMap<>();

    static {
        defaultHeaders.put("Cache-Control", "max-age=86400");
    }


    public BridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) throws Exception {
        if (!url.startsWith("http") || url.contains("download"))
            return true;// 自定义file协议
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null)
            handler.cancel(); // Reject pages with invalid SSL certificates
    }

}
