/*
 * A comment (review) as the server sends it: ids of itself, its post and author, the author's name
 * and avatar, text, images, time, counts, the viewer's vote and, for a reply, the comment and
 * member it answers.
 */
package cn.galbelor.zuiyouLite.data;

import cn.galbelor.zuiyouLite.data.post.ServerImageBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    @JSONField(name = "id")
    public long commentId;
    @JSONField(name = "pid")
    public long postId;
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "avatar_id")
    public long avatarId;
    @JSONField(name = "nick_name")
    public String nickName;
    @JSONField(name = "review")
    public String reviewContent;
    @JSONField(name = "images")
    public List<ServerImageBean> serverImages;
    @JSONField(name = "create_time")
    public long createTime;//秒
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "is_god")
    public int isGod;//1: 神评
    @JSONField(name = "liked")
    public int liked;//1 顶, -1 踩, 0 无
    @JSONField(name = "up_count")
    public int upCount;
    @JSONField(name = "down_count")
    public int downCount;
    @JSONField(name = "sub_review_count")
    public int subReviewCount;
    @JSONField(name = "source_id")
    public long sourceId;//回复的评论id
    @JSONField(name = "source_name")
    public String sourceName;
    @JSONField(name = "source_member_id")
    public long sourceMemberId;
}
