/*
 * Fetches a topic's details for TopicDetailActivity and keeps the hotTime paging value between
 * requests. loadDetail runs the TopicApi call on an IO thread and delivers the callback on the
 * main thread.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicApi;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicDetailModel extends ViewModel {

    private TopicApi topicApi;
    /**
     * Sent with each request; it starts at 0 and takes the value from the last successful
     * response.
     */
    private long hotTime;

    public TopicDetailModel() {
        topicApi = new TopicApi();
        hotTime = 0;
    }

    void loadDetail(long topicId, String fromId, long postId, DetailCallback callback) {
        topicApi.getTopicDetail(topicId, fromId, postId, hotTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // A response with no topic info is treated as a failure, the same as an error
                    // from the request.
                    if (json != null && json.topicInfoBean != null) {
                        callback.onLoaded(json.topicInfoBean, json.postType, json.more, json.hotType, json.nextCb, json.publishTypes, json.mainPostList());
                        // Stored for the next loadDetail call on this model.
                        hotTime = json.hotTime;
                    } else {
                        callback.onFailed();
                    }
                }, throwable -> callback.onFailed());
    }

    public interface DetailCallback {
        void onLoaded(TopicInfoBean topicInfoBean, int postType, int more, int hotType, String nextCb, List<Integer> publishTypes, List<PostVisitable> postList);

        void onFailed();
    }

}
