/*
 * Builds feed requests for PostListService. It covers the recommend feed, the user's own posts,
 * another member's posts, posts a member liked, and a topic's posts. Every body carries a c_types
 * array holding 1. Paging is supplied by the caller: post lists use a time value under "t", while
 * liked and topic lists use a cursor string under "next_cb".
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class PostApi {

    private PostListService service;
    /**
     * Built once in the constructor. Every request except loadRecommend reuses this array.
     */
    private JSONArray cTypes;

    public PostApi() {
        service = NetworkManager.getInstance().create(PostListService.class);
        cTypes = new JSONArray();
        cTypes.add(1);
    }

    /**
     * All four arguments go into the body unchanged. This method builds its own one-element
     * c_types array, with the same content as the field.
     */
    public Observable<RecommendPostListJson> loadRecommend(String filter, int auto, String tab,String direction) {
        JSONObject json = new JSONObject();
        json.put("filter", filter);
        json.put("auto", auto);
        json.put("tab", tab);
        json.put("direction", direction);
        JSONArray cTypes = new JSONArray();
        cTypes.add(1);
        json.put("c_types", cTypes);
        return service.loadRecommend(json);
    }


    /**
     * Only the time and c_types are sent. No member id is part of this body.
     */
    public Observable<PostListJson> loadMyPosts(long time) {
        JSONObject json = new JSONObject();
        json.put("t", time);
        json.put("c_types", cTypes);
        return service.loadMyPost(json);
    }

    public Observable<PostListJson> loadUserPosts(long mid, long time) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        json.put("t", time);
        json.put("c_types", cTypes);
        return service.loadUserPost(json);
    }

    /**
     * The cursor is sent as "next_cb", and the caller keeps it between pages.
     */
    public Observable<MemberLikedJson> loadMemberLikedPosts(long mid, String cb) {
        JSONObject json = new JSONObject();
        json.put("mid", mid);
        json.put("next_cb", cb);
        json.put("c_types", cTypes);
        return service.loadMemberLikedPost(json);
    }

    /**
     * The sort value is sent as given, together with the topic id and the cursor.
     */
    public Observable<TopicPostListJson> loadTopicPosts(long tid, String cb, String sort) {
        JSONObject json = new JSONObject();
        json.put("tid", tid);
        json.put("next_cb", cb);
        json.put("sort", sort);
        json.put("c_types", cTypes);
        return service.loadTopicPostList(json);
    }
}
