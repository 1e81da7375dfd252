/*
 * A ViewModel that fetches the followed-topic list through TopicApi and reports to a listener on
 * the main thread. A non-empty list goes to onSuccess. A null response, an empty list or an error
 * goes to onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicApi;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFollowTopicModel extends ViewModel {
    private TopicApi api;

    public MyFollowTopicModel() {
        api = new TopicApi();
    }

    void requestTopics(@Nonnull OnTopicsLoadListener listener) {
        // The request runs on the IO scheduler and results come back on the Android main thread,
        // so listeners can touch views directly.
        api.getFollowTopicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> handleTopics(data, listener),
                        throwable -> listener.onEmpty());
    }

    // A missing or empty list is reported as empty
    private void handleTopics(TopicListJsonMyFollow json, OnTopicsLoadListener listener) {
        if (json != null && !json.topicInfoBeanList.isEmpty()) {
            listener.onSuccess(json.topicInfoBeanList);
        } else {
            listener.onEmpty();
        }
    }

    public interface OnTopicsLoadListener {
        void onSuccess(List<TopicInfoBean> topics);

        void onEmpty();
    }
}
