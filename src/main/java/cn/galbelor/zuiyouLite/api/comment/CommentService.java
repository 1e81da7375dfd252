/*
 * Declares the comment reads and writes: a user's comment list, the sub-reviews of one comment,
 * further review pages, posting a comment and replying to one. Every method takes a prebuilt
 * JSONObject body. Both loading calls share CommentDetailJson as their result, and both posting
 * calls share PublishCommentJson.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.comment.CommentDetailJson;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentService {
    // 用户评论列表
    @POST("/user/reviews")
    Observable<CommentListJson> memberComments(@Body JSONObject body);

    //加载评论详情
    @POST("/review/sub_reviews")
    Observable<CommentDetailJson> loadCommentDetail(@Body JSONObject body);

    //加载更多评论
    @POST("/review/query_reviews")
    Observable<CommentDetailJson> appendCommentList(@Body JSONObject body);

    // 发布评论
    @POST("/review/post_review")
    Observable<PublishCommentJson> publishComment(@Body JSONObject body);

    //回复评论
    @POST("/review/reply_review")
    Observable<PublishCommentJson> replyComment(@Body JSONObject body);
}
