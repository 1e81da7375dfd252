/*
 * Retrofit declarations for the actions a user can take on a post or topic. These cover removal
 * and deletion, reporting, blocking and unblocking topics, marking disgust, blacklisting a user,
 * voting, and adding or removing favourites. Every endpoint takes a JSON body. Most emit
 * EmptyJson, so only success or failure reaches the caller.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.json.topic.TopicReportTediumJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PostOperateService {

    @POST("/topic/delete_post_in_topic")
    Observable<EmptyJson> removePost(@Body JSONObject json);

    @POST("/post/delete")
    Observable<EmptyJson> deletePost(@Body JSONObject json);

    @POST("/report")
    Observable<EmptyJson> reportPost(@Body JSONObject json);

    @POST("/recommend/block_topic")
    Observable<EmptyJson> blockTopic(@Body JSONObject json);

    @POST("/recommend/cancel_topicblock")
    Observable<EmptyJson> cancelBlockTopic(@Body JSONObject json);

    /**
     * Unlike most calls here, the disgust report answers with a TopicReportTediumJson body.
     */
    @POST("/post/disgust")
    Observable<TopicReportTediumJson> reportTedium(@Body JSONObject json);

    @POST("/topic/black_user")
    Observable<EmptyJson> limitUser(@Body JSONObject json);

    /**
     * Like and dislike both answer with LikePostJson, while the calls that cancel them return
     * EmptyJson.
     */
    @POST("/post/like")
    Observable<LikePostJson> likePost(@Body JSONObject json);

    @POST("/post/dislike")
    Observable<LikePostJson> dislikePost(@Body JSONObject json);

    @POST("/post/cancel_like")
    Observable<EmptyJson> cancelLike(@Body JSONObject json);

    @POST("/post/cancel_dislike")
    Observable<EmptyJson> cancelDislike(@Body JSONObject json);

    @POST("/favor/addpost")
    Observable<EmptyJson> collectPost(@Body JSONObject json);

    @POST("/favor/delpost")
    Observable<EmptyJson> cancelCollectPost(@Body JSONObject json);
}
