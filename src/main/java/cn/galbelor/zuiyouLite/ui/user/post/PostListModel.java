/*
 * Loads post lists for a member screen, covering both the current user's own and liked posts and
 * another member's, and hands results to a PostListCallback on the main thread. refreshPosts and
 * loadMorePosts switch on the member detail type and call one fetch method per case; network calls
 * go through PostApi on the io scheduler. The current user's two lists are also kept as JSON files
 * stamped with the user id. They are read back when a refresh is not from the network, and
 * rewritten after each first-page fetch. Paging state lives in two fields shared by every path:
 * lastTime for authored posts and nextCursor for liked posts.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.post.PostApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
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

public class PostListModel extends ViewModel {
    private PostApi postApi = new PostApi();
    /**
     * Paging cursor for authored-post lists. First-page requests send 0 instead, and each
     * successful own-post or member-post load stores the response time here for the next
     * loadMorePosts.
     */
    private long lastTime = 0;
    /**
     * Paging cursor for liked-post lists, taken from the response nextCb. First-page requests pass
     * an empty string instead of reading it.
     */
    private String nextCursor = "";

    /**
     * Lets the caller overwrite the authored-post cursor that fetchMyPostsNext and
     * fetchMemberPostsNext send.
     */
    void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    // fromNetwork 为 true 时直接请求接口，否则先读本地缓存
    void refreshPosts(@Nonnull FragmentPostList.MemberDetailType type, long memberId, boolean fromNetwork, @Nonnull PostListCallback callback) {
        // fromNetwork only matters for the current user's two lists, since member lists have no
        // cache and always hit the network. A type with no case here does nothing and never calls
        // the callback.
        switch (type) {
            case MY_POST:
                if (fromNetwork) {
                    fetchMyPosts(callback);
                } else {
                    loadMyPostCache(callback);
                }
                break;
            case MY_LIKED_POST:
                if (fromNetwork) {
                    fetchMyLikedPosts(callback);
                } else {
                    loadMyLikedPostCache(callback);
                }
                break;
            case MEMBER_POST:
                fetchMemberPosts(memberId, callback);
                break;
            case MEMBER_LIKED_POST:
                fetchMemberLikedPosts(memberId, callback);
                break;
        }
    }

    /**
     * Reads my_post.dat off the main thread and emits it only when it holds posts saved for the
     * current user. A missing or unreadable file, an empty list, or a file stamped with another
     * user id falls back to fetchMyPosts. That fallback delivers through its own subscription, so
     * this stream then emits nothing. An exception thrown while parsing reaches the error action
     * and ends in onEmpty, without a network retry.
     */
    private void loadMyPostCache(@Nonnull final PostListCallback callback) {
        Observable.create(new Observable.OnSubscribe<PostListJson>() {
            @Override
            public void call(Subscriber<? super PostListJson> subscriber) {
                File file = myPostFile();
                if (file == null || !file.exists()) {
                    fetchMyPosts(callback);
                    return;
                }
                JSONObject data = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                if (data == null) {
                    fetchMyPosts(callback);
                    return;
                }
                PostListJson listJson = JSON.parseObject(data.toString(), PostListJson.class);
                // An empty cached list counts as a miss, so an empty first page saved by
                // fetchMyPosts still leads to a network request on the next cached refresh.
                if (listJson == null || listJson.jsonArray == null || listJson.jsonArray.isEmpty()) {
                    fetchMyPosts(callback);
                } else {
                    if (listJson.memberId != AppServices.getUserState().getUserId()) {//此时登录了其他账号，则清除缓存
                        // deleteCaches removes the liked-post file as well as this one.
                        deleteCaches();
                        fetchMyPosts(callback);
                    } else {
                        subscriber.onNext(listJson);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson listJson) {
                // hasMore is true only when more equals 1, so 0 or any other value gives false.
                // lastTime takes the cached page's time so a following loadMorePosts continues
                // from it.
                callback.onPostsLoaded(listJson.postVisitableList(), listJson.more == 1);
                lastTime = listJson.time;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.logError(throwable);
                callback.onEmpty();
            }
        });
    }

    private File myPostFile() {
        // The file name is appended directly to the data directory string, with no separator
        // inserted.
        String path = AppServices.getPathManager().getDataDir() + "my_post.dat";
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Requests the first page of the user's own posts by sending time 0. A null response or null
     * array reports onEmpty and leaves the cache untouched. An empty array is still saved,
     * replacing older cached posts, before onEmpty. On failure the error action logs and reports
     * onEmpty, leaving lastTime and the cache as they were.
     */
    private void fetchMyPosts(@Nonnull final PostListCallback callback) {
        postApi.loadMyPosts(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson listJson) {
                if (listJson == null || listJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    if (listJson.jsonArray.isEmpty()) {
                        saveMyPostCache(listJson);
                        callback.onEmpty();
                    } else {
                        // The callback runs before the cache write is scheduled, so the list shows
                        // without waiting on disk.
                        callback.onPostsLoaded(listJson.postVisitableList(), listJson.more == 1);
                        lastTime = listJson.time;
                        saveMyPostCache(listJson);
                    }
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
     * Writes on the io scheduler, and nothing waits for it. It reads the existing file and
     * replaces its posts, time and more flag with the new page. It stamps memberId with the
     * current user id so loadMyPostCache can detect an account switch. The fastjson string is
     * reparsed into an org.json JSONObject for JsonFileUtils.writeJson; on a JSONException it only
     * prints, and the old file stays as it was.
     */
    private void saveMyPostCache(final PostListJson postList) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File file = myPostFile();
                if (file != null) {
                    File parent = file.getParentFile();
                    // Creates the data directory on the first save so the write has a place to go.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    JSONObject data = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Parsing the old file and overwriting only chosen fields keeps any other
                    // PostListJson properties from the previous save.
                    PostListJson listJson = JSON.parseObject(data.toString(), PostListJson.class);
                    if (listJson == null) {
                        listJson = new PostListJson();
                    }
                    if (listJson.jsonArray == null) {
                        listJson.jsonArray = new JSONArray();
                    }
                    // Clearing first makes the file hold just the latest first page rather than an
                    // accumulation of pages.
                    listJson.jsonArray.clear();
                    listJson.jsonArray.addAll(postList.jsonArray);
                    listJson.time = postList.time;
                    listJson.more = postList.more;
                    listJson.memberId = AppServices.getUserState().getUserId();
                    String jsonString = JSON.toJSONString(listJson);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JsonFileUtils.writeJson(jsonObject, file, AppController.kDataCacheCharsetUTF8.name());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Mirrors loadMyPostCache for my_liked_post.dat, with the same fallbacks to fetchMyLikedPosts
     * and the same user id check. On success it restores nextCursor from the cached nextCb instead
     * of setting lastTime.
     */
    private void loadMyLikedPostCache(@Nonnull final PostListCallback callback) {
        Observable.create(new Observable.OnSubscribe<MemberLikedJson>() {
            @Override
            public void call(Subscriber<? super MemberLikedJson> subscriber) {
                File file = myLikedPostFile();
                if (file == null || !file.exists()) {
                    fetchMyLikedPosts(callback);
                    return;
                }
                JSONObject data = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                if (data == null) {
                    fetchMyLikedPosts(callback);
                    return;
                }
                MemberLikedJson likedJson = JSON.parseObject(data.toString(), MemberLikedJson.class);
                if (likedJson == null || likedJson.jsonArray == null || likedJson.jsonArray.isEmpty()) {
                    fetchMyLikedPosts(callback);
                } else {
                    if (likedJson.memberId != AppServices.getUserState().getUserId()) {//此时登录了其他账号，则清除缓存
                        deleteCaches();
                        fetchMyLikedPosts(callback);
                    } else {
                        subscriber.onNext(likedJson);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson memberLikedJson) {
                callback.onPostsLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1);
                // Taking the cursor from the cached page lets loadMorePosts continue right after
                // it.
                nextCursor = memberLikedJson.nextCb;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.logError(throwable);
                callback.onEmpty();
            }
        });
    }

    private File myLikedPostFile() {
        String path = AppServices.getPathManager().getDataDir() + "my_liked_post.dat";
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Handles results the same way as fetchMyPosts, but keeps nextCursor as the paging state and
     * saves through saveMyLikedPostCache. The request passes the current user id with an empty
     * cursor, as the first-page request.
     */
    private void fetchMyLikedPosts(@Nonnull final PostListCallback callback) {
        postApi.loadMemberLikedPosts(AppServices.getUserState().getUserId(), "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson memberLikedJson) {
                if (memberLikedJson == null || memberLikedJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    if (memberLikedJson.jsonArray.isEmpty()) {
                        saveMyLikedPostCache(memberLikedJson);
                        callback.onEmpty();
                    } else {
                        callback.onPostsLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1);
                        nextCursor = memberLikedJson.nextCb;
                        saveMyLikedPostCache(memberLikedJson);
                    }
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
     * Follows the same read, replace and stamp steps as saveMyPostCache, copying nextCb instead of
     * time. The cached cursor lets loadMorePosts resume after a cached refresh.
     */
    private void saveMyLikedPostCache(final MemberLikedJson postList) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File file = myLikedPostFile();
                JSONObject data = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                if (data == null) {
                    data = new JSONObject();
                }
                MemberLikedJson likedJson = JSON.parseObject(data.toString(), MemberLikedJson.class);
                if (likedJson == null) {
                    likedJson = new MemberLikedJson();
                }
                if (likedJson.jsonArray == null) {
                    likedJson.jsonArray = new JSONArray();
                }
                likedJson.jsonArray.clear();
                likedJson.jsonArray.addAll(postList.jsonArray);
                likedJson.nextCb = postList.nextCb;
                likedJson.more = postList.more;
                likedJson.memberId = AppServices.getUserState().getUserId();
                String jsonString = JSON.toJSONString(likedJson);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JsonFileUtils.writeJson(jsonObject, file, AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Another member's posts are never cached, so an empty array is reported through onEmpty
     * straight away. The own-post path saves it first instead.
     */
    private void fetchMemberPosts(long memberId, @Nonnull final PostListCallback callback) {
        postApi.loadUserPosts(memberId, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson listJson) {
                if (listJson == null || listJson.jsonArray == null || listJson.jsonArray.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(listJson.postVisitableList(), listJson.more == 1);
                    lastTime = listJson.time;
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
     * Works like fetchMemberPosts but for liked posts, storing nextCursor instead of lastTime.
     */
    private void fetchMemberLikedPosts(long memberId, @Nonnull final PostListCallback callback) {
        postApi.loadMemberLikedPosts(memberId, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson memberLikedJson) {
                if (memberLikedJson == null || memberLikedJson.jsonArray == null || memberLikedJson.jsonArray.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1);
                    nextCursor = memberLikedJson.nextCb;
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
     * MY_POST and MEMBER_POST share lastTime, and both liked types share nextCursor, so a later
     * page follows whichever of them loaded last on this model.
     */
    void loadMorePosts(@Nonnull final FragmentPostList.MemberDetailType type, final long memberId, @Nonnull final PostListCallback callback) {
        switch (type) {
            case MY_POST:
                fetchMyPostsNext(callback);
                break;
            case MY_LIKED_POST:
                fetchMyLikedPostsNext(callback);
                break;
            case MEMBER_POST:
                fetchMemberPostsNext(memberId, callback);
                break;
            case MEMBER_LIKED_POST:
                fetchMemberLikedPostsNext(memberId, callback);
                break;
        }
    }

    /**
     * Unlike the refresh path, an empty array goes on through onPostsLoaded; only a null response
     * or null array reports onEmpty. Later pages are never cached. For example, if the first page
     * returned time 1500, this call sends 1500 and then stores the new page's time. On an error
     * lastTime stays put, so a retry asks for the same page.
     */
    private void fetchMyPostsNext(@Nonnull final PostListCallback callback) {
        postApi.loadMyPosts(lastTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson listJson) {
                if (listJson == null || listJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(listJson.postVisitableList(), listJson.more == 1);
                    lastTime = listJson.time;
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
     * Pages the current user's likes from nextCursor. An error leaves nextCursor unchanged, so a
     * retry requests the same page again.
     */
    private void fetchMyLikedPostsNext(@Nonnull final PostListCallback callback) {
        postApi.loadMemberLikedPosts(AppServices.getUserState().getUserId(), nextCursor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson memberLikedJson) {
                if (memberLikedJson == null || memberLikedJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1);
                    nextCursor = memberLikedJson.nextCb;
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
     * Works like fetchMyPostsNext, but sends the given member id along with lastTime.
     */
    private void fetchMemberPostsNext(long memberId, @Nonnull final PostListCallback callback) {
        postApi.loadUserPosts(memberId, lastTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson listJson) {
                if (listJson == null || listJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(listJson.postVisitableList(), listJson.more == 1);
                    lastTime = listJson.time;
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
     * Works like fetchMyLikedPostsNext, but for the given member id.
     */
    private void fetchMemberLikedPostsNext(long memberId, @Nonnull final PostListCallback callback) {
        postApi.loadMemberLikedPosts(memberId, nextCursor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson memberLikedJson) {
                if (memberLikedJson == null || memberLikedJson.jsonArray == null) {
                    callback.onEmpty();
                } else {
                    callback.onPostsLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1);
                    nextCursor = memberLikedJson.nextCb;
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
     * Removes both cached list files. A missing file is skipped, and a failed delete is only
     * printed, so the method never throws IOException.
     */
    void deleteCaches() {
        File myPosts = myPostFile();
        if (myPosts != null && myPosts.exists()) {
            try {
                FileUtils.forceDelete(myPosts);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File myLikedPosts = myLikedPostFile();
        if (myLikedPosts != null && myLikedPosts.exists()) {
            try {
                FileUtils.forceDelete(myLikedPosts);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every path above delivers these calls on the Android main thread, because each subscription
     * observes on it.
     */
    interface PostListCallback {
        void onPostsLoaded(List<PostVisitable> posts, boolean hasMore);

        // 无数据或请求失败
        void onEmpty();
    }
}
