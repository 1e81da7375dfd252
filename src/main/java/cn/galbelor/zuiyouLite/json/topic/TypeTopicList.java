/*
 * Maps the topic categories response by fastjson key: the categories, the selected category's
 * mcid, one page of its topics, more and the next offset.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TypeTopicList {
    @JSONField(name = "categories")
    public List<Category> categoryList;
    @JSONField(name = "mcid")
    public long mcid;
    @JSONField(name = "list")
    public List<TopicInfoBean> topicList;
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "offset")
    public long offset;

    public static class Category {
        @JSONField(name = "mcid")
        public long mcid;
        @JSONField(name = "name")
        public String name;
    }
}
