/*
 * Retrofit declarations for the two follow endpoints. Each posts a JSON body and emits an
 * EmptyJson, so callers only learn whether the call succeeded or failed.
 */
package cn.galbelor.zuiyouLite.api.follow;

import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FollowService {

    @POST("/attention/add")
    Observable<EmptyJson> follow(@Body JSONObject json);

    @POST("/attention/cancel")
    Observable<EmptyJson> cancelFollow(@Body JSONObject json);
}
