/*
 * Thin pass-through to a LogService created from the shared NetworkManager. Callers build the
 * action and video log bodies themselves, and each observable carries no value.
 */
package cn.galbelor.zuiyouLite.api.log;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class LogApi {

    private LogService service;

    public LogApi() {
        service = NetworkManager.getInstance().create(LogService.class);
    }

    public Observable<Void> sendActionLog(JSONObject json) {
        return service.sendActionLog(json);
    }

    /**
     * The user-info report sends an empty JSON object, so no fields are added on this side.
     */
    public Observable<Void> reportUserInfo() {
        JSONObject json = new JSONObject();
        return service.reportUserInfo(json);
    }

    public Observable<Void> reportVideoInfo(JSONObject json) {
        return service.reportVideoInfo(json);
    }
}
