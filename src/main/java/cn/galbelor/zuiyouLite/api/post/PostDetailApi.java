/*
 * Builds the detail and hot-review requests for PostDetailService. Both requests are keyed by the
 * post id under "pid".
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class PostDetailApi {

    private PostDetailService service;

    public PostDetailApi() {
        service = NetworkManager.getInstance().create(PostDetailService.class);
    }

    /**
     * The from tag is sent as given, alongside the post id.
     */
    public Observable<PostDetailJson> loadPostDetail(long pid, String from) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("from", from);
        return service.postDetail(json);
    }

    /**
     * Paging state stays with the caller. The offset goes into the body unchanged, and each call
     * returns one HotReviewsJson page through the service's appendComment.
     */
    public Observable<HotReviewsJson> appendComments(long pid, long offset) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        json.put("offset", offset);
        return service.appendComment(json);
    }
}
