/*
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge), which no registry serves.
 * A page's script calls a native handler by loading
 * yy://call/<URL-encoded JSON {"handlerName", "data", "callbackId"}> (BridgeWebViewClient catches
 * it); the handler's answer goes back through
 * window.WebViewJavascriptBridge._handleResponse({"responseId", "responseData"}).
 * The script side is the asset that BridgeUtil.webViewLoadLocalJs injects.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Runs the handler that a yy://call/ message names; an unknown name answers null.
     */
    void handleMessage(String message) {
        JSONObject call = JSONObject.parseObject(message);
        final String callbackId = call.getString("callbackId");
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) return;
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                loadUrl("javascript:window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleResponse(" + response.toJSONString() + ");");
            }
        };
        BridgeHandler handler = handlers.get(call.getString("handlerName"));
        if (handler != null) {
            handler.handler(call.getString("data"), responder);
        } else {
            responder.onCallBack(null);
        }
    }
}
