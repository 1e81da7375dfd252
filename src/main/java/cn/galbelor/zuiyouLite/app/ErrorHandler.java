/*
 * Shows the user why a request failed: the server's message when it refused the request, the
 * app's own message for a failure found on this side, a network notice otherwise.
 */
package cn.galbelor.zuiyouLite.app;

import android.text.TextUtils;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ErrorMessageException;

public class ErrorHandler {

    public static void handle(Throwable e) {
        if ((e instanceof ClientErrorException || e instanceof ErrorMessageException) && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtil.show(e.getMessage());
        } else {
            AppLogger.logError(e);
            ToastUtil.show("网络不给力");
        }
    }
}
