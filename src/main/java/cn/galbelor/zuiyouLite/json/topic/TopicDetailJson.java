/*
 * Maps a topic detail response by fastjson key: the topic itself, its followers and follower
 * count, the next_cb and more fields, the type lists, the hot markers, and two post arrays. The
 * top and main post arrays stay as raw JSONArray values until topPostList or mainPostList converts
 * them.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopicDetailJson {

    @JSONField(name = "next_cb")
    public String nextCb;

    @JSONField(name = "more")
    public int more;

    @JSONField(name = "posttype")
    public int postType;

    @JSONField(name = "publish_ctypes")
    public List<Integer> publishTypes;

    @JSONField(name = "show_types")
    public List<Integer> showTypes;

    @JSONField(name = "topic")
    public TopicInfoBean topicInfoBean;

    @JSONField(name = "attedcnt")
    public long followCount;

    @JSONField(name = "hasnewhot")
    public int hasNewHot;

    @JSONField(name = "hotstamp")
    public long hotTime;

    @JSONField(name = "hot_type")
    public int hotType;

    @JSONField(name = "attedusers")
    public List<MemberInfoBean> memberInfoList;

    @JSONField(name = "top_posts")
    public JSONArray jsonArrayTop;

    @JSONField(name = "list")
    public JSONArray jsonArrayPost;

    /**
     * Each accessor converts its own array afresh on every call through the same utility, so the
     * two lists are built independently.
     */
    public List<PostVisitable> topPostList(){
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArrayTop);
    }

    public List<PostVisitable> mainPostList(){
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArrayPost);
    }

}
