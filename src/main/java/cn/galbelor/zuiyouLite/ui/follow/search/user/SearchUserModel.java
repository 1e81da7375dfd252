/*
 * ViewModel that serves both search-history storage and paged user search for the search fragment.
 * History is a JSON file named search_user.dat in the app data directory. loadHistory reads it on
 * an io thread and reports on the main thread, addHistory rewrites it in the background with the
 * chosen member first, and clearHistory deletes it on the calling thread. search fetches the first
 * page for a keyword and stores the keyword, the next offset and the count loaded so far. loadMore
 * reuses that state for the following pages, so search must run first; results and failures reach
 * the caller through ResultCallback.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.user;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.search.SearchUserJson;

import com.alibaba.fastjson.JSON;
import com.izuiyou.log.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchUserModel extends ViewModel {

    private SearchApi searchApi;

    private String keyword;
    /**
     * Start of the next page as returned by the server in the last answer; search always asks from
     * 0.
     */
    private long offset;
    /**
     * Members received for the current keyword, compared with the server total to decide hasMore.
     */
    private long loadedCount;
    // The last search, dropped when a newer one starts so its late answer cannot replace the newer list
    private Subscription searchSubscription;

    public SearchUserModel() {
        searchApi = new SearchApi();
        offset = 0;
    }

    //region 搜索历史记录
    void loadHistory(@NonNull ResultCallback callback) {
        Observable.create(new Observable.OnSubscribe<SearchUserJson>() {
            @Override
            public void call(Subscriber<? super SearchUserJson> subscriber) {
                File file = historyFile();
                // A missing file, unreadable JSON or an empty member list all reach onError, which
                // the caller sees as onFailed.
                if (file == null || !file.exists()) {
                    subscriber.onError(new Throwable("文件不存在"));
                } else {
                    JSONObject object = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                    if (object == null) {
                        subscriber.onError(new Throwable("暂无搜索历史"));
                    } else {
                        SearchUserJson json = JSON.parseObject(object.toString(), SearchUserJson.class);
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            subscriber.onError(new Throwable("暂无搜索历史"));
                        } else {
                            subscriber.onNext(json);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<SearchUserJson>() {
                    @Override
                    public void call(SearchUserJson historyJson) {
                        // History is a single unpaged list, so hasMore is always false.
                        callback.onLoaded(historyJson.memberList, false);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailed();
                    }
                });
    }

    /**
     * Names the history file inside the data directory given by the path manager.
     */
    private File historyFile() {
        String path = AppServices.getPathManager().getDataDir() + "search_user.dat";
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    void addHistory(final MemberInfoBean member) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File file = historyFile();
                // Without a file there is nothing to write, so the work stops quietly.
                if (file == null) {
                    return;
                }
                JSONObject object = JsonFileUtils.readJson(file, AppController.kDataCacheCharsetUTF8.name());
                if (object == null) {
                    // A missing or unreadable file starts a new empty history.
                    object = new JSONObject();
                }

                SearchUserJson json = JSON.parseObject(object.toString(), SearchUserJson.class);
                if (json == null) {
                    json = new SearchUserJson();
                }
                if (json.memberList == null) {
                    json.memberList = new LinkedList<>();
                }
                // Matches are gathered first and removed afterwards, because removing while
                // iterating the same list would throw. Every entry with the member's id goes, so
                // the member appears once; e.g. history [B, A, C] after choosing A becomes [A, B,
                // C].
                if (!json.memberList.isEmpty()) {
                    List<MemberInfoBean> list = new ArrayList<>(json.memberList.size());
                    for (MemberInfoBean item : json.memberList) {
                        if (item.id == member.id) {
                            list.add(item);
                        }
                    }
                    json.memberList.removeAll(list);
                }
                json.memberList.add(0, member);
                // The fastjson string is turned into an org.json object because writeJson takes
                // that type; a conversion error skips the write.
                String jsonString = JSON.toJSONString(json);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JsonFileUtils.writeJson(jsonObject, file, AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    void clearHistory() {
        File file = historyFile();
        // Nothing is done when there is no history file.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            // Runs synchronously on the caller's thread, unlike the reads and writes above.
            FileUtils.forceDelete(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region 搜索
    void search(String keyword, @NonNull ResultCallback callback) {
        // Stored so loadMore pages through the same keyword.
        this.keyword = keyword;
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = searchApi.searchUsers(keyword, 0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<SearchUserJson>() {
                    @Override
                    public void call(SearchUserJson json) {
                        // An empty first page is reported as a failure, so the fragment shows its
                        // empty view.
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            callback.onFailed();
                            return;
                        }
                        loadedCount = json.memberList.size();
                        // hasMore compares the members received with the server total; e.g. 20 of
                        // 45 gives true.
                        callback.onLoaded(json.memberList, loadedCount < json.total);
                        // offset changes only after a successful answer, so a failed request
                        // leaves the next page start unchanged.
                        offset = json.offset;
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailed();
                    }
                }
        );
    }

    void loadMore(@NonNull ResultCallback callback) {
        searchApi.searchUsers(keyword, offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<SearchUserJson>() {
                    @Override
                    public void call(SearchUserJson json) {
                        // Unlike search, an empty page is passed on as a success; the fragment
                        // then ends paging because the page is empty.
                        if (json == null || json.memberList == null) {
                            callback.onFailed();
                            return;
                        }
                        // Accumulates across pages: after 20 and 20 of 45, loadedCount is 40 and
                        // hasMore stays true; a final 5 makes it 45 and hasMore false.
                        loadedCount = loadedCount + json.memberList.size();
                        callback.onLoaded(json.memberList, loadedCount < json.total);
                        offset = json.offset;
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailed();
                    }
                }
        );
    }
    //endregion

    /**
     * 分页回调
     */
    interface ResultCallback {
        /**
         * hasMore is true while more results remain on the server; history always passes false.
         */
        void onLoaded(List<MemberInfoBean> members, boolean hasMore);
        void onFailed();
    }
}
