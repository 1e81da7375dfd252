/*
 * Adds the headers every request carries: the app and device in the User-Agent, and JSON as the
 * accepted reply.
 */
package cn.galbelor.zuiyouLite.common.network.custom.interceptor;

import android.os.Build;

import cn.galbelor.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String agent = BaseApplication.getAppContext().getPackageName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", agent)
                .header("Accept", "application/json")
                .build());
    }
}
