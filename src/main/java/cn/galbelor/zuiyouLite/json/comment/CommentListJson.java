/*
 * Maps a comment list response whose entries each bundle a post, a comment and its preview comment
 * as a ComposeComment; more and t are kept as plain numbers.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListJson {
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "list")
    public List<ComposeComment> commentList;
    @JSONField(name = "t")
    public long timestamp;

    /**
     * Has no JSONField name, so fastjson fills it only from a key literally named memberId;
     * otherwise it stays 0 until code sets it.
     */
    public long memberId;

    /**
     * Static nested, so fastjson can build each entry without an enclosing CommentListJson
     * instance.
     */
    public static class ComposeComment {
        @JSONField(name = "post")
        public PostDataBean post;
        @JSONField(name = "review")
        public CommentBean comment;
        @JSONField(name = "preview")
        public CommentBean parentComment;
    }
}
