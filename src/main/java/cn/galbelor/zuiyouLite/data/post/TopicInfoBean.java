/*
 * A topic as the server sends it in posts, topic lists and topic detail: id, name, cover, follower
 * count with its label, whether the viewer follows it and how many posts are new to the viewer.
 * Also written to the local search history.
 */
package cn.galbelor.zuiyouLite.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TopicInfoBean implements Serializable {
    @JSONField(name = "id")
    public long topicID;
    @JSONField(name = "topic_name")
    public String topicName;
    @JSONField(name = "topic_cover_id")
    public long topicCoverID;
    @JSONField(name = "partners")
    public int partners;//关注人数
    @JSONField(name = "atts_title")
    public String attsTitle;//人数后的文字
    @JSONField(name = "atted")
    public int atted;//1: 已关注
    @JSONField(name = "new_post_count")
    public int newPostCount;
}
