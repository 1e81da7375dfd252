/*
 * Adds who is asking to every request, as query parameters: the token and member id of the user
 * state (once there is one) and the device id.
 */
package cn.galbelor.zuiyouLite.common.network.custom.interceptor;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.device.DeviceIdCache;
import cn.galbelor.zuiyouLite.core.UserState;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UserState user = AppServices.getUserState();
        HttpUrl.Builder url = request.url().newBuilder()
                .setQueryParameter("h_did", DeviceIdCache.getCachedDeviceId(BaseApplication.getAppContext()));
        if (user.getToken() != null) {
            url.setQueryParameter("token", user.getToken());
            url.setQueryParameter("h_m", String.valueOf(user.getUserId()));
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
