/*
 * Wraps FollowService so callers pass plain arguments instead of building request bodies. Both
 * calls put the target under "uid". Each returns the service observable chained through subscribeOn with the
 * Schedulers.io scheduler and then through observeOn with the Android main-thread scheduler.
 */
package cn.galbelor.zuiyouLite.api.follow;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowApi {

    private FollowService service;

    public FollowApi() {
        service = NetworkManager.getInstance().create(FollowService.class);
    }

    public Observable<EmptyJson> follow(long mid, String from) {
        JSONObject json = new JSONObject();
        json.put("uid", mid);
        json.put("from", from);
        return service.follow(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unfollow sends only the uid. No "from" tag is part of this body.
     */
    public Observable<EmptyJson> cancelFollow(long mid) {
        JSONObject json = new JSONObject();
        json.put("uid", mid);
        return service.cancelFollow(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
