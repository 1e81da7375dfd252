/*
 * Declares the comment actions sent to the server: like, dislike, cancelling either, and deleting.
 * Each method is bound to one review path and takes a caller-built JSONObject body. Like and
 * dislike return LikeCommentJson, while the cancel and delete calls return EmptyJson.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentOperateService {
    // 评论点赞
    @POST("/review/like")
    Observable<LikeCommentJson> likeComment(@Body JSONObject body);

    //取消评论点赞
    @POST("/review/cancel_like")
    Observable<EmptyJson> cancelLike(@Body JSONObject body);

    //取消评论踩
    @POST("/review/cancel_dislike")
    Observable<EmptyJson> cancelDislike(@Body JSONObject body);

    //评论踩
    @POST("/review/dislike")
    Observable<LikeCommentJson> dislikeComment(@Body JSONObject body);

    // 删除评论
    @POST("/review/del_review")
    Observable<EmptyJson> deleteComment(@Body JSONObject body);
}
