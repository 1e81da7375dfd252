/*
 * Holds a refreshed recommendation list as a raw JSONArray and converts it to PostVisitable items
 * through PostListJsonUtil on each call.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostVisitable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 刷新推荐列表
 */

public class RecommendPostListJson {
    @JSONField(name = "list")
    public JSONArray jsonArray;

    public List<PostVisitable> postVisitableList(){
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }

}
