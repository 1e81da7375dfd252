/*
 * Builds the JSON bodies for comment requests and passes them to a CommentService created with
 * each CommentApi. Each method fills a fresh JSONObject with fixed keys and returns the service
 * call's result unchanged, keeping no other state.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.comment.CommentDetailJson;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import rx.Observable;

public class CommentApi {
    private CommentService commentService = NetworkManager.getInstance().create(CommentService.class);

    public Observable<CommentListJson> fetchMemberComments(long uid, String tag, long time) {
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        params.put("tag", tag);
        params.put("t", time);
        return commentService.memberComments(params);
    }

    public Observable<CommentDetailJson> fetchCommentDetail(long prid, long pid, long status, int getPost, long offset, String sort) {
        JSONObject params = new JSONObject();
        params.put("pid", pid);
        params.put("prid", prid);
        params.put("status", status);
        params.put("getpost", getPost);
        params.put("offset", offset);
        params.put("sort", sort);
        return commentService.loadCommentDetail(params);
    }

    public Observable<PublishCommentJson> publishComment(long pid, String comment, List<Long> imgs) {
        JSONObject params = new JSONObject();
        // localid is the current time in milliseconds, so posts made in the same millisecond share
        // a value.
        params.put("localid", System.currentTimeMillis());
        params.put("pid", pid);
        params.put("review", comment);
        // A null list leaves out the imgs key, giving a body of only localid, pid and review; an
        // empty list is still sent.
        if (imgs != null) {
            params.put("imgs", imgs);
        }
        return commentService.publishComment(params);
    }

    public Observable<PublishCommentJson> replyToComment(long rid, String comment, List<Long> imgs) {
        JSONObject params = new JSONObject();
        params.put("localid", System.currentTimeMillis());
        params.put("rid", rid);
        params.put("review", comment);
        if (imgs != null) {
            params.put("imgs", imgs);
        }
        return commentService.replyComment(params);
    }
}
