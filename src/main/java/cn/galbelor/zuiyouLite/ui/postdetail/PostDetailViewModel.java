/*
 * Holds the network and upload work behind the post detail screen and survives configuration
 * changes as a ViewModel. loadPostDetail fetches the post and its first hot comments and records
 * how many came back in offset. loadHotComments pages on from that offset and then stores the
 * server's next offset. publishComment uploads any picked media first; submitComment then posts
 * the text with the media ids and broadcasts a NewCommentEvent. Each Api request runs on the io
 * scheduler and reports to its callback on the main thread.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.comment.CommentApi;
import cn.galbelor.zuiyouLite.api.post.PostDetailApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.LocalMedia;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.NewCommentEvent;
import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;
import cn.galbelor.zuiyouLite.upload.UploadCallback;
import cn.galbelor.zuiyouLite.upload.UploadManager;
import cn.galbelor.zuiyouLite.upload.UploadProgressListener;

import com.zhihu.matisse.ResultItem;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostDetailViewModel extends ViewModel {

    /**
     * Paging cursor for hot comments: it is set to the size of the first page, then to the offset
     * each later page returns. Example: a first page of 20 comments gives offset 20 for the next
     * request.
     */
    private long offset;
    /**
     * Guards loadPostDetail only; load-more and publish calls ignore it.
     */
    private boolean loading;
    private CommentApi commentApi;
    private PostDetailApi postApi;
    private UploadManager uploader;

    public PostDetailViewModel() {
        postApi = new PostDetailApi();
        commentApi = new CommentApi();
        uploader = new UploadManager();
        loading = false;
    }

    void loadPostDetail(long postId, String from, @Nonnull final PostDetailCallback callback) {
        // A second detail request while one is in flight returns at once, and its callback is
        // never called.
        if (loading) {
            return;
        }
        loading = true;
        postApi.loadPostDetail(postId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object postDetailJson) {
                        handleDetail((PostDetailJson) postDetailJson);
                    }

                    public void handleDetail(PostDetailJson json) {
                        if (json != null && json.post != null) {
                            // moreHot equal to 1 means more comments exist; any other value
                            // reports hasMore false.
                            callback.onSuccess(json.post, json.hotComments, json.moreHot == 1);
                            offset = json.hotComments.size();
                            // loading is cleared on every result path (success, empty result and
                            // error), so the next refresh can run.
                            loading = false;
                        } else {
                            // A null response, or one without a post, counts as failure.
                            callback.onFailure();
                            loading = false;
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Not gated by loading, so it can run alongside a detail reload.
     */
    void loadHotComments(long postId, @Nonnull final PostDetailCallback callback) {
        postApi.appendComments(postId, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object hotReviewsJson) {
                        handleHotComments((HotReviewsJson) hotReviewsJson);
                    }

                    public void handleHotComments(HotReviewsJson json) {
                        if (json == null) {
                            callback.onFailure();
                        } else {
                            // post is null here and hasMore is always true, so callers must judge
                            // the end from the comment list.
                            callback.onSuccess(null, json.commentList, true);
                            // The server's offset replaces the local one after the callback has
                            // run.
                            offset = json.offset;
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onFailure();
                    }
                });
    }

    /**
     * With a non-empty item list, the media are converted and uploaded first; otherwise the
     * comment is sent at once with null media ids.
     */
    void publishComment(final long postId, final List<ResultItem> items, final String content, @Nonnull final CommentPublishCallback callback) {
        if (items != null && !items.isEmpty()) {
            uploader.upload(LocalMediaMapper.toLocalMedia(items), "", new UploadProgressListener() {
                @Override
                public void onProgress(long total, long current, int index) {
                    // Upload progress is forwarded unchanged; index tells which media item is
                    // uploading.
                    callback.onProgress(total, current, index);
                }
            }, new UploadCallback() {
                @Override
                public void onSuccess(List<Long> videoIds, List<Long> mediaIds, HashMap<String, LocalMedia> mediaMap) {
                    // Only the media ids from the upload go into the comment request.
                    submitComment(postId, mediaIds, content, callback);
                }

                @Override
                public void onError(String s) {
                    // An upload error ends the publish with onFailure, and no comment request is
                    // made.
                    callback.onFailure();
                }
            });
        } else {
            submitComment(postId, null, content, callback);
        }
    }

    private void submitComment(long postId, List<Long> mediaIds, String content, @Nonnull final CommentPublishCallback callback) {
        commentApi.publishComment(postId, content, mediaIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object publishCommentJson) {
                        handlePublish((PublishCommentJson) publishCommentJson);
                    }

                    public void handlePublish(PublishCommentJson json) {
                        // The caller is told first; the NewCommentEvent then lets other event-bus
                        // subscribers add the comment too.
                        callback.onSuccess(json.comment, json.currentReviews);
                        EventBus.getDefault().post(new NewCommentEvent(json.comment));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onFailure();
                    }
                });
    }

    /**
     * Shared by the detail load and load-more; post is null for load-more results.
     */
    interface PostDetailCallback {
        void onSuccess(PostDataBean post, List<CommentBean> comments, boolean hasMore);

        void onFailure();
    }

    /**
     * onProgress is called only on the media upload path.
     */
    public interface CommentPublishCallback {
        void onSuccess(CommentBean bean, int currentReviews);

        void onProgress(long total, long current, int index);

        void onFailure();
    }
}
