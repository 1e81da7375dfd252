/*
 * Fetches hot topics page by page through TopicApi on an io thread and hands results to a
 * HotTopicCallback on the Android main thread. loadFirstPage always asks from offset 0 with an
 * empty cursor. loadNextPage reuses the offset and cursor saved from the last successful response,
 * so it gets the following page only after such a load. Errors and missing data both end in
 * onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HotTopicModel extends ViewModel {

    interface HotTopicCallback {
        void onTopicsLoaded(List<TopicInfoBean> topics, boolean more);
        void onEmpty();
    }

    private TopicApi topicApi;

    /**
     * Paging state is written only after a successful response; failures leave it as it was, so
     * the next loadNextPage retries the same page.
     */
    private String nextCursor;
    private long offset;

    public HotTopicModel() {
        topicApi = new TopicApi();

        nextCursor = "";
        offset = 0;
    }

    void loadFirstPage(@Nonnull HotTopicCallback callback) {
        topicApi.loadHotTopics(0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic result) {
                        onTopicLoaded(result, callback, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable, callback);
                    }
                });
    }

    void loadNextPage(@Nonnull HotTopicCallback callback) {
        topicApi.loadHotTopics(offset, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic result) {
                        onTopicLoaded(result, callback, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable, callback);
                    }
                });
    }

    /**
     * Errors are logged and reported as onEmpty, so callers cannot tell a failure from an empty
     * result.
     */
    private void onLoadError(Throwable throwable, HotTopicCallback callback) {
        AppLogger.logError(throwable);
        callback.onEmpty();
    }

    // The first page reports an empty list as no data; later pages pass it on.
    private void onTopicLoaded(TopicListJsonHotTopic result, HotTopicCallback callback, boolean allowEmpty) {
        // A null response or a null list counts as no data on any page.
        if (null == result || null == result.topicInfoBeanList
                || (!allowEmpty && result.topicInfoBeanList.isEmpty())) {
            callback.onEmpty();
            return;
        }

        // Only more equal to 1 means another page exists; 0 or any other value reports false.
        boolean isMore = result.more == 1;
        callback.onTopicsLoaded(result.topicInfoBeanList, isMore);
        // Saved after the callback returns, from the response's own nextCb and offset; a response
        // with offset 20 makes the next loadNextPage ask from 20.
        nextCursor = result.nextCb;
        offset = result.offset;
    }

}
