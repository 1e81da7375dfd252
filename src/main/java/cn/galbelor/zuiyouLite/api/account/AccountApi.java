/*
 * Builds account requests for AccountService on the shared NetworkManager: guest registration by
 * device id, login by account and password, by a third-party credential or by OAuth, the
 * caller's profile, and the avatar upload. The password leaves the device only as its
 * PasswordUtils hash.
 */
package cn.galbelor.zuiyouLite.api.account;

import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class AccountApi {

    private AccountService service;

    public AccountApi() {
        service = NetworkManager.getInstance().create(AccountService.class);
    }

    public Observable<GuestRegisterJson> guestRegister(String deviceId) {
        JSONObject json = new JSONObject();
        json.put("did", deviceId);
        return service.guestRegister(json);
    }

    /**
     * The plain password is hashed here and sent as "pw".
     */
    public Observable<UserAccountBasicJson> login(String account, String password, int country) {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("pw", PasswordUtils.encode(password));
        json.put("country", country);
        return service.login(json);
    }

    /**
     * The access token is sent under "token" and the union id under "unionid".
     */
    public Observable<UserAccountBasicJson> loginByCredential(String unionId, String accessToken, int type) {
        JSONObject json = new JSONObject();
        json.put("unionid", unionId);
        json.put("token", accessToken);
        json.put("type", type);
        return service.loginByCredential(json);
    }

    /**
     * The profile request carries an empty body; the caller is known by the token parameter.
     */
    public Observable<JSONObject> fetchProfile() {
        return service.fetchProfile(new JSONObject());
    }

    public Observable<JSONObject> loginByOauth(int platform, String userToken, long userId) {
        JSONObject json = new JSONObject();
        json.put("platform", platform);
        json.put("token", userToken);
        json.put("uid", userId);
        return service.loginByOauth(json);
    }

    /**
     * The file goes up whole as the part "file"; the reply is the member with the new avatar id.
     */
    public Observable<MemberInfoBean> uploadAvatar(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return service.uploadAvatar(MultipartBody.Part.createFormData("file", file.getName(), body));
    }
}
