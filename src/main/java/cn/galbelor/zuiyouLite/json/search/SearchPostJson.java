/*
 * Holds one page of post search results mapped by fastjson from the total, offset and list keys.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SearchPostJson {

    @JSONField(name = "total")
    public long total;

    @JSONField(name = "offset")
    public long offset;

    @JSONField(name = "list")
    public JSONArray jsonArray;


    /**
     * Converts the raw list array afresh on every call; the result is not cached.
     */
    public List<PostVisitable> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }

}
