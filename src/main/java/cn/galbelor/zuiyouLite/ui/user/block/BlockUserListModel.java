/*
 * Loads the paged list of blocked users and unblocks a user, following the same pattern as the
 * topic model. Requests run on the io scheduler and results arrive on the main thread. A shared
 * offset is reset by refreshUsers, which asks from 0, and continued by loadMoreUsers. Unblocking
 * drives the UI itself: it shows a progress overlay on the given activity, posts a BlockUserEvent
 * on the default EventBus and shows a toast on success, and dismisses the overlay on both
 * outcomes.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.api.block.BlockApi;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.BlockUserEvent;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BlockUserListModel extends ViewModel {

    private BlockApi blockApi = new BlockApi();
    private UserApi userApi = new UserApi();
    /**
     * Offset for the next page of blocked users; it is updated only after a successful response,
     * so failures leave it pointing at the same page.
     */
    private long offset = 0;

    interface UserListCallback {
        void onEmpty();

        void onUsers(List<MemberInfoBean> users, boolean hasMore);
    }

    void refreshUsers(@NonNull UserListCallback callback) {
        blockApi.getBlockedUsers(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson memberListJson) {
                        // A refresh that returns no members reports onEmpty; errors below take the
                        // same path after logging.
                        if (memberListJson == null || memberListJson.memberList == null
                                || memberListJson.memberList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onUsers(memberListJson.memberList, memberListJson.more == 1);
                        offset = memberListJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        AppLogger.logError(error);
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreUsers(@NonNull UserListCallback callback) {
        blockApi.getBlockedUsers(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson memberListJson) {
                        // An empty page here still goes to onUsers, with hasMore taken from the
                        // more flag.
                        if (memberListJson == null || memberListJson.memberList == null) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onUsers(memberListJson.memberList, memberListJson.more == 1);
                        offset = memberListJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        AppLogger.logError(error);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * The overlay is shown before the request and dismissed in each subscriber branch, so both
     * success and failure clear it.
     */
    void unblockUser(@NonNull Activity activity, long userId) {
        ProgressHud.show(activity);

        userApi.unblockUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The event carries the user id and false; the string response itself is
                        // never read.
                        EventBus.getDefault().post(new BlockUserEvent(userId, false));
                        ToastUtil.show("已移出黑名单");
                        ProgressHud.dismiss(activity);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // A failed unblock only logs and clears the overlay: no event is posted
                        // and no toast is shown.
                        AppLogger.logError(error);
                        ProgressHud.dismiss(activity);
                    }
                });
    }
}
