/*
 * Maps a post detail response into the post itself, its list of hot comments, and the morehot int.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostDetailJson {

    @JSONField(name = "post")
    public PostDataBean post;

    @JSONField(name = "hotreviews")
    public List<CommentBean> hotComments;

    @JSONField(name = "morehot")
    public int moreHot;//feed详情是否有其他热评
}
