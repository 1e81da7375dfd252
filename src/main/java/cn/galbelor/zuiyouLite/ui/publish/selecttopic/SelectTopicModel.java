/*
 * A ViewModel that loads topic categories, the topics of one category and keyword search results,
 * and hands each result to a callback supplied by the caller. Each request runs on the io
 * scheduler and its result arrives on the Android main thread. Paging state lives in fields:
 * `offset` is taken from every category or topic response and reused by `loadMoreTopics`.
 * `keyword` and `searchOffset` are set by `searchTopics`, so it must run before
 * `loadMoreSearchResults`. Every failure is logged and reported as `onEmpty`, so callers cannot
 * tell an error apart from an empty result.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.api.topic.TopicCategoryApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;
import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectTopicModel extends ViewModel {

    /**
     * Receives the first screen of data: the categories, a topic list, an `mcid` and whether more
     * topics follow.
     */
    interface CategoryCallback {
        void onLoaded(List<TypeTopicList.Category> categories, List<TopicInfoBean> topics, long mcid, boolean hasMore);

        void onEmpty();
    }

    interface TopicCallback {
        void onLoaded(List<TopicInfoBean> topics, boolean hasMore);

        void onEmpty();
    }

    interface SearchCallback {
        void onLoaded(List<TopicInfoBean> topics, boolean hasMore);

        void onEmpty();
    }

    private TopicCategoryApi topicApi;
    private SearchApi searchApi;
    /**
     * Paging cursor from the server for topic lists. Each successful category or topic load
     * overwrites it, so `loadMoreTopics` continues from whichever list loaded last, whatever
     * `mcid` it is given.
     */
    private long offset;
    // Number of search results received so far, used as the next search offset
    private long searchOffset;

    /**
     * Keyword of the latest `searchTopics` call, reused for further pages. It is null until the
     * first search.
     */
    private String keyword;

    public SelectTopicModel() {
        topicApi = new TopicCategoryApi();
        searchApi = new SearchApi();
    }

    void loadCategories(@Nonnull final CategoryCallback callback) {
        topicApi.getCategoryTopics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TypeTopicList>() {
                    @Override
                    public void call(TypeTopicList typeTopicList) {
                        // The call counts as empty when there are no categories, even if
                        // `topicList` has entries.
                        if (typeTopicList == null || typeTopicList.categoryList == null || typeTopicList.categoryList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }

                        // `hasMore` is true only when `more` is exactly 1. Any other value, such
                        // as 0 or 2, means there are no further pages.
                        callback.onLoaded(typeTopicList.categoryList, typeTopicList.topicList,
                                typeTopicList.mcid, typeTopicList.more == 1);
                        // `offset` is stored after the callback returns. A `loadMoreTopics`
                        // started from inside `onLoaded` would still read the previous offset.
                        offset = typeTopicList.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        // Network or parsing errors end the same way as an empty response.
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Always asks for the first page, at offset 0, and then replaces the cursor with the server's
     * value.
     */
    void loadTopics(long mcid, @Nonnull final TopicCallback callback) {
        topicApi.getTopicsByCategory(mcid, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TypeTopicList>() {
                    @Override
                    public void call(TypeTopicList typeTopicList) {
                        if (typeTopicList == null || typeTopicList.topicList == null || typeTopicList.topicList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }

                        callback.onLoaded(typeTopicList.topicList, typeTopicList.more == 1);
                        offset = typeTopicList.offset;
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
     * Continues from the stored `offset`. This depends on an earlier category or topic load having
     * set it.
     */
    void loadMoreTopics(long mcid, @Nonnull final TopicCallback callback) {
        topicApi.getTopicsByCategory(mcid, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TypeTopicList>() {
                    @Override
                    public void call(TypeTopicList typeTopicList) {
                        // Unlike the first page, an empty but non-null list goes to `onLoaded`, so
                        // the caller appends nothing and reads `hasMore`.
                        if (typeTopicList.topicList == null) {
                            callback.onEmpty();
                            return;
                        }

                        callback.onLoaded(typeTopicList.topicList, typeTopicList.more == 1);
                        offset = typeTopicList.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }

    void searchTopics(String keyword, @NonNull final SearchCallback callback) {
        // The keyword is stored before the request runs, so later pages use the new keyword even
        // if this first page fails.
        this.keyword = keyword;
        searchApi.searchTopics(keyword, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchTopicJson>() {
                    @Override
                    public void call(SearchTopicJson json) {
                        if (json == null || json.searchList == null || json.searchList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }

                        // Example: 20 results out of a total of 45 sets `searchOffset` to 20, and
                        // 20 < 45 reports more pages.
                        searchOffset = json.searchList.size();
                        callback.onLoaded(json.searchList, searchOffset < json.total);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreSearchResults(@NonNull final SearchCallback callback) {
        // Reuses the stored keyword and offset from earlier search calls instead of taking them as
        // parameters.
        searchApi.searchTopics(keyword, searchOffset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchTopicJson>() {
                    @Override
                    public void call(SearchTopicJson json) {
                        // An empty list is still passed to `onLoaded`, with `searchOffset`
                        // unchanged.
                        if (json == null || json.searchList == null) {
                            callback.onEmpty();
                            return;
                        }

                        // Example: from 40 with a total of 45, a page of 5 makes 45, and since 45
                        // is not less than 45, `hasMore` becomes false.
                        searchOffset += json.searchList.size();
                        callback.onLoaded(json.searchList, searchOffset < json.total);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onEmpty();
                    }
                });
    }
}
