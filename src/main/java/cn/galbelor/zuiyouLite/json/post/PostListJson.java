/*
 * Keeps the feed list as a raw JSONArray and converts it to PostVisitable items only when
 * postVisitableList is called; more and t are stored as numbers.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostVisitable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * feed列表接口
 */

public class PostListJson {
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "t")
    public long time;
    @JSONField(name = "list")
    public JSONArray jsonArray;

    /**
     * Has no JSONField name; fastjson fills it only from a memberId key, otherwise it stays 0.
     */
    public long memberId;

    public List<PostVisitable> postVisitableList(){
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
