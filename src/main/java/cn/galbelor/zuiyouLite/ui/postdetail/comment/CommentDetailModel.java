/*
 * ViewModel that loads a root comment with pages of its replies and publishes new replies. `init`
 * must run first, since every request reads the ids, sort type and cursor it stores. `offset` is
 * the paging state shared by both load methods and is replaced by the server's value after each
 * successful page. Publishing uploads any media first and then sends the reply. Results come back
 * on the main thread, and a published reply is also announced with a `NewCommentEvent`.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.comment;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.comment.CommentApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.NewCommentEvent;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.LocalMedia;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.comment.CommentDetailJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;
import cn.galbelor.zuiyouLite.ui.postdetail.LocalMediaMapper;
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

public class CommentDetailModel extends ViewModel {

    private CommentApi commentApi = new CommentApi();
    private UploadManager uploadManager = new UploadManager();

    private long postId;
    private long commentId;
    private long sourceId;
    private int sortType;
    /**
     * Starts at 0 and is only ever replaced by the offset in a successful response; neither load
     * method resets it.
     */
    private long offset = 0;
    private String cursor;

    void init(long commentId, long postId, long sourceId, int sortType, String cursor) {
        this.postId = postId;
        this.commentId = commentId;
        this.sourceId = sourceId;
        this.sortType = sortType;
        this.cursor = cursor;
    }

    void loadComments(@Nonnull LoadCallback callback) {
        commentApi.fetchCommentDetail(commentId, postId, sourceId, sortType, offset, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentDetailJson>() {
                    @Override
                    public void call(CommentDetailJson commentDetailJson) {
                        // All three parts must be present, or the whole load counts as a failure.
                        // The root callback runs before the replies callback. The reply box is
                        // shown unless `replyStatus` is 1, and `more` equal to 1 means another
                        // page exists.
                        if (commentDetailJson != null && commentDetailJson.comment != null && commentDetailJson.commentList != null) {
                            callback.onCommentLoaded(commentDetailJson.comment, commentDetailJson.postDataBean, commentDetailJson.replyStatus != 1);
                            callback.onCommentsLoaded(commentDetailJson.commentList, commentDetailJson.more == 1);
                            // The offset is updated after the callbacks, so the next page request
                            // continues from the server's position.
                            offset = commentDetailJson.offset;
                        } else
                            callback.onFailure();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onFailure();
                    }
                });
    }

    void loadMoreComments(@Nonnull LoadCallback callback) {
        commentApi.fetchCommentDetail(commentId, postId, sourceId, sortType, offset, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentDetailJson>() {
                    @Override
                    public void call(CommentDetailJson commentDetailJson) {
                        // Later pages need only the reply list; the root in the response is
                        // ignored here.
                        if (commentDetailJson != null && commentDetailJson.commentList != null) {
                            callback.onCommentsLoaded(commentDetailJson.commentList, commentDetailJson.more == 1);
                            offset = commentDetailJson.offset;
                        } else
                            callback.onFailure();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onFailure();
                    }
                });
    }

    /**
     * With media attached, the upload runs first and only its media ids are sent with the reply;
     * the video ids and media map are not used. An upload error ends with `onFailure` and sends no
     * reply. Without media, the reply is sent at once with null media ids.
     */
    void publishComment(long replyId, List<ResultItem> medias, String content, @Nonnull PublishCallback publishCallback) {
        if (medias != null && !medias.isEmpty()) {
            uploadManager.upload(LocalMediaMapper.toLocalMedia(medias), "", new UploadProgressListener() {
                @Override
                public void onProgress(long total, long current, int index) {
                    publishCallback.onUploadProgress(total, current, index);
                }
            }, new UploadCallback() {
                @Override
                public void onSuccess(List<Long> videoIds, List<Long> mediaIds, HashMap<String, LocalMedia> mediaMap) {
                    sendComment(replyId, mediaIds, content, publishCallback);
                }

                @Override
                public void onError(String error) {
                    publishCallback.onFailure();
                }
            });
        } else
            sendComment(replyId, null, content, publishCallback);
    }

    private void sendComment(long replyId, List<Long> mediaIds, String content, @Nonnull PublishCallback publishCallback) {
        commentApi.replyToComment(replyId, content, mediaIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishCommentJson>() {
                    @Override
                    public void call(PublishCommentJson publishCommentJson) {
                        // The caller is told first, with the new comment and the server's current
                        // reply count, and only then is the event posted for other listeners.
                        publishCallback.onPublished(publishCommentJson.comment, publishCommentJson.currentReviews);

                        EventBus.getDefault().post(new NewCommentEvent(publishCommentJson.comment));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        publishCallback.onFailure();
                    }
                });
    }

    /**
     * `onCommentLoaded` is called only by `loadComments`, and always before `onCommentsLoaded` for
     * the same response.
     */
    interface LoadCallback {
        void onCommentLoaded(CommentBean rootComment, PostDataBean post, boolean showReplyBox);
        void onCommentsLoaded(List<CommentBean> hotComments, boolean hasMore);
        void onFailure();
    }

    /**
     * `onUploadProgress` passes through the upload's total, current and index values unchanged.
     * `onFailure` covers both an upload error and a failed send.
     */
    interface PublishCallback {
        void onPublished(CommentBean comment, int currentReview);
        void onUploadProgress(long total, long current, int index);
        void onFailure();
    }
}
