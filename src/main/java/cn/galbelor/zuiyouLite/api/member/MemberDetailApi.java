/*
 * Builds profile requests for MemberService. Each request sends the member id together with a
 * c_types array that is fixed at construction to the single value 1.
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class MemberDetailApi {

    private MemberService service;
    /**
     * Created once and reused by every request from this instance. Changing its contents would
     * change every later request body.
     */
    private JSONArray cTypes;

    public MemberDetailApi() {
        service = NetworkManager.getInstance().create(MemberService.class);
        cTypes = new JSONArray();
        cTypes.add(1);
    }

    public Observable<MemberDetailJson> loadDetail(long mid) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        json.put("c_types", cTypes);
        return service.loadDetail(json);
    }
}
