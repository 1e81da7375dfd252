/*
 * Maps a followed-topics response by fastjson key into an int total and a list of topic beans.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopicListJsonMyFollow {

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "list")
    public List<TopicInfoBean> topicInfoBeanList;

}
