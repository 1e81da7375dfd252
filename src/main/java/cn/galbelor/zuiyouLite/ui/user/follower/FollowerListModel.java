/*
 * Fetches pages of members that a member follows. It picks the signed-in user's own endpoint or
 * another member's endpoint by comparing the id with the current user. Each request runs on the io
 * scheduler and reports back on the main thread through Callback. One offset field, copied from
 * each successful response, is the cursor for the next page. First loads always request offset 0,
 * and load-more calls continue from wherever the last success left offset.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FollowerListModel extends ViewModel {

    private MemberApi api = new MemberApi();
    /**
     * Shared by both endpoints and by first and later pages. It is overwritten only by successful
     * responses, so after an error the next call repeats the same offset.
     */
    private long offset = 0;

    // The current user's list is served by a separate endpoint
    void loadFollowers(final long memberId, @Nonnull final Callback callback) {
        if (memberId == AppServices.getUserState().getUserId()) {
            loadSelfFollowers(callback);
        } else {
            requestFollowers(memberId, callback);
        }
    }

    private void requestFollowers(long memberId, @Nonnull final Callback callback) {
        api.loadUserFollow(memberId, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        // An empty first page counts as an error, so the activity never receives a
                        // zero-length first result.
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            callback.onError();
                            return;
                        }
                        // hasMore is true only when the response's more field is exactly 1. The
                        // offset for the next page is stored only after the result has been
                        // delivered.
                        callback.onResult(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    private void loadSelfFollowers(@Nonnull final Callback callback) {
        // Same flow as requestFollowers, using the current user's endpoint, which takes no member
        // id.
        api.loadMyFollow(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            callback.onError();
                            return;
                        }
                        callback.onResult(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    void loadMoreFollowers(final long memberId, @Nonnull final Callback callback) {
        if (memberId == AppServices.getUserState().getUserId()) {
            loadMoreSelfFollowers(callback);
        } else {
            requestMoreFollowers(memberId, callback);
        }
    }

    private void requestMoreFollowers(long memberId, @Nonnull final Callback callback) {
        // Continues from the offset saved by the previous successful response.
        api.loadUserFollow(memberId, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        // Unlike the first load, an empty list is passed through as a result. This
                        // lets the activity put the footer in its no-more-data state instead of
                        // treating the empty page as a failure.
                        if (json == null || json.memberList == null) {
                            callback.onError();
                            return;
                        }
                        callback.onResult(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    private void loadMoreSelfFollowers(@Nonnull final Callback callback) {
        // The current user's counterpart of requestMoreFollowers. It reads and updates the same
        // shared offset.
        api.loadMyFollow(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        if (json == null || json.memberList == null) {
                            callback.onError();
                            return;
                        }
                        callback.onResult(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    /**
     * Its methods are called on the main thread, because every request observes on
     * AndroidSchedulers.mainThread.
     */
    interface Callback {

        void onResult(List<MemberInfoBean> memberList, boolean hasMore);

        /**
         * Called for a null response, a missing list, an empty first page, or any error from the
         * request. No details are passed on, since the throwable is only logged.
         */
        void onError();
    }
}
