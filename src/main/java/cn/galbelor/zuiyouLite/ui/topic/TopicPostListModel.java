/*
 * ViewModel that fetches a topic's posts one page at a time, in hot or new order, and keeps the
 * paging cursor between calls. loadFirstPage and loadNextPage choose a request by topic type. Each
 * request runs on the IO scheduler, reports to a LoadCallback on the main thread, and on success
 * stores the response's nextCb as the cursor for the next call. setQuery lets the fragment set the
 * cursor and sortType from a first page fetched outside this model. A topic type other than hot or
 * new sends no request and never calls back.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.post.PostApi;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicPostListModel extends ViewModel {

    private PostApi api = new PostApi();
    /**
     * Set only through setQuery; loadHotPosts reads it to choose the count passed to onSuccess.
     */
    private int sortType;
    /**
     * Null until setQuery or a successful response sets it, and left unchanged by any failed
     * request.
     */
    private String nextCursor;

    /**
     * Callbacks run on the main thread; the fragment ignores the addedPosts count in both of its
     * LoadCallback implementations.
     */
    public interface LoadCallback {
        void onSuccess(List<PostVisitable> posts, boolean hasMore, int addedPosts);
        void onError();
    }

    /**
     * Called from the fragment's showPosts so that the next loadNextPage continues after a page
     * fetched outside this model.
     */
    void setQuery(String nextCursor, int sortType) {
        this.sortType = sortType;
        this.nextCursor = nextCursor;
    }

    void loadFirstPage(long topicId, int topicType, LoadCallback callback) {
        switch (topicType) {
            case TopicPagerAdapter.TOPIC_TYPE_HOT:
                loadHotPosts(topicId, callback);
                break;
            case TopicPagerAdapter.TOPIC_TYPE_NEW:
                loadNewPosts(topicId, callback);
                break;
            // For an unknown type there is no request and no callback, so a head-scroll caller
            // waiting on onComplete is never notified.
            default:
                break;
        }
    }

    private void loadHotPosts(long topicId, LoadCallback callback) {
        // The hot first page sends the stored cursor, which is null unless setQuery or an earlier
        // response has set it.
        api.loadTopicPosts(topicId, nextCursor, "hot")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                    @Override
                    public void call(TopicPostListJson topicPostListJson) {
                        handleResult(topicPostListJson);
                    }

                    public void handleResult(TopicPostListJson json) {
                        // A null response or a null post array counts as an error, and the cursor
                        // stays as it was.
                        if (json == null || json.jsonArray == null) {
                            callback.onError();
                        } else {
                            // The count is 0 when sortType equals TOPIC_TYPE_NEW (1) and otherwise
                            // the array size. For example, with sortType 0 and a 20-item array, 20
                            // is passed.
                            callback.onSuccess(json.postVisitableList(),
                                    json.more == 1,
                                    sortType == TopicPagerAdapter.TOPIC_TYPE_NEW ? 0 : json.jsonArray.size());
                            // The cursor is updated after the callback returns, so code inside
                            // onSuccess still sees the old cursor.
                            nextCursor = json.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Request errors are reduced to onError with no detail, and the cursor is
                        // left unchanged, so a retry asks for the same page.
                        callback.onError();
                    }
                });
    }

    private void loadNewPosts(long topicId, LoadCallback callback) {
        // The new first page always starts from an empty cursor, whatever cursor is stored, and
        // passes 0 as the added count.
        api.loadTopicPosts(topicId, "", "new")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                    @Override
                    public void call(TopicPostListJson topicPostListJson) {
                        handleResult(topicPostListJson);
                    }

                    public void handleResult(TopicPostListJson json) {
                        if (json == null || json.jsonArray == null) {
                            callback.onError();
                        } else {
                            callback.onSuccess(json.postVisitableList(),
                                    json.more == 1,
                                    0);
                            nextCursor = json.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        callback.onError();
                    }
                });
    }

    /**
     * Depends on nextCursor from the previous first or next page; with no earlier page the stored
     * cursor is null.
     */
    void loadNextPage(long topicId, int topicType, LoadCallback callback) {
        switch (topicType) {
            case TopicPagerAdapter.TOPIC_TYPE_HOT:
                loadMoreHotPosts(topicId, callback);
                break;
            case TopicPagerAdapter.TOPIC_TYPE_NEW:
                loadMoreNewPosts(topicId, callback);
                break;
            default:
                break;
        }
    }

    private void loadMoreHotPosts(long topicId, LoadCallback callback) {
        // Uses the same hot request as the first page, but always passes 0 as the added count.
        api.loadTopicPosts(topicId, nextCursor, "hot")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                    @Override
                    public void call(TopicPostListJson json) {
                        handleResult(json);
                    }

                    public void handleResult(TopicPostListJson json) {
                        if (json == null || json.jsonArray == null) {
                            callback.onError();
                        } else {
                            callback.onSuccess(json.postVisitableList(),
                                    json.more == 1,
                                    0);
                            nextCursor = json.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        callback.onError();
                    }
                });
    }

    private void loadMoreNewPosts(long topicId, LoadCallback callback) {
        api.loadTopicPosts(topicId, nextCursor, "new")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                    @Override
                    public void call(TopicPostListJson json) {
                        handleResult(json);
                    }

                    public void handleResult(TopicPostListJson json) {
                        if (json == null || json.jsonArray == null) {
                            callback.onError();
                        } else {
                            callback.onSuccess(json.postVisitableList(),
                                    json.more == 1,
                                    0);
                            // Moving the cursor forward only on success means the footer's next
                            // drag after an error repeats this same page.
                            nextCursor = json.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        callback.onError();
                    }
                });
    }
}
