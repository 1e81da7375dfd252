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

import retrofit2.a.o;

import rx.d_2;

public interface CommentService {
    // 用户评论列表
    @o(a = "/user/reviews")
    d_2<CommentListJson> memberComments(@retrofit2.a.a_2 JSONObject body);

    //加载评论详情
    @o(a = "/review/sub_reviews")
    d_2<CommentDetailJson> loadCommentDetail(@retrofit2.a.a_2 JSONObject body);

    //加载更多评论
    @o(a = "/review/query_reviews")
    d_2<CommentDetailJson> appendCommentList(@retrofit2.a.a_2 JSONObject body);

    // 发布评论
    @o(a = "/review/post_review")
    d_2<PublishCommentJson> publishComment(@retrofit2.a.a_2 JSONObject body);

    //回复评论
    @o(a = "/review/reply_review")
    d_2<PublishCommentJson> replyComment(@retrofit2.a.a_2 JSONObject body);
}
