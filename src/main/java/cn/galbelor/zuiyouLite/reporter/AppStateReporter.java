package cn.galbelor.zuiyouLite.reporter;

import cn.galbelor.zuiyouLite.api.log.LogApi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;

/**
 * Sends one "foreground" or "background" action per period the app spent in that state, with its
 * start and stop (seconds of the wall clock) and its length in seconds.
 */
public class AppStateReporter {

    private static final AppStateReporter instance = new AppStateReporter();

    public static AppStateReporter getInstance() {
        return instance;
    }

    private AppStateReporter() {
    }

    public void record(String state, long start, long stop, long duration) {
        JSONObject data = new JSONObject();
        data.put("st", start);
        data.put("et", stop);
        data.put("dur", duration);
        JSONObject action = new JSONObject();
        action.put("action", state);
        action.put("otype", "app");
        action.put("data", data);
        JSONArray list = new JSONArray();
        list.add(action);
        JSONObject body = new JSONObject();
        body.put("list", list);
        new LogApi().sendActionLog(body).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }
}
