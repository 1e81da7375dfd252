/*
 * Maps one page of a topic list (hot topics, blocked topics) by fastjson key: the topics, more,
 * the next_cb cursor and the next offset.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopicListJsonHotTopic {
    @JSONField(name = "list")
    public List<TopicInfoBean> topicInfoBeanList;
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "next_cb")
    public String nextCb;
    @JSONField(name = "offset")
    public long offset;
}
