/*
 * Puts plain text on the system clipboard through the application context.
 */
package cn.galbelor.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.galbelor.base.BaseApplication;

public class ClipboardUtil {

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
