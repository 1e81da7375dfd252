/*
 * Callback pair that reports either a completed OkHttp response or the throwable that ended a
 * call.
 */
package cn.galbelor.zuiyouLite.common.network;

import okhttp3.Response;

public interface ResponseCallback {

    void onSuccess(Response response);
    void onError(Throwable throwable);

}
