/*
 * Retrofit declaration of the profile endpoint. It posts a JSON body and emits a MemberDetailJson.
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MemberService {

    @POST("/user/profile")
    Observable<MemberDetailJson> loadDetail(@Body JSONObject json);
}
