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

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigService {
    @POST("/config/get")
    Observable<AppConfigJson> getAppConfig(@Body JSONObject body);

    @POST("/config/gray")
    Observable<GrayConfigBean> getGrayConfig();

    @POST("/config/splash_v2")
    Observable<SplashConfigJson> getSplashConfig(@Body JSONObject body);

    /**
     * The result stays an untyped JSONObject, so callers read its fields by key.
     */
    @POST("/version/check")
    Observable<JSONObject> versionConfig(@Body JSONObject body);

    @POST("/smartdns/get")
    Observable<SmartDnsConfigJson> getSmartDns(@Body JSONObject body);

    @POST("/stat/save_device_info")
    Observable<EmptyJson> deviceInfo(@Body JSONObject body);

    @POST("/share/content")
    Observable<ShareConfigJson> getShareConfig(@Body JSONObject body);
}
