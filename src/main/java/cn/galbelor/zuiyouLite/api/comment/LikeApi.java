/*
 * Builds request bodies for comment reactions and deletion and passes them to a
 * CommentOperateService created with each LikeApi. The four reaction methods send the same three
 * keys, rid, status and from. They differ only in which service method receives the body.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class LikeApi {
    /**
     * Set during field initialization, so the service exists before any method runs.
     */
    private CommentOperateService commentOperateService = NetworkManager.getInstance().create(CommentOperateService.class);

    public Observable<LikeCommentJson> likeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return commentOperateService.likeComment(params);
    }

    public Observable<LikeCommentJson> dislikeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return commentOperateService.dislikeComment(params);
    }

    public Observable<EmptyJson> cancelLike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return commentOperateService.cancelLike(params);
    }

    public Observable<EmptyJson> cancelDislike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return commentOperateService.cancelDislike(params);
    }

    /**
     * Deletion sends only rid, with no status or from.
     */
    public Observable<EmptyJson> deleteComment(long rid) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        return commentOperateService.deleteComment(params);
    }
}
