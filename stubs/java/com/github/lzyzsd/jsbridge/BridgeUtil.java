/*
 * Stand-in for JsBridge's BridgeUtil (see BridgeWebView): injects a script from the app's assets.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

public class BridgeUtil {

    public static void webViewLoadLocalJs(WebView view, String path) {
        try (InputStream in = view.getContext().getAssets().open(path);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            view.loadUrl("javascript:" + (scanner.hasNext() ? scanner.next() : ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
