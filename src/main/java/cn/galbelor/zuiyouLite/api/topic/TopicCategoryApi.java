/*
 * Builds the topic category requests used when a post's topic is picked: the categories with the
 * topics of the first one, and one category's topics from an offset.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class TopicCategoryApi {

    private TopicService service;

    public TopicCategoryApi() {
        service = NetworkManager.getInstance().create(TopicService.class);
    }

    public Observable<TypeTopicList> getCategoryTopics() {
        return service.loadCategories(new JSONObject());
    }

    public Observable<TypeTopicList> getTopicsByCategory(long mcid, long offset) {
        JSONObject json = new JSONObject();
        json.put("mcid", mcid);
        json.put("offset", offset);
        return service.loadCategoryTopics(json);
    }
}
