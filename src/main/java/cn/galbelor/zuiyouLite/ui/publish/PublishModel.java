/*
 * Sends a new post to the server, first uploading any selected media. publish either posts
 * straight away with no media keys or hands the items to UploadManager. In the upload case it
 * forwards the upload progress and, once the upload succeeds, posts with the returned image and
 * video keys. The post request runs on the io scheduler, and its result or failure is delivered on
 * the Android main thread to the caller's PublishCallback.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.post.PublishPostApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.LocalMedia;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.post.PublishPostJson;
import cn.galbelor.zuiyouLite.ui.postdetail.LocalMediaMapper;
import cn.galbelor.zuiyouLite.upload.UploadCallback;
import cn.galbelor.zuiyouLite.upload.UploadManager;
import cn.galbelor.zuiyouLite.upload.UploadProgressListener;

import com.zhihu.matisse.ResultItem;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PublishModel extends ViewModel {

    private PublishPostApi api = new PublishPostApi();
    private UploadManager uploader = new UploadManager();

    /**
     * Results for the activity: onProgress during uploads, then onSuccess with the created post or
     * onError with a message ready to show.
     */
    interface PublishCallback {
        void onProgress(long max, long progress, int index);

        void onSuccess(PostDataBean postDataBean);

        void onError(String message);
    }

    void publish(final long topicId, final String content, final List<ResultItem> resultItems, @Nonnull final PublishCallback callback) {
        // Null and empty lists both mean a text-only post, sent with null key lists.
        if (resultItems == null || resultItems.isEmpty()) {
            publishPost(topicId, content, null, null, callback);
            return;
        }

        uploader.upload(LocalMediaMapper.toLocalMedia(resultItems), "", new UploadProgressListener() {
            @Override
            public void onProgress(long max, long progress, int index) {
                callback.onProgress(max, progress, index);
            }
        }, new UploadCallback() {
            @Override
            public void onSuccess(List<Long> videoKeys, List<Long> imageKeys, HashMap<String, LocalMedia> currentIndexMap) {
                // The upload callback hands back video keys first; they are passed on in the order
                // publishPost expects, images then videos.
                publishPost(topicId, content, imageKeys, videoKeys, callback);
            }

            @Override
            public void onError(String message) {
                // An upload failure stops here: publishPost is not called, so no post is made.
                callback.onError("文件上传失败：" + message);
            }
        });
    }

    private void publishPost(long topicId, String content, List<Long> imageKeys, List<Long> videoKeys, final @Nonnull PublishCallback callback) {
        api.publishPost(topicId, content, imageKeys, videoKeys)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<PublishPostJson>() {
                @Override
                public void call(PublishPostJson result) {
                    handleResult(result);
                }

                public void handleResult(PublishPostJson publishPostJson) {
                    // A reply without a post is treated as a failure, so onSuccess always gets a
                    // non-null post.
                    if (publishPostJson == null || publishPostJson.postDataBean == null) {
                        callback.onError("发帖失败");
                    } else {
                        callback.onSuccess(publishPostJson.postDataBean);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    handleError(error);
                }

                public void handleError(Throwable throwable) {
                    AppLogger.logError(throwable);
                    // The error is logged, and its message is appended to the failure text shown
                    // to the user.
                    callback.onError("发帖失败：" + throwable.getMessage());
                }
            });
    }
}
