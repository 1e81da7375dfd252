/*
 * Maps a publish-post response to the created post as a PostDataBean.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.annotation.JSONField;

public class PublishPostJson {
    @JSONField(name = "post")
    public PostDataBean postDataBean;
}
