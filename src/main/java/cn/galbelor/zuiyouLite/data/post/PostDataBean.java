/*
 * A post as the server sends it in every post list and detail reply: author, topic, text, images
 * with their videos keyed by image id, counts and the viewer's vote. Lists and caches hold it as a
 * PostVisitable.
 */
package cn.galbelor.zuiyouLite.data.post;

import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PostDataBean implements PostVisitable, Serializable {
    @JSONField(name = "id")
    public long postId;
    @JSONField(name = "member")
    public MemberInfoBean member;
    @JSONField(name = "topic")
    public TopicInfoBean topic;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "images")
    public List<ServerImageBean> images;
    @JSONField(name = "videos")
    public HashMap<String, ServerVideoBean> videoJsons;//key: 图片id
    @JSONField(name = "god_reviews")
    public List<CommentBean> godReviews;
    @JSONField(name = "create_time")
    public long createTime;//秒
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "del_flag")
    public int delFlag;
    @JSONField(name = "liked")
    public int isLiked;//1 顶, -1 踩, 0 无
    @JSONField(name = "up_count")
    public int upCount;
    @JSONField(name = "down_count")
    public int downCount;
    @JSONField(name = "reviews")
    public int reviewCount;
    @JSONField(name = "share_count")
    public int shareCount;

    public boolean hasUpdate;

    /**
     * One image picks the holder of its kind: 11 video, 14 gif played as mp4, 13 gif, 12 image;
     * none or several give 1, the multi-image grid.
     */
    @Override
    public int localPostType() {
        if (images == null || images.size() != 1) {
            return 1;
        }
        ServerImageBean image = images.get(0);
        if (image.imageIsVideo()) {
            return 11;
        } else if (image.imageIsGifMp4()) {
            return 14;
        } else if (image.imageIsGif()) {
            return 13;
        }
        return 12;
    }

    /**
     * The wire form with c_type 1, so that PostListJsonUtil reads a cached list back as posts.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = (JSONObject) JSON.toJSON(this);
        json.put("c_type", 1);
        return json;
    }

    @JSONField(serialize = false)
    @Override
    public long getTopicId() {
        return topic == null ? 0 : topic.topicID;
    }

    @JSONField(serialize = false)
    @Override
    public long getId() {
        return postId;
    }
}
