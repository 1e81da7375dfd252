/*
 * Turns one share request into one of three outcomes. For social types 1–5 it posts the content
 * ids to ShareService, takes the returned ShareConfigJson, swaps its icon URL for a local file
 * path and passes it to ShareHelper. For type 18 it copies shareIdsJson.link to the clipboard, and
 * any other type fails. Builder collects the same seven values the constructor takes, and each
 * step reports to the optional ShareListener. The icon path is tried from the image cache first,
 * then from a download copied into the cache dir, and an empty result becomes the share logo path.
 */
package cn.galbelor.zuiyouLite.common.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.account.share.ShareHelper;
import cn.galbelor.zuiyouLite.account.share.ShareLogoHelper;
import cn.galbelor.zuiyouLite.api.share.ShareService;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.image.ImageCacheUtils;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.json.post.ShareConfigJson;
import cn.galbelor.zuiyouLite.json.post.ShareIdsJson;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageDownloader;
import cn.galbelor.zuiyouLite.widget.bigImage.DownloadCallbacks;

import com.alibaba.fastjson.JSONObject;
import com.facebook.imagepipeline.request.ImageRequest;
import com.izuiyou.log.core.Logger;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareDispatcher {

    /**
     * Logs msg together with the four routing fields under one tag, so each failure branch records
     * what it was asked to do.
     */
    private void logState(String msg) {
        Logger.log("RecognizeAndShare", msg + ":socialType = [" + socialType + "], shareType = [" + shareType + "], shareIdsJson = [" + shareIdsJson + "], filterAvailable = [" + filterAvailable + "]");
    }

    /**
     * Lifecycle of one share. onContentReady fires once the server config has a target URL, before
     * the icon is resolved. onDone follows the ShareHelper call or a request error. onFailed marks
     * rejected input or an unusable result, and a non-client request error calls both onFailed and
     * onDone.
     */
    public interface ShareListener {
        void onContentReady(int socialType);

        void onDone();

        void onFailed();
    }

    /**
     * Receives a local icon path; the share path replaces a null or empty value with the share
     * logo path before sharing.
     */
    public interface PathCallback {
        void onPathReady(String path);
    }

    public interface ShareExtra {
    }

    /**
     * Fluent builder where any unset value keeps its Java default (0, null, false). Because
     * filterAvailable defaults to false, a dispatcher built without withFilterAvailable(true)
     * fails in share() every time.
     */
    public static class Builder {

        private Activity activity;
        private int socialType;
        private int shareType;
        private ShareIdsJson shareIdsJson;
        private boolean filterAvailable;
        private ShareListener listener;
        private ShareExtra shareExtra;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withSocialType(int socialType) {
            this.socialType = socialType;
            return this;
        }

        public Builder withShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder withShareIdsJson(ShareIdsJson shareIdsJson) {
            this.shareIdsJson = shareIdsJson;
            return this;
        }

        public Builder withFilterAvailable(boolean filterAvailable) {
            this.filterAvailable = filterAvailable;
            return this;
        }

        public Builder withListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withShareExtra(ShareExtra extra) {
            this.shareExtra = extra;
            return this;
        }

        /**
         * Copies the fields unchanged; all checks are left to share().
         */
        public ShareDispatcher build() {
            return new ShareDispatcher(this.activity, this.socialType, this.shareType, this.shareIdsJson, this.filterAvailable, this.listener, this.shareExtra);
        }
    }

    private Activity activity;
    private int socialType;
    private int shareType;
    private ShareIdsJson shareIdsJson;
    private boolean filterAvailable;
    private ShareListener listener;
    private ShareExtra shareExtra;

    public ShareDispatcher(Activity activity, int socialType, int shareType, ShareIdsJson shareIdsJson, boolean filterAvailable, ShareListener listener, ShareExtra extra) {
        this.activity = activity;
        this.socialType = socialType;
        this.shareType = shareType;
        this.shareIdsJson = shareIdsJson;
        this.filterAvailable = filterAvailable;
        this.listener = listener;
        this.shareExtra = extra;
    }

    /**
     * Checks preconditions in order: a non-null activity, then filterAvailable true. Either
     * failure calls onFailed and returns before any network or clipboard work.
     */
    public void share() {
        if (this.activity == null) {
            logState("activity == null");
            if (this.listener != null) {
                this.listener.onFailed();
            }
            return;
        }

        if (!this.filterAvailable) {
            logState("filter is not available");
            if (this.listener != null) {
                this.listener.onFailed();
            }
            return;
        }
        // socialType picks the route. 1–5 fetch share content from the server, 18 copies the link,
        // and any other value fails through the default branch.
        switch (socialType) {
            case 1:
            case 2:
            case 3:
            case 4:
            // The observer below gets the ShareConfigJson from postShareContent. onCompleted is
            // empty because every outcome is handled in onNext or onError.
            case 5: {
                //SHARE LINK
                postShareContent(this.shareType, this.socialType, this.shareIdsJson, new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ClientErrorException carries a server message, which is shown as a
                        // toast in place of onFailed; any other error calls onFailed. Both cases
                        // then call onDone.
                        if (e instanceof ClientErrorException) {
                            logState("getShareContent ClientErrorException");
                            Toast.makeText(activity, ((ClientErrorException) e).errMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            logState("getShareContent onerror" + e.getMessage());
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                        if (listener != null) {
                            listener.onDone();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because postShareContent declares
                        // Observer<ShareConfigJson>, so every item it emits is a ShareConfigJson.
                        ShareConfigJson shareConfigJson = (ShareConfigJson) o;
                        handleShareConfig(shareConfigJson);
                    }

                    public void handleShareConfig(final ShareConfigJson shareConfigJson) {
                        // A config without targetUrl cannot be shared; this branch calls onFailed
                        // but not onDone.
                        boolean cantShareData = (TextUtils.isEmpty(shareConfigJson.targetUrl));
                        if (cantShareData) {
                            logState("shareData cant recognize share_url==null");
                            if (listener != null) {
                                listener.onFailed();
                            }
                        } else {
                            logState("getShareContent success" + shareConfigJson);

                            if (listener != null) {
                                // Fires before the icon is resolved, so the listener learns of
                                // success while the image lookup or download may still be running.
                                listener.onContentReady(socialType);
                            }

                            switch (socialType) {
                                case 2:
                                case 4: {
                                    switch (shareConfigJson.shareType) {
                                        case "pic":
                                            break;
                                        case "video":
                                            break;
                                    }
                                }
                            }

                            // ShareHelper is called only inside this callback, so the share waits
                            // until the icon is found, downloaded or replaced. iconUrl on the same
                            // config object is overwritten in place with the local path.
                            resolveImagePath(shareConfigJson.iconUrl, new PathCallback() {
                                @Override
                                public void onPathReady(String path) {
                                    // For example, a failed download passes null here, so iconUrl
                                    // becomes the share logo path instead.
                                    if (TextUtils.isEmpty(path)) {
                                        shareConfigJson.iconUrl = ShareLogoHelper.getShareLogoPath();
                                    } else {
                                        shareConfigJson.iconUrl = path;
                                    }

                                    ShareHelper.getInstance().share(socialType, activity, shareConfigJson);

                                    if (listener != null) {
                                        listener.onDone();
                                    }
                                }
                            });
                        }
                    }

                });
                break;
            }

            case 18: {
                // Copying needs both a shareIdsJson and a non-empty link. This branch never calls
                // onContentReady or onDone.
                if (this.shareIdsJson == null || TextUtils.isEmpty(this.shareIdsJson.link)) {
                    logState("shareData cant recognize shareIdsJson==null");
                    if (this.listener != null) {
                        this.listener.onFailed();
                    }
                } else {
                    //复制到剪贴板
                    ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("link", this.shareIdsJson.link);
                    // If the clipboard service is unavailable, nothing is copied and no toast is
                    // shown.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clip);
                        ToastUtil.show("已复制到剪贴板");
                    }
                }
                break;
            }

            default: {
                logState("shareData cant recognize");
                if (this.listener != null) {
                    this.listener.onFailed();
                }
                break;
            }
        }
    }

    /**
     * An empty URL gets the share logo path right away on the calling thread. Otherwise the image
     * pipeline cache is checked for the URL inside an Observable, and any failure there goes on to
     * cacheImageFile.
     */
    private void resolveImagePath(final String img_url, final PathCallback callback) {
        if (TextUtils.isEmpty(img_url)) {
            if (callback != null) {
                callback.onPathReady(ShareLogoHelper.getShareLogoPath());
            }
            return;
        }

        // Emits whatever getCachedFile returns for a request built from the URL, then completes;
        // onNext passes that value to handleFile.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<? super File> subscriber = (Subscriber<? super File>) o;
                File file = ImageCacheUtils.getCachedFile(ImageRequest.fromUri(img_url));
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache lookup tries the download path rather than going straight
                        // to the logo.
                        cacheImageFile(img_url, callback);
                    }

                    @Override
                    public void onNext(Object o) {
                        File file = (File) o;
                        handleFile(file);
                    }

                    public void handleFile(File file) {
                        String file_path = file.getAbsolutePath();
                        if (file.exists()) {
                            if (callback != null) {
                                callback.onPathReady(file_path);
                            }
                        } else {
                            cacheImageFile(img_url, callback);
                        }
                    }
                });
    }

    /**
     * Downloads the URL through BigImageDownloader, using imageUrl.hashCode() as the id, so the
     * same URL always maps to the same id. imageUrl must be non-null; callers reach here only with
     * a non-empty URL. Success returns the path of a copy in the common cache dir, while a
     * download or copy failure returns null.
     */
    private void cacheImageFile(String imageUrl, final PathCallback callback) {
        BigImageDownloader.getInstance(AppController.getAppContext()).download(imageUrl.hashCode(), Uri.parse(imageUrl), new DownloadCallbacks.SimpleCallback() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
            }

            @Override
            public void onSuccess(File resource) {
                super.onSuccess(resource);
                copyToShareDir(resource);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onPathReady(null);
                }
            }

            private void copyToShareDir(File resource) {
                try {
                    // The copy target is the common cache dir joined with the downloaded file's
                    // own name. Any exception from building or copying the file is caught below
                    // and reported as a null path.
                    File fileToShare = new File(AppServices.getPathManager().getCacheDir(), resource.getName());
                    JsonFileUtils.copyFile(resource, fileToShare);
                    if (callback != null) {
                        callback.onPathReady(fileToShare.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onPathReady(null);
                    }
                }
            }
        });
    }

    /**
     * Maps shareType 1–4 to post/topic/review/ugcvideo and socialType 1–5 to a channel name, then
     * posts them with the content ids. For example, shareType 2 with socialType 4 sends type
     * "topic" and stype "wechatCircle". shareIdsJson must be non-null, since its ids are read
     * without a check.
     */
    public void postShareContent(int shareType, int socialType, ShareIdsJson shareIdsJson, Observer<ShareConfigJson> sub) {
        String shareType_name = "";
        switch (shareType) {
            case 1:
                shareType_name = "post";
                break;
            case 2:
                shareType_name = "topic";
                break;
            case 3:
                shareType_name = "review";
                break;
            case 4:
                shareType_name = "ugcvideo";
                break;
        }

        String socialType_name = "";
        switch (socialType) {
            case 1:
                socialType_name = "qq";
                break;
            case 2:
                socialType_name = "wechat";
                break;
            case 3:
                socialType_name = "weibo";
                break;
            case 4:
                socialType_name = "wechatCircle";
                break;
            case 5:
                socialType_name = "qqzone";
                break;
        }

        // An empty name means the value had no mapping. The listener hears onFailed and sub is
        // never called, so neither onError nor onDone follows.
        if (TextUtils.isEmpty(shareType_name)) {
            if (this.listener != null)
                this.listener.onFailed();
            return;
        }

        if (TextUtils.isEmpty(socialType_name)) {
            if (this.listener != null)
                this.listener.onFailed();
            return;
        }

        JSONObject jb = new JSONObject();
        jb.put("type", shareType_name);
        jb.put("stype", socialType_name);
        // All four ids are sent whatever the type; fields of shareIdsJson that are unset go as
        // they are.
        jb.put("pid", shareIdsJson.pid);
        jb.put("tid", shareIdsJson.tid);
        jb.put("rid", shareIdsJson.rid);
        jb.put("ugcid", shareIdsJson.ugcid);

        // sub receives the service's ShareConfigJson through onNext, or the failure through
        // onError.
        NetworkManager.createProxy(ShareService.class)
                .shareContent(jb)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sub);

    }

}
