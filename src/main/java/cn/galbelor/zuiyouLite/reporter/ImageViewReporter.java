/*
 * Queues one JSON "view" action per image view and sends the whole queue in one request.
 * recordView builds each entry from the post, comment and source fields. When post and comment are
 * null, the entry gets owner "post", oid 0 and img_num 1. reportViews sends the pending array as
 * the "list" of the body, and the sent entries are removed only from the onNext callback.
 */
package cn.galbelor.zuiyouLite.reporter;

import cn.galbelor.zuiyouLite.api.log.LogApi;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;

public class ImageViewReporter {

    private static ImageViewReporter instance;

    public static ImageViewReporter getInstance() {
        if (instance == null) {
            synchronized (ImageViewReporter.class) {
                if (instance == null) {
                    instance = new ImageViewReporter();
                }
            }
        }
        return instance;
    }

    private PostDataBean post;
    private String source;
    private CommentBean comment;

    /**
     * Package-private queue with no size cap; it keeps growing until a send reaches onNext.
     */
    JSONArray pending = new JSONArray();

    private ImageViewReporter() {

    }

    /**
     * Owner and oid use opposite precedence. When both a comment and a post are set, owner becomes
     * "review" but oid is the post id. A null imgFormat or source is put into the JSON as is.
     */
    public void recordView(long id, String imgFormat, long remainDuration) {
        try {

            String owner = "post";
            if (comment != null) {
                owner = "review";
            } else if (post != null) {
                owner = "post";
            }


            JSONObject jobject = new JSONObject();
            jobject.put("action", "view");
            jobject.put("otype", "image");
            jobject.put("id", id);
            jobject.put("oid", post != null ? post.postId : (comment != null ? comment.commentId : 0));
            jobject.put("src", source);
            JSONObject jdata = new JSONObject();
            jdata.put("view_num", 1);
            jdata.put("owner", owner);
            jdata.put("img_fmt", imgFormat);
            jdata.put("remain_time", remainDuration);
            // With a post set, this counts its images; if post.images is null, the throw is caught
            // and the view is not queued.
            jdata.put("img_num", post != null ? post.images.size() : 1);
            jobject.put("data", jdata);

            if (pending == null) pending = new JSONArray();
            pending.add(jobject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportViews() {
        if (pending == null || pending.size() == 0) return;

        try {
            JSONObject jbody = new JSONObject();
            // A copy goes out, so views recorded while it is in flight stay queued.
            final JSONArray sent = (JSONArray) pending.clone();
            jbody.put("list", sent);
            new LogApi().sendActionLog(jbody).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Void aVoid) {
                    // Entries survive when onError runs and are sent again together with later
                    // ones on the next reportViews.
                    if (pending != null)
                        pending.removeAll(sent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
