/*
 * The place where a request's host could be swapped for one from the smart-DNS config. That config
 * keeps its hosts to itself, so requests go to the host they were built with.
 */
package cn.galbelor.zuiyouLite.common.network.custom;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
