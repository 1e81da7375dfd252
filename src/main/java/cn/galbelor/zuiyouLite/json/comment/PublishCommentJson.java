/*
 * Maps a publish-comment response into the new CommentBean and the reviews count, renamed
 * currentReviews here.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.CommentBean;

import com.alibaba.fastjson.annotation.JSONField;

public class PublishCommentJson {
    @JSONField(name = "reviews")
    public int currentReviews;
    @JSONField(name = "review")
    public CommentBean comment;
}
