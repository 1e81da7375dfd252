/*
 * Builds the block and unblock requests of a member, who goes under "mid".
 */
package cn.galbelor.zuiyouLite.api.user;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class UserApi {

    private UserService service;

    public UserApi() {
        service = NetworkManager.getInstance().create(UserService.class);
    }

    /**
     * Block and unblock send the same body. Block reads its reply as EmptyJson, while unblock
     * passes on the service's String reply.
     */
    public Observable<EmptyJson> block(long mid) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        return service.block(json);
    }

    public Observable<String> unblock(long mid) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        return service.unblock(json);
    }

    /**
     * Sends the same request as unblock and returns its observable unchanged.
     */
    public Observable<String> unblockUser(long mid) {
        return unblock(mid);
    }
}
