/*
 * Retrofit declarations for the four follower and following list endpoints. Two serve the
 * signed-in user's own lists and two serve another member's lists. All post a JSON body and emit a
 * MemberListJson page.
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MemberListService {

    @POST("/attention/my_fans")
    Observable<MemberListJson> loadMyFans(@Body JSONObject json);

    @POST("/attention/my_atts")
    Observable<MemberListJson> loadMyFollow(@Body JSONObject json);

    @POST("/attention/user_fans")
    Observable<MemberListJson> loadUserFans(@Body JSONObject json);

    @POST("/attention/user_atts")
    Observable<MemberListJson> loadUserFollow(@Body JSONObject json);

}
