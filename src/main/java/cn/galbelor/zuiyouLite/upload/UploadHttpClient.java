/*
 * Holds one process-wide Retrofit setup for upload requests. init builds an OkHttpClient and wraps
 * it in a Retrofit whose call factory first passes every request through an optional
 * RequestModifier, then stores the result in a static field that getInstance returns. Services
 * come from create, which delegates to Retrofit, so every call they make goes through
 * CallFactory.newCall and then the shared client. init must run before getInstance, which
 * otherwise returns null; calling init again replaces the instance but not services already
 * created from the old one.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.zuiyouLite.common.network.ResponseCallback;
import cn.galbelor.zuiyouLite.common.network.RequestModifier;
import cn.galbelor.zuiyouLite.common.network.adapter.RxCallAdapterFactory;
import cn.galbelor.zuiyouLite.common.network.converter.JsonConverterFactory;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.CommonHeaderInterceptor;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.CommonParamsInterceptor;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.ConfigSyncer;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

public class UploadHttpClient {
    private final Retrofit retrofit;
    private final OkHttpClient client;
    private final RequestModifier requestModifier;

    /**
     * Written only by init; volatile so a thread calling getInstance sees the fully built instance
     * another thread stored.
     */
    private static volatile UploadHttpClient instance = null;

    private UploadHttpClient(String baseUrl, OkHttpClient httpClient,
                             RequestModifier requestModifier, ResponseCallback responseCallback) {
        client = httpClient;
        // Requests go through CallFactory instead of the client directly, so the modifier can
        // rewrite each one; the response callback is handed to the Rx call adapter factory.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxCallAdapterFactory.create(null, responseCallback))
                .callFactory(new CallFactory())
                .build();

        this.requestModifier = requestModifier;
    }

    public static void init(String baseUrl, RequestModifier requestModifier, ResponseCallback responseCallback) {
        instance = new UploadHttpClient(baseUrl, buildHttpClient(), requestModifier, responseCallback);
    }

    public static UploadHttpClient getInstance() {
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Lets the request modifier rewrite each request before the client creates the call.
     */
    private class CallFactory implements Call.Factory {

        @Override
        public Call newCall(Request request) {
            // A null modifier, or one that returns null, leaves the request exactly as Retrofit
            // built it.
            if (requestModifier != null) {
                Request modified = requestModifier.modify(request);
                if (modified != null) {
                    request = modified;
                }
            }
            return client.newCall(request);
        }
    }


    /**
     * Each init call builds a fresh client with the common header, config and params interceptors
     * and three durations of 10, 30 and 30 seconds.
     */
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CommonHeaderInterceptor());
        builder.addInterceptor(ConfigSyncer.create());

        builder.addInterceptor(new CommonParamsInterceptor());
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }
}
