/*
 * Builds paged list requests for MemberListService. The signed-in user's own fans and follows need
 * only an offset. Another member's lists also add that member's id under "mid".
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class MemberApi {

    private MemberListService service;

    public MemberApi() {
        service = NetworkManager.getInstance().create(MemberListService.class);
    }

    /**
     * The offset goes into the body unchanged. This class keeps no paging state, so the caller
     * must track the offset between pages.
     */
    public Observable<MemberListJson> loadMyFans(long offset) {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        return service.loadMyFans(json);
    }

    public Observable<MemberListJson> loadMyFollow(long offset) {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        return service.loadMyFollow(json);
    }

    /**
     * Same body as loadMyFans, plus "mid", which selects whose fans are listed.
     */
    public Observable<MemberListJson> loadUserFans(long mid, long offset) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        json.put("offset", offset);
        return service.loadUserFans(json);
    }

    public Observable<MemberListJson> loadUserFollow(long mid, long offset) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        json.put("offset", offset);
        return service.loadUserFollow(json);
    }

}
