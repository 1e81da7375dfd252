/*
 * Builds the block list requests; the caller tracks the offset between pages.
 */
package cn.galbelor.zuiyouLite.api.block;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class BlockApi {

    private BlockService service;

    public BlockApi() {
        service = NetworkManager.getInstance().create(BlockService.class);
    }

    public Observable<MemberListJson> getBlockedUsers(long offset) {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        return service.loadBlockedUsers(json);
    }

    public Observable<TopicListJsonHotTopic> getBlockedTopics(long offset) {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        return service.loadBlockedTopics(json);
    }
}
