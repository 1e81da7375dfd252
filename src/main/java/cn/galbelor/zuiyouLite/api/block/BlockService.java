/*
 * Retrofit declarations of the user's block lists: blocked members and blocked topics, paged.
 */
package cn.galbelor.zuiyouLite.api.block;

import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BlockService {

    @POST("/block/users")
    Observable<MemberListJson> loadBlockedUsers(@Body JSONObject json);

    @POST("/block/topics")
    Observable<TopicListJsonHotTopic> loadBlockedTopics(@Body JSONObject json);
}
