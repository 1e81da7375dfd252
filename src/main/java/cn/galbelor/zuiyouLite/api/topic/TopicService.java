/*
 * Retrofit declarations of the topic endpoints: hot topics, the user's followed topics, a topic's
 * detail with its first page of posts, follow and unfollow, and the topic categories used when
 * publishing. Every endpoint takes a JSON body.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicDetailJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;
import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TopicService {

    @POST("/topic/hot")
    Observable<TopicListJsonHotTopic> loadHotTopics(@Body JSONObject json);

    @POST("/topic/my_atts")
    Observable<TopicListJsonMyFollow> loadFollowTopics(@Body JSONObject json);

    @POST("/topic/detail")
    Observable<TopicDetailJson> loadDetail(@Body JSONObject json);

    @POST("/topic/follow")
    Observable<EmptyJson> follow(@Body JSONObject json);

    @POST("/topic/cancel_follow")
    Observable<EmptyJson> unfollow(@Body JSONObject json);

    @POST("/topic/categories")
    Observable<TypeTopicList> loadCategories(@Body JSONObject json);

    @POST("/topic/category_topics")
    Observable<TypeTopicList> loadCategoryTopics(@Body JSONObject json);
}
