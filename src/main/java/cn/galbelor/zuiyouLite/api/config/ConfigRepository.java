/*
 * Builds request bodies for the app, splash, smart DNS and gray configuration requests. Each body
 * goes to a ConfigService created with the repository, and the service's result is returned
 * unchanged.
 */
package cn.galbelor.zuiyouLite.api.config;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.data.GrayConfigBean;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;
import cn.galbelor.zuiyouLite.json.config.SmartDnsConfigJson;
import cn.galbelor.zuiyouLite.json.config.SplashConfigJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class ConfigRepository {
    private ConfigService configService = NetworkManager.getInstance().create(ConfigService.class);

    public ConfigRepository() {
    }



    public Observable<AppConfigJson> fetchAppConfig(int version, String manufacturer){
        JSONObject params = new JSONObject();
        params.put("version", version);
        params.put("manufacturer", manufacturer);
        return configService.getAppConfig(params);
    }

    /**
     * version is a boxed Long, so callers may pass null; localSize goes out under the key size.
     */
    public Observable<SplashConfigJson> fetchSplashConfig(String localSize,Long version){
        JSONObject params = new JSONObject();
        params.put("size", localSize);
        params.put("version", version);
        return configService.getSplashConfig(params);
    }

    public Observable<SmartDnsConfigJson> fetchSmartDnsConfig(){
        // An empty body is still passed, since getSmartDns takes a JSONObject argument.
        JSONObject params = new JSONObject();
        return configService.getSmartDns(params);
    }

    public Observable<GrayConfigBean> fetchGrayConfig(){
        return configService.getGrayConfig();
    }




}
