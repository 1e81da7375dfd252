/*
 * Builds the topic requests for TopicService. Callers choose their own schedulers.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicDetailJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class TopicApi {

    private TopicService service;

    public TopicApi() {
        service = NetworkManager.getInstance().create(TopicService.class);
    }

    /**
     * The caller supplies both offset and next_cb, and both are sent as given to page through hot
     * topics.
     */
    public Observable<TopicListJsonHotTopic> loadHotTopics(long offset, String nextCb) {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        json.put("next_cb", nextCb);
        return service.loadHotTopics(json);
    }

    /**
     * The followed-topics request takes no parameters, so an empty JSON object is posted as its
     * body.
     */
    public Observable<TopicListJsonMyFollow> getFollowTopicList() {
        return service.loadFollowTopics(new JSONObject());
    }

    /**
     * from, pid and hot_time are forwarded exactly as passed. c_types is a new one-element array
     * holding 1, built on every call rather than kept in a field.
     */
    public Observable<TopicDetailJson> getTopicDetail(long tid, String from, long pid, long hotTime) {
        JSONObject json = new JSONObject();
        json.put("tid", tid);
        json.put("from", from);
        json.put("pid", pid);
        json.put("hot_time", hotTime);
        JSONArray cTypes = new JSONArray();
        cTypes.add(1);
        json.put("c_types", cTypes);
        return service.loadDetail(json);
    }

    /**
     * Following sends uid, tid and referer, while unfollowTopic below sends only tid.
     */
    public Observable<EmptyJson> followTopic(long uid, long tid, String referer) {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("tid", tid);
        json.put("referer", referer);
        return service.follow(json);
    }

    /**
     * Only the topic id goes up, under "tid", and the reply is read as EmptyJson.
     */
    public Observable<EmptyJson> unfollowTopic(long tid) {
        JSONObject json = new JSONObject();
        json.put("tid", tid);
        return service.unfollow(json);
    }
}
