/*
 * Loads the paged list of blocked topics and unblocks single topics. Each request runs on the io
 * scheduler and its result is delivered on the main thread through small callback interfaces.
 * refreshTopics always asks for the first page from offset 0. loadMoreTopics continues from the
 * offset that the last successful page returned, so the shared offset field ties the two together
 * and a load-more before any refresh also starts at 0. Failed requests are logged and reported as
 * empty results, not as errors.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import cn.galbelor.zuiyouLite.api.block.BlockApi;
import cn.galbelor.zuiyouLite.api.post.PostOperateApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BlockTopicListModel extends ViewModel {

    private BlockApi blockApi = new BlockApi();
    private PostOperateApi postApi = new PostOperateApi();
    /**
     * Offset for the next page, written only after a successful non-empty response; a failed or
     * null response leaves it unchanged, so the next loadMoreTopics asks for the same page again.
     */
    private long offset = 0;

    /**
     * Both methods run on the main thread; onEmpty covers both "no data" and a failed request.
     */
    interface TopicListCallback {
        void onEmpty();

        void onTopics(List<TopicInfoBean> topics, boolean hasMore);
    }

    void refreshTopics(@NonNull TopicListCallback callback) {
        blockApi.getBlockedTopics(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic topicListJson) {
                        // On refresh an empty list counts as no data, so the screen gets onEmpty
                        // instead of onTopics with nothing in it.
                        if (topicListJson == null || topicListJson.topicInfoBeanList == null
                                || topicListJson.topicInfoBeanList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        // hasMore is true only when more equals 1; any other value ends paging.
                        // The new offset is stored after the callback has returned.
                        callback.onTopics(topicListJson.topicInfoBeanList, topicListJson.more == 1);
                        offset = topicListJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        AppLogger.logError(error);
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreTopics(@NonNull TopicListCallback callback) {
        blockApi.getBlockedTopics(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic topicListJson) {
                        // Unlike refresh, an empty page is not turned into onEmpty here; it
                        // reaches onTopics together with whatever the more flag says.
                        if (topicListJson == null || topicListJson.topicInfoBeanList == null) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onTopics(topicListJson.topicInfoBeanList, topicListJson.more == 1);
                        offset = topicListJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        AppLogger.logError(error);
                        callback.onEmpty();
                    }
                });
    }

    interface BlockCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The EmptyJson body is ignored: any emitted value means success and any error means failure.
     */
    void unblockTopic(long topicId, @NonNull BlockCallback callback) {
        postApi.cancelBlockTopic(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        callback.onSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        AppLogger.logError(error);
                        callback.onFailure();
                    }
                });
    }
}
