/*
 * Loads a member's comment list through CommentApi and reports results to a CommentListCallback on
 * the main thread, with all network and file work on the io scheduler. For the signed-in user,
 * loadComments reads a single JSON cache file and falls back to loadFromNetwork when the file is
 * missing, unreadable, empty or stamped with another id. Each successful network first load is
 * written back by saveCache. lastTimestamp is shared paging state: each non-empty load stores the
 * response timestamp, and loadMore sends it as the cursor, so loadMore depends on a first load
 * having run. deleteCache removes the file, so the next non-forced load goes to the network.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.comment.CommentApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentListModel extends ViewModel {

    /**
     * One API instance serves first loads and paging alike.
     */
    private CommentApi commentApi = new CommentApi();
    /**
     * Paging cursor sent by loadMore; it stays 0 until a load with a non-empty list stores that
     * page's timestamp.
     */
    private long lastTimestamp = 0L;

    // The own member's list is served from the local cache unless a refresh is requested;
    // other members are always loaded from the network.
    void loadComments(final long memberId, boolean forceRefresh, @Nonnull final CommentListCallback callback) {
        // Only the signed-in user's id may use the cache file, because that file holds a single
        // list.
        if (memberId == AppServices.getUserState().getUserId()) {
            if (forceRefresh) {
                loadFromNetwork(memberId, callback);
            } else {
                loadFromCache(memberId, callback);
            }
        } else {
            // Same request as loadFromNetwork, but the result is never written to the cache, which
            // is reserved for the signed-in user's list.
            commentApi.fetchMemberComments(memberId, "new", 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CommentListJson>() {
                        @Override
                        public void call(CommentListJson commentListJson) {
                            // A null response, a null list and an empty list all become onEmpty,
                            // so the caller cannot tell them apart, and lastTimestamp keeps its
                            // previous value.
                            if (commentListJson == null || commentListJson.commentList == null || commentListJson.commentList.isEmpty()) {
                                callback.onEmpty();
                            } else {
                                // more == 1 means further pages exist; any other value, such as 0,
                                // passes false and disables load-more in the caller.
                                callback.onLoaded(commentListJson.commentList, commentListJson.more == 1);
                                lastTimestamp = commentListJson.timestamp;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppLogger.logError(throwable);
                            // Failures are logged and reported as an empty result, not passed on
                            // to the caller.
                            callback.onEmpty();
                        }
                    });
        }
    }

    private void loadFromCache(final long memberId, @Nonnull final CommentListCallback callback) {
        // The file read runs on the io scheduler. A usable cache emits one item; in every other
        // case the work is handed to loadFromNetwork, which reports through the same callback, and
        // nothing is emitted here.
        Observable.create(new Observable.OnSubscribe<CommentListJson>() {
            @Override
            public void call(Subscriber<? super CommentListJson> subscriber) {
                CommentListJson cacheData = null;
                File cacheFile = cacheFile();
                // A missing file leaves cacheData null, which falls through to the network branch
                // below.
                if (cacheFile != null && cacheFile.exists()) {
                    JSONObject json = JsonFileUtils.readJson(cacheFile, AppController.kDataCacheCharsetUTF8.name());
                    // An unreadable file goes straight to the network without attempting a parse.
                    if (json == null) {
                        loadFromNetwork(memberId, callback);
                        return;
                    } else {
                        // The org.json object is turned back into a string so fastjson can map it
                        // onto the CommentListJson bean.
                        cacheData = JSON.parseObject(json.toString(), CommentListJson.class);
                    }
                }

                // An empty cached list also goes to the network, so a saved empty response never
                // satisfies a cache read.
                if (cacheData == null || cacheData.commentList == null || cacheData.commentList.isEmpty()) {
                    loadFromNetwork(memberId, callback);
                } else {
                    // A cache written for another member is discarded
                    if (cacheData.memberId != memberId) {
                        deleteCache();
                        loadFromNetwork(memberId, callback);
                    } else {
                        // This is the only emitting path; onLoaded then runs on the main thread
                        // through observeOn.
                        subscriber.onNext(cacheData);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson commentListJson) {
                        // Restoring lastTimestamp from the cache lets loadMore continue after the
                        // cached page.
                        callback.onLoaded(commentListJson.commentList, commentListJson.more == 1);
                        lastTimestamp = commentListJson.timestamp;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }

    private File cacheFile() {
        // The name joins the data cache directory and a fixed file name, so every member shares
        // one file; this is why saveCache stores an id inside it.
        String fileName = "" + AppServices.getPathManager().getDataCacheDir() + "my_comment_list.dat";
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            return new File(fileName);
        }
    }

    /**
     * Fetches the first page (cursor 0) and refreshes the cache from the response.
     */
    private void loadFromNetwork(long memberId, @Nonnull final CommentListCallback callback) {
        commentApi.fetchMemberComments(memberId, "new", 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson commentListJson) {
                        // A null list is not saved, because saveCache copies the list it is given.
                        if (commentListJson == null || commentListJson.commentList == null) {
                            callback.onEmpty();
                        } else if (commentListJson.commentList.isEmpty()) {
                            // An empty list is still saved and overwrites the older list, so the
                            // next cache read finds it empty and goes back to the network.
                            saveCache(commentListJson);
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(commentListJson.commentList, commentListJson.more == 1);
                            lastTimestamp = commentListJson.timestamp;
                            // The write happens after the callback, on its own io subscription, so
                            // the UI does not wait for it.
                            saveCache(commentListJson);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Writes the given response into the cache file without blocking the caller or reporting any
     * result.
     */
    private void saveCache(CommentListJson newRespCommentListJson) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File file = cacheFile();
                // The existing file is used as the base object, so fields not overwritten below
                // keep their previous values; a missing or unreadable file starts from an empty
                // object.
                JSONObject commentListFile = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                if (commentListFile == null) {
                    commentListFile = new JSONObject();
                }
                CommentListJson oldRespCommentJson = JSON.parseObject(commentListFile.toString(), CommentListJson.class);

                if (oldRespCommentJson == null) {
                    oldRespCommentJson = new CommentListJson();
                }

                if (oldRespCommentJson.commentList == null) {
                    oldRespCommentJson.commentList = new LinkedList<>();
                }

                // The list is replaced, not merged: it is cleared and then filled with the new
                // page.
                oldRespCommentJson.commentList.clear();
                oldRespCommentJson.commentList.addAll(newRespCommentListJson.commentList);
                oldRespCommentJson.timestamp = newRespCommentListJson.timestamp;
                oldRespCommentJson.more = newRespCommentListJson.more;
                // The file is stamped with the signed-in user's id, which loadFromCache compares
                // against to reject a file left by another account.
                oldRespCommentJson.memberId = AppServices.getUserState().getUserId();
                // fastjson output is re-parsed into an org.json JSONObject because
                // JsonFileUtils.writeJson takes that type.
                String commentListJsonStr = JSON.toJSONString(oldRespCommentJson);
                try {
                    JSONObject commentListFileJson = new JSONObject(commentListJsonStr);
                    JsonFileUtils.writeJson(commentListFileJson, file, AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Requests the page after lastTimestamp for any member without touching the cache; the caller
     * appends what it receives.
     */
    void loadMore(long memberId, @Nonnull final CommentListCallback callback) {
        commentApi.fetchMemberComments(memberId, "new", lastTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson commentListJson) {
                        // Unlike the first load, an empty list goes to onLoaded, so the caller
                        // receives it and can mark the end of paging; lastTimestamp then takes
                        // that response's timestamp.
                        if (commentListJson == null || commentListJson.commentList == null) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(commentListJson.commentList, commentListJson.more == 1);
                            lastTimestamp = commentListJson.timestamp;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }


    /**
     * Deletes the shared cache file synchronously on the calling thread.
     */
    void deleteCache() {
        File file = cacheFile();
        if (file != null && file.exists()) {
            try {
                // forceDelete throws IOException when the file cannot be removed; the trace is
                // printed and the file stays.
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives load results on the main thread, either a page with a has-more flag or an empty
     * signal.
     */
    interface CommentListCallback {
        void onLoaded(List<CommentListJson.ComposeComment> composeCommentList, boolean more);

        void onEmpty();
    }
}
