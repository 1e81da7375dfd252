/*
 * Declares the comment actions sent to the server: like, dislike, cancelling either, and deleting.
 * Each method is bound to one review path and takes a caller-built JSONObject body. Like and
 * dislike return LikeCommentJson, while the cancel and delete calls return EmptyJson.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.a.o;

import rx.d_2;

public interface CommentOperateService {
    // 评论点赞
    @o(a = "/review/like")
    d_2<LikeCommentJson> likeComment(@retrofit2.a.a_2 JSONObject body);

    //取消评论点赞
    @o(a = "/review/cancel_like")
    d_2<EmptyJson> cancelLike(@retrofit2.a.a_2 JSONObject body);

    //取消评论踩
    @o(a = "/review/cancel_dislike")
    d_2<EmptyJson> cancelDislike(@retrofit2.a.a_2 JSONObject body);

    //评论踩
    @o(a = "/review/dislike")
    d_2<LikeCommentJson> dislikeComment(@retrofit2.a.a_2 JSONObject body);

    // 删除评论
    @o(a = "/review/del_review")
    d_2<EmptyJson> deleteComment(@retrofit2.a.a_2 JSONObject body);
}
