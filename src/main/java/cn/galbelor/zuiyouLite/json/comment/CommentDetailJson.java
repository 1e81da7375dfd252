/*
 * Maps a comment detail (sub reviews) response by fastjson key: the root comment, its post when
 * asked for, whether replies are allowed, one page of replies, more and the next offset.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentDetailJson {
    @JSONField(name = "review")
    public CommentBean comment;
    @JSONField(name = "post")
    public PostDataBean postDataBean;
    @JSONField(name = "reply_status")
    public int replyStatus;//1: 不存在
    @JSONField(name = "list")
    public List<CommentBean> commentList;
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "offset")
    public long offset;
}
