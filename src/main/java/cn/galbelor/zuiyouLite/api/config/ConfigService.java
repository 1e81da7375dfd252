/*
 * Declares the configuration requests: app config, gray config, splash config, version check,
 * smart DNS config, device info upload and share content. Most methods take a caller-built
 * JSONObject body. getGrayConfig takes no arguments, and versionConfig returns a raw JSONObject
 * instead of a typed result.
 */
package cn.galbelor.zuiyouLite.api.config;

import cn.galbelor.zuiyouLite.data.GrayConfigBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;
import cn.galbelor.zuiyouLite.json.config.SmartDnsConfigJson;
import cn.galbelor.zuiyouLite.json.config.SplashConfigJson;
import cn.galbelor.zuiyouLite.json.post.ShareConfigJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.a.o;

import rx.d_2;

public interface ConfigService {
    @o(a = "/config/get")
    d_2<AppConfigJson> getAppConfig(@retrofit2.a.a_2 JSONObject body);

    @o(a = "/config/gray")
    d_2<GrayConfigBean> getGrayConfig();

    @o(a = "/config/splash_v2")
    d_2<SplashConfigJson> getSplashConfig(@retrofit2.a.a_2 JSONObject body);

    /**
     * The result stays an untyped JSONObject, so callers read its fields by key.
     */
    @o(a = "/version/check")
    d_2<JSONObject> versionConfig(@retrofit2.a.a_2 JSONObject body);

    @o(a = "/smartdns/get")
    d_2<SmartDnsConfigJson> getSmartDns(@retrofit2.a.a_2 JSONObject body);

    @o(a = "/stat/save_device_info")
    d_2<EmptyJson> deviceInfo(@retrofit2.a.a_2 JSONObject body);

    @o(a = "/share/content")
    d_2<ShareConfigJson> getShareConfig(int first, int second, int third);
}
