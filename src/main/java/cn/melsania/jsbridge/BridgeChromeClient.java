/*
 * Chrome client that hands a picked file URI back exactly once, and during each page load calls
 * BridgeUtil.webViewLoadLocalJs with a script name each time progress crosses a new tenth above 70 percent.
 */
package cn.melsania.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeUtil;

public abstract class BridgeChromeClient extends WebChromeClient {


    /**
     * Highest tenth already handled on this page; starting at 7 means the first call can only
     * happen once progress reaches 80. A progress of 70 or less, as a new page starts, sets it back.
     */
    private int lastProgressStep = 7;
    private ValueCallback<Uri> filePathCallback;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * A page's file input asks for a file: the picker's result comes back through
     * handleActivityResult, which the activity forwards.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        };
        ((Activity) webView.getContext()).startActivityForResult(params.createIntent(), 0);
        return true;
    }

    /**
     * Passes the returned URI only when data is non-null and resultCode is RESULT_OK, otherwise
     * null, then clears the callback so it fires at most once.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (filePathCallback != null) {
            Uri results = null;
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    results = data.getData();
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Re-inject the bridge script each time progress passes another 10% step above 70%
        if (newProgress > 70) {
            int progressStep = newProgress / 10;
            // Advances only one step per callback. For example, a jump from 75 straight to 100
            // makes one call and leaves lastProgressStep at 8, and a later 100 makes another call.
            if (progressStep > lastProgressStep) {
                lastProgressStep++;
                BridgeUtil.webViewLoadLocalJs(webView, "ZuiyouJSBridge.min.js");
            }
        } else {
            lastProgressStep = 7;
        }
    }
}
