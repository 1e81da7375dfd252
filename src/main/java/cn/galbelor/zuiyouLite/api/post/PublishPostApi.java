/*
 * Builds the body for a new post and hands it to PublishPostService. Each call stamps "localid"
 * with the current time in milliseconds and fixes c_type at 1. Image and video id arrays are
 * attached only when there is something to send.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.post.PublishPostJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import rx.Observable;

public class PublishPostApi {

    private PublishPostService service;

    public PublishPostApi() {
        service = NetworkManager.getInstance().create(PublishPostService.class);
    }

    public Observable<PublishPostJson> publishPost(long tid, String content, List<Long> imgs, List<Long> drafts) {
        JSONObject json = new JSONObject();
        json.put("localid", System.currentTimeMillis());
        json.put("tid", tid);
        json.put("content", content);
        json.put("c_type", 1);
        // A null or empty list leaves its key out. For example, publishPost(7, "hi", null, null)
        // sends just localid, tid, content and c_type.
        if (imgs != null && !imgs.isEmpty()) {
            JSONArray jsonImgs = new JSONArray();
            jsonImgs.addAll(imgs);
            json.put("imgs", jsonImgs);
        }
        // The ids from drafts are sent under the "videos" key.
        if (drafts != null && !drafts.isEmpty()) {
            JSONArray jsonDrafts = new JSONArray();
            jsonDrafts.addAll(drafts);
            json.put("videos", jsonDrafts);
        }
        return service.publishNewPost(json);
    }
}
