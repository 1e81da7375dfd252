/*
 * Maps one page of a topic's posts by fastjson key: the raw post list, more and the next_cb cursor.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostVisitable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopicPostListJson {
    @JSONField(name = "list")
    public JSONArray jsonArray;
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "next_cb")
    public String nextCb;

    public List<PostVisitable> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
