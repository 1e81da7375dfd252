/*
 * Builds request bodies for the delete, report, topic block, disgust and vote endpoints of
 * PostOperateService. Each method returns the service observable unchanged. Optional fields are
 * left out of the body rather than sent empty. This applies to the parent topic when its id is 0,
 * and to the report detail and the disgust source when they are null or empty.
 */
package cn.galbelor.zuiyouLite.api.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.json.topic.TopicReportTediumJson;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;

public class PostOperateApi {

    private PostOperateService service;

    public PostOperateApi() {
        service = NetworkManager.getInstance().create(PostOperateService.class);
    }

    /**
     * The reason is an int code sent with the post id.
     */
    public Observable<EmptyJson> deletePost(long pid, int reason) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("reason", reason);
        return service.deletePost(json);
    }

    /**
     * The type argument is required. The id and reason are always sent, while parentid and data
     * are added only when they carry a value.
     */
    public Observable<EmptyJson> reportPost(@Nonnull String type, long id, long topicId, int reason, String detail) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("id", id);
        json.put("reason", reason);

        // A topicId of 0 means there is no parent, so the parentid key is omitted. For example,
        // reportPost(type, 5, 0, 2, null) sends only type, id and reason.
        if (topicId != 0) {
            json.put("parentid", topicId);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one leaves out the data object. A
        // non-empty detail is nested as data.content.
        if (!TextUtils.isEmpty(detail)) {
            JSONObject jsonData = new JSONObject();
            jsonData.put("content", detail);
            json.put("data", jsonData);

        }
        return service.reportPost(json);
    }

    /**
     * Blocking and unblocking a topic both send only the topic id, under "tid".
     */
    public Observable<EmptyJson> blockTopic(long topicId) {
        JSONObject json = new JSONObject();
        json.put("tid", topicId);
        return service.blockTopic(json);
    }

    public Observable<EmptyJson> cancelBlockTopic(long topicId) {
        JSONObject json = new JSONObject();
        json.put("tid", topicId);
        return service.cancelBlockTopic(json);
    }

    /**
     * The reasons list is put into the body as it is, and is_new is sent as a long. The from tag
     * is added only when it is non-empty, so a null value never reaches the body.
     */
    public Observable<TopicReportTediumJson> reportTedium(long pid, long tid, List<String> reasons, String from, long isNew) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("reasons", reasons);
        json.put("tid", tid);
        if (!TextUtils.isEmpty(from)) {
            json.put("from", from);
        }
        json.put("is_new", isNew);
        return service.reportTedium(json);
    }

    /**
     * All four vote calls send the same pid and from pair. Only the endpoint differs, and only
     * like and dislike return a LikePostJson.
     */
    public Observable<LikePostJson> likePost(long pid, String from) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("from", from);
        return service.likePost(json);
    }

    public Observable<LikePostJson> dislikePost(long pid, String from) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("from", from);
        return service.dislikePost(json);
    }

    public Observable<EmptyJson> cancelLike(long pid, String from) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("from", from);
        return service.cancelLike(json);
    }

    public Observable<EmptyJson> cancelDislike(long pid, String from) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("from", from);
        return service.cancelDislike(json);
    }
}
