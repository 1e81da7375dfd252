/*
 * Retrofit declarations for the account requests: guest registration, password, credential and
 * OAuth login, the caller's profile and the avatar upload. All but the avatar take a JSON body;
 * the avatar goes up as a multipart file part.
 */
package cn.galbelor.zuiyouLite.api.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface AccountService {

    @POST("/account/guest_register")
    Observable<GuestRegisterJson> guestRegister(@Body JSONObject json);

    @POST("/account/login")
    Observable<UserAccountBasicJson> login(@Body JSONObject json);

    @POST("/account/login_credential")
    Observable<UserAccountBasicJson> loginByCredential(@Body JSONObject json);

    /**
     * Answers with a raw object holding mid, token and member_info.
     */
    @POST("/account/oauth_login")
    Observable<JSONObject> loginByOauth(@Body JSONObject json);

    /**
     * The server answers for whoever the token query parameter names.
     */
    @POST("/account/profile")
    Observable<JSONObject> fetchProfile(@Body JSONObject json);

    @Multipart
    @POST("/account/avatar")
    Observable<MemberInfoBean> uploadAvatar(@Part MultipartBody.Part file);
}
