/*
 * Retrofit declarations for loading one post's detail and for paging its hot reviews. The review
 * endpoint is exposed under the method name appendComment.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PostDetailService {

    @POST("/post/detail")
    Observable<PostDetailJson> postDetail(@Body JSONObject json);

    @POST("/review/hot_reviews")
    Observable<HotReviewsJson> appendComment(@Body JSONObject json);
}
