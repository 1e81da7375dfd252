/*
 * Maps a topic search response by fastjson key: total count, matched topics and the integer
 * has_same flag.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SearchTopicJson {

    @JSONField(name = "total")
    public long total;

    @JSONField(name = "list")
    public List<TopicInfoBean> searchList;

    @JSONField(name = "has_same")
    public int hasSame;

}
