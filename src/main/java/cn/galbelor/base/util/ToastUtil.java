/*
 * Shows short toasts from anywhere in the app. The toast is built on the application context, so
 * callers need no Context of their own, and a call from a worker thread (such as the error branch
 * of a download) is handed to the main thread, where toasts must be shown.
 */
package cn.galbelor.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.galbelor.base.BaseApplication;

public class ToastUtil {

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
