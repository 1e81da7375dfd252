/*
 * Retrofit declarations of blocking and unblocking a member.
 */
package cn.galbelor.zuiyouLite.api.user;

import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserService {

    @POST("/user/block")
    Observable<EmptyJson> block(@Body JSONObject json);

    /**
     * Unlike block, this reply is declared as a String rather than EmptyJson, so callers receive
     * it as text.
     */
    @POST("/user/cancel_block")
    Observable<String> unblock(@Body JSONObject json);
}
