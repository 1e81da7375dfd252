/*
 * Sends a follow or unfollow request for one topic after a login check, running the request on the
 * IO scheduler and handling the reply on the main thread. On success it changes the bean's atted
 * field in place and passes that same bean to the caller's callback. It then posts a
 * TopicFollowEvent on the default EventBus so other screens can update. On failure it logs the
 * error and shows a toast, and the callback is not called. The two methods share this shape and
 * differ in the API call, the atted value and the event's boolean.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v4.app.FragmentActivity;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.api.topic.TopicApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.TopicFollowEvent;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 话题关注，取消关注助手
 */

public class TopicFollowHelper {
    /**
     * Receives the same bean that was passed in, with atted already updated; it is called only
     * after a successful request.
     */
    public interface FollowCallback {
        void onResult(TopicInfoBean infoBean);
    }

    public static void follow(@Nonnull final FragmentActivity activity,
                              String source,
                              @Nonnull final TopicInfoBean topicInfoBean,
                              String referer,
                              @Nonnull final FollowCallback callback) {
        // If the login check fails, no request is sent and the callback never runs; follow passes
        // 10 here where unfollow passes -10.
        if (!LoginChecker.checkLogin(activity, source, 10)) {
            return;
        }

        // Following sends the current user id and the referer with the topic id, while unfollowing
        // sends only the topic id.
        new TopicApi().followTopic(AppServices.getUserState().getUserId(), topicInfoBean.topicID, referer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        handleResult(emptyJson);
                    }

                    public void handleResult(EmptyJson json) {
                        // The bean is changed before the callback so the callback sees the
                        // followed state, and the event is posted after the callback has returned.
                        topicInfoBean.atted = 1;
                        callback.onResult(topicInfoBean);
                        EventBus.getDefault().post(new TopicFollowEvent(topicInfoBean.topicID, true));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // On error atted keeps its old value and no event is posted, so the UI stays
                    // as it was.
                    public void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        ToastUtil.show("关注失败");
                    }
                });
    }

    public static void unfollow(@Nonnull final FragmentActivity activity,
                                String source,
                                @Nonnull final TopicInfoBean topicInfoBean,
                                @Nonnull final FollowCallback callback) {
        // Same gate as follow, with -10 instead of 10; a failed check ends the call with no
        // request and no callback.
        if (!LoginChecker.checkLogin(activity, source, -10)) {
            return;
        }

        new TopicApi().unfollowTopic(topicInfoBean.topicID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        handleResult(emptyJson);
                    }

                    public void handleResult(EmptyJson json) {
                        // Setting atted to 0 mirrors the 1 set by follow, and the event carries
                        // false so listeners can tell the two apart.
                        topicInfoBean.atted = 0;
                        callback.onResult(topicInfoBean);
                        EventBus.getDefault().post(new TopicFollowEvent(topicInfoBean.topicID, false));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        ToastUtil.show("取消关注失败");
                    }
                });
    }
}
