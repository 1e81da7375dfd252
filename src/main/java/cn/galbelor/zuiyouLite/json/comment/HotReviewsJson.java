/*
 * Maps a hot-comments response: total and offset as longs plus the CommentBean list under the list
 * key.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.CommentBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotReviewsJson {
    @JSONField(name = "total")
    public long total;
    @JSONField(name = "offset")
    public long offset;
    @JSONField(name = "list")
    public List<CommentBean> commentList;
}
