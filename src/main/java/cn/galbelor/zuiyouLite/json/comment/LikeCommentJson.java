/*
 * Maps a like-comment response, keeping the liked value as a raw int.
 */
package cn.galbelor.zuiyouLite.json.comment;

import com.alibaba.fastjson.annotation.JSONField;

public class LikeCommentJson {
    @JSONField(name = "liked")
    public int liked;
}
