/*
 * Maps a member's liked posts response by fastjson key: the raw post list, more and the next_cb
 * cursor. memberId is local: the owner of a cached copy.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberLikedJson {
    @JSONField(name = "list")
    public JSONArray jsonArray;
    @JSONField(name = "more")
    public int more;
    @JSONField(name = "next_cb")
    public String nextCb;

    public long memberId;

    public List<PostVisitable> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
