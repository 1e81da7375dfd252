/*
 * Fetches pages of a member's fans over the network and reports each page to the screen through
 * ListCallback on the main thread. Each load picks one of two API calls: loadMyFans when the
 * member is the signed-in user, and loadUserFans with the member id otherwise. The first page is
 * always requested from offset 0. The offset returned by each successful response is stored so
 * that loadNextPage continues from it. All four request methods share one shape: run on the io
 * scheduler, observe on the main thread, report a missing body or list as onError, and log thrown
 * errors before reporting them.
 */
package cn.galbelor.zuiyouLite.ui.user.fans;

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

@SuppressWarnings("Convert2Diamond")
public class FansListModel extends ViewModel {

    /**
     * Paging cursor taken from the last successful response. It starts at 0 and is left unchanged
     * on error, so a retried next page sends the same request.
     */
    private long offset = 0;

    private MemberApi api = new MemberApi();

    void loadFirstPage(long memberId, @Nonnull final ListCallback callback) {
        // Compared with the signed-in user's id on every call, so the endpoint is chosen per
        // request.
        if (memberId == AppServices.getUserState().getUserId()) {
            loadFirstPageOfSelf(callback);
        } else {
            requestFirstPage(memberId, callback);
        }
    }

    @SuppressWarnings({"ConstantConditions", "ThrowableResultOfMethodCallIgnored"})
    private void requestFirstPage(long memberId, @Nonnull final ListCallback callback) {
        api.loadUserFans(memberId, 0L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        handleResponse(json);
                    }

                    void handleResponse(MemberListJson json) {
                        // An empty first page is reported as an error rather than as an empty
                        // onLoaded, so the screen keeps its empty view.
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            callback.onError();
                            return;
                        }

                        // A more value of 1 means another page exists; any other value ends
                        // paging. offset is updated only after the callback returns.
                        callback.onLoaded(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // Failures are logged, then reported the same way as an empty response.
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    private void loadFirstPageOfSelf(@Nonnull final ListCallback callback) {
        api.loadMyFans(0L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        handleResponse(json);
                    }

                    void handleResponse(MemberListJson json) {
                        if (json == null || json.memberList == null || json.memberList.isEmpty()) {
                            callback.onError();
                            return;
                        }

                        callback.onLoaded(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    void loadNextPage(long memberId, @Nonnull final ListCallback callback) {
        if (memberId == AppServices.getUserState().getUserId()) {
            loadNextPageOfSelf(callback);
        } else {
            requestNextPage(memberId, callback);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void requestNextPage(long memberId, @Nonnull final ListCallback callback) {
        // Continues from the stored offset; for example, if the first page returned offset 20,
        // this requests loadUserFans(memberId, 20).
        api.loadUserFans(memberId, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        handleResponse(json);
                    }

                    void handleResponse(MemberListJson json) {
                        // Unlike the first page, an empty list is passed through to onLoaded here,
                        // and the screen treats it as the end of paging.
                        if (json == null || json.memberList == null) {
                            callback.onError();
                            return;
                        }

                        callback.onLoaded(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    private void loadNextPageOfSelf(@Nonnull final ListCallback callback) {
        // Same flow as requestNextPage, but on the signed-in user's own fans endpoint.
        api.loadMyFans(offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson json) {
                        handleResponse(json);
                    }

                    void handleResponse(MemberListJson json) {
                        if (json == null || json.memberList == null) {
                            callback.onError();
                            return;
                        }

                        callback.onLoaded(json.memberList, json.more == 1);
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        AppLogger.logError(throwable);
                        callback.onError();
                    }
                });
    }

    /**
     * Both methods run on the main thread, because every request observes on
     * AndroidSchedulers.mainThread().
     */
    interface ListCallback {
        void onLoaded(List<MemberInfoBean> memberInfoList, boolean hasMore);

        void onError();
    }

}
