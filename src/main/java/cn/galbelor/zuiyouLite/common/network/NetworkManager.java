/*
 * Holds one process-wide Retrofit setup backed by an OkHttp client with shared interceptors,
 * custom TLS settings and fixed timeouts. init must run before create or createProxy is used.
 * Every Retrofit call goes through RequestFactory, which lets the injected RequestModifier replace
 * the request before OkHttp's interceptors see it.
 */
package cn.galbelor.zuiyouLite.common.network;

import cn.galbelor.zuiyouLite.common.network.adapter.RxCallAdapterFactory;
import cn.galbelor.zuiyouLite.common.network.converter.JsonConverterFactory;
import cn.galbelor.zuiyouLite.common.network.custom.HostInterceptor;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.CommonHeaderInterceptor;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.CommonParamsInterceptor;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.ConfigSyncer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NetworkManager {

    /**
     * volatile so threads calling getInstance see the manager stored by init; it stays null until
     * init runs.
     */
    private static volatile NetworkManager instance;
    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final RequestModifier requestModifier;

    private NetworkManager(String baseUrl, OkHttpClient client, RequestModifier requestModifier, ResponseCallback responseCallback) {
        this.client = client;
        // callFactory replaces Retrofit's default, so every request passes through RequestFactory
        // rather than going straight to client.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxCallAdapterFactory.create(Schedulers.io(), responseCallback))
                .callFactory(new RequestFactory())
                .build();
        this.requestModifier = requestModifier;
    }

    /**
     * A repeated call replaces the instance, and proxies from createProxy use the new one on their
     * next call.
     */
    public static void init(String baseUrl, RequestModifier requestModifier, ResponseCallback responseCallback) {
        instance = new NetworkManager(baseUrl, buildClient(), requestModifier, responseCallback);
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    private class RequestFactory implements okhttp3.Call.Factory {
        @Override
        public okhttp3.Call newCall(Request request) {
            if (requestModifier != null) {
                Request modified = requestModifier.modify(request);
                // A null result from the modifier keeps the original request.
                if (modified != null)  request = modified;
            }
            return client.newCall(request);
        }
    }


    public static OkHttpClient buildClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Application interceptors run in the order added: CommonHeaderInterceptor, ConfigSyncer,
        // CommonParamsInterceptor, then HostInterceptor.
        clientBuilder.addInterceptor(new CommonHeaderInterceptor());
        clientBuilder.addInterceptor(ConfigSyncer.create());
        clientBuilder.addInterceptor(new CommonParamsInterceptor());
        // As a network interceptor it runs after every application interceptor, so it logs the
        // final URL, and it runs again for each network attempt.
        clientBuilder.addNetworkInterceptor(new LoggingInterceptor());
        CustomSslSocketFactory sslSocketFactory = new CustomSslSocketFactory();
        clientBuilder.addInterceptor(new HostInterceptor());
        try {
            // If createTrustManager throws, the trace is printed and the builder keeps OkHttp's
            // default TLS setup.
            clientBuilder.sslSocketFactory(sslSocketFactory, CustomSslSocketFactory.createTrustManager());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        return clientBuilder.build();
    }


    /**
     * Only ConfigSyncer and HostInterceptor are added here, so there are no common headers, params
     * or logging, and reads and writes get 60 seconds.
     */
    public static OkHttpClient buildLongTimeoutClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(ConfigSyncer.create());
        CustomSslSocketFactory sslSocketFactory = new CustomSslSocketFactory();
        clientBuilder.addInterceptor(new HostInterceptor());
        try {
            clientBuilder.sslSocketFactory(sslSocketFactory, CustomSslSocketFactory.createTrustManager());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        return clientBuilder.build();
    }

    /**
     * @param serviceClass Api 接口
     * @param <I> Api class
     * @return 返回类型为{@link Observable}时, 线程为{@link rx.schedulers.Schedulers#io() io()}
     */
    public static <I> I createProxy(final Class<I> serviceClass) {
        return (I) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Looked up on every invocation, so getInstance must already be non-null.
                Object service = NetworkManager.getInstance().create(serviceClass);
                if (service != null) {
                    try {
                        // Only Observable and retrofit2.Call returns are forwarded; an Observable result is passed
                        // through subscribeOn with Schedulers.io().
                        if (method.getReturnType() == Observable.class) {
                            Observable ret = (Observable) method.invoke(service, args);
                            if (ret != null) {
                                return ret.subscribeOn(Schedulers.io());
                            }
                        } else if (method.getReturnType() == retrofit2.Call.class){
                            return method.invoke(service, args);
                        }
                    } catch (ClassCastException cce) {
                        cce.printStackTrace();
                    }
                }
                // Reached for other return types, a null Observable or a ClassCastException.
                return null;
            }
        });
    }
}
