/*
 * Holds the state of a post keyword search and fetches its pages from SearchApi. searchPosts
 * starts at offset 0 and drops any first-page request still running. loadMore then continues from
 * the offset the server returned, using the same stored keyword. Both methods run the request on
 * an IO thread and deliver results on the main thread through a ResultCallback. A running count of
 * loaded posts is compared with the server's total to tell the caller whether more pages exist.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.json.search.SearchPostJson;

import com.izuiyou.log.core.Logger;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchPostModel extends ViewModel {

    private SearchApi searchApi = new SearchApi();
    /**
     * Position of the next page as returned by the server; loadMore reads this value and keyword
     * as the last successful page left them.
     */
    private long offset = 0;
    /**
     * Number of posts received so far; it is reset by each first page and grown by each later
     * page.
     */
    private long loadedCount;
    private String keyword;
    // The last search, dropped when a newer one starts so its late answer cannot replace the newer list
    private Subscription searchSubscription;

    interface ResultCallback {
        void onLoaded(List<PostVisitable> postItems, boolean hasMore);

        void onFailure();
    }

    void searchPosts(String keyword, @NonNull final ResultCallback callback) {
        this.keyword = keyword;
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = searchApi.searchPost(keyword, 0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchPostJson>() {
            @Override
            public void call(SearchPostJson searchPostJson) {
                // An empty first page is reported as a failure, so the fragment shows its empty
                // state instead of an empty list.
                if (searchPostJson == null || searchPostJson.jsonArray == null || searchPostJson.jsonArray.isEmpty()) {
                    callback.onFailure();
                    return;
                }

                loadedCount = searchPostJson.jsonArray.size();
                // For example, with a total of 45 and 20 loaded, hasMore is true; after further
                // pages of 20 and 5, the count reaches 45, which is not below 45, so hasMore is
                // false.
                callback.onLoaded(searchPostJson.postVisitableList(), loadedCount < searchPostJson.total);
                offset = searchPostJson.offset;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(throwable.getMessage());
                callback.onFailure();
            }
        });
    }

    void loadMore(@NonNull final ResultCallback callback) {
        // This request is not stored in searchSubscription, so a new search does not cancel a page
        // request that is already running.
        searchApi.searchPost(keyword, offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchPostJson>() {
            @Override
            public void call(SearchPostJson searchPostJson) {
                // Unlike the first page, an empty array here is passed on as a loaded page, which
                // lets the fragment end paging.
                if (searchPostJson == null || searchPostJson.jsonArray == null) {
                    callback.onFailure();
                    return;
                }

                loadedCount += searchPostJson.jsonArray.size();
                callback.onLoaded(searchPostJson.postVisitableList(), loadedCount < searchPostJson.total);
                offset = searchPostJson.offset;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(throwable.getMessage());
                callback.onFailure();
            }
        });
    }
}
