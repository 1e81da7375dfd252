/*
 * Uploads a list of local media one by one on the image thread pool, then asks the server to turn
 * them into media ids and reports the outcome on the main thread. upload starts a FutureTask that
 * resets state, sends each item through uploadVideo or uploadImage, stops at the first failure,
 * and then calls convertToServerIds, which fills videoIds, mediaIds and mediaMap from the server's
 * reply. Each item first asks ServerChecker whether the file already exists, then uploads through
 * ServerChecker, and falls back to ChunkUploader on failure. The worker thread and the callbacks
 * share the volatile cancelled, error and currentIndex fields.
 */
package cn.galbelor.zuiyouLite.upload;

import android.os.Handler;
import android.os.Looper;

import cn.galbelor.base.utils.ExifUtils;
import cn.galbelor.zuiyouLite.api.upload.UploadApi;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.ConvertMediaInfo;
import cn.galbelor.zuiyouLite.data.LocalMedia;
import cn.galbelor.zuiyouLite.json.upload.ConvertImageIdJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import rx.Subscriber;

/**
 * 管理上传
 */
public class UploadManager {
    /**
     * Bound to the main looper in reset, so every progress and result callback posted through it
     * runs on the main thread.
     */
    private Handler mainHandler;
    private UploadProgressListener progressListener;
    private UploadCallback callback;

    private LocalMedia currentMedia;
    /**
     * Index of the item being uploaded; progress runnables read it when they run on the main
     * thread, not when progress was reported, and pass it in place of the uid they received.
     */
    private volatile int currentIndex;
    /**
     * Checked between items, after each upload step and before each result post; once true, the
     * run returns without calling the callback.
     */
    private volatile boolean cancelled;
    /**
     * First failure of a run, set by the worker loop or by the conversion subscriber; reset clears
     * it so an earlier run's error does not end a new one.
     */
    private volatile Exception error;
    /**
     * These result collections are reused across runs; they are cleared just before conversion, so
     * the callback gets only the current run's ids.
     */
    private List<Long> videoIds = new ArrayList<>();
    private List<Long> mediaIds = new ArrayList<>();
    private HashMap<String, LocalMedia> mediaMap = new HashMap<>();

    /* upload相关api */
    private UploadApi convertApi = new UploadApi();

    private ServerChecker serverChecker = new ServerChecker();
    private ChunkUploader chunkUploader = new ChunkUploader();




    /**
     * 转换upload
     */
    public void upload(List<LocalMedia> mediaList, String originResId, UploadProgressListener progressListener, UploadCallback callback) {
        this.progressListener = progressListener;
        this.callback = callback;

        // The whole run happens in this task on a pool thread; upload itself returns at once, and
        // results arrive only through callback.
        FutureTask<Void> uploadFutureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                reset();

                for (int index = 0; index < mediaList.size(); index++) {
                    //取消了上传
                    if (cancelled) {
                        return null;
                    }

                    // The upload helpers and their progress runnables read currentIndex and
                    // currentMedia, so both must be set before the helper is called.
                    currentIndex = index;
                    currentMedia = mediaList.get(index);

                    try {
                        // Items of type 1 take the video path; everything else is uploaded as an
                        // image.
                        if (currentMedia.type == 1) {
                            uploadVideo();
                        } else {
                            if (currentMedia != null && currentMedia.rotate == 0) {
                                // A rotation of 0 is treated as unknown and replaced with the one
                                // read from the file, so the server receives it through
                                // ConvertMediaInfo.rotate.
                                currentMedia.rotate = ExifUtils.getRotation(currentMedia.path);
                            }
                            uploadImage();
                        }
                    } catch (Exception e) {
                        // The first failing item stops the loop; later items are not uploaded and
                        // conversion is skipped.
                        error = e;
                        break;
                    }
                }

                if (cancelled) {
                    //cancelled 后不再回调
                    return null;
                }

                if (error != null) {
                    // An upload failure is reported with the exception's message, and the run ends
                    // without asking for server ids. The failure is taken now, as a new run's reset
                    // clears error before this runnable may run.
                    final Exception failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UploadManager.this.callback != null)
                                UploadManager.this.callback.onError(failure.getMessage());
                        }
                    });
                    return null;
                }

                //排空
                videoIds.clear();
                mediaIds.clear();
                mediaMap.clear();
                try {
                    // A failure here is kept in error instead of thrown, so the branch below
                    // reports it through onError.
                    convertToServerIds(originResId, mediaList);
                } catch (Exception e) {
                    error = e;
                }

                if (cancelled) {
                    //cancelled 后不再回调
                    return null;
                }

                if (error == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UploadManager.this.callback != null)
                                UploadManager.this.callback.onSuccess(videoIds, mediaIds, mediaMap);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null && UploadManager.this.callback != null)
                                UploadManager.this.callback.onError(error.getMessage());
                        }
                    });
                }

                return null;
            }

        });
        AppServices.getImageThreadPool().forBackgroundTasks().execute(uploadFutureTask);
    }

    private void reset() {
        mainHandler = new Handler(Looper.getMainLooper());
        cancelled = false;
        error = null;
        currentIndex = 0;
    }


    /**
     * 把media转成id
     */
    private void convertToServerIds(String originResId, List<LocalMedia> mediaList) throws Exception {

        // Copies each item's format, size, md5, resId, resource type, rotation, uri and video
        // thumbnail into a request entry, keeping list order.
        List<ConvertMediaInfo> list = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            LocalMedia localMedia = mediaList.get(i);
            ConvertMediaInfo info = new ConvertMediaInfo();
            info.fmt = localMedia.fmt;
            info.width = localMedia.width;
            info.height = localMedia.height;
            info.md5 = localMedia.md5;
            info.resId = localMedia.resId;
            info.resType = localMedia.resType;
            info.rotate = localMedia.rotate;
            info.uri = localMedia.uri;
            info.videoThumbUri = localMedia.videoThumbUrl;
            list.add(info);
        }

        // The subscriber stores failures in error instead of throwing; the check after subscribing
        // throws whatever error holds once the subscribe call returns, so only an error set by
        // then is raised here.
        convertApi.convertMediaIds(list, originResId)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        ConvertImageIdJson imageIdJson = (ConvertImageIdJson) o;
                        handleResult(imageIdJson);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        error = new UploadException(e);
                    }

                    public void handleResult(ConvertImageIdJson imageIdJson) {
                        // A null or empty map in the reply counts as a failure of the whole
                        // conversion.
                        if (imageIdJson.convertMediaMap != null
                                && imageIdJson.convertMediaMap.size() != 0) {

                            // Reply entries are matched by resId; an item with no entry is left
                            // out of all three results without an error. Example: a video and an
                            // image that map to 11 and 22 give videoIds [11], mediaIds [11, 22],
                            // and mediaMap holding both items under their paths, each with its id
                            // set.
                            for (int i = 0; i < mediaList.size(); i++) {
                                LocalMedia localMedia = mediaList.get(i);
                                ConvertMediaInfo info = imageIdJson.convertMediaMap.get(localMedia.resId);
                                if (info == null)
                                    continue;

                                if (localMedia.type == 1) {
                                    videoIds.add(info.mediaServerId);
                                }

                                localMedia.id = info.mediaServerId;
                                mediaIds.add(info.mediaServerId);
                                // Keyed by path, so two items with the same path leave only the
                                // later one in the map.
                                mediaMap.put(localMedia.path, localMedia);
                            }
                        } else {
                            error = new UploadException("json convert to map error");
                        }
                    }
                });
        if (error != null) {
            throw error;
        }
    }


    /**
     * Uploads currentMedia as a video unless the server already has it; a failed existence check
     * is ignored and treated as not existing. If the normal upload fails, an UploadException
     * marked as not needing retry is rethrown at once, while any other failure gets one more
     * attempt through ChunkUploader, and only that attempt's failure propagates.
     */
    private void uploadVideo() throws Exception {
        //检查视频是否已经存在
        boolean isExists = false;
        try {
            isExists = checkVideoExists();
        } catch (Exception e) {
        }

        if (isExists || cancelled) {
            return;
        }

        //上传视频文件
        Exception exception = null;
        try {
            uploadVideoFile();
        } catch (Exception e) {
            exception = e;
        }

        // Success, or a cancel during the upload, ends here; a cancel also hides any upload
        // failure.
        if (cancelled || exception == null) {
            return;
        }

        //如果不需要重传直接抛异常
        if (exception instanceof UploadException && !((UploadException) exception).isNeedRetry) {
            throw exception;
        }

        //上传失败，重传视频
        try {
            retryUpload();
            exception = null;
        } catch (Exception e) {
            exception = e;
        }

        //抛出异常，上传失败
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Retry uploading the video.
     */
    private void retryUpload() throws Exception {
        // The chunked retry relays its progress to the main thread the same way as the first
        // attempt.
        chunkUploader.uploadVideo(currentMedia, new UploadProgressListener() {
            @Override
            public void onProgress(final long total, final long current, int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null)
                            progressListener.onProgress(total, current, currentIndex);
                    }
                });
            }
        });
    }

    private boolean checkVideoExists() throws Exception {
        // Every ServerChecker call in this class is preceded by prepare, and the upload helpers
        // below keep that order.
        serverChecker.prepare();
        return serverChecker.checkVideoExists(currentMedia);
    }

    private boolean checkImageExists() throws Exception {
        serverChecker.prepare();
        return serverChecker.checkImageExists(currentMedia);
    }

    private void uploadVideoFile() throws Exception {
        serverChecker.prepare();
        serverChecker.uploadVideo(currentMedia, new UploadProgressListener() {
            @Override
            public void onProgress(final long total, final long current, int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null)
                            progressListener.onProgress(total, current, currentIndex);
                    }
                });
            }
        });
    }


    /**
     * Image counterpart of uploadVideo: an existing image is skipped, and any failure of the
     * normal upload falls back to ChunkUploader without the retry check that videos get; only the
     * fallback's failure is thrown.
     */
    private void uploadImage() throws Exception {

        boolean isExists = false;
        try {
            isExists = checkImageExists();
        } catch (Exception e) {
        }

        if (isExists || cancelled) {
            return;
        }

        Exception exception = null;
        try {
            serverChecker.prepare();
            serverChecker.uploadImage(currentMedia, new UploadProgressListener() {
                @Override
                public void onProgress(final long total, final long current, int uid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null)
                                progressListener.onProgress(total, current, currentIndex);
                        }
                    });
                }
            });
        } catch (Exception e) {
            exception = e;
        }

        // A cancel after the first attempt skips the fallback and hides any failure from that
        // attempt.
        if (cancelled) {
            return;
        }

        if (exception != null) {
            try {
                chunkUploader.uploadImage(currentMedia, new UploadProgressListener() {
                    @Override
                    public void onProgress(final long total, final long current, int uid) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressListener != null)
                                    progressListener.onProgress(total, current, currentIndex);
                            }
                        });
                    }
                });
                exception = null;
            } catch (Exception e) {
                exception = e;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }
}
