/*
 * Retrofit declarations of the search endpoints over posts, topics and members.
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.json.search.SearchPostJson;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;
import cn.galbelor.zuiyouLite.json.search.SearchUserJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each method posts the JSON body that SearchApi builds and reads the reply into the result type
 * for that kind of search.
 */
public interface SearchService {

    /**
     * Only this endpoint gets a c_types array in its body, added by SearchApi.searchPost.
     */
    @POST("/search/post")
    Observable<SearchPostJson> searchPost(@Body JSONObject json);

    @POST("/search/topic")
    Observable<SearchTopicJson> searchTopic(@Body JSONObject json);

    @POST("/search/user")
    Observable<SearchUserJson> searchUser(@Body JSONObject json);
}
