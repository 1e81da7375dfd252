/*
 * Maps a member profile response: member info, a topic list, topic and like counts, a block int,
 * and a nested post page. The post page keeps its list as a raw JSONArray. That array becomes
 * PostVisitable items only when postVisitableList hands it to PostListJsonUtil.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class MemberDetailJson implements Serializable {
    @JSONField(name = "member_info")
    public MemberInfoBean memberInfoBean;

    @JSONField(name = "topattedlist")
    public List<TopicInfoBean> topicInfoBeanList;

    @JSONField(name = "postlist")
    public PostListInfo postListInfo;

    public class PostListInfo implements Serializable{
        @JSONField(name = "list")
        public JSONArray postList;
        @JSONField(name = "more")
        public int more;
        @JSONField(name = "total")
        public long total;
        @JSONField(name = "t")
        public long time;

        /**
         * Converts again on every call and returns a new list each time; only entries with c_type
         * 1 are kept. postList must be non-null, because the conversion calls size on it.
         */
        public List<PostVisitable> postVisitableList(){
            return PostListJsonUtil.turnJsonArrayToPostList(postList);
        }
    }

    @JSONField(name = "attedtopics")
    public long attedTopicNum;

    @JSONField(name = "gotlikes")
    public int likeNum;//喜欢

    @JSONField(name = "block")
    public int block;
}
