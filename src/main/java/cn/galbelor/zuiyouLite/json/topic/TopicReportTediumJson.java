/*
 * Reads the block_topic integer from a topic report response.
 */
package cn.galbelor.zuiyouLite.json.topic;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicReportTediumJson {

    @JSONField(name = "block_topic")
    public int block;

}
