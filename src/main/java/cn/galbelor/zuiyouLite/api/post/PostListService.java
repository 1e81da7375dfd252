/*
 * Retrofit declarations for the post feeds that PostApi builds requests for: the recommend feed,
 * the user's own posts, another member's posts, the posts a member liked, and a topic's posts.
 * Every endpoint takes a JSON body. Each feed answers with its own list type.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PostListService {

    @POST("/recommend/index")
    Observable<RecommendPostListJson> loadRecommend(@Body JSONObject json);

    @POST("/post/my_posts")
    Observable<PostListJson> loadMyPost(@Body JSONObject json);

    @POST("/post/user_posts")
    Observable<PostListJson> loadUserPost(@Body JSONObject json);

    @POST("/post/user_liked")
    Observable<MemberLikedJson> loadMemberLikedPost(@Body JSONObject json);

    @POST("/topic/posts")
    Observable<TopicPostListJson> loadTopicPostList(@Body JSONObject json);
}
