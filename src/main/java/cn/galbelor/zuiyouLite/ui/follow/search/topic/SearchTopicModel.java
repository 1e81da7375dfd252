/*
 * Keeps the topic search history as JSON in a file under the app data directory, and runs paged
 * keyword searches through SearchApi. History reads and writes run on the Rx io scheduler; read
 * and search answers come back on the main thread through SearchCallback. search records the
 * keyword and stores the first page's size in loadedCount; loadMore then uses that count as the
 * offset and adds each new page to it, so loadMore relies on an earlier search. Only the latest
 * search subscription is kept, so starting a new search drops the older one.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;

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

public class SearchTopicModel extends ViewModel {
    private SearchApi searchApi = new SearchApi();
    /**
     * Number of results already received for the current keyword. It is the offset for the next
     * page and the value compared with the server's total.
     */
    private long loadedCount;
    private String keyword;
    // The last search, dropped when a newer one starts so its late answer cannot replace the newer list
    private Subscription searchSubscription;

    void loadHistory(@NonNull final SearchCallback callback) {
        Observable.create(new Observable.OnSubscribe<SearchTopicJson>() {
            @Override
            public void call(Subscriber<? super SearchTopicJson> subscriber) {
                // A missing file, an unreadable file and an empty or missing list all end in
                // onError, so the fragment always gets onFailure and shows the nothing view.
                File historyFile = historyFile();
                if (historyFile != null && historyFile.exists()) {
                    JSONObject object = JsonFileUtils.readJson(historyFile, AppController.kDataCacheCharsetUTF8.name());
                    if (object == null) {
                        subscriber.onError(new Throwable("暂无搜索历史"));
                    } else {
                        SearchTopicJson searchTopicJson = JSON.parseObject(object.toString(), SearchTopicJson.class);
                        if (searchTopicJson != null && searchTopicJson.searchList != null && !searchTopicJson.searchList.isEmpty()) {
                            subscriber.onNext(searchTopicJson);
                        } else {
                            subscriber.onError(new Throwable("暂无搜索历史"));
                        }
                    }
                } else {
                    subscriber.onError(new Throwable("文件不存在"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchTopicJson>() {
                    @Override
                    public void call(SearchTopicJson json) {
                        // The whole history is a single page, so hasMore is always false here.
                        callback.onLoaded(json.searchList, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailure();
                    }
                });
    }

    private File historyFile() {
        String path = AppServices.getPathManager().getDataDir() + "search_topic" + ".dat";
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    void saveHistory(final TopicInfoBean bean) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File historyFile = historyFile();
                if (historyFile != null) {
                    JSONObject object = JsonFileUtils.readJson(historyFile, AppController.kDataCacheCharsetUTF8.name());
                    // A null read starts from an empty object, and a missing list starts as an
                    // empty one, so the first save creates the history from scratch.
                    if (object == null) object = new JSONObject();
                    SearchTopicJson json = JSON.parseObject(object.toString(), SearchTopicJson.class);
                    if (json == null) json = new SearchTopicJson();
                    if (json.searchList == null) json.searchList = new LinkedList<>();
                    // drop older entries of the same topic so it moves to the front
                    if (!json.searchList.isEmpty()) {
                        // Matches are collected first and removed after the loop, since removing
                        // from the list while iterating over it would throw
                        // ConcurrentModificationException. For example, with the list [topic 7,
                        // topic 3], tapping topic 3 removes the old entry and the new one is then
                        // put first: [topic 3, topic 7].
                        List<TopicInfoBean> searchList = new ArrayList<>(json.searchList.size());
                        for (TopicInfoBean item : json.searchList) {
                            if (item.topicID == bean.topicID) {
                                searchList.add(item);
                            }
                        }
                        json.searchList.removeAll(searchList);
                    }
                    json.searchList.add(0, bean);
                    String jsonString = JSON.toJSONString(json);
                    try {
                        // A JSON failure is only printed, which leaves the file as it was.
                        JsonFileUtils.writeJson(new JSONObject(jsonString), historyFile, AppController.kDataCacheCharsetUTF8.name());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Deletes the file on the caller's thread rather than on the io scheduler. A missing file
     * needs no action, and a failed delete is only printed.
     */
    void clearHistory() {
        File historyFile = historyFile();
        if (historyFile != null && historyFile.exists()) {
            try {
                FileUtils.forceDelete(historyFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void search(String keyword, @NonNull final SearchCallback callback) {
        // The keyword is stored for loadMore, and the previous search is unsubscribed so its late
        // answer never reaches the callback.
        this.keyword = keyword;
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = searchApi.searchTopic(keyword, 0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchTopicJson>() {
                    @Override
                    public void call(SearchTopicJson response) {
                        if (response != null && response.searchList != null && !response.searchList.isEmpty()) {
                            // The first page resets the offset. For example, with total 45 and a
                            // first page of 20, loadedCount becomes 20, and since 20 is below 45,
                            // hasMore is true. An empty or missing list is reported as failure.
                            loadedCount = response.searchList.size();
                            callback.onLoaded(response.searchList, loadedCount < response.total);
                        } else {
                            callback.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailure();
                    }
                });
    }

    void loadMore(@NonNull final SearchCallback callback) {
        // Page requests are not tracked in searchSubscription, so a new search does not cancel a
        // page that is still loading.
        searchApi.searchTopic(keyword, loadedCount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchTopicJson>() {
                    @Override
                    public void call(SearchTopicJson response) {
                        // An empty page still reaches onLoaded; the fragment then ends paging with
                        // no more data.
                        if (response != null && response.searchList != null) {
                            loadedCount += response.searchList.size();
                            callback.onLoaded(response.searchList, loadedCount < response.total);
                        } else {
                            callback.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        callback.onFailure();
                    }
                });
    }

    /**
     * Both methods are called on the main thread, because every request observes on
     * AndroidSchedulers.mainThread.
     */
    interface SearchCallback {
        void onLoaded(List<TopicInfoBean> topics, boolean hasMore);

        void onFailure();
    }
}
